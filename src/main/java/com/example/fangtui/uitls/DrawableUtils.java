package com.example.fangtui.uitls;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    /**
     * A solid rectangle in the given colour with corners of the given radius (px).
     */
    public static GradientDrawable getGradientDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
