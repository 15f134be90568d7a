/*
 * Runs an admin sales screen with two parts: a paged list of orders loaded from the server, and a
 * collapsible summary of successful transactions with a total count. onCreateView builds the
 * ViewHolder, runs init, then starts the sales request and the transaction summary request. Both
 * are Volley GETs that carry bearer token and language headers and go through the AppController
 * queue. Sales pages pile up in one orders list, and the currentPage, lastPage and perPage values
 * from each response decide whether the reload button, which fetches the next page, is shown. A QR
 * scan button appears only when the server allows it, and the first visible list position is kept
 * in the saved state and in default shared preferences.
 */
package com.valvivex.pasjekdigitaldriver.fragment.admin;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.act.main.QRScanActivity;
import com.valvivex.pasjekdigitaldriver.adapter.account.TransactionSuccessAdapter;
import com.valvivex.pasjekdigitaldriver.adapter.admin.AdminInfoSalesAdapter;
import com.valvivex.pasjekdigitaldriver.helper.AppController;
import com.valvivex.pasjekdigitaldriver.helper.Log;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.Constants;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsTag;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.helper.utility.FunctionsGlobal;
import com.valvivex.pasjekdigitaldriver.helper.utility.RequestsGlobal;
import com.valvivex.pasjekdigitaldriver.model.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminInfoSalesFragment extends Fragment {
    private ViewHolder viewHolder;

    private PrefManager prefManager;
    private StringRequest strReq;
    /**
     * Request code passed to startActivityForResult for QRScanActivity, so onActivityResult can
     * tell the scan result apart from the order-view result.
     */
    private static final int QR_CODE_SCAN = 23;

    /**
     * Holds the orders of every page loaded so far, in page order; each sales response trims it
     * from the requested page's start index and then appends, so the adapter always sees the whole
     * list.
     */
    private ArrayList<Order> orders;
    /**
     * Index of the first visible order row, updated by the scroll listener and written both to the
     * saved state bundle and to the "lastPos" preference.
     */
    private int listPosition;

    private static final String TAG = AdminInfoSalesFragment.class.getSimpleName();

    private static final String TAG_PAGE = "page";

    /**
     * Page counter sent as the page query parameter; it is overwritten by the server's
     * current_page on success and stepped back by one on failure.
     */
    private int currentPage;
    /**
     * lastPage and perPage stay 0 until the first successful sales response, so before that
     * setReloadButton always hides the reload button.
     */
    private int lastPage;
    private int perPage;

    private static final String TAG_CURRENT_PAGE = "current_page";
    private static final String TAG_LAST_PAGE = "last_page";
    private static final String TAG_PER_PAGE = "per_page";
    private static final String TAG_ALLOW_QR = "allow_qr";
    private static final String TAG_SALES = "sales";
    /**
     * Used both as a log label and as the request queue tag, which lets onDestroyView cancel every
     * queued sales request at once.
     */
    private static final String TAG_VIEW_ACCOUNT_SALES = "view_account_sales";

    private static final String SCROLL_POSITION = "SCROLL_POSITION";

    /**
     * Per-category rows for the success summary; cnt_all holds the total shown in allTransaction.
     */
    private ArrayList<Order> transaction;
    private int cnt_all;

    private static final String TAG_APP_VIEW_UID = "app_view_uid";
    private static final String TAG_CNT_ALL = "cnt_all";
    private static final String TAG_CNT_CATEGORY = "cnt_category";
    private static final String TAG_SUCCESS_TRANSACTION = "success_transaction";

    public static AdminInfoSalesFragment newInstance() {
        return new AdminInfoSalesFragment();
    }

    //On the create view, set the tag of the view in the viewHolder as ViewHolder
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_admin_info_sales,
                container,
                false);

        // The activity is passed because the toolbar title lives in the activity layout, not in
        // this fragment's view.
        viewHolder = new ViewHolder(rootView, getActivity());
        rootView.setTag(viewHolder);

        // init must run first: it creates the orders list and the PrefManager that viewOrder and
        // successTransaction use, and successTransaction does not create its own PrefManager.
        init();

        // The saved bundle position replaces the one init read from preferences, but init has
        // already scrolled, so this value only changes what is later saved.
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(SCROLL_POSITION);
        }

        viewOrder();

        successTransaction();
        return rootView;
    }

    //Set the variable from the saved instance state
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(SCROLL_POSITION);
        }
    }

    //on activity result, check for the request code and result code
    //if the request code is viewOrder, then view order
    //if the request code is QR_CODE_SCAN and result code is RESULT_OK, then get the qr text from the data
    //if the qr text is not null, then check the qr code
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An order-view result, whatever its result code, re-requests the same page; the subList
        // trim in the response then replaces that page's rows instead of adding them twice.
        if (requestCode == ConstantRequests.REQUEST_ADMIN_VIEW_ORDER_SALES) {
            viewOrder();
        } else if (requestCode == QR_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                String qrText = data.getStringExtra(Constants.RESULT_QR_TEXT);
                if (qrText != null) {
                    // The scanned text is handed on together with the prefManager, the current
                    // strReq and this fragment's log tag.
                    RequestsGlobal.checkQRCode(getActivity(), prefManager, strReq, TAG, qrText);
                }
            }
        }
    }

    //Initialize the prefManager
    //set the qr scan icon according to the icon color preference
    //set the layout manager of the list_order and restore its scroll position
    //set the click listeners of the transaction layout and the reload button
    private void init() {
        prefManager = new PrefManager(getActivity());
        // The first request asks for page 1; every later page comes from the reload click, which
        // adds one before requesting.
        currentPage = 1;
        orders = new ArrayList<>();
        if (prefManager.getLayoutColorIcon()) {
            viewHolder.scanQr.setImageResource(R.drawable.outline_qr_code_scanner_black_48dp);
        } else {
            viewHolder.scanQr.setImageResource(R.drawable.ic_qr_code_white);
        }
        CustomColor.changeBackgroundColorOval(getContext(), viewHolder.scanQr);
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        viewHolder.listOrder.setLayoutManager(layoutManager);
        final SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getContext());
        // Reads the position that onStop stored; 0 when nothing was stored yet.
        listPosition = sharedPref.getInt("lastPos", 0);
        viewHolder.listOrder.scrollToPosition(listPosition);
        viewHolder.listOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is only refreshed when the scroll state changes, for example when a
                // fling settles, not on every scrolled pixel.
                listPosition = layoutManager.findFirstVisibleItemPosition();
            }
        });
        viewHolder.transactionSuccessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE counts as closed; any other visibility collapses the list, and the
                // arrow animation is kept in step with each toggle.
                if (viewHolder.listLayout.getVisibility() == View.GONE) {
                    FunctionsGlobal.expand(viewHolder.listLayout);
                    expandIcon();
                } else {
                    FunctionsGlobal.collapse(viewHolder.listLayout);
                    collapseIcon();
                }
            }
        });
        viewHolder.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after page 2 has loaded, a tap sends page=3; if that request fails, the
                // error path steps the counter back to 2, so the next tap sends page=3 again.
                currentPage = currentPage + 1;
                viewOrder();
            }
        });
        CustomColor.changeBackgroundColorCustomCircle(getContext(), viewHolder.reloadButton, 10);
        CustomColor.changeTextColor(getContext(), viewHolder.allTransaction);
    }

    //This function is used to view the order
    //If the user is online
    //Then check if the user is login in and if so, then view the order online
    //else show a message that user is not login
    //else show a message that no connection
    private void viewOrder() {
        // Both a network check and a login check must pass before a request is sent; otherwise
        // only a toast is shown and the loading layout is left as it was.
        if (FunctionsGlobal.isOnline(getActivity())) {
            // A new PrefManager is built on every call before the login check.
            prefManager = new PrefManager(getActivity());
            if (prefManager.isLoggedIn()) {
                viewOrderOnline();
            } else {
                Toast.makeText(getActivity(),
                        R.string.not_login_error,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(),
                    R.string.no_connection_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    //This function is used to view the order online
    //Create a string request to get the sales admin
    //Parse the response and check if the response is successful
    //if it is not successful then show the error message
    //else get the data from the response
    //set the current page, last page and per page
    //get the order list from the data
    //load the order list
    //if the qr code is allowed then set the qr code visibility
    //set the on click listener for the qr code
    //set the button appeared
    private void viewOrderOnline() {
        // INVISIBLE hides the reload button but keeps its space, so the layout does not jump while
        // the loading view is showing.
        setLoadingLayout();

        // The page is sent as a query parameter, for example URL_ADMIN_VIEW_SALES?page=2.
        strReq = new StringRequest(Request.Method.GET,
                String.format("%s?%s=%s",ConstantsUrl.URL_ADMIN_VIEW_SALES,TAG_PAGE,currentPage),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s",
                                TAG_VIEW_ACCOUNT_SALES,
                                ConstantsTag.TAG_LOG_RESPONSE,
                                response));
                        try {
                            JSONObject responseJson = new JSONObject(response);

                            if (responseJson.getBoolean(ConstantsTag.TAG_SUCCESS)) {

                                if (!responseJson.isNull(ConstantsTag.TAG_DATA)) {
                                    JSONObject dataJson =
                                            responseJson.getJSONObject(ConstantsTag.TAG_DATA);
                                    if (!dataJson.isNull(TAG_SALES)) {
                                        JSONObject salesJson = dataJson.getJSONObject(TAG_SALES);
                                        // The counter follows the page the server reports, so the
                                        // reload button and the trim index use that page rather
                                        // than the page that was asked for.
                                        currentPage = salesJson.getInt(TAG_CURRENT_PAGE);
                                        lastPage = salesJson.getInt(TAG_LAST_PAGE);
                                        perPage = salesJson.getInt(TAG_PER_PAGE);
                                        JSONArray jsonArray =
                                                salesJson.getJSONArray(ConstantsTag.TAG_DATA);
                                        // A page that is asked for again, as on returning from an
                                        // order, replaces its orders instead of adding them twice.
                                        orders.subList(Math.min(orders.size(), (currentPage - 1) * perPage),
                                                orders.size()).clear();
                                        // Parsed orders are appended to the shared list after the
                                        // trim above.
                                        Order.fromJsonAccountSalesAdmin(jsonArray, orders);
                                        // The adapter is rebuilt over the whole accumulated list,
                                        // not just the new page.
                                        loadOrders();
                                    }

                                    // All three must hold for the scan button to show: allow_qr
                                    // present, equal to 1, and Android KitKat or later; otherwise
                                    // the button is removed with GONE.
                                    if (!dataJson.isNull(TAG_ALLOW_QR) &&
                                            dataJson.getInt(TAG_ALLOW_QR) == 1 &&
                                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        viewHolder.scanQr.setVisibility(View.VISIBLE);
                                        viewHolder.scanQr.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Without camera permission the tap only asks for it
                                                // through the activity with
                                                // REQUEST_PERMISSION_CAMERA, and no scan starts on
                                                // that tap.
                                                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, ConstantRequests.REQUEST_PERMISSION_CAMERA);
                                                } else {
                                                    Intent qrCodeScanActivity = new Intent(getContext(), QRScanActivity.class);
                                                    startActivityForResult(qrCodeScanActivity, QR_CODE_SCAN);
                                                }
                                            }
                                        });
                                    } else {
                                        viewHolder.scanQr.setVisibility(View.GONE);
                                    }
                                    // Runs whether or not the sales block was present, so the
                                    // loading view is hidden and the reload button is set from the
                                    // current paging values.
                                    setReloadButton();
                                }
                            } else {
                                // On a false success flag the message is read from the
                                // error_message key; if that key is missing, getString throws and
                                // the catch below handles it.
                                String errorMsg = responseJson.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s",
                                        TAG_VIEW_ACCOUNT_SALES,
                                        ConstantsTag.TAG_LOG_ERROR,
                                        errorMsg));
                                Toast.makeText(getActivity(),
                                        errorMsg,
                                        Toast.LENGTH_SHORT).show();
                                setReloadButton();
                                // As after a network error: the next tap asks again for this page.
                                currentPage = currentPage - 1;
                                viewHolder.reloadButton.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A malformed body hides loading and sets the reload button, but
                            // unlike the two failure paths it leaves the page counter as it is.
                            e.printStackTrace();
                            setReloadButton();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only HTTP errors that carry a body are parsed; the toast appears only when that
                // body is JSON with a message field.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String data = new String(error.networkResponse.data);
                    Log.i(TAG, data);
                    try {
                        JSONObject errorJson = new JSONObject(data);
                        if (!errorJson.isNull(ConstantsTag.TAG_MESSAGE)) {
                            String errorMsg = errorJson.getString(ConstantsTag.TAG_MESSAGE);
                            Log.e(TAG, String.format("[%s][%s] %s",
                                    TAG_VIEW_ACCOUNT_SALES,
                                    ConstantsTag.TAG_LOG_ERROR,
                                    errorMsg));
                            Toast.makeText(getContext(),
                                    errorMsg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setReloadButton();

                // After a failed request the page counter steps back one and the reload button is
                // forced visible, overriding what setReloadButton just chose. Because the click
                // handler adds one before requesting, the next tap asks again for the failed page.
                currentPage = currentPage - 1;
                viewHolder.reloadButton.setVisibility(View.VISIBLE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Volley calls this when it sends the request, so the token and language are read
                // from prefManager at that moment.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                headers.put("Accept-Language", prefManager.getLanguage());
                return headers;
            }
        };
        // Queued under TAG_VIEW_ACCOUNT_SALES so the request can be cancelled by tag.
        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_ACCOUNT_SALES);
    }

    private void setLoadingLayout() {
        viewHolder.reloadButton.setVisibility(View.INVISIBLE);
        viewHolder.loadingLayout.setVisibility(View.VISIBLE);
    }

    private void setReloadButton() {
        // All three must hold. Example: currentPage 2, lastPage 5, perPage 10 and 20 orders show
        // the button; on page 5 of 5, or with 7 orders when perPage is 10, it is hidden.
        if (currentPage < lastPage && orders.size() > 0 && orders.size() >= perPage) {
            viewHolder.reloadButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.reloadButton.setVisibility(View.GONE);
        }
        // The loading view is always hidden here, so every path that ends a sales request calls
        // this method.
        viewHolder.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * The activity may already be gone when this runs, so it is checked first; the login check
     * uses the prefManager that init created.
     */
    private void successTransaction() {
        Activity activity = getActivity();
        if (activity != null) {
            if (FunctionsGlobal.isOnline(activity)) {
                if (prefManager.isLoggedIn()) {
                    successTransactionOnline();
                } else {
                    Toast.makeText(getContext(),
                            R.string.not_login_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(),
                        R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void successTransactionOnline() {
        // The request carries app_view_uid, whose value is taken from a string resource.
        strReq = new StringRequest(Request.Method.GET,
                String.format("%s?%s=%s", ConstantsUrl.URL_SUCCESS_TRANSACTION,
                        TAG_APP_VIEW_UID,
                        getString(R.string.app_view_uid)),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s",
                                TAG_SUCCESS_TRANSACTION,
                                ConstantsTag.TAG_LOG_RESPONSE,
                                response));
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            if (responseJson.getBoolean(ConstantsTag.TAG_SUCCESS)) {
                                if (!responseJson.isNull(ConstantsTag.TAG_DATA)) {
                                    JSONObject data = responseJson.getJSONObject(ConstantsTag.TAG_DATA);
                                    // The total count and the category array come from the same
                                    // data object; a missing key throws and is only logged.
                                    cnt_all = data.getInt(TAG_CNT_ALL);
                                    transaction = Order.fromJsonTransactionSuccess(data.getJSONArray(TAG_CNT_CATEGORY));
                                    loadTransactionSuccess();
                                }
                            } else {
                                // This endpoint's failure message is read from the message key,
                                // not the error_message key that the sales handler uses.
                                String errorMsg = responseJson.getString(ConstantsTag.TAG_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s",
                                        TAG_SUCCESS_TRANSACTION,
                                        ConstantsTag.TAG_LOG_ERROR,
                                        errorMsg));
                                Toast.makeText(getContext(),
                                        errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged: no toast, no retry, and the summary keeps whatever it
                // showed before.
                Log.e(TAG, String.format("[%s][%s] %s",
                        TAG_SUCCESS_TRANSACTION,
                        ConstantsTag.TAG_LOG_ERROR,
                        error.getMessage()));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                headers.put("Accept-Language", prefManager.getLanguage());
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, TAG_SUCCESS_TRANSACTION);
    }

    private void loadTransactionSuccess() {
        // Sets the total count, then attaches a fresh adapter and layout manager for the category
        // rows.
        viewHolder.allTransaction.setText(String.valueOf(cnt_all));

        TransactionSuccessAdapter successAdapter = new TransactionSuccessAdapter(getContext(), transaction);
        viewHolder.listTransactionSuccess.setAdapter(successAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        viewHolder.listTransactionSuccess.setLayoutManager(layoutManager);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last known first-visible row so it can be read back in onCreateView or
        // onViewStateRestored.
        outState.putInt(SCROLL_POSITION, listPosition);
    }

    //This function is called when the fragment is stopped
    //If the string request is not null,then cancel the request
    @Override
    public void onStop() {
        // The position is also kept in default shared preferences so init can restore it when the
        // view is next created. Only the request that strReq currently refers to is cancelled,
        // which is the one built most recently.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("lastPos", listPosition).apply();
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // strReq may hold a later request by now, so the sales request is cancelled by its tag.
        AppController.getInstance().getRequestQueue().cancelAll(TAG_VIEW_ACCOUNT_SALES);
        super.onDestroyView();
    }

    private void loadOrders() {
        // An empty or null list shows the no-order text in place of the list.
        if (orders != null && orders.size() > 0) {
            viewHolder.listOrder.setVisibility(View.VISIBLE);
            viewHolder.noOrderView.setVisibility(View.GONE);
            // The fragment is passed to the adapter along with the shared orders list.
            AdminInfoSalesAdapter adapter = new AdminInfoSalesAdapter(getActivity(),
                    orders,
                    this);
            viewHolder.listOrder.setAdapter(adapter);
            viewHolder.listOrder.setVisibility(View.VISIBLE);
        } else {
            viewHolder.listOrder.setVisibility(View.GONE);
            viewHolder.noOrderView.setVisibility(View.VISIBLE);
        }
    }

    private void collapseIcon() {
        // Turns the arrow from 180 back to 0 degrees over 500 ms; expandIcon runs the reverse
        // turn.
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewHolder.arrowView, "rotation", 180f, 0f);
        anim.setDuration(500);
        anim.start();
    }

    private void expandIcon() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewHolder.arrowView, "rotation", 0f, 180f);
        anim.setDuration(500);
        anim.start();
    }

    //have viewHolder as static class
    public static class ViewHolder {
        /**
         * Holds the views found once at creation; every field is final, so the holder must be
         * rebuilt whenever the view is inflated again.
         */
        public final RecyclerView listOrder;
        public final TextView noOrderView;
        public final ImageButton scanQr;
        public final TextView allTransaction;
        public final RecyclerView listTransactionSuccess;
        public final TextView toolbarText;
        public final LinearLayout listLayout;
        public final ImageView arrowView;
        public final LinearLayout transactionSuccessLayout;
        public final Button reloadButton;
        public final RelativeLayout loadingLayout;

        //Its constructor
        //find the view by id from the view and activity
        public ViewHolder(View view, Activity activity) {
            // Looked up in the activity's layout, so the activity must already have its
            // toolbar_title view when the holder is built.
            toolbarText = activity.findViewById(R.id.toolbar_title);
            listOrder = view.findViewById(R.id.order_list);
            noOrderView = view.findViewById(R.id.no_order);
            scanQr = view.findViewById(R.id.scan_qr);
            allTransaction = view.findViewById(R.id.all_transaction);
            listTransactionSuccess = view.findViewById(R.id.list_transaction_success);
            listLayout = view.findViewById(R.id.list_layout);
            arrowView = view.findViewById(R.id.arrow);
            transactionSuccessLayout = view.findViewById(R.id.transaction_success_layout);
            reloadButton = view.findViewById(R.id.list_sales_reload_button);
            loadingLayout = view.findViewById(R.id.list_sales_reload_loading);
        }
    }
}
