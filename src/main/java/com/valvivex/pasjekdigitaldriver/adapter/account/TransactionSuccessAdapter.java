/*
 * Binds a list of orders to list_transaction_success rows, one per order. The list is held by
 * reference and read on every bind. The caller must notify the adapter after changing the list.
 */
package com.valvivex.pasjekdigitaldriver.adapter.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.model.Order;

import java.util.ArrayList;

/**
 * One row a category of successful transactions, with its count.
 */
public class TransactionSuccessAdapter extends RecyclerView.Adapter<TransactionSuccessAdapter.ViewHolder> {

    /**
     * Used only to get the inflater for new rows.
     */
    private final Context context;
    /**
     * Not copied; getItemCount reads the size each time, so it always follows the caller's list.
     */
    private final ArrayList<Order> transactions;

    public TransactionSuccessAdapter(Context context, ArrayList<Order> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_transaction_success, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Order transaction = transactions.get(position);
        holder.category.setText(transaction.category);
        // The count is turned into a string first; an int passed straight to setText would be read
        // as a string resource id.
        holder.count.setText(String.valueOf(transaction.count));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Looks up the two views once per row view, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView category;
        public final TextView count;

        public ViewHolder(View v) {
            super(v);
            category = v.findViewById(R.id.category);
            count = v.findViewById(R.id.count);
        }
    }
}
