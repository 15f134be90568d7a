/*
 * Small static helpers: a network check, accent colours for dialog buttons, Glide's default image
 * options, and showing or hiding views.
 */
package com.valvivex.pasjekdigitaldriver.helper.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.valvivex.pasjekdigitaldriver.R;

public class FunctionsGlobal {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Colours the dialog's buttons in the accent colour once it shows.
     */
    public static DialogInterface.OnShowListener getDefaultOnShowListener(final Context context, final AlertDialog dialog) {
        // getButton returns null before the dialog is shown, so the colouring waits for onShow.
        // The dialog needs both a positive and a negative button.
        return new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int color = ContextCompat.getColor(context, R.color.colorAccent);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            }
        };
    }

    public static RequestOptions defaultRequestOptions() {
        // centerCrop fills the target and crops whatever overflows.
        return new RequestOptions().centerCrop();
    }

    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void collapse(View view) {
        // Unlike INVISIBLE, GONE also frees the view's layout space.
        view.setVisibility(View.GONE);
    }
}
