/*
 * Samples media restore speed on a schedule. Each run reads bytes per millisecond from
 * TransferSpeed, feeds the reading to SpeedMonitorTask's updateSpeed, and stores weightedAverage
 * in the ReceiveProgressCalculator's mediaRestoreSpeed. Samples live in a six-slot array with
 * their own counter.
 */
package app.clone.progress;

import com.hihonor.android.common.model.ProgressModule;

import java.util.concurrent.ConcurrentHashMap;

public class SpeedProgressTask extends SpeedMonitorTask {
    public double[] mediaSpeeds = new double[6];

    public int mediaSampleCounter = 0;
    public ReceiveProgressCalculator mReceiveProgressCalculator;

public SpeedProgressTask(ReceiveProgressCalculator receiveProgressCalculator) {
        mReceiveProgressCalculator = receiveProgressCalculator;
        resetSamples(true);
    }
    @Override
    public double getCurrentSpeed() {
        return mReceiveProgressCalculator.mediaRestoreSpeed;
    }

    @Override
    public int getSampleCounter() {
        return mediaSampleCounter;
    }

    @Override
    public ConcurrentHashMap<String,ProgressModule> getProgressModules() {
        return mReceiveProgressCalculator.getModules();
    }

    @Override
    public double[] getSamples(){
        return mediaSpeeds;
    }
    @Override
    public ConcurrentHashMap<String,SpeedCalculator> getSpeedMap() {
        // Returns a new empty map on every call, so no per-module speeds are tracked here.
        return new ConcurrentHashMap<String, SpeedCalculator>(0);
    }

    @Override
    public void setSpeed(double speed) {
        mReceiveProgressCalculator.mediaRestoreSpeed = speed;
    }

    @Override
    public void setSampleCounter(int speed) {
        mediaSampleCounter = speed;
    }



    @Override
    public void run() {
        double bytesPerMillis = TransferSpeed.getInstance().calculateSpeed();
        // Zero readings, including those taken before TransferSpeed has a start time, are skipped
        // so they never enter the average.
        if (bytesPerMillis <= 0) {
            return;
        }
        updateSpeed(bytesPerMillis);
        setSpeed(weightedAverage());
    }
}
