/*
 * Picks create or update mode from the launch intent and hosts a single form fragment in
 * my_list_container. getState and getItem expose the mode and the loaded item to other code. In
 * update mode the GET response sets item before showForm runs. The update menu appears only once
 * the form exists, and its actions are forwarded to the form. The pending request is cancelled in
 * onStop.
 */
package com.valvivex.pasjekdigitaldriver.act.admin.product;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListFormFragment;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsTag;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.RequestsGlobal;
import com.valvivex.pasjekdigitaldriver.model.Item;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the list form. Started with EXTRA_SELECTED_LIST_ID it is in update mode (state 1): it
 * loads that item first and only then adds the form. Without it, create mode (state 0, no item).
 */
public class MyListActivity extends AppCompatActivity {

    /**
     * Tag passed with the load request.
     */
    private static final String TAG_VIEW_MY_LIST = "view_my_list";
    /**
     * Fragment tag that lets the form be found in the fragment manager by name.
     */
    private static final String TAG_FORM = "my_list_form";

    /**
     * 0 for create, 1 for update; set once in onCreate.
     */
    private int state;
    /**
     * Stays null in create mode, and in update mode until the load succeeds.
     */
    private Item item;
    /**
     * Null until showForm runs; the menu is built and its actions are forwarded only once it is
     * set.
     */
    private MyListFormFragment form;
    /**
     * Kept only so onStop can cancel it; it stays null in create mode.
     */
    private StringRequest strReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a missing extra means create mode; an empty string still takes the update path.
        String listId = getIntent().getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID);
        if (listId == null) {
            state = 0;
            showForm();
        } else {
            state = 1;
            // showForm is called only from the success callback here, so no form appears until the
            // item has loaded.
            loadItem(listId);
        }
    }

    private void loadItem(String listId) {
        PrefManager prefManager = new PrefManager(this);
        // The id becomes a path segment, so id 42 requests URL_MY_LIST_VIEW + "/42".
        strReq = RequestsGlobal.send(this, Request.Method.GET, String.format("%s/%s", ConstantsUrl.URL_MY_LIST_VIEW, listId), prefManager, null, TAG_VIEW_MY_LIST, new RequestsGlobal.Answer() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // The item is read from the response's data object. A missing key throws
                // JSONException out of onSuccess before showForm is reached.
                item = Item.fromJson(response.getJSONObject(ConstantsTag.TAG_DATA));
                showForm();
            }
        });
    }

    private void showForm() {
        form = new MyListFormFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.my_list_container, form, TAG_FORM).commit();
        // Rebuilds the menu now that form is set, so in update mode the update actions appear.
        invalidateOptionsMenu();
    }

    public int getState() {
        return state;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the form, the actions below would have nothing to forward to, so the menu stays
        // empty until the form exists.
        if (state == 1 && form != null) {
            getMenuInflater().inflate(R.menu.menu_my_list_update, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up arrow finishes without setting a result.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_pull_up) {
            form.changePullUp();
        } else if (id == R.id.action_visible) {
            form.changeVisible();
        } else if (id == R.id.action_link) {
            form.linkView();
        } else if (id == R.id.action_duplicate) {
            form.duplicateProduct();
        } else {
            // Ids not handled here go to the superclass.
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    protected void onStop() {
        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();
    }
}
