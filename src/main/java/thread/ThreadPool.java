/*
 * Hands every caller one shared cached executor; getExecutor and getInstance return the same
 * object, and isMainThread tells whether the calling thread runs the main looper.
 */
package thread;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool of worker threads for background jobs.
 */
public class ThreadPool {
    private static final AtomicInteger count = new AtomicInteger();
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Names count up from pool-1; the atomic counter keeps the numbers distinct when
            // threads are made concurrently.
            Thread t = new Thread(r, "pool-" + count.incrementAndGet());
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    });

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ExecutorService getInstance() {
        return executor;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
