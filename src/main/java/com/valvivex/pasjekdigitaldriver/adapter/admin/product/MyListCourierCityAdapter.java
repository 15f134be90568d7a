/*
 * Lists cities in a RecyclerView for the courier price region create fragment. Tapping a city's
 * name tells that fragment to close its dialog and then hands it the chosen city's name and id.
 */
package com.valvivex.pasjekdigitaldriver.adapter.admin.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListCourierPriceRegionCreateFragment;
import com.valvivex.pasjekdigitaldriver.model.City;

import java.util.ArrayList;
import java.util.Locale;

public class MyListCourierCityAdapter extends RecyclerView.Adapter<MyListCourierCityAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<City> cities;
    private final MyListCourierPriceRegionCreateFragment fragment;

    public MyListCourierCityAdapter(Context context, ArrayList<City> cities, MyListCourierPriceRegionCreateFragment fragment) {
        this.context = context;
        this.cities = cities;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_courier_city, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final City city = cities.get(position);

        // Province name and city name fill the string resource's placeholders in that order, so
        // the resource must take two arguments.
        holder.cityName.setText(String.format(Locale.getDefault(), context.getString(R.string.list_courier_city_name_city), city.province_name, city.city_name));
        // Only the name text is clickable, not the whole row.
        holder.cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog-close call runs before the chosen city is passed, and both go to the
                // fragment given to the constructor.
                fragment.setCloseDialog();
                fragment.setNameCity(city.city_name, city.city_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Holds the row's single text view, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView cityName;

        public ViewHolder(View v) {
            super(v);
            cityName = v.findViewById(R.id.city_name);
        }
    }

}
