/*
 * Sets up a toolbar with its own title view and two tabs, and puts one fragment into
 * admin_info_container. The tab listener and the first-launch call both go through showTab.
 * showTab maps position 0 to the sales fragment and any other position to the products fragment.
 */
package com.valvivex.pasjekdigitaldriver.act.admin;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.fragment.admin.AdminInfoProductFragment;
import com.valvivex.pasjekdigitaldriver.fragment.admin.AdminInfoSalesFragment;

/**
 * The admin's start screen: a Sales tab and a Products tab.
 */
public class AdminInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so that the toolbar_title text view is the only title
        // shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.admin_info_toolbar_title);

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.admin_info_tab_sales));
        tabs.addTab(tabs.newTab().setText(R.string.admin_info_tab_product));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added after the tabs, so it never saw the first tab become selected;
        // this call shows it. After recreation the fragment manager restores the fragment that was
        // in the container, so this call is skipped.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    private void showTab(int position) {
        // Each selection builds a new fragment, so the state of the tab being left is not kept.
        Fragment fragment = position == 0 ? AdminInfoSalesFragment.newInstance() : new AdminInfoProductFragment();
        // replace removes whatever fragment the container held before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.admin_info_container, fragment).commit();
    }
}
