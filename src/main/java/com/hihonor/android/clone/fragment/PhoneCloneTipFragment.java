package com.hihonor.android.clone.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.clone.R;

/**
 * Shown on a phone that has its maker's own clone app: tells the person that this app can be
 * used instead of it; "next" goes on to that app, "back" stays with this one.
 */
public class PhoneCloneTipFragment extends Fragment {
    public TipListener listener;

    /**
     * The host's answers to the two buttons.
     */
    public interface TipListener {
        void onBackClicked();

        void onNextClicked();
    }

    public void setListener(TipListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(getActivity());
        tip.setText(getString(R.string.clone_use_former_app_advice, getString(R.string.phone_clone_app)));
        root.addView(tip);
        Button next = new Button(getActivity());
        next.setId(R.id.phone_clone_tip_next);
        next.setText(R.string.phone_clone_app);
        next.setOnClickListener(view -> {
            if (listener != null) {
                listener.onNextClicked();
            }
        });
        root.addView(next);
        Button back = new Button(getActivity());
        back.setId(R.id.phone_clone_tip_back);
        back.setText(R.string.clone_continue_migrate);
        back.setOnClickListener(view -> {
            if (listener != null) {
                listener.onBackClicked();
            }
        });
        root.addView(back);
        return root;
    }
}
