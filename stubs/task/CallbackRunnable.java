// Stands in for the analytics SDK's runnable wrapper: runs a task and logs what it throws.
package task;

import android.util.Log;

public class CallbackRunnable implements Runnable {
    private final Runnable task;

    public CallbackRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.e("CallbackRunnable", "task failed: " + e);
        }
    }
}
