// Stand-in for xUtils 3's x: only x.task() — post (main thread), run (background thread),
// autoPost (now when on the main thread, else posted).
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One TaskController serves all callers; run uses an unbounded pool of daemon threads, and
 * autoPost runs a task inline only on the main thread.
 */
public final class x {
    private static final TaskController TASK = new TaskController();

    private x() {
    }

    public static TaskController task() {
        return TASK;
    }

    public static final class TaskController {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "x.task");
                t.setDaemon(true);
                return t;
            }
        });

        private TaskController() {
        }

        public void post(Runnable r) {
            main.post(r);
        }

        public void run(Runnable r) {
            pool.execute(r);
        }

        public void autoPost(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) r.run();
            else main.post(r);
        }
    }
}
