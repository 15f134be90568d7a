/*
 * Fills the threshold and price fields from int extras given by the caller; nothing is loaded from
 * the server. On save it PUTs the edited values and the item's view id to a URL that ends in the
 * price tier's id.
 */
package com.valvivex.pasjekdigitaldriver.act.admin.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.helper.utility.RequestsGlobal;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one price tier of a courier item: the threshold and the price above it.
 */
public class MyListCourrierPriceUpdateActivity extends AppCompatActivity {

    /**
     * Tag for the PUT request.
     */
    private static final String TAG_UPDATE_PRICE = "update_courrier_price";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list_courrier_price_update);
        final Intent intent = getIntent();
        final EditText greaterThan = findViewById(R.id.greater_than);
        final EditText price = findViewById(R.id.price);
        // A missing extra shows as 0.
        greaterThan.setText(String.valueOf(intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_GREATER_THAN, 0)));
        price.setText(String.valueOf(intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_PRICE, 0)));
        Button saveButton = findViewById(R.id.save_button);
        CustomColor.changeBackgroundColor(this, saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // Read from the intent at click time; if the extra is missing, the map holds null
                // for this key.
                params.put("list_view_uid", intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_VIEW_ID));
                params.put("greater_than", greaterThan.getText().toString());
                params.put("price", price.getText().toString());
                // The tier id is a string extra, unlike the int extras above. If it is absent,
                // String.format writes "null", giving URL_MY_LIST_COURRIER_PRICE + "/null".
                String url = String.format("%s/%s", ConstantsUrl.URL_MY_LIST_COURRIER_PRICE, intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_ID));
                RequestsGlobal.sendAndFinish(MyListCourrierPriceUpdateActivity.this, Request.Method.PUT, url, params, TAG_UPDATE_PRICE);
            }
        });
    }
}
