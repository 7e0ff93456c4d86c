/*
 * Abstract parent of VeldeTroAppSelectActivity that adds only a lifecycle log line in onCreate,
 * after BaseActivity has done its own setup.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.os.Bundle;

import com.hihonor.android.common.activity.BaseActivity;

import app.log.Logger;

/**
 * 基 Activity
 */
public abstract class VeldeTroBaseActivity extends BaseActivity {
    private static final String TAG = "VeldeTroBaseActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
    }
}
