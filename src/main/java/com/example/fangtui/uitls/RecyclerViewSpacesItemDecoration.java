/*
 * Gives every item the same four offsets, read from a map by fixed keys each time RecyclerView
 * asks.
 */
package com.example.fangtui.uitls;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Item offsets (px) from the map's top_decoration, bottom_decoration, left_decoration and
 * right_decoration; a missing key is 0.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final Map<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(Map<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right and bottom, so the keys are passed in that order.
        outRect.set(space("left_decoration"), space("top_decoration"), space("right_decoration"), space("bottom_decoration"));
    }

    /**
     * Returning 0 for a missing key avoids unboxing null, which would throw a
     * NullPointerException.
     */
    private int space(String key) {
        Integer value = spaces.get(key);
        return value == null ? 0 : value;
    }
}
