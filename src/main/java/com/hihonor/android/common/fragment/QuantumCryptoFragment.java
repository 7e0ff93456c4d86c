/*
 * Shows a static quantum-cryptography intro screen whose image is sized from the screen height.
 * onAttach takes the host activity and its data model, and onCreateView inflates the layout, sizes
 * the image and shows the bottom view when the yoyo bar is open. Any configuration change pops
 * this fragment off the back stack and reports to the host through onModuleSelected(-3, false).
 * setTitle uses the same action-bar logic as the unsupported-apps screen.
 */
package com.hihonor.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import actionbar.ActionBarHelper;
import app.breakpoint.OldPhoneGridOperation;
import host.FragmentCallback;
import host.FragmentHost;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.lang.ref.WeakReference;

public class QuantumCryptoFragment extends BackHandledFragment implements View.OnClickListener, FragmentCallback {
    public View fragmentView;
    public FragmentHost host;
    public OldPhoneGridOperation gridOperation;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The fragment is not re-laid out for the new configuration. It leaves the back stack, and
        // the host is told, so host must have been set in onAttach.
        getFragmentManager().popBackStack();
        this.host.onModuleSelected(-3, false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater == null) {
            // A null inflater yields a bare placeholder view; fragmentView stays null.
            return new View(getContext());
        }
        this.fragmentView = layoutInflater.inflate(LayoutRes.fragment_quantum_crypto, null);
        ImageView imageView = (HwImageView) ViewFinder.findView(this.fragmentView, ResourceIds.quantum_intro_svg_layout);
        // Square image, half the screen height on each side
        int floor = (int) Math.floor(UiUtil.getScreenHeight(this.activity) / 2.0d);
        // For a screen height of 2401 px, 2401 / 2.0 = 1200.5 floors to 1200, giving a 1200 x 1200
        // image. The LinearLayout params suit a LinearLayout parent.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(floor, floor));
        adjustBottomLayout();
        return this.fragmentView;
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info("QuantumCryptoFragment", "life_cycle:onAttach");
        super.onAttach(activity);
        if (activity instanceof FragmentHost) {
            // The weak reference is read immediately, so host holds the activity as an ordinary
            // field.
            this.host = (FragmentHost) new WeakReference((FragmentHost) activity).get();
            FragmentHost fragmentHost = this.host;
            if (fragmentHost != null) {
                this.gridOperation = fragmentHost.getDataModel();
                return;
            }
            return;
        }
        // With a non-host activity, host stays null, and onConfigurationChanged would then fail.
        Logger.error("QuantumCryptoFragment", "onAttach error!");
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Shows bottom_view only when a context and the inflated view exist and the yoyo bar is open.
     */
    private void adjustBottomLayout() {
        View bottomView;
        if (getContext() == null || this.fragmentView == null) {
            return;
        }
        if (UiUtil.isYoyoBarOpen(getContext()) && (bottomView = ViewFinder.findView(this.fragmentView, ResourceIds.bottom_view)) != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTitleText() {
        return getString(StringIds.clone_honor_quantum_cryptography_protection);
    }

    @Override
    public boolean isBackEnabled() {
        // Always returns true; the only effect is hiding titleView when it exists.
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
            return true;
        }
        return true;
    }

    @Override
    public void setTitle(String str) {
        // Same branches as the unsupported-apps screen. The previous-arrow icon gets this fragment
        // as its listener, but onClick here is empty.
        ActionBar actionBar = this.activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            this.actionView.setVisibility(View.GONE);
            this.subtitleView.setText(str);
            if (UiUtil.isAndroid9OrMagic()) {
                this.footerView.setTitle(str);
                actionBar.setDisplayOptions(4, 4);
                this.footerView.setStartIcon(false, null, null);
            } else if (WidgetBuilder.isMagic50()) {
                actionBar.setDisplayOptions(4, 4);
            } else {
                Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_toolbar_previous);
                this.footerView.setStartIcon(true, drawable, this);
            }
        } else {
            ActionBarHelper actionBarHelper = this.footerView;
            if (actionBarHelper != null) {
                actionBarHelper.setTitle(str);
            }
        }
        actionBar.setSubtitle((CharSequence) null);
    }

    @Override
    public void onLoadFinished() {
    }
}
