/*
 * Builds one URL from the region id extra and uses it for two requests. A GET in onCreate fills
 * the city name and adjustment fields. The save button sends a PUT with the adjustment field's
 * text and passes it to RequestsGlobal.sendAndFinish with this activity. The GET is not kept, so
 * it is not cancelled when the screen stops.
 */
package com.valvivex.pasjekdigitaldriver.act.admin.product;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.valvivex.pasjekdigitaldriver.R;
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
 * Loads one region price of a courier item by its id and saves a new adjustment for it.
 */
public class MyListCourierPriceRegionUpdateActivity extends AppCompatActivity {

    /**
     * Tag for the GET that loads the region.
     */
    private static final String TAG_VIEW_REGION = "view_courier_region";
    /**
     * Tag for the PUT that saves the adjustment.
     */
    private static final String TAG_UPDATE_REGION = "update_courier_region";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list_courier_price_region_update);
        // A missing id extra gives 0, so the URL ends in "/0"; id 7 gives
        // URL_MY_LIST_COURIER_PRICE_REGION + "/7".
        final String url = String.format("%s/%s", ConstantsUrl.URL_MY_LIST_COURIER_PRICE_REGION, getIntent().getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURIER_PRICE_REGION_ID, 0));
        // Final so that the response callback and the click listener can write to and read from
        // these views.
        final TextView cityName = findViewById(R.id.city_name);
        final EditText adjustment = findViewById(R.id.adjustment);
        RequestsGlobal.send(this, Request.Method.GET, url, new PrefManager(this), null, TAG_VIEW_REGION, new RequestsGlobal.Answer() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                City city = City.fromJson(response.getJSONObject(ConstantsTag.TAG_DATA));
                cityName.setText(city.city_name);
                // The number is turned into text before it goes into the field.
                adjustment.setText(String.valueOf(city.adjustment));
            }
        });
        Button saveButton = findViewById(R.id.save_button);
        CustomColor.changeBackgroundColor(this, saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // The field text is sent unparsed, so an empty field sends an empty string. A tap
                // before the GET answers sends whatever the field holds at that moment.
                params.put("adjustment", adjustment.getText().toString());
                RequestsGlobal.sendAndFinish(MyListCourierPriceRegionUpdateActivity.this, Request.Method.PUT, url, params, TAG_UPDATE_REGION);
            }
        });
    }
}
