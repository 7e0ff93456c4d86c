/*
 * Keeps a batch of stat records and a level together, and when run hands both to the shared
 * StatManager's reportEvents.
 */
package com.hihonor.hianalytics.core;

import java.util.List;

public class FlushTask implements TaskRunner.Callback {
    public final List<StatRecord> events;
    public final int level;

    public FlushTask(List<StatRecord> events, int level) {
        this.events = events;
        this.level = level;
    }

    @Override
    public void run() {
        StatManager.getInstance().reportEvents(this.events, this.level);
    }
}
