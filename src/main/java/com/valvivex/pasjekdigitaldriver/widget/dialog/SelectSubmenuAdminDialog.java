package com.valvivex.pasjekdigitaldriver.widget.dialog;

import android.content.Context;

import com.valvivex.pasjekdigitaldriver.adapter.mylist.SelectComponentAdminAdapter;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.model.Component;

import java.util.ArrayList;

/**
 * Bottom sheet that lists the submenus of the item's component; a tap puts the item under the
 * picked submenu.
 */
public class SelectSubmenuAdminDialog extends SelectComponentAdminDialog {

    @Override
    protected String listUrl() {
        return ConstantsUrl.URL_VIEW_SUBMENU;
    }

    @Override
    protected SelectComponentAdminAdapter newAdapter(Context context, ArrayList<Component> list) {
        return new SelectComponentAdminAdapter(context, list, item, fragment, this) {
            @Override
            protected void select(Component component) {
                item.parent_id = component.unique_id;
                item.parent_name = component.name;
            }
        };
    }
}
