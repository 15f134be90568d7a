/*
 * Lists regions by name and highlights the last row tapped. On each tap it passes the tapped
 * region's code and name to the dialog. The selection is stored in the adapter as a position, so
 * rebinding any row restores its highlight from that field.
 */
package com.valvivex.pasjekdigitaldriver.adapter.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.model.ComponentPPOB;
import com.valvivex.pasjekdigitaldriver.widget.dialog.RegionBillDialog;

import java.util.ArrayList;

/**
 * Bill regions; a tap marks the row and hands its code and name to the dialog.
 */
public class ComponentPPOBRegionBillAdapter extends RecyclerView.Adapter<ComponentPPOBRegionBillAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<ComponentPPOB> regions;
    private final RegionBillDialog dialog;
    /**
     * NO_POSITION means no row is highlighted yet.
     */
    private int selected = RecyclerView.NO_POSITION;

    public ComponentPPOBRegionBillAdapter(Activity activity, ArrayList<ComponentPPOB> regions, RegionBillDialog dialog) {
        this.activity = activity;
        this.regions = regions;
        this.dialog = dialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_region_bill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ComponentPPOB region = regions.get(position);
        holder.name.setText(region.name);
        // The color is set on every bind, including 0 for rows that are not selected, because
        // recycled row views keep the color of the row they last showed.
        holder.itemView.setBackgroundColor(position == selected
                ? ContextCompat.getColor(activity, R.color.colorSelected) : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int previous = selected;
                // Uses the holder's current position rather than the bound one, which can be stale
                // after rows move.
                selected = holder.getAdapterPosition();
                // Both the old row and the new row are rebound, so the old one loses the highlight
                // and the new one gains it.
                notifyItemChanged(previous);
                notifyItemChanged(selected);
                // Sent on every tap, even a repeat tap on the row already selected.
                dialog.productCode(region.code);
                dialog.productName(region.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.region_name);
        }
    }
}
