/*
 * Fetches the admin's menus, with their products, in one GET and fills the spinner with the menu
 * names. The spinner selection picks which menu's products the list shows. loadProducts reads only
 * the products already parsed into menus; no request is made per menu. positionMenu carries the
 * chosen menu across reloads, so after the create or update screen returns, the same menu is
 * selected again if it still exists.
 */
package com.valvivex.pasjekdigitaldriver.fragment.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListActivity;
import com.valvivex.pasjekdigitaldriver.adapter.admin.AdminProductAdapter;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsTag;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.helper.utility.RequestsGlobal;
import com.valvivex.pasjekdigitaldriver.model.AdminProduct;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin's menus in a spinner and the products of the chosen one. A row opens its update
 * screen; the add button opens the create screen. Back from either, the list reloads.
 */
public class AdminInfoProductFragment extends Fragment {

    /**
     * Tag for the GET that loads menus and products.
     */
    private static final String TAG_VIEW_ADMIN_PRODUCT = "view_admin_product";
    /**
     * Key of the menu array inside the response's data object.
     */
    private static final String TAG_MENUS = "menus";

    /**
     * Created in onCreateView before loadMenus, which passes it to the request.
     */
    private PrefManager prefManager;
    private StringRequest strReq;
    /**
     * Starts empty so that loadProducts can check the size before the first response; each load
     * replaces the whole list.
     */
    private ArrayList<AdminProduct> menus = new ArrayList<>();
    /**
     * Index into menus for the spinner's choice; it defaults to 0, the first menu.
     */
    private int positionMenu;

    private Spinner menuSpinner;
    private RecyclerView productList;
    private TextView noProduct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_info_product, container, false);
        menuSpinner = view.findViewById(R.id.menu_spinner);
        productList = view.findViewById(R.id.product_list);
        noProduct = view.findViewById(R.id.no_product);
        productList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Also fires for the selection the spinner makes when an adapter is set, and that is how
        // the first menu's products are shown.
        menuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                positionMenu = position;
                loadProducts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Button addButton = view.findViewById(R.id.add_product_button);
        CustomColor.changeBackgroundColor(getContext(), addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back to onActivityResult with this request code.
                startActivityForResult(new Intent(getContext(), MyListActivity.class), ConstantRequests.REQUEST_MY_LIST_CREATE);
            }
        });
        prefManager = new PrefManager(getActivity());
        loadMenus();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for either request code whatever the result code, so leaving the screen without
        // saving also reloads.
        if (requestCode == ConstantRequests.REQUEST_MY_LIST_CREATE || requestCode == ConstantRequests.REQUEST_MY_LIST_UPDATE) {
            loadMenus();
        }
    }

    private void loadMenus() {
        // Each call overwrites strReq, so onStop can cancel only the latest request.
        strReq = RequestsGlobal.send(getActivity(), Request.Method.GET, ConstantsUrl.URL_ADMIN_VIEW_PRODUCT, prefManager, null, TAG_VIEW_ADMIN_PRODUCT, new RequestsGlobal.Answer() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // A missing data object or menus key throws JSONException, and the spinner keeps
                // its old contents.
                menus = AdminProduct.fromJsonMenu(response.getJSONObject(ConstantsTag.TAG_DATA).getJSONArray(TAG_MENUS));
                // names[i] is menus.get(i).name, so a spinner position equals a menu index.
                String[] names = new String[menus.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = menus.get(i).name;
                }
                menuSpinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item_my_list_admin, names));
                // The spinner's selection callback then shows that menu's products.
                if (positionMenu < names.length) {
                    // Reached only while the old index is in range. If the reload returns 2 menus
                    // and positionMenu is 2, this call is skipped.
                    menuSpinner.setSelection(positionMenu);
                }
            }
        });
    }

    private void loadProducts() {
        // Guards against an index that is out of range, for example while menus is still empty,
        // with size 0.
        if (positionMenu >= menus.size()) {
            return;
        }
        ArrayList<AdminProduct> products = menus.get(positionMenu).products;
        // The adapter also gets the full menu list, the index and this fragment.
        productList.setAdapter(new AdminProductAdapter(getContext(), products, menus, positionMenu, this));
        // Shows the no-product text when the chosen menu has no products.
        noProduct.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        // Cancels only the last request sent from loadMenus.
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();
    }
}
