/*
 * Callback with no arguments or result, run for a chosen action.
 */
package cn.dalmerio.update;

/**
 * 执行接口(没有返回，专门给用户自定义的)
 */

public interface OnExecuteListener {
    void onExecute();
}
