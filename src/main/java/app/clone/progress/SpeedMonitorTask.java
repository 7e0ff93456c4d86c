/*
 * Computes a smoothed transfer speed on each run. run sums the size and time deltas from every
 * SpeedCalculator that can calculate, turns them into one raw speed, feeds that into a sample
 * window, and publishes the window's weighted average through setSpeed. Subclasses supply the
 * sample array, the counter, the current speed, and the calculator and progress maps.
 * weightedAverage indexes sampleWeights by position, so the sample array must hold at most six
 * entries.
 */
package app.clone.progress;

import com.hihonor.android.common.model.ProgressModule;

import app.log.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SpeedMonitorTask implements Runnable {
    /**
     * The weights sum to 1.0, so six equal samples average to that same value. Index 0 applies to
     * the newest sample.
     */
    public static double[] sampleWeights = new double[]{0.2, 0.2, 0.2, 0.15, 0.15, 0.1};
    /**
     * Static, so it is shared by every subclass instance; when it is true, calculators whose
     * module has zero transfer time keep being calculated.
     */
    public static boolean skipIdle = false;

    public double weightedAverage() {
        double result = 0;
        double[] samples = getSamples();

        int size = samples.length;
        int i = 0;

        // the oldest sample gets the last weight, the newest the first
        while (i < size) {
            // With six samples, samples[0] (the oldest, because pushSample appends at the end)
            // pairs with weight 0.1 and samples[5] pairs with 0.2.
            final int j = size - (i + 1);
            result += samples[i++] * sampleWeights[j];
        }
        return result;
    }

    // for different mode, reset
    public void resetSamples(boolean skipStartIdle) {
        double[] samples = getSamples();
        skipIdle = skipStartIdle;
        int size = samples.length;
        // Filling every slot with the current speed makes the next average equal that speed rather
        // than being pulled toward older values.
        for (int i = 0; i < size; ++i) {
            samples[i] = getCurrentSpeed();
        }
    }

    /**
     * Drops samples[0] and slides the rest one slot toward the front, so the window length never
     * changes.
     */
    public void pushSample(double newSpeed) {
        double[] samples = getSamples();
        int sampleSize = samples.length;

        // shift
        for (int i = 0; i < sampleSize - 1; i++) {
            samples[i] = samples[i + 1];
        }
        // push last
        samples[sampleSize - 1] = newSpeed;
    }

    public void updateSpeed(double newSpeed) {
        double oldSpeed = getCurrentSpeed();
        // calc radio between oldSpeed and newSpeed
        double radio = oldSpeed / newSpeed;
        // A large ratio means the new speed dropped sharply. For example, old 100 and new 5 give a
        // ratio of 20, so 5 is pushed only on every sixth such call. The counter is not reset by
        // the normal branch.
        int RADIO_MAX = 10;

        // ratio below the limit: take the new speed as a sample directly
        if (radio < RADIO_MAX) {
            pushSample(newSpeed);
        } else {
            // calculate sample history data every 6 times
            int i = getSampleCounter();
            setSampleCounter(++i);
            int MAX_SPEED_SAMPLE_COUNTER = 6;

            if (i % MAX_SPEED_SAMPLE_COUNTER == 0) {
                pushSample(newSpeed);
                setSampleCounter(0);
            }
        }
    }

    @Override
    public void run() {
        ConcurrentHashMap<String, SpeedCalculator> speedCalMap = getSpeedMap();
        if (speedCalMap == null) {
            Logger.e(getClass().getSimpleName(), " speedCalMap is null");
            return;
        }
        ConcurrentHashMap<String, ProgressModule> progressMap = getProgressModules();
        Iterator<Map.Entry<String, SpeedCalculator>> iterator = speedCalMap.entrySet().iterator();

        long totalSizeDelta = 0;
        long totalTimeDelta = 0;

        while (iterator.hasNext()) {
            SpeedCalculator c = iterator.next().getValue();
            String logicName = c.getLogicName();
            if (c.canCalculate()) {
                totalSizeDelta += c.getSizeDelta();
                totalTimeDelta += c.getElapsedTime();
                c.saveSnapshot();

                ProgressModule module = progressMap.get(logicName);
                // With skipIdle false, a module that has reported zero transfer time stops its
                // calculator from being used in later runs.
                if (module != null && module.getTransTime() == 0 && !skipIdle) {
                    c.setNeedCalculate(false);
                }
            }
        }

        // Requiring both totals to be positive keeps updateSpeed from receiving zero and dividing
        // by it.
        if (totalSizeDelta > 0 && totalTimeDelta > 0) {
            // Summing first gives total size over total time. For example, 300 over 1 and 200 over
            // 2 give 500/3 ≈ 166.7, not the mean of the per-calculator speeds (200).
            double newSpeed = (double) totalSizeDelta * 1.0 / totalTimeDelta;
            updateSpeed(newSpeed);
        }

        // The average is published on every run, even when no sample was pushed, so the speed
        // holds its last smoothed value.
        setSpeed(weightedAverage());
    }

    public abstract double getCurrentSpeed();

    public abstract void setSampleCounter(int sampleCounter);

    public abstract int getSampleCounter();

    public abstract void setSpeed(double speed);

    public abstract double[] getSamples();

    public abstract ConcurrentHashMap<String, ProgressModule> getProgressModules();

    public abstract ConcurrentHashMap<String, SpeedCalculator> getSpeedMap();
}
