/*
 * Holds int ids for text entries as public static final constants read by name elsewhere, for
 * example StringResources.teaser_tag_tooltip. Each is a literal compile-time constant, so Java
 * inlines it into the classes that read it, and a changed value needs those classes recompiled.
 * Every value is distinct, and the values rise strictly from the first field to the last, matching
 * the alphabetical order of the names.
 */
package app.teaser;

/**
 * Final and holding only static fields, so an instance, which Java's default constructor would
 * allow, carries no data.
 */
public final class StringResources {

    /**
     * The abc_ fields form one unbroken run of 39 values, 2131820544 through 2131820582, one per
     * line. The first value that breaks the run is appbar_scrolling_view_behavior at 2131820588.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_font_family_body_1_material = 2131820552;
    public static final int abc_font_family_body_2_material = 2131820553;
    public static final int abc_font_family_button_material = 2131820554;
    public static final int abc_font_family_caption_material = 2131820555;
    public static final int abc_font_family_display_1_material = 2131820556;
    public static final int abc_font_family_display_2_material = 2131820557;
    public static final int abc_font_family_display_3_material = 2131820558;
    public static final int abc_font_family_display_4_material = 2131820559;
    public static final int abc_font_family_headline_material = 2131820560;
    public static final int abc_font_family_menu_material = 2131820561;
    public static final int abc_font_family_subhead_material = 2131820562;
    public static final int abc_font_family_title_material = 2131820563;
    public static final int abc_menu_alt_shortcut_label = 2131820564;
    public static final int abc_menu_ctrl_shortcut_label = 2131820565;
    public static final int abc_menu_delete_shortcut_label = 2131820566;
    public static final int abc_menu_enter_shortcut_label = 2131820567;
    public static final int abc_menu_function_shortcut_label = 2131820568;
    public static final int abc_menu_meta_shortcut_label = 2131820569;
    public static final int abc_menu_shift_shortcut_label = 2131820570;
    public static final int abc_menu_space_shortcut_label = 2131820571;
    public static final int abc_menu_sym_shortcut_label = 2131820572;
    public static final int abc_prepend_shortcut_label = 2131820573;
    public static final int abc_search_hint = 2131820574;
    public static final int abc_searchview_description_clear = 2131820575;
    public static final int abc_searchview_description_query = 2131820576;
    public static final int abc_searchview_description_search = 2131820577;
    public static final int abc_searchview_description_submit = 2131820578;
    public static final int abc_searchview_description_voice = 2131820579;
    public static final int abc_shareactionprovider_share_with = 2131820580;
    public static final int abc_shareactionprovider_share_with_application = 2131820581;
    public static final int abc_toolbar_collapse_description = 2131820582;
    /**
     * From here the spacing is irregular, for example 2131820588, 2131820592, 2131820595 and then
     * 2131820634, so no id can be reached by offsetting a neighbour.
     */
    public static final int appbar_scrolling_view_behavior = 2131820588;
    public static final int article_bottom_toolbar_bookmarks_tooltip = 2131820592;
    public static final int article_bottom_toolbar_comments_tooltip = 2131820595;
    public static final int bottom_sheet_behavior = 2131820634;
    public static final int character_counter_content_description = 2131820682;
    public static final int character_counter_pattern = 2131820683;
    public static final int fab_transformation_scrim_behavior = 2131820799;
    public static final int fab_transformation_sheet_behavior = 2131820800;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820821;
    public static final int mtrl_chip_close_icon_content_description = 2131820854;
    public static final int password_toggle_content_description = 2131820893;
    /**
     * password_toggle_content_description and the four path_password_ fields take five consecutive
     * values, 2131820893 to 2131820897.
     */
    public static final int path_password_eye = 2131820894;
    public static final int path_password_eye_mask_strike_through = 2131820895;
    public static final int path_password_eye_mask_visible = 2131820896;
    public static final int path_password_strike_through = 2131820897;
    public static final int search_menu_title = 2131820956;
    public static final int status_bar_notification_info_overflow = 2131820982;

    /**
     * The teaser_ ids are 2131821030, 2131821031 and 2131821034. The gap of three before
     * teaser_tag_tooltip again means each id must be read by its own name.
     */
    public static final int teaser_bookmarks_tooltip = 2131821030;
    public static final int teaser_comments_tooltip = 2131821031;
    public static final int teaser_tag_tooltip = 2131821034;

}
