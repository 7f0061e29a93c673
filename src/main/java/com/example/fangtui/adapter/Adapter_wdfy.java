/*
 * Shows a list of property listings. Each row gets a cover image loaded with Glide, the name, a
 * starting price per square metre and an area range. Each row also holds a nested three-column
 * grid built from that row's label list. Rows are read straight from the list passed to the
 * constructor, so removeData and any outside change to that list work on the same backing data.
 * Tapping a row opens the detail screen with the row's id. The static setBackgroundAlpha changes
 * the host window's alpha and expects an Activity as its context.
 */
package com.example.fangtui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.fangtui.R;
import com.example.fangtui.bean.FangYuanBean;
import com.example.fangtui.ui.person.Activity_wdfy_xq;

import java.util.List;

public class Adapter_wdfy extends RecyclerView.Adapter<Adapter_wdfy.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * Backing list held by reference; adapter positions are indexes into it, and getItemCount
     * reads its size live.
     */
    private List<FangYuanBean.DataBean> result;
    private CallBackListener callBackListener;
    private PopupWindow mPopWindow;
    private Context context;

    /**
     * The one context feeds the inflater, every Glide request and the row click, which starts an
     * activity from it.
     */
    public Adapter_wdfy(Context context, List<FangYuanBean.DataBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_home_wdfy, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Data is captured by the click listener below, so each bind replaces the row's listener
        // with one tied to the current item.
        FangYuanBean.DataBean Data = result.get(position);

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)//图片加载出来前，显示的图片
                .error(R.mipmap.img_fb);//图片加载失败后，显示的图片
        Glide.with(context)
                .load(result.get(position).getPic())
                .apply(options)
                .into(holder.img_tp);
        holder.tv_title.setText(Data.getName());
        // Example: a price of 8500 shows as 8500元/㎡起, and min and max areas of 80 and 120 show as
        // 楼房面积 80-120㎡.
        holder.tv_price.setText(Data.getPrice() + "元/㎡起");
        holder.tv_mianji.setText("楼房面积 " + Data.getMin_area() + "-" + Data.getMax_area() + "㎡");

        // A fresh label adapter and layout manager are set on every bind, so a recycled holder
        // never keeps the labels of the row it showed before.
        Adapter_fy_lx adapter_fy = new Adapter_fy_lx(context, result.get(position).getLabel());

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        holder.recy_lx.setLayoutManager(layoutManager);
        holder.recy_lx.setAdapter(adapter_fy);
        // Nested scrolling is off so the inner label grid does not take scroll gestures from the
        // outer list.
        holder.recy_lx.setNestedScrollingEnabled(false);

        holder.relat_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Activity_wdfy_xq.class);
                Bundle bundle = new Bundle();
                // The id is turned into a String by concatenation, so the detail screen must read
                // it under the key id as a String extra.
                bundle.putString("id", "" + Data.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {

        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_tp;
        RecyclerView recy_lx;
        TextView tv_quxiao, tv_title, tv_price, tv_mianji;
        RelativeLayout relat_all;

        public ViewHolder(View view) {
            super(view);
            img_tp = view.findViewById(R.id.img_tp);
            recy_lx = view.findViewById(R.id.recy_lx);
            tv_quxiao = view.findViewById(R.id.tv_quxiao);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_mianji = view.findViewById(R.id.tv_mianji);
            relat_all = view.findViewById(R.id.relat_all);
        }
    }

    public interface CallBackListener {
        void onDelatListener(int id, int type);
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * 调用此方法传入透明度，背景变暗
     *
     * @param bgAlpha 透明度[0,1]
     */
    public static void setBackgroundAlpha(float bgAlpha, Context context) {
        // The cast throws ClassCastException unless context is an Activity. The new alpha only
        // takes effect when setAttributes runs, so that call has to stay last. Passing 1 restores
        // full opacity but leaves FLAG_DIM_BEHIND set.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    //删除单个item
    public void removeData(int position) {
        // position must lie in 0..size-1, or List.remove throws IndexOutOfBoundsException before
        // any notify runs.
        result.remove(position);//删除数据源,移除集合中当前下标的数据
        notifyItemRemoved(position);//刷新被删除的地方
        notifyDataSetChanged(); //刷新全部数据，避免下标混乱
    }
}
