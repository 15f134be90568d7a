/*
 * Shared constants: URL prefixes and paths for in-app links, order-number regexes, result keys,
 * voice call actions and roles, and notification channel strings. Most fields are non-final
 * statics that any code could reassign. The channel fields and STAR_LENGTH are final, so they are
 * compile-time constants.
 */
package com.valvivex.pasjekdigitaldriver.helper.utility;

public class Constants {

    public static String PATTERN_PROTOCOL_ACTION = "action://";
    public static String PATTERN_LINK_ACTION = "https://links.example/";
    public static String PATTERN_FORM_VIEW = "f/";
    public static String PATTERN_COMPONENT_VIEW = "m/";
    public static String PATTERN_LINK_VIEW = "p/";
    /**
     * In Java source "\\d" becomes the regex \d. So this accepts the literal prefix followed by
     * seven or more digits: with String.matches, the prefix plus "1234567" passes and the prefix
     * plus "123456" fails.
     */
    public static String PATTERN_ORDER_NO = "JJ\\d{7,}";
    /**
     * This is a String.format template: formatting it with the prefix "AB" gives the regex
     * AB\d{7,}. The prefix is inserted raw, so any regex metacharacters in it keep their regex
     * meaning.
     */
    public static String PATTERN_ORDER_NO_CUSTOM = "%s\\d{7,}";
    public static String PATTERN_ACTION_VIEW = "act/";
    /**
     * Every PATTERN_ACTION_ value begins with "act/", so a startsWith test against this one also
     * accepts each of the more specific paths below.
     */
    public static String PATTERN_ACTION_BASIC = "act/";
    public static String PATTERN_ACTION_SHOPPING = "act/shopping";
    public static String PATTERN_ACTION_CART = "act/cart";
    public static String PATTERN_ACTION_WITHDRAW = "act/withdraw";
    public static String PATTERN_ACTION_TOPUP = "act/topup";
    public static String PATTERN_ACTION_ACCOUNT = "act/account";
    public static String PATTERN_ACTION_NEARME = "act/nearme";
    public static String PATTERN_ACTION_REGISTER_PARTNER = "act/partner";
    public static String PATTERN_ACTION_REGISTER_DRIVER = "act/driver";
    public static String PATTERN_ACTION_ADMIN = "act/admin";
    public static String PATTERN_ACTION_SEARCH = "act/search";

    public static String IMAGE_TYPE_PNG  = "png";
    public static String RESULT_QR_TEXT  = "QR_TEXT";
    public static String RESULT_MENU_VIEW_UID  = "MENU_VIEW_UID";
    public static String RESULT_MY_COMPONENT_PREVIEW_URL  = "result_preview_url";
    public static String RESULT_PIN_CODE  = "PIN_CODE";

    public static String VOICE_ACTION_CALL = "CALL";
    public static String VOICE_ACTION_ACCEPT = "ACCEPT";
    public static String VOICE_ACTION_REJECT = "REJECT";
    public static String VOICE_ACTION_INCOMING = "INCOMING";
    public static String VOICE_ACTION_STOPPED = "STOPPED";
    public static String VOICE_ROLE_CALLER = "caller";
    public static String VOICE_ROLE_RECEIVER = "receiver";

    public static final String CHANNEL_ID = "CUSTOM_NOTIFICATION";
    public static final String CHANNEL_CALL_ID = "CUSTOM_CALL_NOTIFICATION";
    public static final String CHANNEL_DRIVER_ID = "CUSTOM_DRIVER_NOTIFICATION";
    public static final String CHANNEL_PARTNER_ID = "CUSTOM_PARTNER_NOTIFICATION";
    public static final String CHANNEL_NAME = "Custom Notification";
    public static final String CHANNEL_CALL_NAME = "Custom Call Notification";
    public static final String CHANNEL_DRIVER_NAME = "Custom DRIVER Notification";
    public static final String CHANNEL_PARTNER_NAME = "Custom PARTNER Notification";
    public static final String CHANNEL_DESCRIPTION = "Custom Channel";
    public static final String CHANNEL_CALL_DESCRIPTION = "Custom Call Channel";
    public static final String CHANNEL_DRIVER_DESCRIPTION = "Custom DRIVER Channel";
    public static final String CHANNEL_PARTNER_DESCRIPTION = "Custom PARTNER Channel";

    public static final int STAR_LENGTH = 5;
}
