/*
 * Maps string names to fixed int values through public static final fields, with no methods. Most
 * fields use literal initializers and so become compile-time constants copied into any class that
 * reads them. The label_*, notification_channel*, podcast_player_error,
 * podcast_update_app_dialog_*, queue_title and random_queue_title fields are blank finals set by
 * the static block at the end, so they are read from this class at run time and cannot be switch
 * case labels. Across both groups the values ascend in the order the names appear.
 */
package app.podcast.resources;

/**
 * Final and holding nothing per instance: all members are static, so the implicit public
 * constructor yields an object with no state.
 */
public final class StringRes {

    /**
     * The abc_* names from here to abc_toolbar_collapse_description take the unbroken run
     * 2131820544 to 2131820582, one value per field.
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
     * The run ends here: appbar_scrolling_view_behavior is 2131820588, leaving 2131820583 to
     * 2131820587 unused by this table.
     */
    public static final int appbar_scrolling_view_behavior = 2131820588;
    public static final int article_bottom_toolbar_bookmarks_tooltip = 2131820592;
    public static final int article_bottom_toolbar_comments_tooltip = 2131820595;
    public static final int bottom_sheet_behavior = 2131820634;
    public static final int browse_genre_subtitle = 2131820663;
    public static final int browse_genres = 2131820664;
    public static final int browse_musics_by_genre_subtitle = 2131820665;
    public static final int button_connection_refresh = 2131820666;
    public static final int character_counter_content_description = 2131820682;
    public static final int character_counter_pattern = 2131820683;
    public static final int error_no_connection_info_text = 2131820786;
    public static final int error_no_connection_lead_text = 2131820787;
    public static final int error_unknown_content_desc = 2131820792;
    public static final int error_unknown_description = 2131820793;
    public static final int error_unknown_title = 2131820794;
    public static final int exo_media_action_repeat_all_description = 2131820795;
    public static final int exo_media_action_repeat_off_description = 2131820796;
    public static final int exo_media_action_repeat_one_description = 2131820797;
    public static final int fab_transformation_scrim_behavior = 2131820799;
    public static final int fab_transformation_sheet_behavior = 2131820800;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820821;
    /**
     * Blank final; its single permitted assignment in the static block gives it 2131820828, and
     * the six label_* fields take 2131820828 to 2131820833 in listed order, after
     * hide_bottom_view_on_scroll_behavior (2131820821) and before loading_articles_bottom_text
     * (2131820838).
     */
    public static final int label_backward;
    public static final int label_forward;
    public static final int label_pause;
    public static final int label_play;
    public static final int label_skip_next;
    public static final int label_skip_previous;
    public static final int loading_articles_bottom_text = 2131820838;
    public static final int loading_articles_top_text = 2131820839;
    public static final int mtrl_chip_close_icon_content_description = 2131820854;
    public static final int no_search_results = 2131820859;
    /**
     * Set to 2131820864 in the static block, with notification_channel_description at 2131820865;
     * reading either from another class initializes StringRes and runs that block first.
     */
    public static final int notification_channel;
    public static final int notification_channel_description;
    public static final int password_toggle_content_description = 2131820893;
    public static final int path_password_eye = 2131820894;
    public static final int path_password_eye_mask_strike_through = 2131820895;
    public static final int path_password_eye_mask_visible = 2131820896;
    public static final int path_password_strike_through = 2131820897;
    public static final int podcast_card_flag_free = 2131820899;
    /**
     * podcast_player_error (2131820900) and the three podcast_update_app_dialog_* fields
     * (2131820901 to 2131820903) follow the literal podcast_card_flag_free at 2131820899, so this
     * blank group continues the literal sequence without a gap.
     */
    public static final int podcast_player_error;
    public static final int podcast_update_app_dialog_negative_btn;
    public static final int podcast_update_app_dialog_positive_btn;
    public static final int podcast_update_app_dialog_title;
    /**
     * queue_title (2131820930) and random_queue_title (2131820931) are the last blank finals; the
     * next literal, search_menu_title, is 2131820956.
     */
    public static final int queue_title;
    public static final int random_queue_title;
    public static final int search_menu_title = 2131820956;
    public static final int search_queue_title = 2131820957;
    public static final int status_bar_notification_info_overflow = 2131820982;
    public static final int teaser_bookmarks_tooltip = 2131821030;
    public static final int teaser_comments_tooltip = 2131821031;
    /**
     * Highest value here at 2131821034; teaser_comments_tooltip is 2131821031, so values skip
     * between these two entries.
     */
    public static final int teaser_tag_tooltip = 2131821034;

    // Assigned at class init so these ids are not inlined as compile-time constants
    static {
        // Each blank final must be assigned exactly once: leaving any line out or assigning a
        // field twice is a compile error, and a field given a literal above cannot be reassigned
        // here.
        label_backward = 2131820828;
        label_forward = 2131820829;
        label_pause = 2131820830;
        label_play = 2131820831;
        label_skip_next = 2131820832;
        label_skip_previous = 2131820833;
        notification_channel = 2131820864;
        notification_channel_description = 2131820865;
        podcast_player_error = 2131820900;
        podcast_update_app_dialog_negative_btn = 2131820901;
        podcast_update_app_dialog_positive_btn = 2131820902;
        podcast_update_app_dialog_title = 2131820903;
        queue_title = 2131820930;
        random_queue_title = 2131820931;
    }

}
