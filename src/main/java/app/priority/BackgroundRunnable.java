package app.priority;

/**
 * Runs the wrapped task with background thread priority.
 */
public final class BackgroundRunnable implements Runnable {

    public final Runnable task;

    public BackgroundRunnable(Runnable runnable) {
        task = runnable;
    }

    @Override
    public final void run() {
        // Lowers the calling thread's priority and never restores it after the task.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
    }
}
