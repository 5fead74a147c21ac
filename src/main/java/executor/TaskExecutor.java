/*
 * Creates one fixed-size thread pool lazily and returns that same pool on every call, for the
 * whole process.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The app's one pool of worker threads for downloads, file and bitmap work. */
public class TaskExecutor {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // The processor count bounded to the range 2 to 4, e.g. 8 cores give 4 threads and 1
            // core gives 2.
            int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
            // Core size equals max size and the queue is unbounded, so extra tasks wait in the
            // queue instead of adding threads.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // Idle threads end after 30 seconds, so an unused pool holds no threads.
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
        return executor;
    }
}
