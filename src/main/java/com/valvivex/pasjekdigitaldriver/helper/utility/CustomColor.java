/*
 * Gives views the accent colour as a flat background, a text colour, a rounded rectangle or an
 * oval.
 */
package com.valvivex.pasjekdigitaldriver.helper.utility;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvivex.pasjekdigitaldriver.R;

/**
 * Paints views in the app's accent colour from colors.xml.
 */
public class CustomColor {

    /**
     * Looked up from the given context on each call; nothing is cached.
     */
    private static int accent(Context context) {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }

    public static void changeBackgroundColor(Context context, View view) {
        view.setBackgroundColor(accent(context));
    }

    public static void changeTextColor(Context context, TextView view) {
        view.setTextColor(accent(context));
    }

    public static void changeBackgroundColorCustomCircle(Context context, View view, int radius) {
        GradientDrawable shape = new GradientDrawable();
        // The radius is in pixels. For example, a view 40 px tall with radius 20 gets fully round
        // ends.
        shape.setCornerRadius(radius);
        shape.setColor(accent(context));
        view.setBackground(shape);
    }

    public static void changeBackgroundColorOval(Context context, View view) {
        // Each call makes a new drawable, so views never share one shape.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(accent(context));
        view.setBackground(shape);
    }
}
