package feature;

import android.content.Context;

/**
 * Whether the WeChat tips on the old phone's selection page are switched on: the
 * "wechat_tip_supported" flag of the "config_info" preferences, on unless it was turned off.
 */
public final class FeatureSwitch {
    private final Context context;

    private FeatureSwitch(Context context) {
        this.context = context;
    }

    public static FeatureSwitch getInstance(Context context) {
        return new FeatureSwitch(context);
    }

    public boolean isSupported() {
        return context.getSharedPreferences("config_info", Context.MODE_PRIVATE)
                .getBoolean("wechat_tip_supported", true);
    }
}
