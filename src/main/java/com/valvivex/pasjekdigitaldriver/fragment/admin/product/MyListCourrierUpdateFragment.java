/*
 * Shows and edits the courier settings of the list item held by MyListActivity. loadCourrier
 * fetches one object for the item's view uid and fills three vertical lists with adapters for
 * prices, services and regions, each adapter given this fragment. The add button opens the region
 * create screen for a result, and onActivityResult reloads everything on RESULT_OK. The pending
 * load is kept in strReq and cancelled in onStop.
 */
package com.valvivex.pasjekdigitaldriver.fragment.admin.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListActivity;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListCourierPriceRegionCreateActivity;
import com.valvivex.pasjekdigitaldriver.adapter.admin.product.MyListCourierPriceRegionAdapter;
import com.valvivex.pasjekdigitaldriver.adapter.admin.product.MyListCourrierPriceAdapter;
import com.valvivex.pasjekdigitaldriver.adapter.admin.product.MyListCourrierServiceAdapter;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsTag;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.helper.utility.RequestsGlobal;
import com.valvivex.pasjekdigitaldriver.model.City;
import com.valvivex.pasjekdigitaldriver.model.Item;
import com.valvivex.pasjekdigitaldriver.model.ListCourrierPrice;
import com.valvivex.pasjekdigitaldriver.model.ListCourrierService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update form of a courier item: its price tiers, extra services and region prices, each
 * with its own update screen, and a button that adds a region price. Every saved change reloads
 * the lists.
 */
public class MyListCourrierUpdateFragment extends Fragment {

    private static final String TAG_LOAD_COURRIER = "load_courrier";

    private Item item;
    private PrefManager prefManager;
    /**
     * The latest load request. It is null when send declined to send, because the device was
     * offline or signed out.
     */
    private StringRequest strReq;
    private RecyclerView priceList, serviceList, regionList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_list_courrier_update, container, false);
        // The host must be MyListActivity, or this cast throws ClassCastException.
        item = ((MyListActivity) getActivity()).getItem();
        prefManager = new PrefManager(getActivity());
        priceList = view.findViewById(R.id.courrier_price_list);
        serviceList = view.findViewById(R.id.courrier_service_list);
        regionList = view.findViewById(R.id.courier_region_list);
        // All three lists scroll vertically. A RecyclerView needs a layout manager before it can
        // lay out any items.
        for (RecyclerView list : new RecyclerView[]{priceList, serviceList, regionList}) {
            list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
        Button addRegion = view.findViewById(R.id.add_region_button);
        CustomColor.changeBackgroundColor(getContext(), addRegion);
        addRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyListCourierPriceRegionCreateActivity.class);
                // The region form sends this uid back as list_view_uid.
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_VIEW_ID, item.view_uid);
                startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_COURIER_PRICE_REGION_CREATE);
            }
        });
        loadCourrier();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so RESULT_OK from any screen this fragment started reloads
        // the lists.
        if (resultCode == Activity.RESULT_OK) {
            loadCourrier();
        }
    }

    private void loadCourrier() {
        // The path is the courrier base plus the view uid; for example, view_uid "abc" gives
        // URL_MY_LIST_COURRIER followed by "/abc".
        strReq = RequestsGlobal.send(getActivity(), Request.Method.GET, String.format("%s/%s", ConstantsUrl.URL_MY_LIST_COURRIER, item.view_uid), prefManager, null, TAG_LOAD_COURRIER, new RequestsGlobal.Answer() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // data must hold the arrays prices, services and regions. A missing one throws
                // JSONException, which send catches, and the lists after it are not refilled.
                JSONObject data = response.getJSONObject(ConstantsTag.TAG_DATA);
                Fragment fragment = MyListCourrierUpdateFragment.this;
                // Each load builds new adapters, which replace the old ones with fresh data.
                priceList.setAdapter(new MyListCourrierPriceAdapter(getContext(), ListCourrierPrice.fromJson(data.getJSONArray("prices")), item, fragment));
                serviceList.setAdapter(new MyListCourrierServiceAdapter(getContext(), ListCourrierService.fromJson(data.getJSONArray("services")), item, fragment));
                regionList.setAdapter(new MyListCourierPriceRegionAdapter(getContext(), City.fromJson(data.getJSONArray("regions")), fragment));
            }
        });
    }

    @Override
    public void onStop() {
        // Cancelling stops Volley from delivering the answer, so onSuccess does not touch views
        // after the fragment stops. A new load starts only from onCreateView or onActivityResult.
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();
    }
}
