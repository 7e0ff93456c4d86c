// Stand-in for the phone maker's UI kit (hwcolumnsystem): the column grid of a screen. The spec
// "c4m24g12-c8m24g12-c8m24g12" gives, for narrow (< 600dp), medium (< 840dp) and wide screens, the
// column count (c), the outer margin (m, dp) and the gutter between columns (g, dp).
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HwColumnSystem {
    private static final Pattern PART = Pattern.compile("c(\\d+)m(\\d+)g(\\d+)");

    private int columns = 4;
    private float marginPx;
    private float gutterPx;
    private float columnWidthPx;

    public HwColumnSystem(Context context, String spec) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        String[] parts = spec == null ? new String[0] : spec.split("-");
        int index = widthDp < 600 ? 0 : widthDp < 840 ? 1 : 2;
        int marginDp = 24;
        int gutterDp = 12;
        if (parts.length > 0) {
            Matcher m = PART.matcher(parts[Math.min(index, parts.length - 1)]);
            if (m.matches()) {
                columns = Integer.parseInt(m.group(1));
                marginDp = Integer.parseInt(m.group(2));
                gutterDp = Integer.parseInt(m.group(3));
            }
        }
        marginPx = marginDp * metrics.density;
        gutterPx = gutterDp * metrics.density;
        columnWidthPx = (metrics.widthPixels - 2 * marginPx - (columns - 1) * gutterPx) / columns;
    }

    public int getTotalColumnCount() {
        return columns;
    }

    public int getMargin() {
        return (int) marginPx;
    }

    public int getGutter() {
        return (int) gutterPx;
    }

    /** The width of count columns with the gutters between them. */
    public float getColumnWidth(int count) {
        if (count <= 0) {
            return 0f;
        }
        return count * columnWidthPx + (count - 1) * gutterPx;
    }
}
