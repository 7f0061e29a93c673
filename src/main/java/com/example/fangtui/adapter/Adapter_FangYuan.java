/*
 * Binds a list of housing listings to cards. Each card shows a picture, title, starting price per
 * square metre, area range and a row of coloured labels. Tapping a card opens the detail screen
 * with the listing id. A checkbox lets the user mark listings: the choice is stored on the bean
 * itself and reported with its position to the CheckInterface listener. The list is held by
 * reference, and setNewData swaps it and redraws every row.
 */
package com.example.fangtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.fangtui.R;
import com.example.fangtui.bean.FangYuanBean;
import com.example.fangtui.ui.Activity_xq;
import com.example.fangtui.uitls.BamAutoLineList;
import com.example.fangtui.uitls.DrawableUtils;

import java.util.List;

public class Adapter_FangYuan extends RecyclerView.Adapter<Adapter_FangYuan.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Read on every bind and every click, so changes to this list only appear after a notify call
     * such as the one in setNewData.
     */
    private List<FangYuanBean.DataBean> result;
    private CheckInterface checkInterface;
    private LayoutInflater layoutInflater;
    /**
     * Label backgrounds cycle through these three colours by label index.
     */
    private int[] colors = new int[]{Color.parseColor("#3C87FC"), Color.parseColor("#FF8B2E"), Color.parseColor("#FF74EB")};

    public interface CheckInterface {
        void checkGroup(int position, boolean isCheck);
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public Adapter_FangYuan(Context context, List<FangYuanBean.DataBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_fangyuan, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The same placeholder image shows while the picture loads and when it fails to load.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_fb).error(R.mipmap.img_fb);
        Glide.with(context).load(result.get(position).getPic()).apply(options).into(holder.img_tp);

        final FangYuanBean.DataBean fydata = result.get(position);
        holder.tv_title.setText(fydata.getName());
        // For example, price 8000 with areas 60 and 120 gives 8000元/㎡起 and 楼房面积 60-120㎡.
        holder.tv_price.setText(fydata.getPrice() + "元/㎡起");
        holder.tv_mianji.setText("楼房面积 " + fydata.getMin_area() + "-" + fydata.getMax_area() + "㎡");

        holder.relat_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Activity_xq.class);
                Bundle bundle = new Bundle();

                // putString needs a String, so the numeric id is converted by appending an empty
                // string.
                bundle.putString("id", result.get(position).getId() + "");
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        // is_sel 0 shows an unchecked box and 1 hides it. Any other value leaves the visibility as
        // the recycled view had it. The checked state set here is then replaced by the isChoosed
        // check below.
        if (result.get(position).getIs_sel() == 0) {
            holder.ck_chose.setVisibility(View.VISIBLE);
            holder.ck_chose.setChecked(false);
        } else if (result.get(position).getIs_sel() == 1) {
            holder.ck_chose.setVisibility(View.GONE);
        } else {
            holder.ck_chose.setChecked(false);
        }
        if (result.get(position).isChoosed()) {
            holder.ck_chose.setChecked(true);
        } else {
            holder.ck_chose.setChecked(false);
        }

        // Without a listener, a click toggles only the box on screen and the bean keeps its old
        // choice, so the next bind restores it.
        holder.ck_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInterface != null) {
                    FangYuanBean.DataBean child = result.get(position);
                    child.setChoosed(((CheckBox) view).isChecked());
                    checkInterface.checkGroup(position, ((CheckBox) view).isChecked());
                }
            }
        });

        initLineList(result.get(position).getLabel(), holder.ballLabel, colors);
    }

    /**
     * Clears labels left on a recycled row, then adds one inflated label per string. With four
     * labels the colour indices are 0, 1, 2, 0. An empty list leaves the row empty.
     */
    private void initLineList(List<String> list, BamAutoLineList labelLayout, int[] colorList) {
        labelLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            GradientDrawable gradientDrawable = DrawableUtils.getGradientDrawable(15, colorList[i % colorList.length]);
            View view = layoutInflater.inflate(R.layout.item_house_label, null);
            TextView labelView = view.findViewById(R.id.tv_label_name);
            labelView.setText(list.get(i));
            labelView.setBackground(gradientDrawable);
            labelLayout.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Replaces the list reference rather than copying into the old list, then redraws every row.
     */
    public void setNewData(List<FangYuanBean.DataBean> result) {
        this.result = result;
        notifyDataSetChanged();//刷新
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_tp;
        private TextView tv_title, tv_price, tv_mianji;
        private CheckBox ck_chose;
        private RelativeLayout relat_xq;
        BamAutoLineList ballLabel;

        public ViewHolder(View view) {
            super(view);
            relat_xq = view.findViewById(R.id.relat_xq);
            img_tp = view.findViewById(R.id.img_tp);
            ck_chose = view.findViewById(R.id.ck_chose);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_mianji = view.findViewById(R.id.tv_mianji);
            ballLabel = view.findViewById(R.id.ball_label);
        }
    }
}
