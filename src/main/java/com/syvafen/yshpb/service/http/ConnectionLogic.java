/*
 * Lazily created singleton that queues each ConnectionTask on a fixed pool of five daemon threads.
 * Callers return at once, at most five requests run together, and the rest wait in the executor's
 * queue in submission order.
 */
package com.syvafen.yshpb.service.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * http请求调度：请求在后台线程池中执行，不占用UI线程
 */
public class ConnectionLogic {

    private static final int MAX_THREADS = 5;

    private static ConnectionLogic instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS, new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            // 后台线程不阻止进程退出
            Thread thread = new Thread(r, "yshpb-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ConnectionLogic() {
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ConnectionLogic getInstance() {
        if (instance == null) {
            instance = new ConnectionLogic();
        }
        return instance;
    }

    /**
     * 提交请求，立即返回；结果经任务的IHttpCallback回调
     */
    public void sendRequest(ConnectionTask task) {
        // A null task is dropped without any callback.
        if (task != null) {
            executor.execute(task);
        }
    }
}
