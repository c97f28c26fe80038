package com.galvivia.crazyspeed.pay.platform.fee_dx;

public final class R {

    public static final class anim {
        public static final int imagebutton2_anim = 2130968611;
    }

    public static final class color {
        public static final int dialogbg = 2131099652;
        public static final int red = 2131099653;
        public static final int gray = 2131099650;
        public static final int white = 2131099649;
        public static final int transparent = 2131099648;
        public static final int darkred = 2131099651;
    }

    public static final class drawable {
        public static final int dialog_bg = 2130837670;
        public static final int dialog_touming = 2130837673;
        public static final int buy_pop_bjdwl = 2130837552;
        public static final int buy_pop_bmw = 2130837553;
        public static final int buy_pop_fcdc = 2130837554;
        public static final int buy_pop_hjsd = 2130837555;
        public static final int buy_pop_lbjn = 2130837556;
        public static final int buy_pop_lxfd = 2130837557;
        public static final int buy_pop_map = 2130837558;
        public static final int egame_sdk_egame_logo = 2130837679;
        public static final int egame_sdk_icon_pay_phone = 2130837683;
        public static final int egame_sdk_icon_pay_more = 2130837682;
        public static final int egame_sdk_icon_pay_alipay = 2130837681;
        public static final int egame_sdk_popup_white_bg = 2130837697;
        public static final int egame_sdk_popup_title = 2130837696;
        public static final int egame_sdk_progress_loading_style = 2130837699;
        public static final int egame_sdk_popup_loading = 2130837693;
        public static final int egame_sdk_icon_arrow_right = 2130837680;
        public static final int egame_sdk_popup_dotted_line = 2130837691;
        public static final int egame_sdk_popup_import_box = 2130837692;
        public static final int egame_sdk_pressed = 2130837698;
        public static final int egame_sdk_list_item_selector = 2130837684;
        public static final int egame_sdk_popup_orange_bg = 2130837694;
        public static final int egame_sdk_btn_green_selector = 2130837677;
        public static final int egame_sdk_btn_close_selector = 2130837676;
        public static final int egame_sdk_popup_btn_close_pressed = 2130837686;
        public static final int egame_sdk_popup_btn_close_normal = 2130837685;
        public static final int egame_sdk_popup_btn_green_normal = 2130837687;
        public static final int egame_sdk_popup_btn_green_pressed = 2130837688;
        public static final int egame_sdk_btn_grey_selector = 2130837678;
        public static final int egame_sdk_popup_btn_grey_normal = 2130837689;
        public static final int egame_sdk_popup_btn_grey_pressed = 2130837690;
        public static final int egame_sdk_popup_parting = 2130837695;
        public static final int pay_bg = 2130838109;
        public static final int bg2px = 2130837543;
        public static final int launch = 2130837927;
        public static final int selecter_dialog_back = 2130838215;
        public static final int pay_close = 2130838110;
        public static final int pop_up_sure = 2130838119;
        public static final int buy_btn = 2130837550;
        public static final int touming = 2130838323;
        public static final int ic_launcher = 2130837899;
        public static final int dialgo_btn_bg = 2130837668;
        public static final int dialgo_btn_bg_down = 2130837669;
        public static final int streng_pop_bjdwl = 2130838288;
        public static final int streng_pop_bmw = 2130838289;
        public static final int streng_pop_dhf = 2130838290;
        public static final int streng_pop_lbjn = 2130838291;
        public static final int page_back_pay = 2130838097;
        public static final int page_next_big_light = 2130838104;
        public static final int page_back_pop = 2130838098;
        public static final int page_next_big = 2130838103;
        public static final int buy_pop_sjsd = 2130837562;
        public static final int buy_pop_money = 2130837559;
        public static final int buy_pop_pllb = 2130837560;
        public static final int buy_pop_qsq = 2130837561;
        public static final int buy_pop_xgy = 2130837563;
        public static final int buy_pop_ykqyd = 2130837564;
        public static final int page_next = 2130838102;
        public static final int selecter_dialog_btn = 2130838216;
    }

    public static final class layout {
        public static final int dialog_pay_pop = 2130903064;
        public static final int dialog_3button = 2130903048;
        public static final int egame_sdk_fee_layout = 2130903066;
        public static final int woo3d_framework_game_activity = 2130903120;
        public static final int splash = 2130903098;
        public static final int dialog_3button_text = 2130903051;
    }

    public static final class id {
        public static final int dialog_bg = 2131492971;
        public static final int dialog_title = 2131492972;
        public static final int dialog_left_button = 2131492973;
        public static final int dialog_center_button = 2131492974;
        public static final int dialog_right_button = 2131492975;
        public static final int relativeLayout1 = 2131492977;
        public static final int title = 2131492874;
        public static final int msg = 2131492978;
        public static final int image = 2131492980;
        public static final int buy_img = 2131493093;
        public static final int store_background = 2131493092;
        public static final int store_negativeButton = 2131493094;
        public static final int store_positiveButton = 2131493095;
        public static final int next_light = 2131493096;
        public static final int store_three = 2131493097;
        public static final int store_one = 2131493098;
        public static final int store_two = 2131493099;
        public static final int fee_info_layout = 2131493105;
        public static final int game_name_text = 2131493106;
        public static final int tools_name_text = 2131493107;
        public static final int tools_price_text = 2131493108;
        public static final int tools_desc_text = 2131493109;
        public static final int fee_tip = 2131493110;
        public static final int confirm = 2131493111;
        public static final int one_confirm_btn_layout = 2131493112;
        public static final int one_confirm = 2131493113;
        public static final int one_cancel = 2131493114;
        public static final int other_pay_layout = 2131493115;
        public static final int alipay = 2131493116;
        public static final int morepay = 2131493117;
        public static final int fee_two_layout = 2131493118;
        public static final int two_tip = 2131493119;
        public static final int number_layout = 2131493120;
        public static final int input = 2131493121;
        public static final int number_tip = 2131493122;
        public static final int number_pay = 2131493123;
        public static final int number_cancel = 2131493124;
        public static final int progress_layout = 2131493125;
        public static final int progress = 2131493126;
        public static final int progress_tip = 2131493127;
        public static final int tip_layout = 2131493128;
        public static final int result_tip = 2131493129;
        public static final int return_game = 2131493130;
        public static final int list_layout = 2131493131;
        public static final int sms_layout = 2131493132;
        public static final int icon_phone = 2131493133;
        public static final int text_phone = 2131493134;
        public static final int text1_phone = 2131493135;
        public static final int alipay_layout = 2131493136;
        public static final int icon_alipay = 2131493137;
        public static final int text_alipay = 2131493138;
        public static final int text1_alipay = 2131493139;
        public static final int more_layout = 2131493140;
        public static final int icon_more = 2131493141;
        public static final int text_more = 2131493142;
        public static final int text1_more = 2131493143;
        public static final int line = 2131493144;
        public static final int custom_service = 2131493145;
        public static final int woo3d_main = 2131494016;
        public static final int logo = 2131493103;
        public static final int close = 2131493104;
    }

    public static final class string {
        public static final int MESSAGE_BUYFAILED_BY = 2131165193;
        public static final int MESSAGE_BUYFAILED_BYNOTENOUGH = 2131165191;
        public static final int MESSAGE_BUYFAILED_BY_ERRORCODE = 2131165195;
        public static final int MESSAGE_BUYORNOT = 2131165190;
        public static final int MESSAGE_BY_CANCEL = 2131165192;
        public static final int MESSAGE_CLICK_FREQUENTLY = 2131165189;
        public static final int MESSAGE_INIT = 2131165196;
        public static final int MESSAGE_ITEMINFO_DESC = 2131165197;
        public static final int MESSAGE_ITEMINFO_NAME = 2131165198;
        public static final int MESSAGE_LOAD_ALREADY = 2131165185;
        public static final int MESSAGE_ONLY_SUPPORT_CMCC = 2131165194;
        public static final int MESSAGE_WAITING_PAY_ANSWER = 2131165186;
        public static final int TITLE_BUTTON_BUY = 2131165187;
        public static final int TITLE_BUTTON_CANCEL = 2131165188;
        public static final int TITLE_ITEMDESC_ADDSPEED = 2131165245;
        public static final int TITLE_ITEMDESC_ADDTIME = 2131165247;
        public static final int TITLE_ITEMDESC_AUTOEATGOLD = 2131165251;
        public static final int TITLE_ITEMDESC_CAR2 = 2131165215;
        public static final int TITLE_ITEMDESC_CAR3 = 2131165217;
        public static final int TITLE_ITEMDESC_CAR4 = 2131165219;
        public static final int TITLE_ITEMDESC_CAR5 = 2131165221;
        public static final int TITLE_ITEMDESC_CAR6 = 2131165223;
        public static final int TITLE_ITEMDESC_CAR7 = 2131165225;
        public static final int TITLE_ITEMDESC_CAR8 = 2131165227;
        public static final int TITLE_ITEMDESC_CUP = 2131165258;
        public static final int TITLE_ITEMDESC_DEFENCE = 2131165211;
        public static final int TITLE_ITEMDESC_DOUBLE = 2131165249;
        public static final int TITLE_ITEMDESC_ENCHANCE1 = 2131165229;
        public static final int TITLE_ITEMDESC_ENCHANCE2 = 2131165231;
        public static final int TITLE_ITEMDESC_ENCHANCE3 = 2131165233;
        public static final int TITLE_ITEMDESC_ENCHANCE4 = 2131165235;
        public static final int TITLE_ITEMDESC_ENCHANCE5 = 2131165237;
        public static final int TITLE_ITEMDESC_ENCHANCE6 = 2131165239;
        public static final int TITLE_ITEMDESC_ENCHANCE7 = 2131165241;
        public static final int TITLE_ITEMDESC_ENCHANCE8 = 2131165243;
        public static final int TITLE_ITEMDESC_GOLDTICKET = 2131165253;
        public static final int TITLE_ITEMDESC_MINE = 2131165207;
        public static final int TITLE_ITEMDESC_MISSLE = 2131165205;
        public static final int TITLE_ITEMDESC_NEWGIFT = 2131165260;
        public static final int TITLE_ITEMDESC_OIL = 2131165203;
        public static final int TITLE_ITEMDESC_SLOT = 2131165256;
        public static final int TITLE_ITEMDESC_SPEEDUP = 2131165209;
        public static final int TITLE_ITEMDESC_THUNDER = 2131165213;
        public static final int TITLE_ITEMNAME_ADDSPEED = 2131165244;
        public static final int TITLE_ITEMNAME_ADDTIME = 2131165246;
        public static final int TITLE_ITEMNAME_AUTOEATGOLD = 2131165250;
        public static final int TITLE_ITEMNAME_BOMB = 2131165200;
        public static final int TITLE_ITEMNAME_CAR2 = 2131165214;
        public static final int TITLE_ITEMNAME_CAR3 = 2131165216;
        public static final int TITLE_ITEMNAME_CAR4 = 2131165218;
        public static final int TITLE_ITEMNAME_CAR5 = 2131165220;
        public static final int TITLE_ITEMNAME_CAR6 = 2131165222;
        public static final int TITLE_ITEMNAME_CAR7 = 2131165224;
        public static final int TITLE_ITEMNAME_CAR8 = 2131165226;
        public static final int TITLE_ITEMNAME_CUP = 2131165257;
        public static final int TITLE_ITEMNAME_DEFENCE = 2131165210;
        public static final int TITLE_ITEMNAME_DOUBLE = 2131165248;
        public static final int TITLE_ITEMNAME_ENCHANCE1 = 2131165228;
        public static final int TITLE_ITEMNAME_ENCHANCE2 = 2131165230;
        public static final int TITLE_ITEMNAME_ENCHANCE3 = 2131165232;
        public static final int TITLE_ITEMNAME_ENCHANCE4 = 2131165234;
        public static final int TITLE_ITEMNAME_ENCHANCE5 = 2131165236;
        public static final int TITLE_ITEMNAME_ENCHANCE6 = 2131165238;
        public static final int TITLE_ITEMNAME_ENCHANCE7 = 2131165240;
        public static final int TITLE_ITEMNAME_ENCHANCE8 = 2131165242;
        public static final int TITLE_ITEMNAME_GOLD = 2131165199;
        public static final int TITLE_ITEMNAME_GOLDTICKET = 2131165252;
        public static final int TITLE_ITEMNAME_MINE = 2131165206;
        public static final int TITLE_ITEMNAME_MISSLE = 2131165204;
        public static final int TITLE_ITEMNAME_NEWGIFT = 2131165259;
        public static final int TITLE_ITEMNAME_OIL = 2131165201;
        public static final int TITLE_ITEMNAME_SLOT4 = 2131165254;
        public static final int TITLE_ITEMNAME_SLOT5 = 2131165255;
        public static final int TITLE_ITEMNAME_SPEEDUP = 2131165208;
        public static final int TITLE_ITEMNAME_THUNDER = 2131165212;
        public static final int TITLE_ITEM_USING = 2131165261;
        public static final int TITLE_NAME_OIL = 2131165202;
        public static final int app_name = 2131165266;
        public static final int codeIP = 2131165184;
        public static final int goods_name = 2131165264;
        public static final int not_installed_desc = 2131165265;
        public static final int notice1 = 2131165267;
        public static final int notice2 = 2131165268;
        public static final int plugin_id = 2131165263;
        public static final int txt_oid_null = 2131165262;
    }

    public static final class raw {
        public static final int jpct_shaders = 2131034129;
    }

    public static final class style {
        public static final int popup = 2131230722;
        public static final int mydialog = 2131230720;
        public static final int game = 2131230721;
        public static final int AppBaseTheme = 2131230724;
        public static final int result = 2131230723;
        public static final int AppTheme = 2131230725;
    }
}
