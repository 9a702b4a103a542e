/*
 * Gives each view in the plugin's layouts an integer id that Android lookups such as findViewById
 * accept, covering the keyboards, date dialog, payment steps, order header, result pages,
 * account-management screens and bank lists. Every field is a compile-time constant, so its value
 * is copied into the classes that read it and must match the packaged layouts. Because the
 * constants are compile-time values, a click handler in this module can also switch on them.
 * Values are not ordered by name: they cluster by the screen a view belongs to. As a result,
 * fields that sort together in this file can be far apart numerically, and fields with different
 * prefixes can share one numeric run.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * Values run from 2131165184 (0x7F070000, tcl_add_bnkcard_img1) to 2131165584 (0x7F070190,
 * tcl_usr_mng_pass_back), so their entry indexes span 0 to 400. Source order is alphabetical, but
 * numeric order follows the screens: add_bnkcard fields use 2131165184–2131165197, add_bnkcard2
 * fields use 2131165198–2131165220, and add_bnkcard3 fields use 2131165221–2131165233.
 */
public final class R$id {
	/**
	 * This is the highest add_bnkcard2 value; that group spans 2131165198 (img1) to 2131165220.
	 * Inside that range, 2131165206 belongs to tcl_upay_add_bnkcard2_v2, which carries a different
	 * prefix. A search by prefix alone therefore misses one member of the run.
	 */
	public static final int tcl_add_bnkcard2_back = 2131165220;
	public static final int tcl_add_bnkcard2_card_img = 2131165204;
	public static final int tcl_add_bnkcard2_card_type = 2131165205;
	public static final int tcl_add_bnkcard2_confirm = 2131165219;
	public static final int tcl_add_bnkcard2_cvn2 = 2131165215;
	public static final int tcl_add_bnkcard2_cvn2_v = 2131165214;
	public static final int tcl_add_bnkcard2_cvn2ques = 2131165216;
	public static final int tcl_add_bnkcard2_img1 = 2131165198;
	public static final int tcl_add_bnkcard2_mobile = 2131165207;
	public static final int tcl_add_bnkcard2_mobile_no = 2131165208;
	public static final int tcl_add_bnkcard2_pass_safe = 2131165209;
	public static final int tcl_add_bnkcard2_password = 2131165213;
	public static final int tcl_add_bnkcard2_password_v = 2131165212;
	public static final int tcl_add_bnkcard2_shortMsgCode = 2131165210;
	public static final int tcl_add_bnkcard2_shortMsgRepeatBtn = 2131165211;
	public static final int tcl_add_bnkcard2_uname_tv1 = 2131165199;
	public static final int tcl_add_bnkcard2_uname_tv2 = 2131165200;
	public static final int tcl_add_bnkcard2_v2 = 2131165201;
	public static final int tcl_add_bnkcard2_validdate = 2131165217;
	public static final int tcl_add_bnkcard2_validdatequestion = 2131165218;
	public static final int tcl_add_bnkcard2_wel_tv1 = 2131165202;
	public static final int tcl_add_bnkcard2_wel_tv2 = 2131165203;
	/**
	 * The add_bnkcard3 views use 2131165221–2131165233, from img1 (221) up to back_usrmng (233).
	 */
	public static final int tcl_add_bnkcard3_back_usrmng = 2131165233;
	public static final int tcl_add_bnkcard3_con = 2131165232;
	public static final int tcl_add_bnkcard3_gxtv = 2131165222;
	public static final int tcl_add_bnkcard3_img1 = 2131165221;
	public static final int tcl_add_bnkcard3_img2 = 2131165231;
	public static final int tcl_add_bnkcard3_inf = 2131165224;
	public static final int tcl_add_bnkcard3_relative = 2131165225;
	public static final int tcl_add_bnkcard3_uname = 2131165227;
	public static final int tcl_add_bnkcard3_unametv = 2131165226;
	public static final int tcl_add_bnkcard3_v1 = 2131165223;
	public static final int tcl_add_bnkcard3_v2 = 2131165228;
	public static final int tcl_add_bnkcard3_wel = 2131165229;
	public static final int tcl_add_bnkcard3_weltv = 2131165230;
	/**
	 * The add_bnkcard group starts with img1 at 2131165184, the lowest id in the class, and ends
	 * with back at 2131165197.
	 */
	public static final int tcl_add_bnkcard_ask = 2131165191;
	public static final int tcl_add_bnkcard_back = 2131165197;
	public static final int tcl_add_bnkcard_bank_mblno = 2131165192;
	public static final int tcl_add_bnkcard_card_no = 2131165190;
	public static final int tcl_add_bnkcard_img1 = 2131165184;
	public static final int tcl_add_bnkcard_mblno_ask = 2131165193;
	public static final int tcl_add_bnkcard_next_btn = 2131165196;
	public static final int tcl_add_bnkcard_uname_tv1 = 2131165185;
	public static final int tcl_add_bnkcard_uname_tv2 = 2131165186;
	public static final int tcl_add_bnkcard_v1 = 2131165187;
	public static final int tcl_add_bnkcard_validCode_img = 2131165195;
	public static final int tcl_add_bnkcard_valid_code = 2131165194;
	public static final int tcl_add_bnkcard_wel_tv1 = 2131165188;
	public static final int tcl_add_bnkcard_wel_tv2 = 2131165189;
	/**
	 * The alert views use 2131165401–2131165403. They directly follow tcl_dialog_info_img
	 * (2131165400), which has a different prefix but continues the same run.
	 */
	public static final int tcl_alert_back = 2131165402;
	public static final int tcl_alert_btn2 = 2131165403;
	public static final int tcl_alert_text = 2131165401;
	/**
	 * The authorised-payment screens share one stretch of values under three prefixes.
	 * authpay_step1 uses 2131165234–2131165239, then come this button (240) and
	 * tcl_has_account_btn (241). auth_step2 follows at 2131165242–2131165260, and authpay_step2
	 * confirm and back close the stretch at 261 and 262. The spellings auth_ and authpay_ both
	 * mark step 2, so a search by name must cover both prefixes.
	 */
	public static final int tcl_auth_pay_next_btn = 2131165240;
	public static final int tcl_auth_step2_bankcard_infor = 2131165250;
	public static final int tcl_auth_step2_card_img = 2131165242;
	public static final int tcl_auth_step2_card_type = 2131165243;
	public static final int tcl_auth_step2_credit_card_infor = 2131165253;
	public static final int tcl_auth_step2_cvn2 = 2131165254;
	public static final int tcl_auth_step2_cvn2question = 2131165255;
	public static final int tcl_auth_step2_debit_card_infor = 2131165251;
	public static final int tcl_auth_step2_debit_card_password = 2131165252;
	public static final int tcl_auth_step2_mobile = 2131165245;
	public static final int tcl_auth_step2_mobile_mac_info = 2131165247;
	public static final int tcl_auth_step2_mobile_no = 2131165246;
	public static final int tcl_auth_step2_mobile_panel = 2131165244;
	public static final int tcl_auth_step2_piccode = 2131165259;
	public static final int tcl_auth_step2_piccode_img = 2131165260;
	public static final int tcl_auth_step2_piccode_layout = 2131165258;
	public static final int tcl_auth_step2_shortMsgCode = 2131165248;
	public static final int tcl_auth_step2_shortMsgRepeatBtn = 2131165249;
	public static final int tcl_auth_step2_validdate = 2131165256;
	public static final int tcl_auth_step2_validdateques = 2131165257;
	public static final int tcl_authpay_step1_bank_mblno = 2131165236;
	public static final int tcl_authpay_step1_cardType = 2131165234;
	public static final int tcl_authpay_step1_card_question = 2131165235;
	public static final int tcl_authpay_step1_mblno_question = 2131165237;
	public static final int tcl_authpay_step1_validCode_img = 2131165239;
	public static final int tcl_authpay_step1_valid_code = 2131165238;
	public static final int tcl_authpay_step2_back = 2131165262;
	public static final int tcl_authpay_step2_confirm = 2131165261;
	/**
	 * The country-bank list views use 2131165473–2131165476. They sit between
	 * tcl_support_bank_scrollview (472) and tcl_card_list_layout (477).
	 */
	public static final int tcl_banks_country_lv = 2131165473;
	public static final int tcl_banks_country_progressBar = 2131165475;
	public static final int tcl_banks_country_tv = 2131165474;
	public static final int tcl_banks_country_tvend = 2131165476;
	/**
	 * The banquan pair is numbered in reverse of its name order: banquan_year is 2131165320 and
	 * banquan is 2131165321. Nearby values belong to the main frame: titleimg1 314, exitpay1 315,
	 * flipper 316, loading_logo 317, bar 318 and indexview 319.
	 */
	public static final int tcl_banquan = 2131165321;
	public static final int tcl_banquan_year = 2131165320;
	public static final int tcl_bar = 2131165318;
	public static final int tcl_card_list_layout = 2131165477;
	public static final int tcl_currency_type_tv = 2131165419;
	public static final int tcl_currency_type_val = 2131165420;
	/**
	 * The date dialog views form one run, 2131165276–2131165284, laid out as year controls then
	 * month controls. For the year: add_b1 276, l1_e1 277, min_b1 278, year_tv 279. For the month:
	 * add_b2 280, l1_e2 281, min_b2 282, month_tv 283. The confirm button tcl_date_btn is 284.
	 */
	public static final int tcl_date_add_b1 = 2131165276;
	public static final int tcl_date_add_b2 = 2131165280;
	public static final int tcl_date_btn = 2131165284;
	public static final int tcl_date_l1_e1 = 2131165277;
	public static final int tcl_date_l1_e2 = 2131165281;
	public static final int tcl_date_min_b1 = 2131165278;
	public static final int tcl_date_min_b2 = 2131165282;
	public static final int tcl_date_month_tv = 2131165283;
	public static final int tcl_date_year_tv = 2131165279;
	/**
	 * The third dialog's views use 2131165406–2131165408, just above the loading bar at 405.
	 */
	public static final int tcl_dialog3_confirm = 2131165408;
	public static final int tcl_dialog3_info_img = 2131165407;
	public static final int tcl_dialog3_text = 2131165406;
	public static final int tcl_dialog_info_img = 2131165400;
	public static final int tcl_exitpay1 = 2131165315;
	/**
	 * fastpay_step1 fields use 2131165285–2131165291. fastpay_step2 then spans 292–313, with
	 * tcl_upay_f1_l1 (295), tcl_upay_f2_l2 (298) and tcl_upay_f2_l3 (304) interleaved in that
	 * range under a different prefix.
	 */
	public static final int tcl_fastpay_step1_forget_password = 2131165287;
	public static final int tcl_fastpay_step1_login_btn = 2131165290;
	public static final int tcl_fastpay_step1_login_name = 2131165285;
	public static final int tcl_fastpay_step1_login_password = 2131165286;
	public static final int tcl_fastpay_step1_to_directpay = 2131165291;
	public static final int tcl_fastpay_step1_validCode_img = 2131165289;
	public static final int tcl_fastpay_step1_valid_code = 2131165288;
	public static final int tcl_fastpay_step2_back = 2131165313;
	public static final int tcl_fastpay_step2_card_img = 2131165299;
	public static final int tcl_fastpay_step2_card_type = 2131165300;
	public static final int tcl_fastpay_step2_card_types = 2131165303;
	public static final int tcl_fastpay_step2_confirm = 2131165312;
	public static final int tcl_fastpay_step2_list = 2131165301;
	public static final int tcl_fastpay_step2_mobile = 2131165305;
	public static final int tcl_fastpay_step2_mobile_mac = 2131165307;
	public static final int tcl_fastpay_step2_mobile_no_text = 2131165306;
	public static final int tcl_fastpay_step2_picCode = 2131165310;
	public static final int tcl_fastpay_step2_shortMsgCode = 2131165308;
	public static final int tcl_fastpay_step2_shortMsgRepeatBtn = 2131165309;
	public static final int tcl_fastpay_step2_usr_img = 2131165292;
	public static final int tcl_fastpay_step2_usr_name = 2131165293;
	public static final int tcl_fastpay_step2_usr_name_text = 2131165294;
	public static final int tcl_fastpay_step2_v = 2131165302;
	public static final int tcl_fastpay_step2_validCode_img = 2131165311;
	public static final int tcl_fastpay_step2_welcome = 2131165296;
	public static final int tcl_fastpay_step2_welcome_text = 2131165297;
	public static final int tcl_flipper = 2131165316;
	public static final int tcl_has_account_btn = 2131165241;
	public static final int tcl_indexview = 2131165319;
	public static final int tcl_jjk_ischecked = 2131165469;
	/**
	 * Because source order is alphabetical, btn_10 through btn_19 appear before btn_2.
	 * Numerically, however, btn_n equals 2131165322 + n for every n from 0 to 29: for example,
	 * btn_2 = 2131165324 and btn_29 = 2131165351. The confirm key follows at 2131165352.
	 */
	public static final int tcl_key_char_btn_0 = 2131165322;
	public static final int tcl_key_char_btn_1 = 2131165323;
	public static final int tcl_key_char_btn_10 = 2131165332;
	public static final int tcl_key_char_btn_11 = 2131165333;
	public static final int tcl_key_char_btn_12 = 2131165334;
	public static final int tcl_key_char_btn_13 = 2131165335;
	public static final int tcl_key_char_btn_14 = 2131165336;
	public static final int tcl_key_char_btn_15 = 2131165337;
	public static final int tcl_key_char_btn_16 = 2131165338;
	public static final int tcl_key_char_btn_17 = 2131165339;
	public static final int tcl_key_char_btn_18 = 2131165340;
	public static final int tcl_key_char_btn_19 = 2131165341;
	public static final int tcl_key_char_btn_2 = 2131165324;
	public static final int tcl_key_char_btn_20 = 2131165342;
	public static final int tcl_key_char_btn_21 = 2131165343;
	public static final int tcl_key_char_btn_22 = 2131165344;
	public static final int tcl_key_char_btn_23 = 2131165345;
	public static final int tcl_key_char_btn_24 = 2131165346;
	public static final int tcl_key_char_btn_25 = 2131165347;
	public static final int tcl_key_char_btn_26 = 2131165348;
	public static final int tcl_key_char_btn_27 = 2131165349;
	public static final int tcl_key_char_btn_28 = 2131165350;
	public static final int tcl_key_char_btn_29 = 2131165351;
	public static final int tcl_key_char_btn_3 = 2131165325;
	public static final int tcl_key_char_btn_4 = 2131165326;
	public static final int tcl_key_char_btn_5 = 2131165327;
	public static final int tcl_key_char_btn_6 = 2131165328;
	public static final int tcl_key_char_btn_7 = 2131165329;
	public static final int tcl_key_char_btn_8 = 2131165330;
	public static final int tcl_key_char_btn_9 = 2131165331;
	public static final int tcl_key_char_btn_confirm = 2131165352;
	/**
	 * The letter keys are not one unbroken run. For n from 0 to 18, btn_n = 2131165359 + n. Then
	 * btn_UP takes 2131165378 and tcl_key_letter_lower_icon takes 2131165379, so btn_19 through
	 * btn_25 equal 2131165361 + n. For example, btn_19 = 2131165380, and adding 19 to btn_0 would
	 * give 2131165378, which is btn_UP's id.
	 */
	public static final int tcl_key_letter_btn_0 = 2131165359;
	public static final int tcl_key_letter_btn_1 = 2131165360;
	public static final int tcl_key_letter_btn_10 = 2131165369;
	public static final int tcl_key_letter_btn_11 = 2131165370;
	public static final int tcl_key_letter_btn_12 = 2131165371;
	public static final int tcl_key_letter_btn_13 = 2131165372;
	public static final int tcl_key_letter_btn_14 = 2131165373;
	public static final int tcl_key_letter_btn_15 = 2131165374;
	public static final int tcl_key_letter_btn_16 = 2131165375;
	public static final int tcl_key_letter_btn_17 = 2131165376;
	public static final int tcl_key_letter_btn_18 = 2131165377;
	public static final int tcl_key_letter_btn_19 = 2131165380;
	public static final int tcl_key_letter_btn_2 = 2131165361;
	public static final int tcl_key_letter_btn_20 = 2131165381;
	public static final int tcl_key_letter_btn_21 = 2131165382;
	public static final int tcl_key_letter_btn_22 = 2131165383;
	public static final int tcl_key_letter_btn_23 = 2131165384;
	public static final int tcl_key_letter_btn_24 = 2131165385;
	public static final int tcl_key_letter_btn_25 = 2131165386;
	public static final int tcl_key_letter_btn_3 = 2131165362;
	public static final int tcl_key_letter_btn_4 = 2131165363;
	public static final int tcl_key_letter_btn_5 = 2131165364;
	public static final int tcl_key_letter_btn_6 = 2131165365;
	public static final int tcl_key_letter_btn_7 = 2131165366;
	public static final int tcl_key_letter_btn_8 = 2131165367;
	public static final int tcl_key_letter_btn_9 = 2131165368;
	public static final int tcl_key_letter_btn_UP = 2131165378;
	public static final int tcl_key_letter_btn_confirm = 2131165387;
	public static final int tcl_key_letter_lower_icon = 2131165379;
	/**
	 * The number keys are contiguous: btn_n = 2131165388 + n for n from 0 to 9, so btn_7 =
	 * 2131165395. The confirm key is 2131165398.
	 */
	public static final int tcl_key_num_btn_0 = 2131165388;
	public static final int tcl_key_num_btn_1 = 2131165389;
	public static final int tcl_key_num_btn_2 = 2131165390;
	public static final int tcl_key_num_btn_3 = 2131165391;
	public static final int tcl_key_num_btn_4 = 2131165392;
	public static final int tcl_key_num_btn_5 = 2131165393;
	public static final int tcl_key_num_btn_6 = 2131165394;
	public static final int tcl_key_num_btn_7 = 2131165395;
	public static final int tcl_key_num_btn_8 = 2131165396;
	public static final int tcl_key_num_btn_9 = 2131165397;
	public static final int tcl_key_num_btn_confirm = 2131165398;
	/**
	 * The keyboard header views use 2131165353–2131165358: header 353, title l/m/r 354–356,
	 * password 357 and password_del 358. They fall between the character confirm key (352) and
	 * letter btn_0 (359).
	 */
	public static final int tcl_keyboard_header = 2131165353;
	public static final int tcl_keyboard_password = 2131165357;
	public static final int tcl_keyboard_password_del = 2131165358;
	public static final int tcl_keyboard_title_l = 2131165354;
	public static final int tcl_keyboard_title_m = 2131165355;
	public static final int tcl_keyboard_title_r = 2131165356;
	/**
	 * tcl_loading_bar (2131165405) and tcl_loading_logo (2131165317) are far apart, so they belong
	 * to separate numeric clusters.
	 */
	public static final int tcl_loading_bar = 2131165405;
	public static final int tcl_loading_logo = 2131165317;
	/**
	 * The order header runs from 2131165409 (tcl_pay_left_relayout) to 2131165425
	 * (tcl_pop_info_tv). Each label and value pair is adjacent, with the label first: merchantName
	 * 410/411, payAmt 412/413, order_no 415/416, order_time 417/418, currency 419/420 and
	 * order_type 421/422.
	 */
	public static final int tcl_merchantNameText = 2131165410;
	public static final int tcl_merchantNameValue = 2131165411;
	public static final int tcl_order_no_tv = 2131165415;
	public static final int tcl_order_no_val = 2131165416;
	public static final int tcl_order_time_tv = 2131165417;
	public static final int tcl_order_time_val = 2131165418;
	public static final int tcl_order_type_tv = 2131165421;
	public static final int tcl_order_type_val = 2131165422;
	public static final int tcl_payAmtText = 2131165412;
	public static final int tcl_payAmtValue = 2131165413;
	/**
	 * The failure page uses 2131165426–2131165434. tcl_pay_fail_v1 (429), whose prefix lacks "ed",
	 * is part of the same run.
	 */
	public static final int tcl_pay_failed_back_mer = 2131165434;
	public static final int tcl_pay_failed_img1 = 2131165432;
	public static final int tcl_pay_failed_inf = 2131165428;
	public static final int tcl_pay_failed_next_btn = 2131165433;
	public static final int tcl_pay_failed_reason = 2131165430;
	public static final int tcl_pay_failed_reasontv = 2131165431;
	public static final int tcl_pay_failed_relalayout = 2131165426;
	public static final int tcl_pay_failed_result = 2131165427;
	public static final int tcl_pay_fail_v1 = 2131165429;
	public static final int tcl_pay_left_relayout = 2131165409;
	/**
	 * The success page spans 2131165435–2131165459. Pair order is not uniform: merchant_name (440)
	 * comes before merchant_name_text (441), but order_detail_text (452) comes before order_detail
	 * (453). Code must not assume that a _text id is always the other id plus one.
	 */
	public static final int tcl_pay_succ_back_mer = 2131165457;
	public static final int tcl_pay_succ_linear = 2131165455;
	public static final int tcl_pay_succ_merchant_name = 2131165440;
	public static final int tcl_pay_succ_merchant_name_text = 2131165441;
	public static final int tcl_pay_succ_next_btn = 2131165456;
	public static final int tcl_pay_succ_order_date = 2131165449;
	public static final int tcl_pay_succ_order_date_text = 2131165450;
	public static final int tcl_pay_succ_order_detail = 2131165453;
	public static final int tcl_pay_succ_order_detail_text = 2131165452;
	public static final int tcl_pay_succ_order_info = 2131165454;
	public static final int tcl_pay_succ_order_no = 2131165446;
	public static final int tcl_pay_succ_order_no_text = 2131165447;
	public static final int tcl_pay_succ_pay_amt = 2131165443;
	public static final int tcl_pay_succ_pay_amt_text = 2131165444;
	public static final int tcl_pay_succ_relalayout = 2131165439;
	public static final int tcl_pay_succ_result = 2131165436;
	public static final int tcl_pay_succ_result_text = 2131165437;
	public static final int tcl_pay_succ_right_img = 2131165435;
	public static final int tcl_pay_succ_tip_layout = 2131165458;
	public static final int tcl_pay_succ_tips = 2131165459;
	public static final int tcl_pay_succ_v1 = 2131165438;
	public static final int tcl_pay_succ_v2 = 2131165442;
	public static final int tcl_pay_succ_v3 = 2131165445;
	public static final int tcl_pay_succ_v4 = 2131165448;
	public static final int tcl_pay_succ_v5 = 2131165451;
	public static final int tcl_payhead1_hide_layout = 2131165414;
	public static final int tcl_pop_info_tv = 2131165425;
	public static final int tcl_right_order_info_btn = 2131165423;
	public static final int tcl_right_show_order_btn = 2131165424;
	/**
	 * The security-question dialog uses 2131165460–2131165466: listv 460, tcl_upay_safe_ques_v
	 * 461, self_define_ques_tv 462, self_define_ques 463, confirm 464, cancel 465 and
	 * tcl_safe_ques 466.
	 */
	public static final int tcl_safe_ques = 2131165466;
	public static final int tcl_safe_ques_cancel = 2131165465;
	public static final int tcl_safe_ques_confirm = 2131165464;
	public static final int tcl_safe_ques_listv = 2131165460;
	public static final int tcl_self_define_ques = 2131165463;
	public static final int tcl_self_define_ques_tv = 2131165462;
	/**
	 * The supported-bank views run from 2131165467 to 2131165472: subank_country 467,
	 * xyk_ischecked 468, jjk_ischecked 469, subank_bankname 470, support_bank_country 471 and
	 * support_bank_scrollview 472.
	 */
	public static final int tcl_subank_bankname = 2131165470;
	public static final int tcl_subank_country = 2131165467;
	public static final int tcl_support_bank_country = 2131165471;
	public static final int tcl_support_bank_scrollview = 2131165472;
	/**
	 * The three title images use different spellings and unrelated values: titleimg1 2131165314,
	 * title_img2 2131165275 and title_img3 2131165404.
	 */
	public static final int tcl_title_img2 = 2131165275;
	public static final int tcl_title_img3 = 2131165404;
	public static final int tcl_titleimg1 = 2131165314;
	public static final int tcl_upay_add_bnkcard2_v2 = 2131165206;
	public static final int tcl_upay_f1_l1 = 2131165295;
	public static final int tcl_upay_f2_l2 = 2131165298;
	public static final int tcl_upay_f2_l3 = 2131165304;
	/**
	 * The registration agreement views use 2131165543–2131165547, in the order title, line, btn,
	 * scroll, wv.
	 */
	public static final int tcl_upay_reg_pact_btn = 2131165545;
	public static final int tcl_upay_reg_pact_line = 2131165544;
	public static final int tcl_upay_reg_pact_scroll = 2131165546;
	public static final int tcl_upay_reg_pact_title = 2131165543;
	public static final int tcl_upay_reg_pact_wv = 2131165547;
	public static final int tcl_upay_safe_ques_v = 2131165461;
	/**
	 * The bind-card row is icon 554, label 555, value 556. It directly follows
	 * tcl_usr_mng_icon_img (553).
	 */
	public static final int tcl_usr_mng_bind_card = 2131165555;
	public static final int tcl_usr_mng_bind_card_img = 2131165554;
	public static final int tcl_usr_mng_bind_card_val = 2131165556;
	/**
	 * The usr_mng_card fields split into two runs. Fields without a 2 suffix, from default_card
	 * 478 to back 490, form one run. Fields with a 2 suffix sit in 2131165263–2131165274, but so
	 * do default_iv (269), default_view (270) and setdefault (268). The suffix alone therefore
	 * does not tell which run a field belongs to.
	 */
	public static final int tcl_usr_mng_card_addbtn = 2131165489;
	public static final int tcl_usr_mng_card_back = 2131165490;
	public static final int tcl_usr_mng_card_child1_layout = 2131165484;
	public static final int tcl_usr_mng_card_child2_layout = 2131165267;
	public static final int tcl_usr_mng_card_default_card = 2131165478;
	public static final int tcl_usr_mng_card_default_cardiv = 2131165482;
	public static final int tcl_usr_mng_card_default_iv = 2131165269;
	public static final int tcl_usr_mng_card_default_view = 2131165270;
	public static final int tcl_usr_mng_card_img = 2131165488;
	public static final int tcl_usr_mng_card_img2 = 2131165274;
	public static final int tcl_usr_mng_card_info = 2131165480;
	public static final int tcl_usr_mng_card_info2 = 2131165264;
	public static final int tcl_usr_mng_card_mng = 2131165563;
	public static final int tcl_usr_mng_card_relative1 = 2131165479;
	public static final int tcl_usr_mng_card_relative2 = 2131165263;
	public static final int tcl_usr_mng_card_setdefault = 2131165268;
	public static final int tcl_usr_mng_card_show_view = 2131165483;
	public static final int tcl_usr_mng_card_show_view2 = 2131165266;
	public static final int tcl_usr_mng_card_showinfo_img1 = 2131165481;
	public static final int tcl_usr_mng_card_showinfo_img2 = 2131165265;
	public static final int tcl_usr_mng_card_unbind = 2131165485;
	public static final int tcl_usr_mng_card_unbind2 = 2131165271;
	public static final int tcl_usr_mng_card_unbind2_iv = 2131165272;
	public static final int tcl_usr_mng_card_unbind_iv = 2131165486;
	public static final int tcl_usr_mng_card_unbind_view = 2131165487;
	public static final int tcl_usr_mng_card_unbind_view2 = 2131165273;
	public static final int tcl_usr_mng_icon_img = 2131165553;
	/**
	 * The mobile-number update screen uses 2131165564–2131165575, from usriv (564) through confirm
	 * (574) and back (575).
	 */
	public static final int tcl_usr_mng_mblno_back = 2131165575;
	public static final int tcl_usr_mng_mblno_confirm = 2131165574;
	public static final int tcl_usr_mng_mblno_mblno = 2131165570;
	public static final int tcl_usr_mng_mblno_mbl = 2131165568;
	public static final int tcl_usr_mng_mblno_mng = 2131165562;
	public static final int tcl_usr_mng_mblno_newmblno = 2131165571;
	public static final int tcl_usr_mng_mblno_shortMsgBtn = 2131165573;
	public static final int tcl_usr_mng_mblno_shortMsgCode = 2131165572;
	public static final int tcl_usr_mng_mblno_u = 2131165565;
	public static final int tcl_usr_mng_mblno_usr = 2131165566;
	public static final int tcl_usr_mng_mblno_usriv = 2131165564;
	public static final int tcl_usr_mng_mblno_v = 2131165567;
	public static final int tcl_usr_mng_mobile = 2131165558;
	public static final int tcl_usr_mng_mobileno = 2131165559;
	public static final int tcl_usr_mng_mobileno_val = 2131165560;
	/**
	 * The password update screen uses 2131165576–2131165584, with oldpass, newpass and confirmpass
	 * first at 576–578 and back last at 584.
	 */
	public static final int tcl_usr_mng_pass_back = 2131165584;
	public static final int tcl_usr_mng_pass_confirm = 2131165583;
	public static final int tcl_usr_mng_pass_confirmpass = 2131165578;
	public static final int tcl_usr_mng_pass_mbl = 2131165580;
	public static final int tcl_usr_mng_pass_mblno = 2131165579;
	public static final int tcl_usr_mng_pass_newpass = 2131165577;
	public static final int tcl_usr_mng_pass_oldpass = 2131165576;
	public static final int tcl_usr_mng_pass_shortMsgCode = 2131165581;
	public static final int tcl_usr_mng_pass_shortmsgBtn = 2131165582;
	public static final int tcl_usr_mng_password_mng = 2131165561;
	/**
	 * The quick-registration flow numbers its steps in sequence. reg uses 2131165491–2131165504,
	 * reg2 505–514 and reg3 515–525, followed by the password-reset steps: reset1 526–533 and
	 * reset2 534–542. Within reg, tv3 (501) comes before tv2 (502).
	 */
	public static final int tcl_usr_mng_reg = 2131165492;
	public static final int tcl_usr_mng_reg2_ans = 2131165512;
	public static final int tcl_usr_mng_reg2_anstxt = 2131165511;
	public static final int tcl_usr_mng_reg2_back = 2131165514;
	public static final int tcl_usr_mng_reg2_finish = 2131165513;
	public static final int tcl_usr_mng_reg2_safe_ques = 2131165508;
	public static final int tcl_usr_mng_reg2_safe_questxt = 2131165507;
	public static final int tcl_usr_mng_reg2_show_ques = 2131165509;
	public static final int tcl_usr_mng_reg2_show_view = 2131165510;
	public static final int tcl_usr_mng_reg2_wel = 2131165506;
	public static final int tcl_usr_mng_reg2_weltxt = 2131165505;
	public static final int tcl_usr_mng_reg3_backmerbtn = 2131165525;
	public static final int tcl_usr_mng_reg3_gxtv = 2131165515;
	public static final int tcl_usr_mng_reg3_img1 = 2131165518;
	public static final int tcl_usr_mng_reg3_img2 = 2131165524;
	public static final int tcl_usr_mng_reg3_inf = 2131165517;
	public static final int tcl_usr_mng_reg3_uname = 2131165520;
	public static final int tcl_usr_mng_reg3_unametv = 2131165519;
	public static final int tcl_usr_mng_reg3_v1 = 2131165516;
	public static final int tcl_usr_mng_reg3_v2 = 2131165521;
	public static final int tcl_usr_mng_reg3_wel = 2131165523;
	public static final int tcl_usr_mng_reg3_weltv = 2131165522;
	public static final int tcl_usr_mng_reg_backmer = 2131165504;
	public static final int tcl_usr_mng_reg_conf_tv = 2131165498;
	public static final int tcl_usr_mng_reg_confpswd = 2131165497;
	public static final int tcl_usr_mng_reg_left_img = 2131165491;
	public static final int tcl_usr_mng_reg_nextbtn = 2131165503;
	public static final int tcl_usr_mng_reg_pswd = 2131165495;
	public static final int tcl_usr_mng_reg_pswd_tv = 2131165496;
	public static final int tcl_usr_mng_reg_tv1 = 2131165499;
	public static final int tcl_usr_mng_reg_tv2 = 2131165502;
	public static final int tcl_usr_mng_reg_tv3 = 2131165501;
	public static final int tcl_usr_mng_reg_uname_tv = 2131165493;
	public static final int tcl_usr_mng_reg_usrname = 2131165494;
	public static final int tcl_usr_mng_reg_v1 = 2131165500;
	public static final int tcl_usr_mng_reset1_back = 2131165533;
	public static final int tcl_usr_mng_reset1_mblno = 2131165527;
	public static final int tcl_usr_mng_reset1_mobilemac = 2131165528;
	public static final int tcl_usr_mng_reset1_next = 2131165532;
	public static final int tcl_usr_mng_reset1_shortmsg_btn = 2131165529;
	public static final int tcl_usr_mng_reset1_usrname = 2131165526;
	public static final int tcl_usr_mng_reset1_validcode = 2131165530;
	public static final int tcl_usr_mng_reset1_validcode_img = 2131165531;
	public static final int tcl_usr_mng_reset2_anstxt = 2131165538;
	public static final int tcl_usr_mng_reset2_back = 2131165542;
	public static final int tcl_usr_mng_reset2_finish = 2131165541;
	public static final int tcl_usr_mng_reset2_pass = 2131165539;
	public static final int tcl_usr_mng_reset2_pass_con = 2131165540;
	public static final int tcl_usr_mng_reset2_safe_ques = 2131165537;
	public static final int tcl_usr_mng_reset2_safe_ques_tv = 2131165536;
	public static final int tcl_usr_mng_reset2_uname = 2131165535;
	public static final int tcl_usr_mng_reset2_uname_tv = 2131165534;
	/**
	 * The account-management summary spans 2131165548 (usr_name) to 2131165563 (card_mng). It
	 * includes welcome 551/552, mobile 558–560, and the password_mng, mblno_mng and card_mng
	 * entries at 561–563.
	 */
	public static final int tcl_usr_mng_usr_name = 2131165548;
	public static final int tcl_usr_mng_usr_name_val = 2131165549;
	public static final int tcl_usr_mng_v1 = 2131165550;
	public static final int tcl_usr_mng_v3 = 2131165557;
	public static final int tcl_usr_mng_welcome = 2131165551;
	public static final int tcl_usr_mng_welcome_val = 2131165552;
	public static final int tcl_xyk_ischecked = 2131165468;
	/**
	 * This value, 2131165399, sits between tcl_key_num_btn_confirm (398) and tcl_dialog_info_img
	 * (400).
	 */
	public static final int testbtn = 2131165399;
}
