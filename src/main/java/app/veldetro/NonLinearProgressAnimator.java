/*
 * Animates a progress percentage toward a target along an ease-in-out curve and reports each value
 * to a callback. startAnimation picks a duration from the size of the jump and schedules
 * stepAnimation every 100 ms on a single-thread executor. Each step derives the value from elapsed
 * wall-clock time and shuts the executor down at the target or when the duration ends. The start,
 * target and step methods synchronize on the instance, because steps run on the executor thread.
 */
package app.veldetro;

import app.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NonLinearProgressAnimator {
    private static final String TAG = "NonLinearProgressAnimator";

    public FloatCallback listener;
    public long startTime;
    public float startProgress;
    public float progress = 0f;
    public float targetProgress = 100f;
    public float duration;
    public ScheduledExecutorService executor;
    public float unit;

    public NonLinearProgressAnimator(FloatCallback listener, float unit) {
        this.listener = listener;
        this.unit = unit;
    }

    /**
     * Returns a duration in milliseconds, banded by the jump size in multiples of unit. Jumps
     * smaller than one unit, including any backward jump, give 0, so the caller reports the target
     * at once. Above 20 units the bands give 2000, 3000 and 5000 ms.
     */
    public final float computeDuration(float start, float end) {
        float diff = end - start;
        if (diff < unit) {
            return 0;
        } else if (diff <= unit * 20) {
            return diff * 100 * 100;
        } else if (diff <= unit * 100) {
            return 2000;
        } else if (diff <= unit * 1000) {
            return 3000;
        } else {
            return 5000;
        }
    }

    /**
     * Quadratic ease-in-out on t in [0, 1]: t=0.25 gives 0.125, t=0.5 gives 0.5 from both
     * branches, and t=0.75 gives 0.875.
     */
    public final float easeInOut(float t) {
        return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
    }

    public final float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public final void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    public synchronized void setTarget(float value) {
        float clamped = clamp(value, 0f, 100f);
        if (Math.abs(clamped - targetProgress) < 0.001f) {
            return;
        }
        startProgress = progress;
        targetProgress = clamped;
        startTime = System.currentTimeMillis();
    }

    public void stopExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    public final synchronized void stepAnimation() {
        if (Math.abs(targetProgress - progress) < 0.001f) {
            Logger.info(TAG, "shutdown, current: " + progress);
            executor.shutdown();
            return;
        }

        float elapsed = System.currentTimeMillis() - startTime;
        float t = Math.min(elapsed / duration, 1f);
        float easedT = easeInOut(t);
        progress = startProgress + (targetProgress - startProgress) * easedT;
        Logger.info(TAG, "progress: " + progress + ", t: " + t + ", easedT: " + easedT);
        if (listener != null) {
            listener.onValue(progress);
        }

        if (t >= 1f) {
            Logger.info(TAG, "shutdown, t: " + t);
            executor.shutdown();
        }
    }

    public final void scheduleUpdates() {
        startProgress = progress;
        ensureExecutor();

        executor.scheduleWithFixedDelay(() -> {
            stepAnimation();
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    public synchronized void startAnimation(float start, float target) {
        Logger.info(TAG, "startAnimation, " + start + " -> " + target);
        stopExecutor();
        duration = computeDuration(start, target);
        if (duration <= 0) {
            listener.onValue(target);
            return;
        }
        progress = start;
        setTarget(target);
        // Set again here because setTarget returns early, without touching startTime, when the new
        // target equals the previous one.
        startTime = System.currentTimeMillis();
        scheduleUpdates();
    }
}
