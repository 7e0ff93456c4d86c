/*
 * Base for the iOS clone fragments that logs lifecycle callbacks. It keeps the inBackground flag,
 * which setBackground changes and subclasses read to decide whether to repost notifications. On
 * attach it keeps the host as a BaseFragmentCallback only when the host implements that interface.
 */
package com.huawei.android.clone.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger;

public abstract class IOSBaseFragment extends Fragment {

    /**
     * Remains null unless the host implements BaseFragmentCallback.
     */
    public BaseFragmentCallback callback = null;

    /**
     * 是否在后台
     */
    public boolean inBackground = false;

    /**
     * Subclasses clear their own notifications here; updateNotifications reposts them.
     */
    public abstract void cancelNotifications();

    public abstract void updateNotifications();

    public interface BaseFragmentCallback {
        void onRequestAction();
    }

    /**
     * Only stores the flag; subclasses act on it in their own notification handling.
     */
    public void setBackground(boolean receiveInbackground) {
        Logger.i("IOSBaseFragment", "setBackground()");
        inBackground = receiveInbackground;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("IOSBaseFragment", "onResume()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("IOSBaseFragment", "onActivityResult()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.i("IOSBaseFragment", "onAttach()");
        // 通过类型检查，把activity转化为callback，方便后续回调
        if (context instanceof BaseFragmentCallback) {
            callback = (BaseFragmentCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i("IOSBaseFragment", "onDetach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("IOSBaseFragment", "onCreate()");
    }
}
