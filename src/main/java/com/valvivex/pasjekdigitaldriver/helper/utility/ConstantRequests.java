/*
 * Integer request codes that screens use to tell apart activity results and permission replies,
 * grouped under comment headings by area of the app. Every value in the class is distinct and lies
 * between 1 and 700. So each code names one request, and each fits the lower-16-bit limit that
 * androidx FragmentActivity enforces on request codes.
 */
package com.valvivex.pasjekdigitaldriver.helper.utility;

/**
 * Numbers under a heading are not in order, and headings share ranges. For example, 175 sits
 * before 173 and 174, and the DRIVER heading holds only 160 to 162, while 230, 231 and 330 sit
 * under the courier heading. Search the whole class before choosing a new value.
 */
public class ConstantRequests {

    /**
    VIEW
     **/
    public static int REQUEST_ITEM_DISCUSSION_ADD = 130;
    public static int REQUEST_ITEM_DISCUSSION_CHILD_ADD = 131;
    public static int REQUEST_ITEM_VIEW = 135;

    public static int REQUEST_CART_UPDATE_ADDRESS = 140;
    public static int REQUEST_CART_GET_COURRIER = 141;

    /**
    MY LIST
     **/
    public static int REQUEST_MY_LIST_CREATE = 120;
    /**
     * This is the only final field here, so it is the only one usable as a switch case label. The
     * others are plain mutable statics: they must be compared with if tests and could be
     * reassigned at run time.
     */
    public static final int REQUEST_MY_LIST_UPDATE = 121;
    public static int REQUEST_MY_LIST_COURRIER_SELECT_ORIGIN = 125;
    public static int REQUEST_MY_LIST_COURRIER_SELECT_DESTINATION = 126;
    public static int REQUEST_MY_LIST_PLACE_SELECT_ORIGIN = 127;
    public static int REQUEST_MY_LIST_PREVIEW_URL = 128;

    public static int REQUEST_SEARCH_NEAR_ME = 255;

    /* ADDRESS */
    public static int REQUEST_ADDRESS_LOCATION_NEW = 650;

    /* TAB ACCOUNT */
    public static int REQUEST_ACCOUNT_PROFILE_UPDATE = 170;
    public static int REQUEST_ACCOUNT_VERIFY_EMAIL = 171;
    public static int REQUEST_ACCOUNT_SETTING_UPDATE = 172;
    public static int REQUEST_ACCOUNT_VERIFY_PHONE = 175;
    public static int REQUEST_ACCOUNT_REFERRAL = 173;
    public static int REQUEST_ACCOUNT_REFERRAL_LIST = 174;

    public static int REQUEST_ACCOUNT_VIEW_ORDER_SHOPPING = 200;
    public static int REQUEST_ACCOUNT_VIEW_ORDER_DISCUSSION = 215;
    public static int REQUEST_ADMIN_DRIVER_FORM = 600;
    public static int REQUEST_ADMIN_PARTNER_FORM = 601;

    public static int REQUEST_FORM_SELECT_LOCATION = 700;

    /* MESSAGE */
    public static int REQUEST_READ_MESSAGE = 180;
    public static int REQUEST_READ_MESSAGE_ATTACH = 181;

    /* ORDER */
    public static int REQUEST_ORDER_GIVE_REVIEW = 150;

    public static int REQUEST_ORDER_DETAIL = 153;
    public static int REQUEST_ORDER_SELL_DETAIL = 156;
    public static int REQUEST_ORDER_FIND = 154;
    public static int REQUEST_ORDER_FORM_DRIVER_DONE = 155;

    /* ADMIN */
    public static int REQUEST_ADMIN_VIEW_ORDER_SALES = 290;

    /* PARTNER */
    public static int REQUEST_PARTNER_VIEW_ORDER_BALANCE = 238;
    public static int REQUEST_PARTNER_VIEW_ORDER_SALES = 237;
    public static int REQUEST_PARTNER_ASK_PERMISSION = 239;
    public static int REQUEST_PARTNER_VIEW_PRODUCT_CREATE = 235;
    public static int REQUEST_PARTNER_VIEW_PRODUCT_UPDATE = 236;
    public static int REQUEST_PARTNER_VIEW_SUB_MENU_CREATE = 233;
    public static int REQUEST_PARTNER_VIEW_SUB_MENU_UPDATE = 234;
    public static int REQUEST_PARTNER_DETAIL = 340;

    /* DRIVER */
    public static int REQUEST_ORDER_SELL_SUBMIT_WAYBILL = 160;
    public static int REQUEST_ORDER_SELL_DONE = 161;
    public static int REQUEST_ORDER_SELL_REJECT = 162;

    /* DISCOUNT*/
    public static int REQUEST_MY_DISCOUNT_CREATE = 260;
    public static int REQUEST_MY_DISCOUNT_UPDATE = 261;

    /* COURRIER PRICE*/
    public static int REQUEST_MY_LIST_COURRIER_PRICE_CREATE = 240;
    public static int REQUEST_MY_LIST_COURRIER_PRICE_UPDATE = 241;
    public static int REQUEST_MY_LIST_COURIER_PRICE_REGION_CREATE = 242;
    public static int REQUEST_MY_LIST_COURIER_PRICE_REGION_UPDATE = 243;
    public static int REQUEST_MY_LIST_COURRIER_SERVICE_CREATE = 245;
    public static int REQUEST_MY_LIST_COURRIER_SERVICE_UPDATE = 246;
    public static int REQUEST_DRIVER_ASK_PERMISSION = 231;
    public static int REQUEST_DRIVER_REGISTER_DETAIL = 230;
    public static int REQUEST_DRIVER_DETAIL = 330;

    /* PRODUCT VARIANT*/
    public static int REQUEST_MY_LIST_PRODUCT_VARIANT_CREATE = 250;
    public static int REQUEST_MY_LIST_PRODUCT_VARIANT_UPDATE = 251;

    public static int REQUEST_NEED_PIN = 300;
    public static int REQUEST_NEED_VERIFIED_PHONE = 301;
    public static int REQUEST_READ_FORM_ATTACH = 320;
    public static int REQUEST_TAKE_PHOTO = 321;

    public static int REQUEST_LOGIN = 1;
    /**
     * The permission codes fill 220 to 227. 228 and 229 are the last free numbers before the
     * driver codes at 230 and 231.
     */
    public static int REQUEST_PERMISSION_PHONE_STATE = 221;
    public static int REQUEST_PERMISSION_LOCATION = 220;
    public static int REQUEST_PERMISSION_LOCATION_ONMAPREADY = 222;
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 223;
    public static int REQUEST_PERMISSION_FOREGROUND_SERVICE = 224;
    public static int REQUEST_PERMISSION_ACCESS_BACKGROUND_LOCATION = 225;
    public static int REQUEST_PERMISSION_CAMERA = 226;
    public static int REQUEST_PERMISSION_WEBVIEW  = 227;
    /**
     * Nothing else in the class uses the 500s, so this code stands apart from every other range.
     */
    public static int REQUEST_NOTIFICATIONS_SETTINGS_REQUEST_CODE  = 500;
}
