/*
 * Shows a list of strings with one text row each. A tap on a row passes that row's string to the
 * OnMyCheckChangedListener set through setOncheckChanged. Nothing is highlighted or stored here on
 * a tap, and the listener gets only the text, not the position.
 */
package com.example.fangtui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fangtui.R;

import java.util.List;

public class Adapter_FyLx extends RecyclerView.Adapter<Adapter_FyLx.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<String> result;
    private OnMyCheckChangedListener mCheckChange;
    private static final String TAG = "Adapter";

    private int selectID = 2;

    public void setSelectID(int selectID) {
        this.selectID = selectID;
    }

    public Adapter_FyLx(Context context, List<String> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_fylb, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tv_name.setText(result.get(position));

        // With no listener set, tapping a row does nothing.
        holder.liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckChange != null) {
                    mCheckChange.setSelectID(result.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        private RelativeLayout liner;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            liner = view.findViewById(R.id.liner);
        }
    }


    /**
     * 设置选中监听
     */
    public interface OnMyCheckChangedListener {
        /**
         * Receives the tapped row's text rather than its index.
         */
        void setSelectID(String selectID);
    }

    public void setOncheckChanged(OnMyCheckChangedListener onCheckChenged) {
        mCheckChange = onCheckChenged;
    }

}
