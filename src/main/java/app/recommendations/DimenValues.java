/*
 * Holds named public static final int constants and nothing else. Each is a compile-time constant,
 * so javac copies the value into every class that reads it, and a change here reaches those
 * classes only once they are recompiled.
 */
package app.recommendations;

/**
 * Final with no declared constructor, so Java supplies a public no-argument one; instances carry
 * no state and the constants are read through the class name.
 */
public final class DimenValues {

    /**
     * Values rise strictly from each entry to the next, so no two names share a value.
     */
    public static final int abc_config_activityDefaultDur = 2131361792;

    public static final int abc_config_activityShortDur = 2131361793;

    public static final int app_bar_elevation_anim_duration = 2131361794;

    public static final int article_recommendations_columns = 2131361798;

    public static final int article_recommendations_rows = 2131361799;

    public static final int bottom_sheet_slide_duration = 2131361800;

    public static final int cancel_button_image_alpha = 2131361801;

    public static final int config_tooltipAnimTime = 2131361803;

    public static final int design_snackbar_text_max_lines = 2131361805;

    public static final int design_tab_indicator_anim_duration_ms = 2131361806;

    public static final int hide_password_duration = 2131361809;

    public static final int mtrl_btn_anim_delay_ms = 2131361810;

    public static final int mtrl_btn_anim_duration_ms = 2131361811;

    public static final int mtrl_chip_anim_duration = 2131361812;

    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361813;

    public static final int show_password_duration = 2131361815;

    /**
     * Largest value in the class; an entry added after it keeps the ascending order only if its
     * value is greater.
     */
    public static final int status_bar_notification_info_maxnum = 2131361817;

}
