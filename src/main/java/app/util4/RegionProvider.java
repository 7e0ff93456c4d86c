package app.util4;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import reflect.wifi.SystemProperties2;

/**
 * Tells the region (an ISO country code such as "CN") that the phone is set up for: the region
 * the system image was built for, else the SIM's country, else the country of the locale.
 */
public final class RegionProvider {
    private final Context context;

    private RegionProvider(Context context) {
        this.context = context;
    }

    public static RegionProvider from(Context context) {
        return new RegionProvider(context);
    }

    public String getRegionCode() {
        String region = SystemProperties2.get("ro.product.locale.region", "");
        if (TextUtils.isEmpty(region) && context != null
                && context.getSystemService(Context.TELEPHONY_SERVICE) instanceof TelephonyManager) {
            region = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return region == null ? "" : region.toUpperCase(Locale.ENGLISH);
    }
}
