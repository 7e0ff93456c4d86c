/*
 * Zero-argument Kotlin function that returns a new Path; it is shared as INSTANCE and passed to
 * LazyKt.lazy so each view creates its Path on first use.
 */
package com.hihonor.uikit.hntransmode.widgets;

import android.graphics.Path;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * path工厂方法
 *
 */
final class PathFactory extends Lambda<Path> implements Function0<Path> {
    public static final PathFactory INSTANCE = new PathFactory();

    public PathFactory() {
        super(0);
    }

    @Override
    public final Path invoke() {
        return new Path();
    }
}
