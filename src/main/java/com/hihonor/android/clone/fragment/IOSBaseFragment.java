/*
 * Base for the transfer fragments: it logs lifecycle calls, stores a background flag and keeps the
 * host as FragmentListener when the host implements it. Subclasses supply resetTransferState and
 * updateTransferState.
 */
package com.hihonor.android.clone.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger;

/**
 * A base fragment class.
 *
 */
public abstract class IOSBaseFragment extends Fragment {
    private static final String TAG = "IOSBaseFragment";

    /**
     * setBackground.
     *
     * @param b the background.
     */
    public void setBackground(boolean b) {
        Logger.info(TAG, "setBackground()");
        // Subclasses read this flag to decide whether to post transfer notifications.
        this.background = b;
    }

    public boolean background;
    public FragmentListener listener = null;

    /**
     * Just a listener for fragment state changed.
     */
    public interface FragmentListener {
        void onTransferFinished();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.info(TAG, "onAttach()");
        // The listener stays null when the host does not implement FragmentListener.
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info(TAG, "onDetach()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
    }

    /**
     * resetTransferState.
     *
     */
    public abstract void resetTransferState();

    /**
     * updateTransferState.
     *
     */
    public abstract void updateTransferState();
}
