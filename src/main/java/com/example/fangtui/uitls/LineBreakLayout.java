/*
 * Builds one TextView chip per label inside the wrapping row layout and keeps, in a list, the
 * labels whose chips are selected. A tap flips that chip's state and colours, updates the list and
 * passes its new size to the listener, if one is set.
 */
package com.example.fangtui.uitls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Label chips in wrapping rows. A tap toggles a chip and reports the number selected through Xz.
 */
public class LineBreakLayout extends BamAutoLineList {

    private static final int SELECTED = Color.parseColor("#3C87FC");
    private static final int UNSELECTED = Color.parseColor("#EEEEEE");
    /**
     * Holds labels in the order they were selected. getSelectedLables returns this list itself, so
     * later taps change what a caller holds.
     */
    private final List<String> selected = new ArrayList<>();
    private CallBackListener callBackListener;

    public interface CallBackListener {
        void Xz(int num);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Shows one chip per label; add keeps the chips already shown, otherwise they are replaced.
     */
    public void setLables(List<String> lables, boolean add) {
        if (!add) {
            removeAllViews();
            // Replacing the chips also forgets their selection.
            selected.clear();
        }
        // This is 8 dp in pixels. With density 2 it is 16, giving 16 px side padding, 8 px top and
        // bottom padding, and a 16 px corner radius.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (String lable : lables) {
            TextView chip = new TextView(getContext());
            chip.setText(lable);
            chip.setPadding(pad, pad / 2, pad, pad / 2);
            chip.setBackground(DrawableUtils.getGradientDrawable(pad, UNSELECTED));
            chip.setTextColor(Color.DKGRAY);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true when the label was already selected, so one call both
                    // deselects it and tells which way the tap went.
                    boolean on = !selected.remove(lable);
                    if (on) {
                        selected.add(lable);
                    }
                    chip.setBackground(DrawableUtils.getGradientDrawable(pad, on ? SELECTED : UNSELECTED));
                    chip.setTextColor(on ? Color.WHITE : Color.DKGRAY);
                    if (callBackListener != null) {
                        callBackListener.Xz(selected.size());
                    }
                }
            });
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(chip, params);
        }
    }

    public List<String> getSelectedLables() {
        return selected;
    }
}
