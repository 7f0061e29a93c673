/*
 * Binds a list of FangYuanBean.DataBean house listings into RecyclerView rows. Each row shows a
 * picture, name, review number, price, area range, review status and coloured label chips.
 * onCreateViewHolder inflates item_fy_sh and ViewHolder caches its child views. onBindViewHolder
 * then fills those views for one position and attaches click handlers that read result at that
 * same position: the row opens Order_xq with the listing's fields in a Bundle, tv_zctx opens
 * person_add_fy in modify mode, and tv_shfk shows the review feedback in a dialog.
 */
package com.example.fangtui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.fangtui.R;
import com.example.fangtui.bean.FangYuanBean;
import com.example.fangtui.ui.person.Order_xq;
import com.example.fangtui.ui.person.person_add_fy;
import com.example.fangtui.uitls.BamAutoLineList;
import com.example.fangtui.uitls.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_all extends RecyclerView.Adapter<Adapter_all.ViewHolder> {

    /**
     * Three chip background colours; label i uses colors[i % 3], so the fourth label repeats the
     * first colour.
     */
    private int[] colors = {
            Color.parseColor("#3C87FC"),
            Color.parseColor("#FF8B2E"),
            Color.parseColor("#FF74EB")
    };

    /**
     * The caller's list, stored as passed in and read by position on every bind and click; this
     * adapter never modifies it.
     */
    private List<FangYuanBean.DataBean> result;
    /**
     * Both inflaters come from the same context: mLayoutInflater builds the row views and
     * layoutInflater builds the label chips in initLineList.
     */
    private LayoutInflater mLayoutInflater;
    private LayoutInflater layoutInflater;

    private Context context;

    public Adapter_all(Context context, List<FangYuanBean.DataBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout_ attributes on item_fy_sh's root are
        // not applied and RecyclerView supplies default layout params.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_fy_sh, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Glide shows img_fb while the picture loads and also when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        Glide.with(context).load(result.get(position).getPic()).apply(options).into(holder.img_tp);
        // The handler captures the bind-time position, and the extras repeat the same formatted
        // strings the row shows, so Order_xq receives them already formatted.
        holder.relat_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Order_xq.class);
                Bundle bundle = new Bundle();
                bundle.putString("img", result.get(position).getPic());
                bundle.putInt("Shzt", result.get(position).getStatus());
                bundle.putString("name", result.get(position).getName());
                bundle.putString("shbh", "审核编号： " + result.get(position).getNumber());
                bundle.putString("mj", "楼房面积 " + result.get(position).getMin_area() + "-" + result.get(position).getMax_area() + "㎡");
                bundle.putString("price", result.get(position).getPrice() + "元/㎡  起");
                // putStringArrayList needs an ArrayList, so this cast throws ClassCastException if
                // getLabel returns any other List type.
                bundle.putStringArrayList("color", (ArrayList<String>) result.get(position).getLabel());
                bundle.putString("add_time", result.get(position).getAdd_time());
                bundle.putString("audit_time", result.get(position).getAudit_time());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.tv_name.setText(result.get(position).getName());
        // These lines use the same prefixes and units as the Order_xq extras; for example, a min
        // area of 80 and a max of 120 give 楼房面积 80-120㎡.
        holder.tv_bh.setText("审核编号： " + result.get(position).getNumber());
        holder.tv_price.setText(result.get(position).getPrice() + "元/㎡  起");
        holder.tv_mj.setText("楼房面积 " + result.get(position).getMin_area() + "-" + result.get(position).getMax_area() + "㎡");


        // Status 0 is under review, 1 is approved and 2 is rejected. Only a rejection shows the
        // relat_shsb panel and red status text; a reused row starts from the layout's colour. Any
        // other value leaves the status text and panel as they were.
        holder.tv_shzt.setTextColor(holder.tv_shzt.getResources().getColor(R.color.main));
        if (result.get(position).getStatus() == 0) {
            holder.relat_shsb.setVisibility(View.GONE);
            holder.tv_shzt.setText("审核中");
        } else if (result.get(position).getStatus() == 1) {
            holder.relat_shsb.setVisibility(View.GONE);
            holder.tv_shzt.setText("审核通过");
        } else if (result.get(position).getStatus() == 2) {
            holder.tv_shzt.setTextColor(holder.tv_shzt.getResources().getColor(R.color.red));
            holder.tv_shzt.setText("审核失败");
            holder.relat_shsb.setVisibility(View.VISIBLE);
        }
        // Opens person_add_fy in modify mode; the id travels as a String, built by appending an
        // empty string to getId().
        holder.tv_zctx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, person_add_fy.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "modify");
                bundle.putString("id", result.get(position).getId() + "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // initLineList clears the old chips before adding new ones, so a reused row does not stack
        // chips from an earlier listing.
        initLineList(result.get(position).getLabel(), holder.ballLabel, colors);
        // Each tap builds a new dialog from dialog_shfk. The feedback is concatenated with an
        // empty string, so a null feedback shows as the text null.
        holder.tv_shfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderss = new AlertDialog.Builder(context, R.style.TransparentDialog);
                View inflate = View.inflate(context, R.layout.dialog_shfk, null);
                builderss.setView(inflate);
                builderss.setCancelable(true);//点击空白处时，隐藏掉dialog显示
                RelativeLayout btn_sure = inflate.findViewById(R.id.btn_sure);
                TextView tv_sbyy = inflate.findViewById(R.id.tv_sbyy);
                tv_sbyy.setText(result.get(position).getFeedback()+"");

                // The final local lets btn_sure's handler dismiss this exact dialog, and setting
                // that handler after show() is enough because it is only needed when the user
                // taps.
                final AlertDialog dialogssss = builderss.create();
                dialogssss.show();
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogssss.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Clears ballLabel, then adds one item_house_label chip per label in list order, each with a
     * DrawableUtils background in the cycled colour; five labels use colour indices 0, 1, 2, 0, 1.
     * An empty list leaves ballLabel empty, while a null list throws NullPointerException at
     * labes.size().
     */
    private void initLineList(List<String> labes, BamAutoLineList ballLabel, int[] colors) {

        ballLabel.removeAllViews();
        for (int i = 0; i < labes.size(); i++) {
            GradientDrawable gradientDrawable = DrawableUtils.
                    getGradientDrawable(15, colors[i % colors.length]);
            View view1 = layoutInflater.inflate(R.layout.item_house_label, null);
            TextView tv_label_name = view1.findViewById(R.id.tv_label_name);
            tv_label_name.setText(labes.get(i));
            tv_label_name.setBackground(gradientDrawable);
            ballLabel.addView(view1);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Looks up each child view once per row view so binds only assign data; relat_shsb is the
     * panel that the status logic shows for rejected listings.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_tp;
        private RelativeLayout relat_all;
        private TextView tv_shfk;
        private TextView tv_bh;
        private TextView tv_shzt;
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_mj;
        BamAutoLineList ballLabel;
        private RelativeLayout relat_shsb;
        private TextView tv_zctx;

        public ViewHolder(View itemView) {
            super(itemView);
            img_tp = itemView.findViewById(R.id.img_tp);
            relat_all = itemView.findViewById(R.id.relat_all);
            tv_shfk = itemView.findViewById(R.id.tv_shfk);
            tv_bh = itemView.findViewById(R.id.tv_bh);
            tv_shzt = itemView.findViewById(R.id.tv_shzt);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_mj = itemView.findViewById(R.id.tv_mj);
            ballLabel = itemView.findViewById(R.id.ball_label);
            relat_shsb = itemView.findViewById(R.id.relat_shsb);
            tv_zctx = itemView.findViewById(R.id.tv_zctx);
        }
    }


}
