/*
 * Answers device questions from the SIM operator code and from platform checks in SysVersionUtil
 * and MagicSDKApiAdapter; isChinaVersion reads the operator through the application held by
 * AppActivityManager.
 */
package app.util5;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.log.Logger;
import app.resources.AppActivityManager;
import app.util4.SysVersionUtil;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.Locale;

public class BuildFlags
{
    public static String getSimOperator(Context context)
    {
        if (context == null)
        {
            return null;
        }
        // "phone" is the telephony service name; the instanceof test yields null rather than a
        // cast failure when the service is missing or of another type.
        Object tm = context.getSystemService("phone");
        TelephonyManager manager = null;
        if (tm instanceof TelephonyManager)
        {
            manager = (TelephonyManager)tm;
        }
        return manager != null ? manager.getSimOperator() : null;
    }

    public static boolean isChinaVersion()
    {
        String simOperator = getSimOperator(AppActivityManager.getInstance().getApplication());
        if (isInvalidOperator(simOperator))
        {
            Logger.warn("VersionJudgment", "mobile country code is empty.");
            return false;
        }
        // 中国大陆的移动国家码为 460
        boolean isChina = simOperator.startsWith("460");
        Logger.infoWithFlag("VersionJudgment", "This phone is third party phone,is china version:", isChina);
        return isChina;
    }

    public static boolean isInvalidOperator(String operator)
    {
        if (operator == null)
        {
            return true;
        }
        // Operators such as "", "null" or "NULL" count as invalid, so isChinaVersion returns false
        // for them.
        return operator.isEmpty() || operator.toLowerCase(Locale.ENGLISH).contains("null");
    }

    public static boolean isQualcommDeviceWithIdentity()
    {
        // The platform query runs only when the SysVersionUtil check is true, because &&
        // short-circuits.
        return SysVersionUtil.isHonorPhone() && isQualcommPlatform();
    }

    public static boolean isQualcommPlatform()
    {
        return MagicSDKApiAdapter.isQualcommPlatform();
    }

    /**
     * Whether this phone tunes TCP for transfers through emcom (the maker's own phones).
     */
    public static boolean isTcpParaSupported()
    {
        return SysVersionUtil.isHonorPhone();
    }
}
