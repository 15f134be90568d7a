/*
 * Lists courier price tiers for a single item, each row showing a threshold and its price through
 * a string resource, plus an update button. Tapping the button starts the tier update activity
 * through the fragment, sending the parent item's view id, the tier's view id and the tier's
 * current threshold and price. The result comes back to that fragment under
 * REQUEST_MY_LIST_COURRIER_PRICE_UPDATE.
 */
package com.valvivex.pasjekdigitaldriver.adapter.admin.product;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListCourrierPriceUpdateActivity;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.model.Item;
import com.valvivex.pasjekdigitaldriver.model.ListCourrierPrice;

import java.util.ArrayList;
import java.util.Locale;

public class MyListCourrierPriceAdapter extends RecyclerView.Adapter<MyListCourrierPriceAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ListCourrierPrice> listCourrierPrices;
    /**
     * The parent item, shared by every row; its view_uid is sent with each update click.
     */
    private final Item item;
    /**
     * Starts the update activity, so the result is delivered to this fragment.
     */
    private final Fragment fragment;

    public MyListCourrierPriceAdapter(Context context, ArrayList<ListCourrierPrice> listCourrierPrices, Item item, Fragment fragment) {
        this.context = context;
        this.listCourrierPrices = listCourrierPrices;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_my_list_courrier_price, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final ListCourrierPrice listCourrierPrice = listCourrierPrices.get(position);

        // greater_than and price fill the template's two placeholders in that order, so the
        // resource must accept both values.
        holder.descriptionText.setText(String.format(Locale.getDefault(), context.getString(R.string.my_list_courrier_price_description), listCourrierPrice.greater_than, listCourrierPrice.price));

        // The listener is replaced on every bind and captures this row's tier, so a recycled
        // holder opens the tier it currently shows.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyListCourrierPriceUpdateActivity.class);
                // The parent item's view_uid identifies the owning list, while the next extra
                // identifies the tier itself.
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_VIEW_ID, item.view_uid);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_ID, listCourrierPrice.view_uid);
                // The tier's current threshold and price go along with its id, so the update
                // screen receives the values this row shows.
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_GREATER_THAN, listCourrierPrice.greater_than);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_PRICE, listCourrierPrice.price);
                fragment.startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_COURRIER_PRICE_UPDATE);
            }
        });

        // The button's text color is reapplied on every bind.
        CustomColor.changeTextColor(context, holder.updateButton);
    }

    @Override
    public int getItemCount() {
        return listCourrierPrices.size();
    }

    /**
     * Caches both child views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView descriptionText;
        public final TextView updateButton;

        public ViewHolder(View v) {
            super(v);
            descriptionText = v.findViewById(R.id.description);
            updateButton = v.findViewById(R.id.update_button);
        }
    }

}
