/*
 * Shows each courier price region city as a row with its name and adjustment, and has an update
 * button that opens the region update screen for that entry. The click starts the activity through
 * the fragment, so the result comes back there under REQUEST_MY_LIST_COURIER_PRICE_REGION_UPDATE,
 * with only the entry's id passed along.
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
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListCourierPriceRegionUpdateActivity;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.model.City;

import java.util.ArrayList;
import java.util.Locale;

public class MyListCourierPriceRegionAdapter extends RecyclerView.Adapter<MyListCourierPriceRegionAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<City> cities;
    /**
     * Typed as a plain Fragment, so any fragment can host this list and receive the update result.
     */
    private final Fragment fragment;

    public MyListCourierPriceRegionAdapter(Context context, ArrayList<City> cities, Fragment fragment) {
        this.context = context;
        this.cities = cities;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_my_list_courier_price_region, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final City city = cities.get(position);

        holder.descriptionText.setText(city.city_name);
        // The percent sign is passed as a value so the resource template does not have to escape
        // it; if the template puts the two arguments side by side, an adjustment of 10 reads
        // "10%".
        holder.adjustmentText.setText(String.format(Locale.getDefault(), context.getString(R.string.list_my_list_courier_price_region_adjustment), city.adjustment, "%"));

        // The listener is set again on every bind, so a reused holder opens the city it currently
        // shows.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyListCourierPriceRegionUpdateActivity.class);
                // The row's id is the only data sent; the update screen gets nothing else from
                // this row.
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURIER_PRICE_REGION_ID, city.id);
                fragment.startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_COURIER_PRICE_REGION_UPDATE);
            }
        });

        // The button's text color is reapplied on each bind.
        CustomColor.changeTextColor(context, holder.updateButton);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Caches the three child views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView adjustmentText;
        public final TextView descriptionText;
        public final TextView updateButton;

        public ViewHolder(View v) {
            super(v);
            descriptionText = v.findViewById(R.id.description);
            updateButton = v.findViewById(R.id.update_button);
            adjustmentText = v.findViewById(R.id.adjustment);
        }
    }

}
