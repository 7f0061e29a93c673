/*
 * Shows a read-only detail page for one listing, built from the launching intent's extras: img,
 * name, shbh, mj, price, Shzt, the add and audit times, and a list of label strings. onCreate
 * copies every extra into fields before findId runs. findId then binds the views, draws the labels
 * through initLineList and fills the texts, so the fields must be set first. Shzt picks the status
 * text and whether the review time line appears. The back area only closes the activity.
 */
package com.example.fangtui.ui.person;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.fangtui.R;
import com.example.fangtui.uitls.BamAutoLineList;
import com.example.fangtui.uitls.DrawableUtils;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

//订单详情
public class Order_xq extends AppCompatActivity {
    private RelativeLayout relat_back;
    private Toolbar toolbar;
    private TextView tv_shsj,tv_scsj,tv_shzt,tv_name,tv_mj,tv_price,tv_order_sn;
    private ImageView img_tp;
    private  int Shzt;
    private  String img, name, mj, price,shbh,add_time,audit_time;
    /**
     * Label backgrounds cycle through these three colors by label index.
     */
    private int[] colors = new int[]{
            Color.parseColor("#3C87FC"),
            Color.parseColor("#FF8B2E"),
            Color.parseColor("#FF74EB")
    };
    private List<String> color = new ArrayList<>();
    private LayoutInflater layoutInflater;
    BamAutoLineList ballLabel;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_xq);
        layoutInflater = LayoutInflater.from(this);
        // Every string extra is read without a default; Shzt falls back to 0 when absent, which
        // shows the in-review state.
        Bundle arguments = getIntent().getExtras();
        img = arguments.getString("img");
        name = arguments.getString("name");
        shbh = arguments.getString("shbh");
        mj = arguments.getString("mj");
        price = arguments.getString("price");
        Shzt = arguments.getInt("Shzt");
        color = arguments.getStringArrayList("color");
        add_time=arguments.getString("add_time");
        audit_time=arguments.getString("audit_time");

        findId();
        btn();
    }

    private void findId() {
        tv_shsj = findViewById(R.id.tv_shsj);
        tv_scsj = findViewById(R.id.tv_scsj);
        tv_shzt = findViewById(R.id.tv_shzt);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        tv_mj = findViewById(R.id.tv_mj);
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        tv_order_sn = findViewById(R.id.tv_order_sn);
        img_tp = findViewById(R.id.img_tp);
        relat_back = findViewById(R.id.relat_back);
        ballLabel = findViewById(R.id.ball_label);
        initLineList(color, ballLabel, colors);
        //设置占位图
        RequestOptions optionsbanner = new RequestOptions()
                .placeholder(R.mipmap.img_fb)// 图片加载出来前，显示的图片
                .error(R.mipmap.img_fb);
        // Glide shows img_fb while the image loads and also when img fails to load.
        Glide.with(this).load(img).apply(optionsbanner).into(img_tp);
        tv_order_sn.setText(shbh);
        tv_name.setText(name);
        tv_price.setText(price);
        tv_mj.setText(mj);
        // Shzt 0 sets only the status text; 1 and 2 also reveal tv_shsj filled with audit_time;
        // any other value sets no status text.
        if (Shzt == 0) {
            tv_shzt.setText("审核中");
        } else if (Shzt == 1) {
            tv_shzt.setText("审核通过");
            tv_shsj.setVisibility(View.VISIBLE);
            tv_shsj.setText("通过时间："+audit_time);
        } else if (Shzt == 2) {
            tv_shsj.setVisibility(View.VISIBLE);
            tv_shzt.setText("审核失败");
            tv_shsj.setText("审核反馈："+audit_time);
        }
        tv_scsj.setText("上传时间： "+add_time );

    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initLineList(List<String> labels, BamAutoLineList autoLineList, int[] colors) {
        // Clearing first keeps repeated calls from stacking duplicate labels.
        autoLineList.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            // i % colors.length wraps the palette: with five labels the color indexes run 0, 1, 2,
            // 0, 1.
            GradientDrawable gradientDrawable = DrawableUtils.getGradientDrawable(15, colors[i % colors.length]);
            View view = layoutInflater.inflate(R.layout.item_house_label, null);
            TextView label = view.findViewById(R.id.tv_label_name);
            label.setText(labels.get(i));
            label.setBackground(gradientDrawable);
            autoLineList.addView(view);
        }
    }
}
