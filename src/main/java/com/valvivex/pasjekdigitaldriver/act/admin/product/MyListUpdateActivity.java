package com.valvivex.pasjekdigitaldriver.act.admin.product;

/**
 * The list form under the name its callers start for an existing item (EXTRA_SELECTED_LIST_ID).
 */
public class MyListUpdateActivity extends MyListActivity {
}
