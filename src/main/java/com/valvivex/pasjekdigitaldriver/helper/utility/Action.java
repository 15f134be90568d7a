/*
 * Asks the user to confirm before opening a web address, then hands the address to whatever app
 * handles a view intent for it. openUrl builds an AlertDialog whose message shows a shortened
 * address and attaches the shared show listener from FunctionsGlobal before showing it. The
 * positive button starts the activity, and a short toast appears if no app can take the address.
 */
package com.valvivex.pasjekdigitaldriver.helper.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valvivex.pasjekdigitaldriver.R;

import java.util.Locale;

public class Action {

    public static void openUrl(Context context, final String url){
        // Only the message is shortened: a 45-character address shows as its first 30 characters
        // plus "...", while the full url is still what gets opened. A null url throws here.
        String displayUrl = (url.length() > 30) ? url.substring(0, 30) +"..." : url;
        String title = context.getString(R.string.open_url_confirmation_title);
        String message = String.format(Locale.getDefault(), context.getString(R.string.open_url_confirmation_message), displayUrl);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app opens this url, as with one that lacks a scheme.
                            Toast.makeText(context, R.string.open_url_error, Toast.LENGTH_SHORT).show();
                        }
                    }})
                .setNegativeButton(context.getString(R.string.cancel), null)
                .create();

        // Set before show() so the listener is in place when the dialog first appears.
        alertDialog.setOnShowListener(FunctionsGlobal.getDefaultOnShowListener(context, alertDialog));
        alertDialog.show();
    }
}
