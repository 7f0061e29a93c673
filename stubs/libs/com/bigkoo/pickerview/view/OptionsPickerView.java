// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (not served by any registry reached
// here): a dialog with one or three linked NumberPicker columns, the title and starting selection
// it was built with, and a confirm button that reports the chosen indices.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private Dialog dialog;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    /**
     * Builds a new Dialog of platform NumberPicker columns on every call, reading the builder's
     * title, text colour and starting indices at that moment. The library instead draws its own
     * wheel views and shows them in a dialog only when isDialog is set.
     */
    public void show() {
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout columns = new LinearLayout(builder.context);
        NumberPicker first = column(columns);
        NumberPicker second = options2 == null ? null : column(columns);
        NumberPicker third = options3 == null ? null : column(columns);
        root.addView(columns);
        fill(first, options1, builder.option1);
        if (second != null) {
            fill(second, options2.get(first.getValue()), builder.option2);
            fill(third, options3.get(first.getValue()).get(second.getValue()), builder.option3);
            // Another province lists its own cities, another city its own areas.
            first.setOnValueChangedListener((picker, oldVal, newVal) -> {
                fill(second, options2.get(newVal), 0);
                fill(third, options3.get(newVal).get(0), 0);
            });
            second.setOnValueChangedListener((picker, oldVal, newVal) ->
                    fill(third, options3.get(first.getValue()).get(newVal), 0));
        }

        Button confirm = new Button(builder.context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            builder.listener.onOptionsSelect(first.getValue(), second == null ? 0 : second.getValue(),
                    third == null ? 0 : third.getValue(), v);
        });
        root.addView(confirm);

        dialog = new Dialog(builder.context);
        dialog.setContentView(root);
        dialog.show();
    }

    private NumberPicker column(LinearLayout columns) {
        NumberPicker picker = new NumberPicker(builder.context);
        picker.setWrapSelectorWheel(false);
        picker.setTextColor(builder.textColorCenter);
        columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static <T> void fill(NumberPicker picker, List<T> items, int selected) {
        List<?> list = items == null || items.isEmpty() ? Collections.singletonList("") : items;
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(list.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.min(Math.max(selected, 0), names.length - 1));
    }
}
