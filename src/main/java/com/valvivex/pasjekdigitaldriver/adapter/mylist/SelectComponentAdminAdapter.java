/*
 * Binds components to named rows. A tap does three things in order: it rewrites three component
 * fields of the item, asks the form fragment to reload its list, and dismisses the dialog. The
 * item is the caller's object and is changed in place, so any code holding the same Item sees the
 * new component without a copy being returned.
 */
package com.valvivex.pasjekdigitaldriver.adapter.mylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.fragment.admin.product.MyListFormFragment;
import com.valvivex.pasjekdigitaldriver.model.Component;
import com.valvivex.pasjekdigitaldriver.model.Item;

import java.util.ArrayList;

/**
 * Components to move an item to; a tap moves it, refreshes the form header and closes the dialog.
 */
public class SelectComponentAdminAdapter extends RecyclerView.Adapter<SelectComponentAdminAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Component> components;
    /**
     * Protected so that subclasses can change the item in their own select.
     */
    protected final Item item;
    private final MyListFormFragment fragment;
    private final DialogFragment dialog;

    public SelectComponentAdminAdapter(Context context, ArrayList<Component> components, Item item, MyListFormFragment fragment, DialogFragment dialog) {
        this.context = context;
        this.components = components;
        this.item = item;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_select_component, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Component component = components.get(position);
        holder.name.setText(component.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs first, so the item's fields are already updated when loadList is called;
                // the dialog is dismissed last.
                select(component);
                fragment.loadList();
                dialog.dismiss();
            }
        });
    }

    /**
     * Moves the item to the tapped component.
     */
    protected void select(Component component) {
        // The three fields are set together so that the id, view id and name all describe the same
        // component.
        item.component_unique_id = component.unique_id;
        item.component_view_uid = component.view_uid;
        item.component_name = component.name;
    }

    @Override
    public int getItemCount() {
        return components.size();
    }

    /**
     * Looks up the name view once per row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.component_name);
        }
    }
}
