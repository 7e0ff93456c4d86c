package com.hihonor.android.clone.activity.receiver;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import app.util4.SysVersionUtil;
import app.util5.ValueTracker;

/**
 * For one test: the phone as SysVersionUtil sees it (the maker's phone, a China build) and the app running; restored
 * after.
 */
final class ThePhone extends ExternalResource {
    private final boolean makersPhone;
    private final boolean chinaBuild;
    private final boolean appRunning;
    private boolean wasMakersPhone;
    private boolean wasChinaBuild;
    private int appState;

    ThePhone(boolean makersPhone, boolean chinaBuild, boolean appRunning) {
        this.makersPhone = makersPhone;
        this.chinaBuild = chinaBuild;
        this.appRunning = appRunning;
    }

    @Override
    protected void before() {
        SysVersionUtil.initialize(RuntimeEnvironment.getApplication()); // once a run: later screens leave the flags
        wasMakersPhone = SysVersionUtil.isHonorPhone;
        wasChinaBuild = SysVersionUtil.isChinaVersion;
        appState = ValueTracker.getInstance().getCurrentValue();
        SysVersionUtil.isHonorPhone |= makersPhone;
        SysVersionUtil.isChinaVersion |= chinaBuild;
        if (appRunning) {
            ValueTracker.getInstance().setCurrentValue(2); // the page opens within a session
        }
    }

    @Override
    protected void after() {
        SysVersionUtil.isHonorPhone = wasMakersPhone;
        SysVersionUtil.isChinaVersion = wasChinaBuild;
        ValueTracker.getInstance().setCurrentValue(appState);
    }
}
