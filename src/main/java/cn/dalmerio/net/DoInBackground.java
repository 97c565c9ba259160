/*
 * Task run on a pool thread by Threads.invokeAsync; the HttpResult it returns is handed to the
 * main thread.
 */
package cn.dalmerio.net;

public interface DoInBackground {
    HttpResult doInBackground();
}
