/*
 * Binds HomeBean.DataBean houses into item_home rows showing a picture, title, price, area range,
 * a highlight line and label chips, and passes row actions out of the adapter. Tapping relat_xq
 * opens Activity_xq and tapping relat_bjjs opens Activity_bjfy, each with the house id as a String
 * extra. relat_beizhu opens a bottom popup where the highlight is edited and, on save, handed to
 * CallBackListener.onLiangDianListener. relat_sz calls onDelatListener and then removes the row
 * locally. Saving and deleting act only after setCallBackListener has been called, and the dimming
 * in setBackgroundAlpha needs the context to be an Activity.
 */
package com.example.fangtui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.fangtui.R;
import com.example.fangtui.bean.HomeBean;
import com.example.fangtui.ui.Activity_xq;
import com.example.fangtui.ui.person.Activity_bjfy;
import com.example.fangtui.uitls.BamAutoLineList;
import com.example.fangtui.uitls.DrawableUtils;

import java.util.List;

public class Adapter_home extends RecyclerView.Adapter<Adapter_home.ViewHolder> {

    /**
     * Stored as passed in, so removeData deletes from the caller's own list as well.
     */
    private List<HomeBean.DataBean> result;
    private LayoutInflater mLayoutInflater;
    private LayoutInflater layoutInflater;
    /**
     * Holds only the most recently built popup; the cancel and save handlers dismiss through this
     * field.
     */
    private PopupWindow mPopWindow;
    /**
     * Null until setCallBackListener is called; while it is null, delete taps do nothing and saved
     * highlight text is dropped.
     */
    private CallBackListener callBackListener;
    private int[] colors = {
            Color.parseColor("#3C87FC"),
            Color.parseColor("#FF8B2E"),
            Color.parseColor("#FF74EB")
    };

    private Context context;

    public Adapter_home(Context context, List<HomeBean.DataBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_home, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Data is fetched at bind time. The delete handler uses this captured object's id, while
        // the other handlers call result.get(position) again when tapped.
        HomeBean.DataBean Data = result.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        Glide.with(context).load(result.get(position).getPic()).apply(options).into(holder.img_tp);

        holder.tv_title.setText(Data.getName());
        holder.tv_price.setText(Data.getPrice() + "元/㎡起");
        holder.tv_mianji.setText("楼房面积 " + Data.getMin_area() + "-" + Data.getMax_area() + "㎡");
        // A null introduction shows a fixed prompt instead of the text null.
        if (Data.getIntroduce() == null) {
            holder.tv_liangdian.setText("一句话介绍此房源亮点");
        } else {
            holder.tv_liangdian.setText(Data.getIntroduce() + "");
        }
        holder.relat_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_xq.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", result.get(position).getId() + "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.relat_bjjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_bjfy.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", result.get(position).getId() + "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.relat_beizhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halves the window's alpha after the popup opens; the popup's dismiss listener
                // sets it back to 1.
                showPopupWindow(result.get(position).getId(), position, result.get(position).getIntroduce() + "");
                setBackgroundAlpha(0.5f, context);
            }
        });

        holder.relat_sz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, with the id and bind-time position, and the local
                // row is removed only after it; without a listener the tap changes nothing.
                if (callBackListener != null) {
                    callBackListener.onDelatListener(Data.getId(), position);
                    removeData(position);
                }
            }
        });

        initLineList(result.get(position).getLabel(), holder.ballLabel, colors);
    }


    /**
     * Builds a fresh pop_bezhu popup on every call, full width and as tall as its content,
     * focusable so the EditText can take input, and closable by an outside touch. The id and
     * position only go back through onLiangDianListener; the adapter does not change the house's
     * introduction itself.
     */
    private void showPopupWindow(int id, int postion, String s) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_bezhu, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        // However the popup closes (cancel, save or an outside touch), this restores the alpha
        // that the relat_beizhu handler lowered.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, context);
            }
        });
        mPopWindow.setBackgroundDrawable(null);

        // The popup window resizes to make room for the soft keyboard, which is toggled here
        // before the edit field requests focus.
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager im = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

        EditText editText = contentView.findViewById(R.id.edit_js);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // the caller passes "null" when the house has no introduction yet
        if (!s.equals("null")) {
            editText.setText(s);
        }

        TextView tv_baocun = contentView.findViewById(R.id.tv_bc);
        TextView tv_quxiao = contentView.findViewById(R.id.tv_quxiao);
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        tv_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before dismiss, so the callback gets whatever the field holds
                // at the tap, including the prefilled introduction if the user left it untouched.
                String content = editText.getText().toString();
                mPopWindow.dismiss();
                if (callBackListener != null) {
                    callBackListener.onLiangDianListener(id, postion, content);
                }
            }
        });
        mPopWindow.setFocusable(true);
        View rootview = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        // Shown at the bottom of the screen with zero offsets, using a freshly inflated
        // activity_main as the parent view.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Works the same way as the chip builder in Adapter_all: it clears ballLabel, then adds one
     * item_house_label chip per label coloured colors[i % 3], so a sixth label (i = 5) gets
     * colors[2].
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

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public interface CallBackListener {
        void onDelatListener(int id, int postion);

        void onLiangDianListener(int id, int postion, String name);

    }

    /**
     * Casts context to Activity, so any other Context throws ClassCastException. Each call adds
     * FLAG_DIM_BEHIND and writes the window's alpha: 0.5 when the popup opens and 1 when it
     * closes.
     */
    public static void setBackgroundAlpha(float alpha, Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams layoutParams = activity.getWindow()
                .getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * An out-of-range position throws from remove. notifyItemRemoved reports the single removal,
     * and notifyDataSetChanged then rebinds every visible row, so the handlers get their new
     * positions; after removing position 2, the row that was at 3 is rebound as 2.
     */
    public void removeData(int position) {
        result.remove(position);//删除指定位置数据
        notifyItemRemoved(position);//刷新被删除的地方
        notifyDataSetChanged();
    }

    /**
     * Caches item_home's child views once per row view, so each bind only assigns text, images and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_tp;
        private RelativeLayout relat_title;
        private RelativeLayout relat_bjjs;
        private RelativeLayout relat_beizhu;
        TextView tv_quxiao;
        TextView tv_title;
        TextView tv_price;
        TextView tv_mianji;
        RelativeLayout relat_sz;
        TextView tv_liangdian;
        private RelativeLayout relat_xq;
        BamAutoLineList ballLabel;


        public ViewHolder(View itemView) {
            super(itemView);
            img_tp = itemView.findViewById(R.id.img_tp);
            relat_title = itemView.findViewById(R.id.relat_title);
            relat_bjjs = itemView.findViewById(R.id.relat_bjjs);
            relat_beizhu = itemView.findViewById(R.id.relat_beizhu);
            tv_quxiao = itemView.findViewById(R.id.tv_quxiao);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_mianji = itemView.findViewById(R.id.tv_mianji);
            relat_sz = itemView.findViewById(R.id.relat_sz);
            tv_liangdian = itemView.findViewById(R.id.tv_liangdian);
            relat_xq = itemView.findViewById(R.id.relat_xq);
            ballLabel = itemView.findViewById(R.id.ball_label);
        }
    }
}
