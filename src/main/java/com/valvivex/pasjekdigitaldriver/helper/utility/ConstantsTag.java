package com.valvivex.pasjekdigitaldriver.helper.utility;

/**
 * Keys of the server's JSON answers and request parameters, and the labels of log lines.
 */
public class ConstantsTag {

    public static final String TAG_SUCCESS = "success";
    public static final String TAG_ERROR = "error";
    public static final String TAG_DATA = "data";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_ERROR_MESSAGE = "error_message";
    public static final String TAG_TOKEN = "token";
    public static final String TAG_HL = "hl";
    public static final String TAG_APPUID = "app_uid";

    public static final String TAG_LOG_RESPONSE = "response";
    public static final String TAG_LOG_ERROR = "error";
}
