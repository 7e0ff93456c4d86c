/*
 * Decides from system properties and installed packages whether to start packet capture, and
 * builds the tcpdump command for it. autoControlTcpdump starts capture only when isBetaPhone and
 * isNeedOpenTcpDump both hold. controlTcpdump then takes the generic command from
 * buildTcpdumpCommand when isTcpdumpSupported is true, or a chip-dependent one from
 * buildVendorTcpdumpCommand otherwise. It broadcasts the command with a status to one package.
 */
package app.clone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

import app.log.Logger;

/**
 * tcpdump utils.
 *
 */
public class TcpDumpUtils {
    public static boolean isHwImonitorInstalled(Context context) {
        boolean isHwImonitorExist;
        PackageInfo ret;
        try {
            ret = context.getPackageManager().getPackageInfo("com.hihonor.imonitor", 0);
        } catch (PackageManager.NameNotFoundException exception) {
            // A missing package is reported as not installed instead of passing on the lookup
            // exception.
            ret = null;
        }
        isHwImonitorExist = ret != null;
        Logger.info("TcpDumpUtils", "checkHwImonitorExist:" + isHwImonitorExist);
        return isHwImonitorExist;
    }

    public static int getUserType() {
        int verType = 0;
        try {
            verType = SystemPropertiesEx.getInt("ro.logsystem.usertype", 0);
        } catch (Exception | NoClassDefFoundError exp) {
            Logger.e("TcpDumpUtils", "getVerType fail:" + exp.getMessage());
        }
        return verType;
    }

    public static boolean isTcpdumpSupported(Context context) {
        // API 24 or later always uses the generic command; older devices use it only when the
        // monitor package is installed, and otherwise controlTcpdump falls back to the vendor
        // builder.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) || isHwImonitorInstalled(context);
    }

    public static boolean isBetaPhone() {
        final int verType = getUserType();
        Logger.info("TcpDumpUtils", "isBetaPhone  verType : " + verType);
        final int verTypeBeta = 3;
        final int verTypeOversea = 5;
        // Only user types 3 and 5 count; the default 0 from a failed read gives false.
        return (verType == verTypeBeta) || (verType == verTypeOversea);
    }

    public static boolean isNeedOpenTcpDump() {
        try {
            // setting the default value to empty and checking for 'if value contains true'
            String openTcpdumpFlag = SystemPropertiesEx.get("persist.sys.logsystem.tcpdump", "");
            Logger.info("TcpDumpUtils", "isNeedOpenTcpDump value:" + openTcpdumpFlag);
            // Returns true when the value lacks "true", including the empty default: "" gives true
            // and "true" gives false. A failed read gives false, so autoControlTcpdump does
            // nothing.
            return !openTcpdumpFlag.contains("true");
        } catch (Exception | NoClassDefFoundError error) {
            Logger.e("TcpDumpUtils", "getVersionType : " + error.getMessage());
        }
        // returning value false if exception occurred
        return false;
    }

    /**
     * auto control tcpdump by beta && tcpdump service
     *
     * @param context context
     */
    public static void autoControlTcpdump(final Context context) {
        if (isBetaPhone() && isNeedOpenTcpDump()) {
            controlTcpdump(context, 1);
        }
    }

    public static boolean isHisiChip() {
        String piplineInfo = SystemPropertiesEx.get("ro.product.platform.pseudonym");
        // Either a match on a fixed pseudonym value or one of four board-platform prefixes returns
        // true; an empty or missing board value gives false.
        if ("1ARB9CV".equals(piplineInfo)) {
            return true;
        }
        String chipInfo = SystemPropertiesEx.get("ro.board.platform");
        if (!TextUtils.isEmpty(chipInfo)) {
            if (chipInfo.startsWith("hi") || chipInfo.startsWith("commonD") || chipInfo.startsWith("orlando") ||
                    chipInfo.startsWith("baltimore")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSpreadtrumPlatform() {
        // The default "NULL" keeps a missing property from matching; after that, a "ums" board
        // prefix is tried.
        if ("SPREADTRUM".equals(SystemPropertiesEx.get("ro.product.chipset.manufacturer", "NULL"))) {
            return true;
        }
        String chipInfoStr = SystemPropertiesEx.get("ro.board.platform");
        if (!TextUtils.isEmpty(chipInfoStr)) {
            if (chipInfoStr.startsWith("ums")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isQualcommPlatform() {
        String hardware = SystemPropertiesEx.get("ro.hardware");
        // A hardware match returns at once; otherwise one of the listed board prefixes is
        // required, and an empty board value gives false.
        boolean ret = "qcom".equals(hardware) ||
                "angler".equals(hardware);
        if (!ret) {
            String boardPlatform = SystemPropertiesEx.get("ro.board.platform");
            if (!TextUtils.isEmpty(boardPlatform)) {
                if (boardPlatform.startsWith("msm") || boardPlatform.startsWith("lahaina") || boardPlatform.startsWith("holi") ||
                        boardPlatform.startsWith("taro") || boardPlatform.startsWith("bengal") || boardPlatform.startsWith("mt6895") ||
                        boardPlatform.startsWith("mt6983")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return ret;
        }
    }

    public static String buildTcpdumpCommand(String cmdFile, String cmdSize, String cmdFlt, int cmdType) {
        String cmd = "";
        final int typeZero = 0;
        final int typeTen = 10;
        // Argument mapping: cmdFlt goes to -s, cmdSize to -C and cmdFile to -W. Type 0 or above 10
        // writes tcpdump.log; any other value, including negatives and 1 to 10, writes
        // tcpdump.log0.
        if (cmdType == typeZero || cmdType > typeTen) {
            cmd = "tcpdump -s " + cmdFlt + " -i any -C " + cmdSize + " -W " + cmdFile + " -w /data/log/tcpdump/tcpdump.log";
        } else {
            cmd = "tcpdump -s " + cmdFlt + " -i any -C " + cmdSize + " -W " + cmdFile + " -w /data/log/tcpdump/tcpdump.log0";
        }
        return cmd;
    }

    public static String buildVendorTcpdumpCommand(String cmdFile, String cmdSize, String cmdFlt, int cmdType) {
        String cmd = null;
        final int typeZero = 0;
        final int typeTen = 10;
        // Uses the same type split as buildTcpdumpCommand, but the chip checks choose the
        // directory and the first matching check wins; when none matches, cmd stays null and
        // controlTcpdump only logs an error.
        if (cmdType != typeZero && cmdType <= typeTen) {
            if (isHisiChip()) {
                cmd = "tcpdump -s " + cmdFlt + " -i any -C " + cmdSize + " -W " + cmdFile + " -w /data/android_logs/tcpdump.log0";
            } else if (isSpreadtrumPlatform()) {
                cmd = "tcpdump -s " + cmdFlt + " -i any -C " + cmdSize + " -W " + cmdFile + " -w /data/android_logs/tcpdump.log0";
            } else if (isQualcommPlatform()) {
                cmd = "tcpdump -s " + cmdFlt + " -i any -C " + cmdSize + " -W " + cmdFile + " -w /data/log/android_logs/tcpdump.log0";
            }
        } else {
            if (isHisiChip()) {
                cmd = "tcpdump -s " + cmdFlt + " -i any -C " + cmdSize + " -W " + cmdFile + " -w /data/android_logs/tcpdump.log";
            } else if (isSpreadtrumPlatform()) {
                cmd = "tcpdump -s " + cmdFlt + " -i any -C " + cmdSize + " -W " + cmdFile + " -w /data/android_logs/tcpdump.log";
            } else if (isQualcommPlatform()) {
                cmd = "tcpdump -s " + cmdFlt + " -i any -C " + cmdSize + " -W " + cmdFile + " -w /data/log/android_logs/tcpdump.log";
            }
        }
        return cmd;
    }

    /**
     * @param context  context
     * @param status   status sent to the tcpdump service, 1 to start
     */
    public static void controlTcpdump(final Context context, final int status) {
        final String fileSize = "5";
        int verType = 0;
        String cmd = null;
        final String fileCount = "15";
        final String fltSize = "92";
        try {
            // verType is parsed from the size string, so both builders get type 5, which selects
            // the tcpdump.log0 file name.
            verType = Integer.parseInt(fileSize);
        } catch (Exception exp) {
            Logger.e("TcpDumpUtils", "controlTcpdump parseInt: " + exp.getMessage());
        }
        if (isTcpdumpSupported(context)) {
            // With the arguments in this order, the command is "tcpdump -s 92 -i any -C 5 -W 15 -w
            // /data/log/tcpdump/tcpdump.log0".
            cmd = buildTcpdumpCommand(fileCount, fileSize, fltSize, verType);
        } else {
            cmd = buildVendorTcpdumpCommand(fileCount, fileSize, fltSize, verType);
        }
        // A null or empty command sends nothing and is only logged as an error.
        if (!TextUtils.isEmpty(cmd)) {
            try {
                Intent intent = new Intent("com.hihonor.lcagent.TCPDUMP");
                intent.putExtra("status", status);
                intent.putExtra("cmd", cmd.toString());
                // Setting the package limits delivery of the broadcast to that single package.
                intent.setPackage("com.hihonor.hiview");
                context.sendBroadcast(intent);
            } catch (Exception exception) {
                Logger.e("TcpDumpUtils", "controlTcpdump controlTcpdump fail: " + exception.getMessage());
            }
            Logger.info("TcpDumpUtils", "controlTcpdump status = " + status + "  cmd = " + cmd);
        } else {
            Logger.e("TcpDumpUtils", "controlTcpdump cmd null");
        }
    }
}
