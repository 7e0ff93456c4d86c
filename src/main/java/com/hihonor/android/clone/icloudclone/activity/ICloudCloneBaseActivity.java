/*
 * Shared base for the iCloud clone report screens: runs the parent's creation, then logs one
 * lifecycle line.
 */
package com.hihonor.android.clone.icloudclone.activity;

import android.os.Bundle;

import app.log.Logger;

import com.hihonor.android.common.activity.BaseActivity;

public abstract class ICloudCloneBaseActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("ICloudCloneBaseActivity", "life_cycle:onCreate.");
    }
}
