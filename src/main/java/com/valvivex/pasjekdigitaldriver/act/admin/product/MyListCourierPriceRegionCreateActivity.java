/*
 * Adds the region-create fragment to region_create_container when the activity is first created.
 */
package com.valvivex.pasjekdigitaldriver.act.admin.product;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListCourierPriceRegionCreateFragment;

/**
 * Hosts the form that adds a region price to the courier item named by EXTRA_SELECTED_LIST_VIEW_ID.
 */
public class MyListCourierPriceRegionCreateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list_courier_price_region_create);
        // On recreation the fragment manager restores the earlier fragment; replacing it here
        // would drop the values it held.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.region_create_container, new MyListCourierPriceRegionCreateFragment())
                    .commit();
        }
    }
}
