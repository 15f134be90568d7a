/*
 * Adds nothing to the admin adapter. It takes a SelectComponentDialog where the parent takes any
 * DialogFragment.
 */
package com.valvivex.pasjekdigitaldriver.adapter.mylist;

import android.content.Context;

import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListFormFragment;
import com.valvivex.pasjekdigitaldriver.model.Component;
import com.valvivex.pasjekdigitaldriver.model.Item;
import com.valvivex.pasjekdigitaldriver.widget.dialog.SelectComponentDialog;

import java.util.ArrayList;

/**
 * The partner's component picker rows: they move the item as the admin's picker does.
 */
public class SelectComponentAdapter extends SelectComponentAdminAdapter {

    /**
     * The dialog is passed up as the DialogFragment that the parent dismisses after a tap.
     */
    public SelectComponentAdapter(Context context, ArrayList<Component> components, Item item, MyListFormFragment fragment, SelectComponentDialog dialog) {
        super(context, components, item, fragment, dialog);
    }
}
