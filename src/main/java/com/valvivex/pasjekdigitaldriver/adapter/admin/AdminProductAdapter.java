/*
 * Binds a list of admin products into RecyclerView rows that show a title, a struck-through
 * original price, the current price, a rounded image, an optional partner name and a type label,
 * and opens the update screen when a row is tapped. Two lists are held: the products, one per row,
 * and a separate menu list with a fixed index into it. On every tap, the menu entry at that index
 * supplies the component extras and the tapped product supplies the list id. The update activity
 * is started through the fragment, so its result returns to that fragment under
 * REQUEST_MY_LIST_UPDATE.
 */
package com.valvivex.pasjekdigitaldriver.adapter.admin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.act.admin.product.MyListUpdateActivity;
import com.valvivex.pasjekdigitaldriver.fragment.admin.AdminInfoProductFragment;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantRequests;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsExtras;
import com.valvivex.pasjekdigitaldriver.helper.utility.ConstantsUrl;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;
import com.valvivex.pasjekdigitaldriver.model.AdminProduct;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdminProductAdapter extends RecyclerView.Adapter<AdminProductAdapter.ViewHolder> {

    private final Context context;
    /**
     * One row per element; getItemCount reads this list's size, so changes to it must be followed
     * by an adapter notification.
     */
    private final ArrayList<AdminProduct> adminProducts;
    /**
     * Read only inside the click handler, so the menu entry used is whatever sits at positionMenu
     * when the tap happens, not when the row was bound.
     */
    private final ArrayList<AdminProduct> adminMenu;
    private final int positionMenu;
    /**
     * Launches the update activity, so the result is delivered to this fragment rather than to its
     * activity.
     */
    private final AdminInfoProductFragment fragment;

    public AdminProductAdapter(Context context, ArrayList<AdminProduct> adminProducts, ArrayList<AdminProduct> adminMenu, int positionMenu, AdminInfoProductFragment fragment) {
        this.context = context;
        this.adminProducts = adminProducts;
        this.adminMenu = adminMenu;
        this.positionMenu = positionMenu;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_admin_product, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AdminProduct adminProduct = adminProducts.get(position);

        holder.titleProduct.setText(adminProduct.title);

        // Price before
        if (adminProduct.price_before_discount != 0) {
            holder.priceBefore.setVisibility(View.VISIBLE);
            // The number is grouped for the device locale, so currency "USD" with 15000 under an
            // English locale reads "USD 15,000".
            holder.priceBefore.setText(String.format(Locale.getDefault(), "%s %s", adminProduct.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(adminProduct.price_before_discount)));
            // OR-ing adds strike-through while keeping the paint flags already set on the view.
            holder.priceBefore.setPaintFlags(holder.priceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.priceBefore.setVisibility(View.GONE);
        }

        // Price after
        if (adminProduct.price != 0) {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(String.format(Locale.getDefault(), "%s %s", adminProduct.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(adminProduct.price)));
        } else {
            holder.price.setVisibility(View.GONE);
        }

        // Image
        String url = ConstantsUrl.URL_ITEM_IMAGE + adminProduct.image;
        // The URL is the base image URL with the product's image name appended, and Glide rounds
        // the bitmap's corners with a 15 pixel radius.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .into(holder.image);

        // Partner
        if (adminProduct.partner_name != null) {
            holder.partnerName.setVisibility(View.VISIBLE);
            holder.partnerName.setText(adminProduct.partner_name);
        } else {
            holder.partnerName.setVisibility(View.GONE);
        }

        // Type codes 0 through 8 each pick a tab label string resource, so labels follow the app's
        // language resources.
        if (adminProduct.type == 0) {
            holder.typeLabel.setText(context.getString(R.string.menu_tab_my_list_product));
        } else if (adminProduct.type == 1) {
            holder.typeLabel.setText(context.getString(R.string.menu_tab_my_list_service));
        } else if (adminProduct.type == 2) {
            holder.typeLabel.setText(context.getString(R.string.menu_tab_my_list_blog));
        } else if (adminProduct.type == 3) {
            holder.typeLabel.setText(context.getString(R.string.menu_tab_my_list_courrier));
        } else if (adminProduct.type == 4) {
            holder.typeLabel.setText(context.getString(R.string.menu_tab_my_list_place));
        } else if (adminProduct.type == 5) {
            holder.typeLabel.setText(context.getString(R.string.menu_tab_my_list_digital));
        } else if (adminProduct.type == 6) {
            holder.typeLabel.setText(context.getString(R.string.menu_tab_my_list_link));
        } else if (adminProduct.type == 7) {
            holder.typeLabel.setText(context.getString(R.string.menu_tab_my_list_widget));
        } else if (adminProduct.type == 8) {
            holder.typeLabel.setText(context.getString(R.string.menu_tab_my_list_cta));
        }

        // The listener is replaced on every bind, so a recycled holder always opens the product it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyListUpdateActivity.class);
                // These three component extras are the same for every row because they come from
                // the single menu entry at positionMenu.
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID, adminMenu.get(positionMenu).unique_id);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_VIEW_ID, adminMenu.get(positionMenu).view_uid);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_NAME, adminMenu.get(positionMenu).name);
                // This is the only extra that identifies the tapped row.
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, adminProduct.unique_id);
                fragment.startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_UPDATE);
            }
        });

        CustomColor.changeBackgroundColor(context, holder.partnerName);
    }

    @Override
    public int getItemCount() {
        return adminProducts.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleProduct;
        public final TextView priceBefore;
        public final TextView price;
        public final ImageView image;
        public final TextView partnerName;
        public final TextView typeLabel;

        public ViewHolder(View v) {
            super(v);
            titleProduct = v.findViewById(R.id.title_product);
            priceBefore = v.findViewById(R.id.price_before);
            price = v.findViewById(R.id.price);
            image = v.findViewById(R.id.image);
            partnerName = v.findViewById(R.id.partner_name);
            typeLabel = v.findViewById(R.id.type_label);
        }
    }

}
