/*
 * Lets an admin add a region price to a courier list item. A tap on the city field fetches the
 * server's cities and shows them in a dialog whose list adapter is given this fragment.
 * setNameCity fills the field and keeps the city id, and setCloseDialog closes the dialog. Save
 * posts the list item's uid, the city id and the typed adjustment, then closes the screen.
 */
package com.valvivex.pasjekdigitaldriver.fragment.admin.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.adapter.admin.product.MyListCourierCityAdapter;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsTag;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.helper.utility.RequestsGlobal;
import com.valvivex.pasjekdigitaldriver.model.City;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a region price: a city picked from the server's cities and an adjustment in percent.
 */
public class MyListCourierPriceRegionCreateFragment extends Fragment {

    /**
     * These tags name each request in the Volley queue and prefix RequestsGlobal's log lines.
     */
    private static final String TAG_LOAD_CITY = "load_city";
    private static final String TAG_CREATE_REGION = "create_courier_region";

    private TextView cityField;
    private AlertDialog cityDialog;
    /**
     * Id of the picked city. It stays 0 until setNameCity runs, so saving before a pick sends "0".
     */
    private int cityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_list_courier_price_region_create, container, false);
        cityField = view.findViewById(R.id.city_field);
        final EditText adjustment = view.findViewById(R.id.adjustment);
        cityField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCities();
            }
        });
        Button saveButton = view.findViewById(R.id.save_button);
        CustomColor.changeBackgroundColor(getContext(), saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // Read from the host activity's intent. MyListCourrierUpdateFragment puts this
                // extra on the intent that opens the region create screen.
                params.put("list_view_uid", getActivity().getIntent().getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_VIEW_ID));
                params.put("city_id", String.valueOf(cityId));
                // Sent as typed; this code makes no check for empty or non-numeric text.
                params.put("adjustment", adjustment.getText().toString());
                // On success sendAndFinish finishes the activity with RESULT_OK, and that makes
                // MyListCourrierUpdateFragment reload its lists.
                RequestsGlobal.sendAndFinish(getActivity(), Request.Method.POST, ConstantsUrl.URL_MY_LIST_COURIER_PRICE_REGION, params, TAG_CREATE_REGION);
            }
        });
        return view;
    }

    /**
     * Each tap sends a new request. When offline or signed out, send only shows a toast and no
     * dialog opens.
     */
    private void loadCities() {
        RequestsGlobal.send(getActivity(), Request.Method.GET, ConstantsUrl.URL_CITY, new PrefManager(getActivity()), null, TAG_LOAD_CITY, new RequestsGlobal.Answer() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                RecyclerView cityList = new RecyclerView(getContext());
                cityList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                cityList.setAdapter(new MyListCourierCityAdapter(getContext(), City.fromJson(response.getJSONArray(ConstantsTag.TAG_DATA)), MyListCourierPriceRegionCreateFragment.this));
                // The field keeps only the latest dialog, so setCloseDialog dismisses the one
                // shown last.
                cityDialog = new AlertDialog.Builder(getContext()).setView(cityList).show();
            }
        });
    }

    public void setCloseDialog() {
        // Null until the first city list arrives.
        if (cityDialog != null) {
            cityDialog.dismiss();
        }
    }

    public void setNameCity(String name, int id) {
        cityField.setText(name);
        cityId = id;
    }
}
