/*
 * Binds each order to a list_admin_info_sales row. The total is formatted for the device locale
 * and placed after the currency. The order list is kept by reference and read on every bind.
 */
package com.valvivex.pasjekdigitaldriver.adapter.admin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.fragment.admin.AdminInfoSalesFragment;
import com.valvivex.pasjekdigitaldriver.model.Order;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One row an order of the admin's sales: its number, total and status. The rows open nothing, so
 * the fragment its caller passes is not kept.
 */
public class AdminInfoSalesAdapter extends RecyclerView.Adapter<AdminInfoSalesAdapter.ViewHolder> {

    /**
     * Used only as the context for inflating rows.
     */
    private final Activity activity;
    private final ArrayList<Order> orders;

    public AdminInfoSalesAdapter(Activity activity, ArrayList<Order> orders, AdminInfoSalesFragment fragment) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_admin_info_sales, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Order order = orders.get(position);
        holder.orderNo.setText(order.order_no);
        // With currency "IDR" and a numeric total of 1500000 in an English locale the row reads
        // "IDR 1,500,000"; locales that group with dots show "IDR 1.500.000".
        holder.total.setText(String.format(Locale.getDefault(), "%s %s", order.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(order.total)));
        holder.status.setText(order.status);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Looks up the three text views once per row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView orderNo;
        public final TextView total;
        public final TextView status;

        public ViewHolder(View v) {
            super(v);
            orderNo = v.findViewById(R.id.order_no);
            total = v.findViewById(R.id.total);
            status = v.findViewById(R.id.status);
        }
    }
}
