/*
 * Feeds the sampling logic inherited from SpeedMonitorTask with the live transfer rate rather than
 * with per-module trackers, and stores the result in the owner's transferSpeed; its trackers come
 * from owner.getTrackers(). Each run reads one rate, passes it to updateSpeed, then stores
 * weightedAverage() as the speed.
 */
package app.clone.progress;

import com.hihonor.android.clone.activity.receiver.AbsExecuteActivity;
import com.hihonor.android.common.model.ProgressModule;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 流量传输速率计算器
 */
public class TrafficSpeedSampler extends SpeedMonitorTask {
    public ReceiveProgressCalculator owner;

    public static double[] speedSamples = new double[6];
    public static int currentLevel = 0;

    public TrafficSpeedSampler(ReceiveProgressCalculator calculator) {
        this.owner = calculator;
        // Unlike the app and database samplers, this one passes false here.
        super.resetSamples(false);
    }

    public static void setCurrentLevel(int level) {
        currentLevel = level;
    }

    @Override
    public double getCurrentSpeed() {
        // This sampler reads and writes owner.transferSpeed and samples the trackers from
        // getTrackers().
        return owner.transferSpeed;
    }

    @Override
    public int getSampleCounter() {
        return currentLevel;
    }

    @Override
    public ConcurrentHashMap<String, ProgressModule> getProgressModules() {
        return owner.getModules();
    }

    @Override
    public double[] getSamples() {
        return speedSamples;
    }

    @Override
    public ConcurrentHashMap<String, SpeedCalculator> getSpeedMap() {
        return owner.getTrackers();
    }

    @Override
    public void setSpeed(double speed) {
        owner.transferSpeed = speed;
    }

    @Override
    public void setSampleCounter(int counter) {
        setCurrentLevel(counter);
    }

    @Override
    public void run() {
        // Multiplies the raw rate by 1000 and divides by 1048576, so a reading of 1048.576 becomes
        // 1.0.
        double transSpeed = AbsExecuteActivity.getTransSpeed() * 1000.0 / (1024 * 1024);
        // A zero or negative reading skips updateSpeed and leaves transferSpeed as it was.
        if (transSpeed <= 0.0) {
            return;
        }

        updateSpeed(transSpeed);
        setSpeed(weightedAverage());
    }
}
