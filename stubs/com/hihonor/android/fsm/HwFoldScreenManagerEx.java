// Stand-in for the phone maker's framework extension HwFoldScreenManagerEx (com.hihonor.android.fsm):
// fold state of a foldable screen. A phone without a fold: not foldable, state and mode 0 (unknown).
package com.hihonor.android.fsm;

public class HwFoldScreenManagerEx {
    public static final int FOLD_STATE_UNKNOWN = 0;
    public static final int FOLD_STATE_EXPAND = 1;
    public static final int FOLD_STATE_FOLDED = 2;
    public static final int FOLD_STATE_HALF_FOLDED = 3;

    protected HwFoldScreenManagerEx() {
    }

    public static boolean isFoldable() {
        return false;
    }

    public static int getFoldableState() {
        return FOLD_STATE_UNKNOWN;
    }

    public static int getDisplayMode() {
        return 0;
    }
}
