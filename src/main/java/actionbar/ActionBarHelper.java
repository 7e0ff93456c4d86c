package actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util6.BuildVersionUtils;

/**
 * Puts a start icon and an end icon into an activity's action bar as its custom view, beside the
 * action bar's own title and subtitle. Each icon shows only while set visible, and passes its clicks
 * to the listener given with it.
 */
public class ActionBarHelper {
    private final ActionBar actionBar;
    private final LinearLayout barView;
    private final ImageView startIcon;
    private final TextView titleView;
    private final ImageView endIcon;

    public ActionBarHelper(ActionBar actionBar, Activity activity) {
        this.actionBar = actionBar;
        barView = new LinearLayout(activity);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        startIcon = new ImageView(activity);
        startIcon.setVisibility(View.GONE);
        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        endIcon = new ImageView(activity);
        endIcon.setVisibility(View.GONE);
        barView.addView(startIcon);
        barView.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        barView.addView(endIcon);
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(barView);
        }
    }

    public ActionBarHelper(ActionBar actionBar, Activity activity, int backgroundColorRes) {
        this(actionBar, activity);
        if (activity != null) {
            barView.setBackgroundColor(activity.getResources().getColor(backgroundColorRes, null));
        }
    }

    private static void setIcon(ImageView view, boolean visible, Drawable icon, View.OnClickListener listener) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setImageDrawable(icon);
        view.setOnClickListener(listener);
    }

    public void setStartIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        setIcon(startIcon, visible, icon, listener);
    }

    public void setNavigationIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        setStartIcon(visible, icon, listener);
    }

    public void setBackIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        setStartIcon(visible, icon, listener);
    }

    public void setBackButton(boolean visible, Drawable icon, View.OnClickListener listener) {
        setStartIcon(visible, icon, listener);
    }

    public void setEndIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        setIcon(endIcon, visible, icon, listener);
    }

    public void setEndIcon(Drawable icon) {
        setEndIcon(icon != null, icon, null);
    }

    public void setActionButton(boolean visible, Drawable icon, View.OnClickListener listener) {
        setEndIcon(visible, icon, listener);
    }

    public void setTitle(CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setSelectedText(CharSequence text) {
        setTitle(text);
    }

    /**
     * The custom view (a title with its count) stands instead of the bar's own title where the callers write
     * into it, before Android 9; from Android 9 on they write the bar's own title, and the view stays hidden.
     */
    public void setCustomView(View view) {
        if (actionBar != null) {
            boolean custom = !BuildVersionUtils.isAndroid9OrLater();
            actionBar.setDisplayShowCustomEnabled(custom);
            actionBar.setDisplayShowTitleEnabled(!custom);
            actionBar.setCustomView(view);
        }
    }
}
