/*
 * Shows one extra service, taken from intent extras, in three text fields and two checkboxes. On
 * save it PUTs the edited values to a URL built from the service's view id. The flags travel as 1
 * and 0 both ways: an extra equal to 1 checks a box, and a checked box sends "1".
 */
package com.valvivex.pasjekdigitaldriver.act.admin.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
 * Edits one extra service of a courier item.
 */
public class MyListCourrierServiceUpdateActivity extends AppCompatActivity {

    /**
     * Tag for the PUT request.
     */
    private static final String TAG_UPDATE_SERVICE = "update_courrier_service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list_courrier_service_update);
        final Intent intent = getIntent();
        final EditText name = findViewById(R.id.name);
        final EditText price = findViewById(R.id.price);
        final EditText maxQty = findViewById(R.id.max_qty);
        final CheckBox required = findViewById(R.id.required);
        final CheckBox excludeRegion = findViewById(R.id.exclude_region);
        // A missing name extra leaves the field empty.
        name.setText(intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_NAME));
        price.setText(String.valueOf(intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_PRICE, 0)));
        maxQty.setText(String.valueOf(intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_MAX_QTY, 0)));
        // Only exactly 1 checks the box; 0, a missing extra or any other value leaves it
        // unchecked.
        required.setChecked(intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_REQUIRED, 0) == 1);
        excludeRegion.setChecked(intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_EXCLUDE_REGION, 0) == 1);
        Button saveButton = findViewById(R.id.save_button);
        CustomColor.changeBackgroundColor(this, saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // This parameter carries the SERVICE_ID extra, while the URL below uses the
                // SERVICE_VIEW_ID extra.
                params.put("list_view_uid", intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_ID));
                params.put("name", name.getText().toString());
                params.put("price", price.getText().toString());
                // Quantity and price go out as typed text and are not parsed here.
                params.put("max_qty", maxQty.getText().toString());
                params.put("required", required.isChecked() ? "1" : "0");
                params.put("exclude_region", excludeRegion.isChecked() ? "1" : "0");
                // With view id "abc" this gives URL_MY_LIST_COURRIER_SERVICE + "/abc"; a missing
                // extra gives "/null".
                String url = String.format("%s/%s", ConstantsUrl.URL_MY_LIST_COURRIER_SERVICE, intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_VIEW_ID));
                RequestsGlobal.sendAndFinish(MyListCourrierServiceUpdateActivity.this, Request.Method.PUT, url, params, TAG_UPDATE_SERVICE);
            }
        });
    }
}
