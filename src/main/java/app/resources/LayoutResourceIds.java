/*
 * Holds named int constants for layout resource identifiers. Because they are static final
 * primitives, their values are copied into calling classes at compile time, so a changed value
 * takes effect only once those callers are recompiled.
 */
package app.resources;

/**
 * LayoutResourceIds
 *
*/
public final class LayoutResourceIds {
    /**
     * clone_exe_loading
     */
    public static final int clone_exe_loading = 2131755010;

    /**
     * dial_global_light_demo
     */
    public static final int dial_global_light_demo = 2131755011;

    /**
     * dial_global_light_integrate
     */
    public static final int dial_global_light_integrate = 2131755012;

    /**
     * The values here are pairwise distinct; two equal constants could not both be case labels in
     * one switch.
     */
    public static final int setting_global_light_demo = 2131755023;

    public static final int setting_global_light_integrate = 2131755024;

    public static final int phone_record_global_light_demo = 2131755020;

    public static final int phone_record_global_light_integrate = 2131755021;

    public static final int old_report_success = 2131755019;

    public static final int new_report_success = 2131755018;

    public static final int roundbutton2 = 2131755022;

    public static final int circlebutton3 = 2131755008;

    public static final int hwadvancednumberpicker = 2131755015;

    public static final int clone_conn_lottie = 2131755009;

    public static final int keep = 2131755016;

    public static final int high_speed_top = 2131755014;

    public static final int dokoringshader = 2131755013;

    public static final int navi_point_shader = 2131755017;
}
