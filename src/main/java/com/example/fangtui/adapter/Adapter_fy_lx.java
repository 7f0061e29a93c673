/*
 * Shows a list of strings as coloured chips in a RecyclerView, one item_fy_lx row per string.
 * onBindViewHolder sets the text, then gives it a DrawableUtils background whose colour cycles
 * through the three entries of colors by position.
 */
package com.example.fangtui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fangtui.R;
import com.example.fangtui.uitls.DrawableUtils;

import java.util.List;

public class Adapter_fy_lx extends RecyclerView.Adapter<Adapter_fy_lx.ViewHolder> {

    private int[] colors = {
            Color.parseColor("#3C87FC"),
            Color.parseColor("#FF8B2E"),
            Color.parseColor("#FF74EB")
    };

    /**
     * Stored as passed in, not copied, so getItemCount and every bind read the caller's list as it
     * stands at that moment.
     */
    private List<String> result;
    private LayoutInflater mLayoutInflater;

    private Context context;

    public Adapter_fy_lx(Context context, List<String> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_fy_lx, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.tv_cotent.setText(result.get(position));
        // position % colors.length picks the colour, so position 4 gets colors[1] and position 6
        // wraps back to colors[0].
        GradientDrawable gradientDrawable = DrawableUtils.getGradientDrawable(15, colors[position % colors.length]);
        holder.tv_cotent.setBackground(gradientDrawable);
    }



    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up under R.id.tv_label_name, the same id the label chips in Adapter_all and
         * Adapter_home use.
         */
        TextView tv_cotent;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_cotent = itemView.findViewById(R.id.tv_label_name);
        }
    }


}
