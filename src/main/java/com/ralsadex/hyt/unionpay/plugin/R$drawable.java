/*
 * Holds integer handles for the plugin's drawable resources: icons, button and text-button states,
 * corner styles, keyboard pieces, timepicker states, arrows and bars. Android calls that take a
 * drawable resource id, such as setImageResource or setBackgroundResource, accept these values in
 * place of a file name. Each field is a public static final int with a literal initializer, so
 * Java treats it as a compile-time constant and copies the value into every class compiled against
 * it. The value here and the packaged resource table must therefore agree, and any class that
 * reads a field must be rebuilt whenever its value changes. There is no shared mutable state and
 * no call order to respect.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * Final, with only static constants, so it serves purely as a namespace and carries no instance
 * state. Fields appear in alphabetical order, and their values rise in that same order from
 * 2130837504 (0x7F020000) to 2130837619 (0x7F020073). This follows the usual Android id layout:
 * the top byte is the package, the next byte the resource type, and the low 16 bits the entry
 * index.
 */
public final class R$drawable {
	/**
	 * This is the lowest value in the class, entry index 0. The next field jumps to 2130837506, so
	 * tcl_loading_logo has entry index 2 rather than 1. A drawable's id therefore cannot be
	 * computed from its position in this list.
	 */
	public static final int pay_common_tint_back = 2130837504;
	public static final int tcl_loading_logo = 2130837506;
	public static final int tcl_upay_arrow_down = 2130837507;
	public static final int tcl_upay_arrow_right = 2130837508;
	public static final int tcl_upay_arrow_up = 2130837509;
	public static final int tcl_upay_bar_c = 2130837510;
	public static final int tcl_upay_bar_d = 2130837511;
	public static final int tcl_upay_bg = 2130837512;
	public static final int tcl_upay_blue_btn_style = 2130837513;
	public static final int tcl_upay_bluebtn = 2130837514;
	public static final int tcl_upay_bottom_color_bar = 2130837515;
	public static final int tcl_upay_bottom_gray_corner_style = 2130837516;
	public static final int tcl_upay_bottom_white_corner_style = 2130837517;
	public static final int tcl_upay_button_press = 2130837518;
	/**
	 * This value and tcl_upay_nochecked (2130837577) are 58 apart even though they name opposite
	 * states. The gap exists because values follow alphabetical order rather than meaning.
	 */
	public static final int tcl_upay_checked = 2130837519;
	public static final int tcl_upay_corner_style = 2130837520;
	public static final int tcl_upay_date_down_style = 2130837521;
	public static final int tcl_upay_date_up_style = 2130837522;
	public static final int tcl_upay_default_card = 2130837523;
	public static final int tcl_upay_dialog_btn_normal = 2130837524;
	public static final int tcl_upay_dialog_btn_selected = 2130837525;
	public static final int tcl_upay_dialog_btn_style = 2130837526;
	public static final int tcl_upay_edittext_bg = 2130837527;
	public static final int tcl_upay_edittext_bg_press = 2130837528;
	public static final int tcl_upay_edittext_style = 2130837529;
	public static final int tcl_upay_error = 2130837530;
	public static final int tcl_upay_exitbtn_style = 2130837531;
	public static final int tcl_upay_gray_btn_style = 2130837532;
	public static final int tcl_upay_graybtn = 2130837533;
	public static final int tcl_upay_green_btn_style = 2130837534;
	public static final int tcl_upay_greenbtn = 2130837535;
	public static final int tcl_upay_icon_ask = 2130837536;
	public static final int tcl_upay_icon_card = 2130837537;
	public static final int tcl_upay_icon_card_hook = 2130837538;
	public static final int tcl_upay_icon_card_search = 2130837539;
	public static final int tcl_upay_icon_file = 2130837540;
	public static final int tcl_upay_icon_hook = 2130837541;
	public static final int tcl_upay_icon_lock = 2130837542;
	public static final int tcl_upay_icon_passsetting = 2130837543;
	public static final int tcl_upay_icon_phone = 2130837544;
	public static final int tcl_upay_icon_user = 2130837545;
	public static final int tcl_upay_img_cvn2 = 2130837546;
	public static final int tcl_upay_img_date = 2130837547;
	public static final int tcl_upay_info_a = 2130837548;
	public static final int tcl_upay_info_b = 2130837549;
	public static final int tcl_upay_info_bubble = 2130837550;
	public static final int tcl_upay_info_c = 2130837551;
	public static final int tcl_upay_keyboard_bg = 2130837552;
	public static final int tcl_upay_keyboard_bg_style = 2130837553;
	/**
	 * The normal and selected keyboard-button drawables are adjacent (2130837554 and 2130837555)
	 * only because their names sort next to each other.
	 */
	public static final int tcl_upay_keyboard_btn_normal = 2130837554;
	public static final int tcl_upay_keyboard_btn_selected = 2130837555;
	public static final int tcl_upay_keyboard_delbtn_background = 2130837556;
	public static final int tcl_upay_keyboard_delbtn_keydown = 2130837557;
	public static final int tcl_upay_keyboard_delbtn_normal = 2130837558;
	public static final int tcl_upay_keyboard_edit_style = 2130837559;
	/**
	 * The three normal title pieces l, m and r occupy 2130837560–2130837562, and the three
	 * selected pieces occupy 2130837563–2130837565. Each selected piece's id is its normal piece's
	 * id plus 3, for example m: 2130837561 + 3 = 2130837564.
	 */
	public static final int tcl_upay_keyboard_title_normal_l = 2130837560;
	public static final int tcl_upay_keyboard_title_normal_m = 2130837561;
	public static final int tcl_upay_keyboard_title_normal_r = 2130837562;
	public static final int tcl_upay_keyboard_title_selected_l = 2130837563;
	public static final int tcl_upay_keyboard_title_selected_m = 2130837564;
	public static final int tcl_upay_keyboard_title_selected_r = 2130837565;
	public static final int tcl_upay_keybtn_background = 2130837566;
	public static final int tcl_upay_left_gray_corner_style = 2130837567;
	public static final int tcl_upay_left_white_corner_style = 2130837568;
	public static final int tcl_upay_lefttop_gray_corner_style = 2130837569;
	public static final int tcl_upay_lefttop_white_corner_style = 2130837570;
	public static final int tcl_upay_line = 2130837571;
	public static final int tcl_upay_list_dialog_style = 2130837572;
	public static final int tcl_upay_little_gray_btn_style = 2130837573;
	public static final int tcl_upay_loading_bar = 2130837574;
	public static final int tcl_upay_logo = 2130837575;
	public static final int tcl_upay_lower_icon = 2130837576;
	public static final int tcl_upay_nochecked = 2130837577;
	public static final int tcl_upay_pactl_ine = 2130837578;
	public static final int tcl_upay_pay_right_img = 2130837579;
	public static final int tcl_upay_pop_bg_c = 2130837580;
	public static final int tcl_upay_progress_bar_a = 2130837581;
	public static final int tcl_upay_progress_bar_b = 2130837582;
	public static final int tcl_upay_right_gray_corner_style = 2130837583;
	public static final int tcl_upay_right_white_corner_style = 2130837584;
	public static final int tcl_upay_righttop_gray_corner_style = 2130837585;
	public static final int tcl_upay_righttop_white_corner_style = 2130837586;
	public static final int tcl_upay_speech_bubble = 2130837587;
	public static final int tcl_upay_stretch_down = 2130837588;
	public static final int tcl_upay_stretch_down_b = 2130837589;
	public static final int tcl_upay_stretch_up = 2130837590;
	public static final int tcl_upay_stretch_up_b = 2130837591;
	public static final int tcl_upay_subank_btn_off = 2130837592;
	public static final int tcl_upay_subank_btn_on = 2130837593;
	public static final int tcl_upay_support_info_bg = 2130837594;
	public static final int tcl_upay_support_info_icon = 2130837595;
	public static final int tcl_upay_textbtn = 2130837596;
	public static final int tcl_upay_textbtn_press = 2130837597;
	public static final int tcl_upay_textbtn_style = 2130837598;
	/**
	 * The timepicker drawables run from 2130837599 to 2130837609 in name order: down, then input,
	 * then up. The down and up groups each have four states (disabled, normal, pressed, selected),
	 * but input has no disabled entry, so that group holds only three. As a result, the up group
	 * starts at 2130837606 rather than at an offset that is a multiple of four.
	 */
	public static final int tcl_upay_timepicker_down_disabled = 2130837599;
	public static final int tcl_upay_timepicker_down_normal = 2130837600;
	public static final int tcl_upay_timepicker_down_pressed = 2130837601;
	public static final int tcl_upay_timepicker_down_selected = 2130837602;
	public static final int tcl_upay_timepicker_input_normal = 2130837603;
	public static final int tcl_upay_timepicker_input_pressed = 2130837604;
	public static final int tcl_upay_timepicker_input_selected = 2130837605;
	public static final int tcl_upay_timepicker_up_disabled = 2130837606;
	public static final int tcl_upay_timepicker_up_normal = 2130837607;
	public static final int tcl_upay_timepicker_up_pressed = 2130837608;
	public static final int tcl_upay_timepicker_up_selected = 2130837609;
	public static final int tcl_upay_tip = 2130837610;
	public static final int tcl_upay_title_bg = 2130837611;
	public static final int tcl_upay_title_button = 2130837612;
	public static final int tcl_upay_title_button_press = 2130837613;
	public static final int tcl_upay_title_logo = 2130837614;
	public static final int tcl_upay_top_white_corner_style = 2130837615;
	public static final int tcl_upay_upper_icon = 2130837616;
	/**
	 * The three white arrows sit at the top of the range (d 2130837617, r 2130837618, u
	 * 2130837619). Their order follows the letters d, r, u, not any screen direction.
	 */
	public static final int tcl_upay_white_arrow_d = 2130837617;
	public static final int tcl_upay_white_arrow_r = 2130837618;
	public static final int tcl_upay_white_arrow_u = 2130837619;
}
