package com.hihonor.uikit.hntransmode.widgets;

import android.graphics.Path;

import we.BackupPaths;
import ve.AlarmInfo2;

/**
 * path工厂方法
 *
 */
final class PathFactory extends BackupPaths implements AlarmInfo2<Path> {
    /**
     * Shared instance handed to RegionProvider.lazy in LightStrokeLinearLayout.
     */
    public static final PathFactory INSTANCE = new PathFactory();

    public PathFactory() {
        super(0);
    }

    @Override
    public final Path invoke() {
        // Returns a new, empty Path on each call.
        return new Path();
    }
}
