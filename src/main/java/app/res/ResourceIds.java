/*
 * Copies each R.id field into a public static final int of the same name, so other code can reach
 * these values through ResourceIds. The class holds only these fields and no logic, and a name
 * that R.id lacks fails to compile. Fields appear in plain character-code order of their names:
 * digits sort before capitals, capitals before the underscore, and the underscore before lowercase
 * letters.
 */
package app.res;

import com.hihonor.android.clone.R;

public final class ResourceIds {
    public static final int accessibility_action_clickable_span =
            R.id.accessibility_action_clickable_span;

    /**
     * The accessibility_custom_action_ fields run from 0 to 31, thirty-two in all, ordered as
     * strings. So _1 is followed by _10 through _19, and _2 comes only after _19; scan the whole
     * run before assuming a number is absent.
     */
    public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;

    public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;

    public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;

    public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;

    public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;

    public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;

    public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;

    public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;

    public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;

    public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;

    public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;

    public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;

    public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;

    public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;

    public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;

    public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;

    public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;

    public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;

    public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;

    public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;

    public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;

    public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;

    public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;

    public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;

    public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;

    public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;

    public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;

    public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;

    public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;

    public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;

    public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;

    public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;

    /**
     * action0 sorts before action_bar because the digit 0 has a lower character code than the
     * underscore.
     */
    public static final int action0 = R.id.action0;

    /**
     * The action_bar_ fields and the actionbar_ fields further down are different R.id fields
     * despite the similar names, for example action_bar_title and actionbar_title; use the exact
     * spelling of the one you need.
     */
    public static final int action_bar = R.id.action_bar;

    public static final int action_bar_activity_content = R.id.action_bar_activity_content;

    public static final int action_bar_container = R.id.action_bar_container;

    public static final int action_bar_root = R.id.action_bar_root;

    public static final int action_bar_spinner = R.id.action_bar_spinner;

    public static final int action_bar_subtitle = R.id.action_bar_subtitle;

    public static final int action_bar_title = R.id.action_bar_title;

    public static final int action_container = R.id.action_container;

    public static final int action_context_bar = R.id.action_context_bar;

    public static final int action_divider = R.id.action_divider;

    public static final int action_image = R.id.action_image;

    public static final int action_menu_divider = R.id.action_menu_divider;

    public static final int action_menu_presenter = R.id.action_menu_presenter;

    public static final int action_mode_bar = R.id.action_mode_bar;

    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;

    public static final int action_mode_close_button = R.id.action_mode_close_button;

    public static final int action_text = R.id.action_text;

    /**
     * actionbar follows action_text because the underscore sorts before lowercase letters.
     */
    public static final int actionbar = R.id.actionbar;

    public static final int actionbar_custom_title = R.id.actionbar_custom_title;

    public static final int actionbar_home = R.id.actionbar_home;

    public static final int actionbar_home_as_up_indicator = R.id.actionbar_home_as_up_indicator;

    public static final int actionbar_icon = R.id.actionbar_icon;

    public static final int actionbar_progress_indeterminate = R.id.actionbar_progress_indeterminate;

    public static final int actionbar_subtitle = R.id.actionbar_subtitle;

    public static final int actionbar_tabs_container = R.id.actionbar_tabs_container;

    public static final int actionbar_tabs_framelayout = R.id.actionbar_tabs_framelayout;

    public static final int actionbar_tabs_indicator = R.id.actionbar_tabs_indicator;

    public static final int actionbar_title = R.id.actionbar_title;

    public static final int actionbar_title_layout = R.id.actionbar_title_layout;

    public static final int actionbar_title_view = R.id.actionbar_title_view;

    /**
     * actions sorts after every actionbar_ name and before activity_chooser_view_content,
     * following plain character order.
     */
    public static final int actions = R.id.actions;

    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;

    public static final int add = R.id.add;

    public static final int alertTitle = R.id.alertTitle;

    public static final int allEffect = R.id.allEffect;

    public static final int amPm_left = R.id.amPm_left;

    public static final int async = R.id.async;

    public static final int base_layer = R.id.base_layer;

    public static final int blocking = R.id.blocking;

    public static final int blur = R.id.blur;

    public static final int bottom = R.id.bottom;

    public static final int buttonPanel = R.id.buttonPanel;

    public static final int button_layout = R.id.button_layout;

    /**
     * cancel and cancel_action are separate fields, each copied from its own R.id name.
     */
    public static final int cancel = R.id.cancel;

    public static final int cancel_action = R.id.cancel_action;

    public static final int changeSizeFirst = R.id.changeSizeFirst;

    /**
     * checkbox, checked, and the later uncheck_ring and unchecked are independent fields; none is
     * derived from another.
     */
    public static final int checkbox = R.id.checkbox;

    public static final int checked = R.id.checked;

    public static final int chronometer = R.id.chronometer;

    public static final int circle_bg = R.id.circle_bg;

    /**
     * content and contentPanel, like custom and customPanel, differ by a suffix and refer to
     * different R.id fields.
     */
    public static final int content = R.id.content;

    public static final int contentPanel = R.id.contentPanel;

    public static final int custom = R.id.custom;

    public static final int customPanel = R.id.customPanel;

    public static final int dark = R.id.dark;

    /**
     * date_left and date_time_layout_left come before datedivider1 because the underscore precedes
     * lowercase d.
     */
    public static final int date_left = R.id.date_left;

    public static final int date_time_layout_left = R.id.date_time_layout_left;

    public static final int datedivider1 = R.id.datedivider1;

    public static final int datedivider2 = R.id.datedivider2;

    public static final int decor_content_parent = R.id.decor_content_parent;

    public static final int default_activity_button = R.id.default_activity_button;

    public static final int dialog_button = R.id.dialog_button;

    public static final int dialog_layout = R.id.dialog_layout;

    public static final int dialog_list = R.id.dialog_list;

    public static final int edit_query = R.id.edit_query;

    public static final int end = R.id.end;

    public static final int end_padder = R.id.end_padder;

    public static final int expand_activities_button = R.id.expand_activities_button;

    public static final int expanded_menu = R.id.expanded_menu;

    public static final int extra_thick = R.id.extra_thick;

    public static final int fast = R.id.fast;

    public static final int filledRing = R.id.filledRing;

    public static final int footer_line = R.id.footer_line;

    public static final int forever = R.id.forever;

    public static final int group_divider = R.id.group_divider;

    /**
     * The three hn...Style fields sort digit first: hn3DStyle, then hnSimpleStyle, then
     * hnStandardStyle.
     */
    public static final int hn3DStyle = R.id.hn3DStyle;

    public static final int hnSimpleStyle = R.id.hnSimpleStyle;

    public static final int hnStandardStyle = R.id.hnStandardStyle;

    public static final int home = R.id.home;

    /**
     * The four hwadvancednumberpicker_ fields sit together under their shared prefix: decrement,
     * increment, input and textview.
     */
    public static final int hwadvancednumberpicker_decrement = R.id.hwadvancednumberpicker_decrement;

    public static final int hwadvancednumberpicker_increment = R.id.hwadvancednumberpicker_increment;

    public static final int hwadvancednumberpicker_input = R.id.hwadvancednumberpicker_input;

    public static final int hwadvancednumberpicker_textview = R.id.hwadvancednumberpicker_textview;

    public static final int icon = R.id.icon;

    public static final int icon_group = R.id.icon_group;

    public static final int image = R.id.image;

    public static final int info = R.id.info;

    /**
     * isHoverEnabled sorts before isHovered because capital E precedes lowercase e.
     */
    public static final int isHoverEnabled = R.id.isHoverEnabled;

    public static final int isHovered = R.id.isHovered;

    public static final int italic = R.id.italic;

    public static final int large = R.id.large;

    public static final int left = R.id.left;

    public static final int light = R.id.light;

    public static final int line = R.id.line;

    public static final int line1 = R.id.line1;

    public static final int line3 = R.id.line3;

    public static final int listMode = R.id.listMode;

    public static final int list_item = R.id.list_item;

    public static final int media_actions = R.id.media_actions;

    public static final int medium = R.id.medium;

    /**
     * message and msg are two distinct fields, not one ID under two names.
     */
    public static final int message = R.id.message;

    public static final int msg = R.id.msg;

    public static final int multiply = R.id.multiply;

    public static final int neutral = R.id.neutral;

    /**
     * noLight and noRing come before none and normal because capitals precede lowercase letters.
     */
    public static final int noLight = R.id.noLight;

    public static final int noRing = R.id.noRing;

    public static final int none = R.id.none;

    public static final int normal = R.id.normal;

    public static final int notification_background = R.id.notification_background;

    public static final int notification_main_column = R.id.notification_main_column;

    public static final int notification_main_column_container =
            R.id.notification_main_column_container;

    public static final int off = R.id.off;

    public static final int ok = R.id.ok;

    public static final int on = R.id.on;

    public static final int other = R.id.other;

    public static final int parentPanel = R.id.parentPanel;

    /**
     * progress stands alone, and progress_circular, progress_horizontal, progress_number and
     * progress_percent are four further fields under the same prefix.
     */
    public static final int progress = R.id.progress;

    public static final int progress_circular = R.id.progress_circular;

    public static final int progress_horizontal = R.id.progress_horizontal;

    public static final int progress_number = R.id.progress_number;

    public static final int progress_percent = R.id.progress_percent;

    public static final int radio = R.id.radio;

    public static final int regular = R.id.regular;

    public static final int right = R.id.right;

    public static final int right_icon = R.id.right_icon;

    public static final int right_side = R.id.right_side;

    public static final int screen = R.id.screen;

    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;

    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;

    /**
     * scrollView and scrollview differ only in the case of V and copy two different R.id fields,
     * so the exact case decides which value you get.
     */
    public static final int scrollView = R.id.scrollView;

    public static final int scrollview = R.id.scrollview;

    /**
     * The ten search_ fields run alphabetically from search_badge to search_voice_btn.
     */
    public static final int search_badge = R.id.search_badge;

    public static final int search_bar = R.id.search_bar;

    public static final int search_button = R.id.search_button;

    public static final int search_close_btn = R.id.search_close_btn;

    public static final int search_edit_frame = R.id.search_edit_frame;

    public static final int search_go_btn = R.id.search_go_btn;

    public static final int search_mag_icon = R.id.search_mag_icon;

    public static final int search_plate = R.id.search_plate;

    public static final int search_src_text = R.id.search_src_text;

    public static final int search_voice_btn = R.id.search_voice_btn;

    public static final int select_dialog_listview = R.id.select_dialog_listview;

    public static final int shortcut = R.id.shortcut;

    public static final int slow = R.id.slow;

    public static final int small = R.id.small;

    public static final int solid = R.id.solid;

    public static final int spacer = R.id.spacer;

    public static final int split_action_bar = R.id.split_action_bar;

    /**
     * The three src_ fields, src_atop, src_in and src_over, are separate values that sort by their
     * suffix.
     */
    public static final int src_atop = R.id.src_atop;

    public static final int src_in = R.id.src_in;

    public static final int src_over = R.id.src_over;

    public static final int start = R.id.start;

    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;

    public static final int strong = R.id.strong;

    public static final int subTab_view = R.id.subTab_view;

    public static final int submenuarrow = R.id.submenuarrow;

    public static final int submit_area = R.id.submit_area;

    public static final int summary = R.id.summary;

    public static final int tabMode = R.id.tabMode;

    /**
     * The eight tag_ fields run from tag_accessibility_actions to tag_unhandled_key_listeners; the
     * next one is wrapped onto two lines only for length.
     */
    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;

    public static final int tag_accessibility_clickable_spans =
            R.id.tag_accessibility_clickable_spans;

    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;

    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;

    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;

    public static final int tag_transition_group = R.id.tag_transition_group;

    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;

    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;

    /**
     * text, text1 and text2 come before textSpacerNoButtons because digits precede capitals.
     */
    public static final int text = R.id.text;

    public static final int text1 = R.id.text1;

    public static final int text2 = R.id.text2;

    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;

    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;

    public static final int thick = R.id.thick;

    public static final int thin = R.id.thin;

    /**
     * tickRing comes before tick_inner because capital R precedes the underscore.
     */
    public static final int tickRing = R.id.tickRing;

    public static final int tick_inner = R.id.tick_inner;

    public static final int time = R.id.time;

    public static final int time_left = R.id.time_left;

    public static final int timedivider = R.id.timedivider;

    public static final int timedivider2 = R.id.timedivider2;

    /**
     * title is followed by titleDivider and titleDividerNoCustom before title_container, because
     * capitals precede the underscore.
     */
    public static final int title = R.id.title;

    public static final int titleDivider = R.id.titleDivider;

    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;

    public static final int title_container = R.id.title_container;

    public static final int title_template = R.id.title_template;

    public static final int top = R.id.top;

    public static final int topPanel = R.id.topPanel;

    public static final int translucent = R.id.translucent;

    public static final int ultra_thick = R.id.ultra_thick;

    public static final int uncheck_ring = R.id.uncheck_ring;

    /**
     * unchecked follows uncheck_ring because the underscore precedes lowercase e.
     */
    public static final int unchecked = R.id.unchecked;

    public static final int uniform = R.id.uniform;

    public static final int up = R.id.up;

    public static final int verticalOffset = R.id.verticalOffset;

    public static final int widget_frame = R.id.widget_frame;

    /**
     * wrapFirst sorts before wrap_content, the final field, because capital F precedes the
     * underscore.
     */
    public static final int wrapFirst = R.id.wrapFirst;

    public static final int wrap_content = R.id.wrap_content;
}
