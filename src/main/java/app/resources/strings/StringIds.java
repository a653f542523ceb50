/*
 * Holds integer identifiers for named strings as public static final int constants that other code
 * reads by name; nothing here computes, stores or changes anything at run time. Each field is a
 * compile-time constant, so Java copies the number into any class that reads it, and a changed
 * value only reaches callers recompiled against this class. Names run in alphabetical order and
 * values rise with them, in contiguous runs separated by gaps.
 */
package app.resources.strings;

/**
 * Final, so it cannot be subclassed, and it declares no constructor or methods; all its members
 * are the constants below, used without an instance.
 */
public final class StringIds {
    /**
     * Starts the lowest value in the class, 2131820544; every later field is strictly larger, so
     * no two shown names share a number.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    /**
     * Each constant in this prefixed run is exactly one above the previous, because the run has no
     * gaps.
     */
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
    /**
     * Two constants can be used as case labels in the same switch only because each is a constant
     * expression and no two are equal; a duplicate value would make such a switch fail to compile.
     */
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
    /**
     * Ends the first contiguous run: 39 names from 2131820544 to 2131820582, which is 38 steps of
     * one.
     */
    public static final int abc_toolbar_collapse_description = 2131820582;
    /**
     * Jumps from 2131820582 to 2131820587, so 2131820583 through 2131820586 belong to no constant
     * shown here. The underscore sorts before letters, so this name comes before
     * appbar_scrolling_view_behavior, matching the order of their values.
     */
    public static final int app_name = 2131820587;
    public static final int appbar_scrolling_view_behavior = 2131820588;
    /**
     * Value 2131820634 follows 2131820588 on the line above, so the 45 numbers between them are
     * held by no shown constant; values are ordered but not dense.
     */
    public static final int bottom_sheet_behavior = 2131820634;
    /**
     * This pair is adjacent, 2131820682 and 2131820683, matching their neighbouring names.
     */
    public static final int character_counter_content_description = 2131820682;
    public static final int character_counter_pattern = 2131820683;
    /**
     * Starts a run of three consecutive values, 2131820799 to 2131820801, that spans two different
     * name prefixes.
     */
    public static final int fab_transformation_scrim_behavior = 2131820799;
    public static final int fab_transformation_sheet_behavior = 2131820800;
    /**
     * Holds a resource identifier like its neighbours, not the value its name refers to; that
     * value must be looked up through this number.
     */
    public static final int facebook_app_id = 2131820801;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820821;
    /**
     * Stands alone between gaps: 2131820821 above and 2131820893 below leave 32 unused numbers on
     * each side of 2131820854.
     */
    public static final int mtrl_chip_close_icon_content_description = 2131820854;
    /**
     * Begins five consecutive values, 2131820893 to 2131820897, covering the toggle description
     * and the four path_ names that follow it.
     */
    public static final int password_toggle_content_description = 2131820893;
    public static final int path_password_eye = 2131820894;
    public static final int path_password_eye_mask_strike_through = 2131820895;
    public static final int path_password_eye_mask_visible = 2131820896;
    public static final int path_password_strike_through = 2131820897;
    /**
     * These two are isolated values, 2131820956 and 2131820982, with no neighbour one above or
     * below among the shown constants.
     */
    public static final int search_menu_title = 2131820956;
    public static final int status_bar_notification_info_overflow = 2131820982;
    /**
     * 2131821043 sits six below the next field, so 2131821044 through 2131821049 are held by no
     * constant shown here.
     */
    public static final int toast_user_logged = 2131821043;
    /**
     * Opens the largest contiguous run, 114 names from 2131821050 to 2131821163. Any name's value
     * is 2131821050 plus its position in the run counted from zero; for example, the sort constant
     * two lines down is 2131821050 plus 11, which is 2131821061.
     */
    public static final int trinity_mirror_activity_profile_title = 2131821050;
    public static final int trinity_mirror_comments = 2131821051;
    public static final int trinity_mirror_comments_delete = 2131821052;
    public static final int trinity_mirror_comments_empty_button = 2131821053;
    public static final int trinity_mirror_comments_empty_message_1 = 2131821054;
    public static final int trinity_mirror_comments_empty_message_2_get_started = 2131821055;
    public static final int trinity_mirror_comments_empty_message_2_logged_in = 2131821056;
    public static final int trinity_mirror_comments_follow = 2131821057;
    public static final int trinity_mirror_comments_offline_button = 2131821058;
    public static final int trinity_mirror_comments_offline_message_1 = 2131821059;
    public static final int trinity_mirror_comments_offline_message_2 = 2131821060;
    public static final int trinity_mirror_comments_sort = 2131821061;
    public static final int trinity_mirror_comments_sort_oldest = 2131821062;
    public static final int trinity_mirror_comments_sort_recent = 2131821063;
    public static final int trinity_mirror_comments_sort_voted = 2131821064;
    /**
     * The dialog_post_ group runs 2131821065 to 2131821069, so the title_post and title_reply
     * entries sit next to each other by both name and value.
     */
    public static final int trinity_mirror_dialog_post_cancel = 2131821065;
    public static final int trinity_mirror_dialog_post_hint = 2131821066;
    public static final int trinity_mirror_dialog_post_send = 2131821067;
    public static final int trinity_mirror_dialog_post_title_post = 2131821068;
    public static final int trinity_mirror_dialog_post_title_reply = 2131821069;
    public static final int trinity_mirror_dialog_report = 2131821070;
    /**
     * The error_ constants fill 2131821071 through 2131821090, twenty consecutive values in
     * alphabetical order of their suffixes.
     */
    public static final int trinity_mirror_error_already_reported_comment = 2131821071;
    public static final int trinity_mirror_error_captcha_required = 2131821072;
    public static final int trinity_mirror_error_dob_from_future = 2131821073;
    public static final int trinity_mirror_error_dob_invalid = 2131821074;
    public static final int trinity_mirror_error_dob_minimum_age = 2131821075;
    public static final int trinity_mirror_error_exist_username = 2131821076;
    public static final int trinity_mirror_error_generic_error = 2131821077;
    public static final int trinity_mirror_error_google_token = 2131821078;
    public static final int trinity_mirror_error_invalid_email = 2131821079;
    /**
     * Both this name and the one above start with error_invalid_email, and they differ by one
     * because the shorter name sorts first.
     */
    public static final int trinity_mirror_error_invalid_email_address = 2131821080;
    public static final int trinity_mirror_error_invalid_login_or_pass = 2131821081;
    public static final int trinity_mirror_error_invalid_username = 2131821082;
    public static final int trinity_mirror_error_no_connection = 2131821083;
    public static final int trinity_mirror_error_not_empty = 2131821084;
    public static final int trinity_mirror_error_not_maching_value = 2131821085;
    public static final int trinity_mirror_error_operation_canceled = 2131821086;
    public static final int trinity_mirror_error_permission_denied = 2131821087;
    public static final int trinity_mirror_error_report_limit = 2131821088;
    public static final int trinity_mirror_error_site_account_linking = 2131821089;
    public static final int trinity_mirror_error_social_account_linking = 2131821090;
    /**
     * The field_ constants continue straight after the errors, 2131821091 to 2131821100, one per
     * suffix with no gap.
     */
    public static final int trinity_mirror_field_confirm_password = 2131821091;
    public static final int trinity_mirror_field_country = 2131821092;
    public static final int trinity_mirror_field_dob = 2131821093;
    public static final int trinity_mirror_field_email = 2131821094;
    public static final int trinity_mirror_field_gender = 2131821095;
    public static final int trinity_mirror_field_last_name = 2131821096;
    public static final int trinity_mirror_field_name = 2131821097;
    public static final int trinity_mirror_field_nickname = 2131821098;
    public static final int trinity_mirror_field_password = 2131821099;
    public static final int trinity_mirror_field_postcode = 2131821100;
    public static final int trinity_mirror_forget_done = 2131821101;
    public static final int trinity_mirror_forget_reset = 2131821102;
    public static final int trinity_mirror_forget_retry = 2131821103;
    public static final int trinity_mirror_forgot_password_error_title = 2131821104;
    public static final int trinity_mirror_forgot_password_success_title = 2131821105;
    public static final int trinity_mirror_forgot_password_title = 2131821106;
    /**
     * Lies between the forgot_ and login_ groups purely by alphabetical order; its value,
     * 2131821107, is one above the last forgot_ entry.
     */
    public static final int trinity_mirror_format_pattern = 2131821107;
    public static final int trinity_mirror_login = 2131821108;
    public static final int trinity_mirror_login_button = 2131821109;
    public static final int trinity_mirror_login_email = 2131821110;
    public static final int trinity_mirror_login_email_forgot_button = 2131821111;
    public static final int trinity_mirror_login_email_login_button = 2131821112;
    public static final int trinity_mirror_login_email_title = 2131821113;
    public static final int trinity_mirror_login_hint_email = 2131821114;
    public static final int trinity_mirror_login_hint_password = 2131821115;
    public static final int trinity_mirror_login_or_register_label = 2131821116;
    public static final int trinity_mirror_login_title = 2131821117;
    public static final int trinity_mirror_login_with_email = 2131821118;
    public static final int trinity_mirror_login_with_social = 2131821119;
    public static final int trinity_mirror_logout = 2131821120;
    public static final int trinity_mirror_moderator = 2131821121;
    public static final int trinity_mirror_not_login_title = 2131821122;
    public static final int trinity_mirror_profile_button_reset = 2131821123;
    /**
     * The four content_desc_ entries, 2131821124 to 2131821127, follow alphabetical suffix order,
     * not any order of use.
     */
    public static final int trinity_mirror_profile_content_desc_email = 2131821124;
    public static final int trinity_mirror_profile_content_desc_facebook = 2131821125;
    public static final int trinity_mirror_profile_content_desc_gmail = 2131821126;
    public static final int trinity_mirror_profile_content_desc_twitter = 2131821127;
    public static final int trinity_mirror_profile_delete_account = 2131821128;
    /**
     * The three numbered body lines take consecutive values 2131821129 to 2131821131, so the
     * numeric suffix and the value rise together.
     */
    public static final int trinity_mirror_profile_email_body_line_1 = 2131821129;
    public static final int trinity_mirror_profile_email_body_line_2 = 2131821130;
    public static final int trinity_mirror_profile_email_body_line_3 = 2131821131;
    public static final int trinity_mirror_profile_email_chooser_title = 2131821132;
    public static final int trinity_mirror_profile_email_mailto = 2131821133;
    public static final int trinity_mirror_profile_email_subject = 2131821134;
    public static final int trinity_mirror_profile_email_us = 2131821135;
    public static final int trinity_mirror_register = 2131821136;
    public static final int trinity_mirror_register_button = 2131821137;
    public static final int trinity_mirror_register_email_continue_button = 2131821138;
    public static final int trinity_mirror_register_email_register_button = 2131821139;
    public static final int trinity_mirror_register_email_reset_button = 2131821140;
    /**
     * Alphabetical order puts the register_email_ buttons before this title, and the
     * register_form_ pair after it, since suffix sorting decides the placement.
     */
    public static final int trinity_mirror_register_email_title = 2131821141;
    public static final int trinity_mirror_register_form_optional_title = 2131821142;
    public static final int trinity_mirror_register_form_title = 2131821143;
    public static final int trinity_mirror_register_title = 2131821144;
    public static final int trinity_mirror_register_with_email = 2131821145;
    public static final int trinity_mirror_register_with_social = 2131821146;
    public static final int trinity_mirror_reply = 2131821147;
    public static final int trinity_mirror_report = 2131821148;
    public static final int trinity_mirror_report_success = 2131821149;
    /**
     * The reset_password_ group spans 2131821150 to 2131821155; its desc, error and success
     * entries interleave by suffix rather than grouping by meaning.
     */
    public static final int trinity_mirror_reset_password_desc = 2131821150;
    public static final int trinity_mirror_reset_password_error_desc = 2131821151;
    public static final int trinity_mirror_reset_password_error_title = 2131821152;
    public static final int trinity_mirror_reset_password_success_desc = 2131821153;
    public static final int trinity_mirror_reset_password_success_title = 2131821154;
    public static final int trinity_mirror_reset_password_title = 2131821155;
    public static final int trinity_mirror_send = 2131821156;
    public static final int trinity_mirror_share = 2131821157;
    public static final int trinity_mirror_sign_in_title = 2131821158;
    /**
     * The three social_network_ entries sit at 2131821159 to 2131821161, in the same alphabetical
     * suffix order as the content_desc_ group above.
     */
    public static final int trinity_mirror_social_network_facebook = 2131821159;
    public static final int trinity_mirror_social_network_gmail = 2131821160;
    public static final int trinity_mirror_social_network_twitter = 2131821161;
    /**
     * The thumbs_down and thumbs_up pair sits at 2131821162 and 2131821163, with down first
     * because of alphabetical order.
     */
    public static final int trinity_mirror_thumbs_down_path = 2131821162;
    /**
     * Holds the largest value, 2131821163, and ends the class; any name sorting after this one
     * would sort past the end of the run.
     */
    public static final int trinity_mirror_thumbs_up_path = 2131821163;
}
