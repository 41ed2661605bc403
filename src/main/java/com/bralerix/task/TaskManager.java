/*
 * Posts AdTasks to one shared main-thread Handler and flags each as running. cancel removes a post
 * that is still queued and clears the flag.
 */
package com.bralerix.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs AdTasks on the main thread, after the current event; a task not yet run can be cancelled.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** keyboardKey names the keyboard session the task was started in. */
    public void execute(String keyboardKey, AdTask task) {
        // The flag is set before posting, so it already reads true when the task runs.
        task.running = true;
        handler.post(task);
    }

    public void cancel(AdTask task) {
        handler.removeCallbacks(task);
        task.running = false;
    }
}
