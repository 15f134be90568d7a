/*
 * Lists the courier services of one item, each row showing the service name, its price in the
 * parent item's currency and a "required" marker. The update button starts the service update
 * activity through the fragment and passes every field of the service, keyed with the parent
 * item's view_uid. The result returns to that fragment under
 * REQUEST_MY_LIST_COURRIER_SERVICE_UPDATE.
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
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListCourrierServiceUpdateActivity;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.model.Item;
import com.valvivex.pasjekdigitaldriver.model.ListCourrierService;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MyListCourrierServiceAdapter extends RecyclerView.Adapter<MyListCourrierServiceAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ListCourrierService> courrierServices;
    /**
     * The parent item supplies both the currency for every row's price and the view_uid sent with
     * every update click.
     */
    private final Item item;
    /**
     * Starts the update activity, so the result comes back to this fragment.
     */
    private final Fragment fragment;

    public MyListCourrierServiceAdapter(Context context, ArrayList<ListCourrierService> courrierServices, Item item, Fragment fragment) {
        this.context = context;
        this.courrierServices = courrierServices;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_my_list_courrier_service_admin, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ListCourrierService listCourrierService = courrierServices.get(position);

        // Only a value of 1 shows the required marker; 0 or any other value hides it. Both
        // branches set visibility because holders are reused.
        if (listCourrierService.required == 1) {
            holder.requiredText.setVisibility(View.VISIBLE);
        } else {
            holder.requiredText.setVisibility(View.GONE);
        }

        holder.descriptionText.setText(listCourrierService.name);
        // The currency comes from the parent item, not from the service entry, and the number is
        // grouped for the device locale: "USD" with 2500 under an English locale reads "USD
        // 2,500".
        holder.priceText.setText(String.format(Locale.getDefault(), "%s %s", item.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(listCourrierService.price)));

        // The listener is replaced on every bind and captures this row's service, so a recycled
        // holder opens the service it currently shows.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyListCourrierServiceUpdateActivity.class);
                // The parent item's view_uid goes under the SERVICE_ID key, while the service's
                // own view_uid goes under SERVICE_VIEW_ID.
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_ID, item.view_uid);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_VIEW_ID, listCourrierService.view_uid);
                // Name, price, required flag, max_qty and exclude_region are all sent as they
                // stand in this row, so the update screen receives every field of the service.
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_NAME, listCourrierService.name);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_PRICE, listCourrierService.price);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_REQUIRED, listCourrierService.required);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_MAX_QTY, listCourrierService.max_qty);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_SERVICE_EXCLUDE_REGION, listCourrierService.exclude_region);
                fragment.startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_COURRIER_SERVICE_UPDATE);
            }
        });

        // The button's text color is reapplied on every bind.
        CustomColor.changeTextColor(context, holder.updateButton);
    }

    @Override
    public int getItemCount() {
        return courrierServices.size();
    }

    /**
     * Caches the four child views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView requiredText;
        public final TextView descriptionText;
        public final TextView priceText;
        public final TextView updateButton;

        public ViewHolder(View v) {
            super(v);
            descriptionText = v.findViewById(R.id.description);
            priceText = v.findViewById(R.id.price);
            requiredText = v.findViewById(R.id.required);
            updateButton = v.findViewById(R.id.update_button);
        }
    }

}
