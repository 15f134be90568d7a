/*
 * Dialog fragment that shows one link in a text view tinted by CustomColor and opens it through
 * Action.openUrl when tapped. init must be called before the dialog is shown. onCreateView reads
 * link when it builds the view, and the click listener reads it again on each tap.
 */
package com.valvivex.pasjekdigitaldriver.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valvivex.pasjekdigitaldriver.R;
import com.valvivex.pasjekdigitaldriver.helper.utility.Action;
import com.valvivex.pasjekdigitaldriver.helper.utility.CustomColor;

/**
 * Shows an item's public link; a tap on it offers to open it.
 */
public class LinkViewDialog extends DialogFragment {

    private String link;

    public void init(String link) {
        this.link = link;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_link_view, container, false);
        TextView linkText = view.findViewById(R.id.link_view);
        linkText.setText(link);
        CustomColor.changeTextColor(getContext(), linkText);
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext is read at tap time, not when the listener is built.
                Action.openUrl(getContext(), link);
            }
        });
        return view;
    }
}
