/*
 * Holds named int constants for animation and animator entries, each written in decimal with its
 * hexadecimal form beside it in a comment, so code can refer to an entry by name instead of by
 * number.
 */
package app.resources.strings;

public final class AnimResources {
    public static final int design_appbar_state_list_animator =  /* 0x7f020000 */ 2130837504;
    public static final int design_fab_hide_motion_spec =  /* 0x7f020001 */ 2130837505;
    public static final int design_fab_show_motion_spec =  /* 0x7f020002 */ 2130837506;
    public static final int ic_error_offline_anim_p1 =  /* 0x7f020007 */ 2130837511;
    public static final int ic_error_offline_anim_p2 =  /* 0x7f020008 */ 2130837512;
    public static final int ic_error_offline_anim_p3 =  /* 0x7f020009 */ 2130837513;
    public static final int ic_error_offline_anim_p4 =  /* 0x7f02000a */ 2130837514;
    public static final int mtrl_btn_state_list_anim =  /* 0x7f02000b */ 2130837515;
    public static final int mtrl_btn_unelevated_state_list_anim =  /* 0x7f02000c */ 2130837516;
    public static final int mtrl_chip_state_list_anim =  /* 0x7f02000d */ 2130837517;
    public static final int mtrl_fab_hide_motion_spec =  /* 0x7f02000e */ 2130837518;
    public static final int mtrl_fab_show_motion_spec =  /* 0x7f02000f */ 2130837519;
    public static final int mtrl_fab_transformation_sheet_collapse_spec =  /* 0x7f020010 */ 2130837520;
    public static final int mtrl_fab_transformation_sheet_expand_spec =  /* 0x7f020011 */ 2130837521;
    /**
     * These two are blank finals assigned in the static initializer rather than at declaration, so
     * unlike the constants above they are not compile-time constants and Java will not inline
     * their values into other classes that read them.
     */
    public static final int trinity_mirror_slide_in;
    public static final int trinity_mirror_slide_out;

    static {
        trinity_mirror_slide_in =  /* 0x7f020014 */ 2130837524;
        trinity_mirror_slide_out =  /* 0x7f020015 */ 2130837525;
    }
}
