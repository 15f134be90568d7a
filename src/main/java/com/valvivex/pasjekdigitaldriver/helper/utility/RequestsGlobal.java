/*
 * Wraps Volley for the app's JSON API. send checks the network and sign-in, builds a StringRequest
 * with the session's headers, queues it on AppController's queue under the given tag, and routes
 * the answer. An answer with success true goes to an Answer; success false or an HTTP error body
 * becomes a toast. checkQRCode and sendAndFinish are send with fixed Answers. Callbacks run after
 * send returns, so callers keep the returned request only to cancel it.
 */
package com.valvivex.pasjekdigitaldriver.helper.utility;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.helper.AppController;
import com.valvivex.pasjekdigitaldriver.helper.Log;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests shared by several screens.
 */
public class RequestsGlobal {

    private static final String TAG = RequestsGlobal.class.getSimpleName();
    /**
     * Form key of the scanned text in the QR check.
     */
    private static final String TAG_QR_CODE = "qr_code";

    /**
     * Receives the answer of a request sent with send, when its success flag is true.
     */
    public interface Answer {
        /**
         * May throw JSONException; send catches it and only prints the stack trace.
         */
        void onSuccess(JSONObject response) throws JSONException;
    }

    /**
     * Sends the scanned text to the server's QR check and toasts the server's message.
     */
    public static void checkQRCode(final Activity activity, PrefManager prefManager, StringRequest strReq, String tag, String qrText) {
        Map<String, String> params = new HashMap<>();
        params.put(TAG_QR_CODE, qrText);
        send(activity, Request.Method.POST, ConstantsUrl.URL_CHECK_QR_CODE, prefManager, params, tag, new Answer() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                Toast.makeText(activity, response.getString(ConstantsTag.TAG_MESSAGE), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a form's change; on success toasts the server's message, if any, and closes the form
     * with RESULT_OK.
     */
    public static StringRequest sendAndFinish(final Activity activity, int method, String url, Map<String, String> params, String tag) {
        // A new PrefManager on each call reads the current session.
        return send(activity, method, url, new PrefManager(activity), params, tag, new Answer() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // isNull is true for a missing key as well as for a JSON null, so both cases skip
                // the toast.
                if (!response.isNull(ConstantsTag.TAG_MESSAGE)) {
                    Toast.makeText(activity, response.getString(ConstantsTag.TAG_MESSAGE), Toast.LENGTH_SHORT).show();
                }
                // The result is set before finish so that the caller's onActivityResult sees
                // RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    /**
     * Queues a request with the signed-in session's headers and the given form parameters (none
     * when null). A success answer goes to answer; a failed one toasts its error_message, and an
     * error body toasts its message. Offline or signed out, it only toasts that and returns null.
     */
    public static StringRequest send(final Context context, int method, String url, final PrefManager prefManager,
                                     final Map<String, String> params, final String tag, final Answer answer) {
        // Both checks run before any request is built, and callers get null.
        // MyListCourrierUpdateFragment checks for null before cancelling.
        if (!FunctionsGlobal.isOnline(context)) {
            Toast.makeText(context, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!prefManager.isLoggedIn()) {
            Toast.makeText(context, R.string.not_login_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        StringRequest strReq = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", tag, ConstantsTag.TAG_LOG_RESPONSE, response));
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws when success is missing or is neither a boolean nor the
                    // text true or false. That lands in the catch, and nothing is shown.
                    if (jObj.getBoolean(ConstantsTag.TAG_SUCCESS)) {
                        answer.onSuccess(jObj);
                    } else {
                        // A false answer without error_message also throws here, so no toast
                        // appears.
                        String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", tag, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // networkResponse is null when no HTTP answer came, for example on a timeout, and
                // then nothing is shown.
                if (response != null && response.data != null) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String json = new String(response.data);
                    Log.i(TAG, json);
                    try {
                        JSONObject jObj = new JSONObject(json);
                        if (!jObj.isNull(ConstantsTag.TAG_MESSAGE)) {
                            Toast.makeText(context, jObj.getString(ConstantsTag.TAG_MESSAGE), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // Volley builds the headers when it sends the request, so the token and language
                // are read then, not when send was called.
                headers.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                headers.put("Accept-Language", prefManager.getLanguage());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Null params send no form body.
                return params;
            }
        };
        // Volley's cancelAll(tag) can cancel every queued request carrying this tag.
        AppController.getInstance().addToRequestQueue(strReq, tag);
        return strReq;
    }
}
