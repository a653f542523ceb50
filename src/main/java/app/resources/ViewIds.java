/*
 * Holds named int constants with fixed values, several of which share a name with StringIds
 * constants. As compile-time constants they are copied into every class that reads them, so a
 * changed value reaches those classes only when they are recompiled.
 */
package app.resources;

public final class ViewIds {
    /**
     * Every value here is distinct and they increase down the list, so any subset can be the case
     * labels of one switch without a duplicate-label error.
     */
    public static final int action_bar = 2131296270;
    public static final int action_bar_activity_content = 2131296271;
    public static final int action_bar_container = 2131296272;
    public static final int action_bar_root = 2131296273;
    public static final int action_bar_spinner = 2131296274;
    public static final int action_bar_subtitle = 2131296275;
    public static final int action_bar_title = 2131296276;
    public static final int action_container = 2131296278;
    public static final int action_context_bar = 2131296279;
    public static final int action_divider = 2131296281;
    public static final int action_image = 2131296282;
    public static final int action_menu_divider = 2131296283;
    public static final int action_menu_presenter = 2131296284;
    public static final int action_mode_bar = 2131296285;
    public static final int action_mode_bar_stub = 2131296286;
    public static final int action_mode_close_button = 2131296287;
    public static final int action_text = 2131296290;
    public static final int actions = 2131296291;
    public static final int activity_chooser_view_content = 2131296298;
    public static final int add = 2131296342;
    public static final int alertTitle = 2131296346;
    public static final int async = 2131296387;
    public static final int auto = 2131296402;
    public static final int blocking = 2131296416;
    public static final int bottom = 2131296426;
    public static final int buttonPanel = 2131296450;
    public static final int center = 2131296463;
    public static final int checkbox = 2131296470;
    public static final int chronometer = 2131296471;
    public static final int container = 2131296498;
    public static final int content = 2131296499;
    public static final int contentPanel = 2131296500;
    public static final int coordinator = 2131296503;
    public static final int custom = 2131296509;
    public static final int customPanel = 2131296510;
    public static final int decor_content_parent = 2131296517;
    public static final int default_activity_button = 2131296518;
    public static final int design_bottom_sheet = 2131296520;
    public static final int design_menu_item_action_area = 2131296521;
    public static final int design_menu_item_action_area_stub = 2131296522;
    public static final int design_menu_item_text = 2131296523;
    public static final int design_navigation_view = 2131296524;
    public static final int edit_query = 2131296552;
    public static final int end = 2131296553;
    public static final int expand_activities_button = 2131296564;
    public static final int expanded_menu = 2131296565;
    public static final int fill = 2131296567;
    public static final int filled = 2131296570;
    public static final int fixed = 2131296571;
    public static final int forever = 2131296576;
    /**
     * The fragment_search_ constants from here to fragment_search_root have consecutive values.
     */
    public static final int fragment_search_beta_flag = 2131296578;

    public static final int fragment_search_card = 2131296579;

    public static final int fragment_search_empty_results = 2131296580;

    public static final int fragment_search_initial_state_view = 2131296581;

    public static final int fragment_search_progress_bar = 2131296582;

    public static final int fragment_search_recycler_view = 2131296583;

    public static final int fragment_search_root = 2131296584;
    public static final int ghost_view = 2131296592;
    public static final int glide_custom_view_target_tag = 2131296593;
    public static final int gone = 2131296595;
    public static final int group_divider = 2131296596;
    public static final int home = 2131296609;
    public static final int icon = 2131296612;
    public static final int icon_group = 2131296613;
    public static final int image = 2131296616;
    public static final int info = 2131296622;
    public static final int invisible = 2131296626;
    public static final int italic = 2131296627;
    public static final int item_touch_helper_previous_elevation = 2131296631;
    public static final int labeled = 2131296645;
    public static final int largeLabel = 2131296647;
    public static final int left = 2131296648;
    public static final int line1 = 2131296650;
    public static final int line3 = 2131296651;
    public static final int listMode = 2131296652;
    public static final int list_item = 2131296653;
    public static final int masked = 2131296673;
    public static final int message = 2131296678;
    public static final int mini = 2131296683;
    public static final int mtrl_child_content_container = 2131296688;
    public static final int mtrl_internal_children_alpha_tag = 2131296689;
    public static final int multiply = 2131296690;
    public static final int navigation_header_container = 2131296694;
    public static final int none = 2131296711;
    public static final int normal = 2131296712;
    public static final int notification_background = 2131296717;
    public static final int notification_main_column = 2131296718;
    public static final int notification_main_column_container = 2131296719;
    public static final int outline = 2131296724;
    public static final int packed = 2131296725;
    public static final int parallax = 2131296727;
    public static final int parent = 2131296728;
    public static final int parentPanel = 2131296729;
    public static final int parent_matrix = 2131296730;
    public static final int percent = 2131296731;
    public static final int pin = 2131296734;
    public static final int progress_circular = 2131296782;
    public static final int progress_horizontal = 2131296783;
    public static final int radio = 2131296786;
    public static final int right = 2131296794;
    public static final int right_icon = 2131296795;
    public static final int right_side = 2131296796;
    public static final int save_image_matrix = 2131296798;
    public static final int save_non_transition_alpha = 2131296799;
    public static final int save_scale_type = 2131296800;
    public static final int screen = 2131296801;
    public static final int scrollIndicatorDown = 2131296803;
    public static final int scrollIndicatorUp = 2131296804;
    public static final int scrollView = 2131296805;
    public static final int scrollable = 2131296806;
    /**
     * Values from here to search_voice_btn run without gaps, one per constant.
     */
    public static final int search_badge = 2131296807;

    public static final int search_bar = 2131296808;
    public static final int search_button = 2131296809;

    public static final int search_card_view_search_view = 2131296810;
    public static final int search_close_btn = 2131296811;

    public static final int search_edit_frame = 2131296812;
    public static final int search_empty_results_desc = 2131296813;
    /**
     * This shares its name with StringIds.search_empty_results_title but not its value; mixing the
     * two up still compiles because both are int.
     */
    public static final int search_empty_results_title = 2131296814;
    public static final int search_go_btn = 2131296815;
    /**
     * The same holds for both search_initial_state_text constants: StringIds has fields of these
     * names with different values.
     */
    public static final int search_initial_state_text_1 = 2131296816;
    public static final int search_initial_state_text_2 = 2131296817;
    public static final int search_mag_icon = 2131296818;
    public static final int search_plate = 2131296819;

    public static final int search_results_item = 2131296820;

    public static final int search_results_title = 2131296821;
    public static final int search_src_text = 2131296822;
    public static final int search_voice_btn = 2131296823;
    public static final int select_dialog_listview = 2131296826;
    public static final int selected = 2131296827;
    public static final int shortcut = 2131296834;
    public static final int smallLabel = 2131296839;
    public static final int snackbar_action = 2131296840;
    public static final int snackbar_text = 2131296841;
    public static final int spacer = 2131296844;
    public static final int split_action_bar = 2131296846;
    public static final int spread = 2131296847;
    public static final int spread_inside = 2131296848;
    public static final int src_atop = 2131296849;
    public static final int src_in = 2131296850;
    public static final int src_over = 2131296851;
    public static final int start = 2131296853;
    public static final int stretch = 2131296855;
    public static final int submenuarrow = 2131296856;
    public static final int submit_area = 2131296857;
    public static final int tabMode = 2131296860;
    public static final int tag_transition_group = 2131296876;
    public static final int tag_unhandled_key_event_manager = 2131296877;
    public static final int tag_unhandled_key_listeners = 2131296878;
    public static final int text = 2131296933;
    public static final int text2 = 2131296934;
    public static final int textSpacerNoButtons = 2131296936;
    public static final int textSpacerNoTitle = 2131296937;
    public static final int text_input_password_toggle = 2131296942;
    public static final int textinput_counter = 2131296947;
    public static final int textinput_error = 2131296948;
    public static final int textinput_helper_text = 2131296949;
    public static final int time = 2131296950;
    public static final int title = 2131296952;
    public static final int titleDividerNoCustom = 2131296953;
    public static final int title_template = 2131296956;
    public static final int top = 2131296958;
    public static final int topPanel = 2131296959;
    public static final int touch_outside = 2131296961;
    public static final int transition_current_scene = 2131296962;
    public static final int transition_layout_save = 2131296963;
    public static final int transition_position = 2131296964;
    public static final int transition_scene_layoutid_cache = 2131296965;
    public static final int transition_transform = 2131296966;
    /**
     * The values are not packed, as the jump before this constant shows, so subtracting the first
     * value does not give a dense index for an array.
     */
    public static final int uniform = 2131297051;
    public static final int unlabeled = 2131297053;
    public static final int up = 2131297054;
    public static final int view_offset_helper = 2131297079;
    public static final int visible = 2131297080;
    public static final int wrap = 2131297087;
    public static final int wrap_content = 2131297088;
}
