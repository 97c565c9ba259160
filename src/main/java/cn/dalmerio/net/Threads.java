/*
 * Runs a background task on one shared, bounded thread pool and posts its result to the main
 * thread through a Handler on the context's main looper. The pool, queue and thread factory are
 * static, so every Threads instance shares them, including the new one each getInstance call
 * makes; only the context differs. The listener gets either the result cast to
 * ExecuteResult<String> or null.
 */
package cn.dalmerio.net;

import android.content.Context;
import android.os.Handler;

import cn.dalmerio.update.ExecuteResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Threads {

    /**
     * 用于获取主线程Looper的上下文
     */
    private Context context;

    /**
     * 支持执行的线程数量
     */
    private static final int CORE_POOL_SIZE = 5;
    /**
     * 设置线程池的最大线程数
     */
    private static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * 线程池中超过corePoolSize数目的空闲线程最大存活时间（秒）
     */
    private static final int KEEP_ALIVE = 1;
    /**
     * 生成工作的线程
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Thread numbering starts at 1 and counts across the whole process, because the factory is
        // static.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Names such as "ThreadCoupler #3" mark pool threads in a thread dump.
            return new Thread(r, "ThreadCoupler #" + mCount.getAndIncrement());
        }
    };
    /**
     * 指定等待队列大小，等待执行的线程放在里面
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
            10);

    /**
     * 执行后台任务的线程池
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory);

    public Threads() {

    }

    public Threads(Context context) {
        this.context = context;
    }

    public static Threads getInstance(Context context) {
        return new Threads(context);
    }

    /**
     * synchronized only guards handing the task to the pool; the tasks themselves run
     * concurrently.
     */
    public synchronized void invokeAsync(final DoInBackground doInBackground,
                                         final ServerConnectionHelper.OnResultListener onResultListener) {
        // With 5 core threads and a queue of 10, the 6th to 15th waiting tasks are queued, the
        // 16th starts a 6th thread, and so on up to 128 threads. Once 128 threads are busy and 10
        // tasks are queued, execute throws RejectedExecutionException to the caller.
        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DoInBackground defaultDoInBackGround = doInBackground;
                // A null task produces an empty HttpResult, which reaches the listener as null.
                if (doInBackground == null) {
                    defaultDoInBackGround = new DoInBackground() {

                        @Override
                        public HttpResult doInBackground() {
                            return new HttpResult();
                        }
                    };
                }
                final HttpResult httpResult = defaultDoInBackGround.doInBackground();

                // Posting to the main looper makes the listener run on the UI thread.
                Handler mHandler = new Handler(context.getMainLooper());
                mHandler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    public void run() {
                        try {
                            Object result = null;
                            if (httpResult != null) {
                                result = httpResult.getResult();
                            }
                            if (result == null) {
                                if (onResultListener != null) {
                                    onResultListener.getResult(null);
                                }

                            } else {
                                // The cast is unchecked. ServerConnectionHelper always asks Gson
                                // for ExecuteResult<String>, which keeps it valid.
                                ExecuteResult<String> executeResult = (ExecuteResult<String>) result;
                                if (onResultListener != null) {
                                    onResultListener.getResult(executeResult);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });

            }
        });
    }
}
