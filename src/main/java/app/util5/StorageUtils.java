package app.util5;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import app.log.Logger;
import app.resources.AppActivityManager;
import app.util6.BuildVersionUtils;

import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.io.File;
import java.math.BigDecimal;

/**
 * storage功能;
 */
public class StorageUtils {
    private static final String DRAW_UTILS = "DrawUtils";

    /**
     * 获取外部sd卡剩余空间
     *
     * @return Long : 剩余空间大小
     */
    public static long getAvailableExternalSize() {
        // Only a mounted store is measured; any other state, null included, gives 0.
        if (Environment.getExternalStorageState() == null) {
            return 0;
        }
        // 首先判断有无外部存储器
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File base = Environment.getExternalStorageDirectory();// 取得sdcard文件路径
            StatFs stat = new StatFs(base.getPath());
            // Multiplied as long, so sizes past 2 GB do not wrap.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } else {
            return 0;
        }
    }

    /**
     * dpToPx. <br>
     *
     * @param context
     * @param dpValue
     * @return int
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to nearest for non-negative values: 10 dp at
            // density 2.75 is 27.5 + 0.5, so 28.
            return (int) (dpValue * scale + 0.5f);
        } else {
            return 0;
        }
    }

    /**
     * converted unit.<br>
     * s[0]:size; s[1]:unit;
     *
     * @param size
     * @return String[]
     */
    public static String[] formatSize(long size) {
        float v = size;
        String unit;
        // Units are decimal and values are cut off, not rounded: 1,234,567,890 gives 1.2 GB and
        // 1,234,567 gives 1.23 MB. KB adds one: 1,500 gives 2 and 2,000 gives 3.
        if (size >= 1000 * 1000 * 1000) {
            v = (size * 10 / (1000 * 1000 * 1000)) / 10f;
            unit = "GB";
        } else if (size >= 1000 * 1000) {
            v = size * 100 / (1000 * 1000) / 100f;
            unit = "MB";
        } else if (size >= 1000) {
            v = ((size / 1000) + 1);
            unit = "KB";
        } else {
            unit = "B";
            Logger.e(DRAW_UTILS, "getSpaceSizeStr error");
        }
        String[] s = new String[2];
        if (size == 0) {
            s[0] = Long.toString(size);
        } else {
            s[0] = Float.toString(v);
        }
        // 去除末尾的0
        s[0] = new BigDecimal(s[0]).stripTrailingZeros().toPlainString();
        s[1] = unit;
        return s;
    }

    /**
     * Set min width of HwButton to the half of the screen width.<br>
     * Android Q and later does not run this solution.
     *
     * @param hwBtn hwButton
     */
    public static void setButtonMinWidth(HwButton hwBtn, DisplayMetrics outMetrics) {
        if (hwBtn == null || outMetrics == null) {
            return;
        }
        if (BuildVersionUtils.isAndroidQOrLater()) {
            return;
        }
        // Set min width of button to the half of the screen width.
        hwBtn.setMinWidth((int) (outMetrics.widthPixels * 0.5f));
    }
}
