/*
 * Pairs a float progress value with a float size through plain getters and setters; nothing ties
 * the two together or bounds either one.
 */
package com.hihonor.android.clone.veldetro.model;

/**
 * ProgressInfo
 *
 */
public class ProgressInfo {
    private float progress;
    private float size;

    public float getProgress() {
        return progress;
    }

    public float getSize() {
        return size;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
