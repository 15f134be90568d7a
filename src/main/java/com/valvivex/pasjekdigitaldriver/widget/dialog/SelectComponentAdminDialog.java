/*
 * A bottom-sheet picker that lists components fetched from the server for the view uid given to
 * init, and it dismisses itself if init was never called. onCreateView starts a GET request and
 * wires a search field, so each keystroke stores the query and refilters the list. When the
 * response arrives, it replaces components, installs the adapter and layout manager, and then
 * reapplies any query already typed. The URL and the adapter come from the overridable listUrl and
 * newAdapter, and item and fragment are protected, so a subclass can change what is fetched and
 * what the rows receive. The pending request is cancelled by its tag when the view is destroyed.
 */
package com.valvivex.pasjekdigitaldriver.widget.dialog;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.adapter.mylist.SelectComponentAdminAdapter;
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

public class SelectComponentAdminDialog extends BottomSheetDialogFragment {

    private static final String TAG = "SelectComponentAdminDialog";
    private static final String TAG_LOAD_LIST_COMPONENT = "load_list_component";
    /**
     * The name of the query parameter that carries view_uid.
     */
    private static final String TAG_COMPONENT_VUID = "component_vuid";
    private ViewHolder viewHolder;
    /**
     * Stays null until a successful response with data arrives, and loadMenu draws nothing while
     * it is null.
     */
    private ArrayList<Component> components;
    /**
     * Each call to loadListComponentOnline overwrites the request passed in through init.
     */
    private StringRequest strReq;
    private PrefManager prefManager;
    private String query;
    protected Item item;
    protected MyListFormFragment fragment;
    /**
     * Placed in the request URL exactly as given.
     */
    private String view_uid;

    /**
     * Must run before the dialog is shown, because a null prefManager makes onCreateView dismiss
     * at once.
     */
    public void init(StringRequest strReq, PrefManager prefManager, Item item, String view_uid, MyListFormFragment fragment) {
        this.strReq = strReq;
        this.prefManager = prefManager;
        this.item = item;
        this.view_uid = view_uid;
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
        View view = inflater.inflate(R.layout.dialog_select_component_admin, container);
        viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        // The request is asynchronous, so components stays null until the response arrives. A query
        // typed before then filters the list when it arrives.
        loadListComponent();

        // getActivity must be non-null here, or this line throws.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search configuration is taken from the host activity's own component.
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
                // Submitting adds nothing further.
                query = newText;
                loadMenu();
                return false;
            }
        });

        return view;
    }

    private void loadListComponent() {
        // Sends the request only when the device is online and the user is logged in. Otherwise it
        // shows a toast, and components stays null, so the list stays empty.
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
        // The URL is listUrl() plus "?component_vuid=" plus view_uid. For example, a view_uid of
        // "v1" gives "<listUrl>?component_vuid=v1".
        strReq = new StringRequest(Request.Method.GET, String.format("%s?%s=%s", listUrl(), TAG_COMPONENT_VUID, view_uid), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT, ConstantsTag.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject jObj = new JSONObject(response);

                    // When the success flag is true but data is null, the earlier list is kept. A
                    // missing key makes the lookup throw JSONException, which is caught and
                    // printed.
                    if(jObj.getBoolean(ConstantsTag.TAG_SUCCESS)) {
                        if (!jObj.isNull(ConstantsTag.TAG_DATA)) {
                            // Replaces the whole list, then filters it by any query already typed.
                            components = Component.fromJsonPartnerProductView(jObj.getJSONArray(ConstantsTag.TAG_DATA));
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

                // Only an error that carries a JSON body with a message reaches the user, as a
                // long toast. Other errors are dropped silently.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    // Decodes the body with the platform's default charset.
                    String data = new String(response.data);
                    Log.i(TAG, data);

                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (!jsonObject.isNull(ConstantsTag.TAG_MESSAGE)) {
                            String errorMessage = jsonObject.getString(ConstantsTag.TAG_MESSAGE);
                            Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT, ConstantsTag.TAG_LOG_ERROR, errorMessage));
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The bearer token and language are read from prefManager when Volley asks for
                // headers, not when the request is built.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                headers.put("Accept-Language", prefManager.getLanguage());
                return headers;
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

    private void loadMenu() {
        // Starts from the full list and filters only for a non-empty query. The null check is on
        // components, not on the filtered result, so a query matching nothing installs an empty
        // adapter and shows no rows.
        ArrayList<Component> component = components;

        if (query != null && query.length() > 0) {
            component = searchMenu(component);
        }

        if (components != null) {
            SelectComponentAdminAdapter adapter = newAdapter(getActivity(), component);
            viewHolder.componentList.setAdapter(adapter);
        }
    }

    /**
     * Keeps components whose name contains the query, ignoring case, in order, and skips null
     * names. The query "oil" keeps "Oil Filter" and "Engine oil".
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
     * Installs the full list together with a vertical layout manager. Because loadMenu runs right
     * after, a typed query replaces this adapter at once.
     */
    private void loadComponent() {
        if (components != null) {
            SelectComponentAdminAdapter adapter = newAdapter(getContext(), components);
            viewHolder.componentList.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            viewHolder.componentList.setLayoutManager(layoutManager);
        }
    }

    /**
     * The list to pick from: the components for view_uid.
     */
    protected String listUrl() {
        // An override changes the GET target, but the component_vuid parameter is appended either
        // way.
        return ConstantsUrl.URL_VIEW_COMPONENT_PRODUCT;
    }

    /**
     * Rows whose tap moves the item to the picked component.
     */
    protected SelectComponentAdminAdapter newAdapter(Context context, ArrayList<Component> list) {
        // Each row is given the item, the fragment and this dialog.
        return new SelectComponentAdminAdapter(context, list, item, fragment, this);
    }

    /**
     * Views from dialog_select_component_admin. Binding fails if the ids change view type.
     */
    public static class ViewHolder {
        public final RecyclerView componentList;
        public final SearchView searchView;

        public ViewHolder(View rootView) {
            this.componentList = rootView.findViewById(R.id.component_list);
            this.searchView = rootView.findViewById(R.id.search_menu);
        }

    }

}
