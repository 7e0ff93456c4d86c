/*
 * Exposes one set of setters over two time-axis widget classes, a newer one and a legacy one, and
 * picks between them on every call with MagicSDKApiAdapter.isUseNewApi(). bindWidget must run
 * first so the view lands in the field matching the current API choice. Each setter then forwards
 * to that field and quietly does nothing while it is null. Because the API check is repeated on
 * each call, a different answer than at bind time sends calls to the unbound field, and they have
 * no effect.
 */
package app.timeaxis;

import android.view.View;

import com.hihonor.android.widget.TimeAxisWidget;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.Calendar;

public class TimeAxisWrapper {
    /**
     * Set only by bindWidget while the new API is selected; null until then.
     */
    public TimeAxisWidget newWidget;

    /**
     * Set only by bindWidget while the legacy API is selected; null until then.
     */
    public huawei.android.widget.TimeAxisWidget legacyWidget;

    /**
     * A view of neither expected type is ignored, so the field keeps whatever widget it held
     * before.
     */
    public void bindWidget(View target) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            if (target instanceof TimeAxisWidget) {
                newWidget = (TimeAxisWidget) target;
            }
        } else {
            if (target instanceof huawei.android.widget.TimeAxisWidget) {
                legacyWidget = (huawei.android.widget.TimeAxisWidget) target;
            }
        }
    }

    /**
     * The style value is passed through unchecked, and the widget class decides what it means, as
     * with mode below.
     */
    public void setAxisStyle(int style) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            if (newWidget != null) {
                newWidget.setAxisStyle(style);
            }
        } else {
            if (legacyWidget != null) {
                legacyWidget.setAxisStyle(style);
            }
        }
    }

    public void setCalendar(Calendar calendar) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            if (newWidget != null) {
                newWidget.setCalendar(calendar);
            }
        } else {
            if (legacyWidget != null) {
                legacyWidget.setCalendar(calendar);
            }
        }
    }

    public void setClickable(boolean clickable) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            if (newWidget != null) {
                newWidget.setClickable(clickable);
            }
        } else {
            if (legacyWidget != null) {
                legacyWidget.setClickable(clickable);
            }
        }
    }

    public void setContent(View contentView) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            if (newWidget != null) {
                newWidget.setContent(contentView);
            }
        } else {
            if (legacyWidget != null) {
                legacyWidget.setContent(contentView);
            }
        }
    }

    public void setMode(int mode) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            if (newWidget != null) {
                newWidget.setMode(mode);
            }
        } else {
            if (legacyWidget != null) {
                legacyWidget.setMode(mode);
            }
        }
    }
}
