/*
 * A centered dialog without a title that offers the same component picker as a plain
 * DialogFragment. It follows the same flow: a guard on init, a request started in onCreateView, a
 * search field that refilters on every change, and cancellation of the request on destroy. Here
 * the list comes from a POST request whose form parameters carry the user token, the language and
 * the app view uid. The response marks failure with an error flag and carries the list under
 * "component". Rows are drawn by SelectComponentAdapter, which is given the item, the fragment and
 * this dialog.
 */
package com.valvivex.pasjekdigitaldriver.widget.dialog;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.adapter.mylist.SelectComponentAdapter;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListFormFragment;
import com.valvivex.pasjekdigitaldriver.helper.AppController;
import com.valvivex.pasjekdigitaldriver.helper.Log;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsTag;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.FunctionsGlobal;
import com.valvivex.pasjekdigitaldriver.model.Component;
import com.valvivex.pasjekdigitaldriver.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectComponentDialog extends DialogFragment {

    private static final String TAG = "SelectComponentDialog";
    private static final String TAG_LOAD_LIST_COMPONENT = "load_list_component";
    /**
     * The response key whose array holds the components.
     */
    private static final String TAG_COMPONENT = "component";
    private ViewHolder viewHolder;
    /**
     * Stays null until a response without the error flag brings a "component" array.
     */
    private ArrayList<Component> components;
    private StringRequest strReq;
    private PrefManager prefManager;
    private String query;
    private Item item;
    private MyListFormFragment fragment;

    /**
     * Must run before the dialog is shown, because a null prefManager makes onCreateView dismiss
     * at once.
     */
    public void init(StringRequest strReq, PrefManager prefManager, Item item, MyListFormFragment fragment) {
        this.strReq = strReq;
        this.prefManager = prefManager;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a rotation or a restored process the system recreates this dialog without init,
        // so there is no item to pick for: it closes.
        if (prefManager == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_select_component, container);
        viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        // A window feature must be requested before the dialog's content is set, which
        // DialogFragment does only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The response arrives later, so components is null until then. A query typed before then
        // filters the list when it arrives.
        loadListComponent();

        // getActivity must be non-null here, or this line throws.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        viewHolder.searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        viewHolder.searchView.setFocusable(false);
        viewHolder.searchView.setIconifiedByDefault(false);
        viewHolder.searchView.clearFocus();
        viewHolder.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the text, stores the query and refilters.
                query = newText;
                loadMenu();
                return false;
            }
        });

        return view;
    }

    /**
     * Sends the request only when the device is online and the user is logged in. Otherwise it
     * shows a toast and leaves the list empty.
     */
    private void loadListComponent() {
        if (FunctionsGlobal.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                loadListComponentOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        }

        else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadListComponentOnline() {
        // The URL is fixed, and the parameters from getParams travel in the POST body.
        strReq = new StringRequest(Request.Method.POST, ConstantsUrl.URL_PARTNER_VIEW_COMPONENT_PRODUCT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT, ConstantsTag.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject jObj = new JSONObject(response);

                    // An error flag of false means success. A null "component" keeps the earlier
                    // list, and a missing "error" key throws JSONException, which is caught.
                    if(!jObj.getBoolean(ConstantsTag.TAG_ERROR)) {
                        if (!jObj.isNull(TAG_COMPONENT)) {
                            // Replaces the whole list, then filters it by any query already typed.
                            components = Component.fromJsonPartnerProductView(jObj.getJSONArray(TAG_COMPONENT));
                            loadComponent();
                            loadMenu();
                        }
                    }

                    else {
                        String errorMessage = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT, ConstantsTag.TAG_LOG_ERROR, errorMessage));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the user sees an empty list and no message.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user token, the language and the app view uid are read each time Volley
                // builds the body.
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                params.put(ConstantsTag.TAG_APPUID, getString(R.string.app_view_uid));
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_LOAD_LIST_COMPONENT);
    }

    @Override
    public void onDestroyView() {
        // A closed dialog takes no answer to its list request.
        AppController.getInstance().getRequestQueue().cancelAll(TAG_LOAD_LIST_COMPONENT);
        super.onDestroyView();
    }

    /**
     * Starts from the full list and filters only for a non-empty query. The null check is on
     * components, so a query matching nothing installs an empty adapter.
     */
    private void loadMenu() {
        ArrayList<Component> component = components;

        if (query != null && query.length() > 0) {
            component = searchMenu(component);
        }

        if (components != null) {
            SelectComponentAdapter adapter = new SelectComponentAdapter(getActivity(), component, item, fragment, this);
            viewHolder.componentList.setAdapter(adapter);
        }
    }

    /**
     * Keeps components whose name contains the query, ignoring case, in their original order, and
     * skips null names. The query "oil" keeps "Oil Filter" and "Engine oil".
     */
    private ArrayList<Component> searchMenu(ArrayList<Component> component) {
        ArrayList<Component> filterdMenu = new ArrayList<>();

        if (component != null && component.size() > 0) {
            for (Component comp : component) {
                if (comp.name != null && comp.name.toLowerCase().contains(query.toLowerCase())) {
                    filterdMenu.add(comp);
                }
            }
        }

        return filterdMenu;
    }

    /**
     * Installs the full list and a vertical layout manager. The loadMenu call that follows
     * reapplies any typed query.
     */
    private void loadComponent() {
        if (components != null) {
            SelectComponentAdapter adapter = new SelectComponentAdapter(getContext(), components, item, fragment, this);
            viewHolder.componentList.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            viewHolder.componentList.setLayoutManager(layoutManager);
        }
    }

    public static class ViewHolder {
        public final RecyclerView componentList;
        public final SearchView searchView;

        public ViewHolder(View rootView) {
            this.componentList = rootView.findViewById(R.id.component_list);
            this.searchView = rootView.findViewById(R.id.search_menu);
        }

    }

}
