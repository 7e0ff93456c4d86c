/*
 * Describes a keyed record with a maximum age and a creation time; the two-argument constructor
 * sets createTime to 0. isValid requires a non-empty key, a positive maxAge and a non-negative
 * createTime, so ("k", 0) fails while ("k", 5) passes.
 */
package com.hihonor.hianalytics.core;

import android.text.TextUtils;

public class RecordInfo {
    public long createTime;
    public String key;
    public long maxAge;

    public RecordInfo(String key, long maxAge) {
        this.createTime = 0;
        this.key = key;
        this.maxAge = maxAge;
    }

    public RecordInfo(String key, long maxAge, long createTime) {
        this.key = key;
        this.maxAge = maxAge;
        this.createTime = createTime;
    }

    public String getKey() {
        return this.key;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getMaxAge() {
        return this.maxAge;
    }

    public boolean isValid() {
        return (!TextUtils.isEmpty(this.key) && this.maxAge > 0 && this.createTime >= 0) ? true : false;
    }
}
