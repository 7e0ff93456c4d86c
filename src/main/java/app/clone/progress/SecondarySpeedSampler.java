/*
 * Has the same shape as the app sampler but is bound to the owner's dbRestoreSpeed and to
 * owner.getModuleTrackers(), with modules from owner.getModules(). Its six-slot sample array and
 * its counter are static fields of this class, so all its instances share them while they stay
 * apart from the other samplers' histories.
 */
package app.clone.progress;

import com.hihonor.android.common.model.ProgressModule;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库传输速率计算器
 */
public class SecondarySpeedSampler extends SpeedMonitorTask {
    public ReceiveProgressCalculator owner;

    public static double[] speedSamples = new double[6];
    public static int currentLevel = 0;

    public SecondarySpeedSampler(ReceiveProgressCalculator calculator) {
        this.owner = calculator;
        // Called once owner is set, since every override below goes through it; true is passed
        // here, as in the app sampler.
        super.resetSamples(true);
    }

    public static void setCurrentLevel(int level) {
        currentLevel = level;
    }

    @Override
    public double getCurrentSpeed() {
        // This sampler reads and writes owner.dbRestoreSpeed and samples the trackers from
        // getModuleTrackers().
        return owner.dbRestoreSpeed;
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
        return owner.getModuleTrackers();
    }

    @Override
    public void setSpeed(double speed) {
        owner.dbRestoreSpeed = speed;
    }

    @Override
    public void setSampleCounter(int counter) {
        setCurrentLevel(counter);
    }
}
