/*
 * Supplies grid cells for a list of items, each showing the item's first image and, when one is
 * set, its partner name. Cells are inflated from the layout passed in and reused through
 * convertView. The superclass gets no data, so the count comes from the list held here.
 */
package com.valvivex.pasjekdigitaldriver.adapter.admin.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.helper.utility.FunctionsGlobal;
import com.valvivex.pasjekdigitaldriver.model.Item;

import java.util.ArrayList;

public class MyComponentListGridAdapter extends ArrayAdapter<Item> {

    private final Context context;
    private final int resource;
    private final ArrayList<Item> items;

    /**
     * Only the context and layout go to super, so ArrayAdapter's own list stays empty and getCount
     * below has to report the size.
     */
    public MyComponentListGridAdapter(Context context_in, int resource_in, ArrayList<Item> items_in) {
        super(context_in, resource_in);

        context = context_in;
        resource = resource_in;
        items = items_in;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A cell is inflated only when none is offered for reuse; a reused cell has its partner
        // view and image reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        final Item item = items.get(position);

        ImageView image = convertView.findViewById(R.id.image);
        TextView partnerName = convertView.findViewById(R.id.partner_name);

        // Partner
        if (item.partner_name != null) {
            partnerName.setVisibility(View.VISIBLE);
            partnerName.setText(item.partner_name);
        } else {
            partnerName.setVisibility(View.GONE);
        }

        // Only the first entry of images is used, so each item needs at least one element or the
        // index throws.
        String url = ConstantsUrl.URL_ITEM_IMAGE + item.images[0];
        Glide.with(context).load(url)
                .apply(FunctionsGlobal.defaultRequestOptions())
                .into(image);

        // Applied on every bind after the text and visibility are set.
        CustomColor.changeBackgroundColor(context, partnerName);

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
