/*
 * Holds the generated resource id of the update reminder layout as a constant.
 */
package app.update;

public final class UpdateLayoutIds {
    public static final int update_sdk_layout_update_remind = 2131493211;
}
