/*
 * A Runnable whose run clears the running flag and then notifies the callback, if one is set.
 */
package com.bralerix.task;

/**
 * A short task run by TaskManager; its callback hands the ad click on when it completes.
 */
public class AdTask implements Runnable {
    private TaskCallback callback;
    /**
     * Package-private, so other classes in this package can set it. run always resets it to false.
     */
    boolean running;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        running = false;
        // With no callback set, run only clears the flag.
        if (callback != null) {
            callback.onComplete();
        }
    }

    public interface TaskCallback {
        void onComplete();
    }
}
