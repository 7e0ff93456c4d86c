package app.resources;

/**
 * ConfigResourceIds
 *
*/
public final class ConfigResourceIds {
    /**
     * abc_config_actionMenuItemAllCaps
     */
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;

    /**
     * abc_action_bar_embed_tabs
     */
    public static final int abc_action_bar_embed_tabs = 2131034112;

    /**
     * config_materialPreferenceIconSpaceReserved
     */
    public static final int config_materialPreferenceIconSpaceReserved
            = 2131034114;

    /**
     * phoneclone_config_land_capable
     */
    public static final int phoneclone_config_land_capable = 2131034116;

    /**
     * hwedittext_is_single_line
     */
    public static final int hwedittext_is_single_line = 2131034115;
}
