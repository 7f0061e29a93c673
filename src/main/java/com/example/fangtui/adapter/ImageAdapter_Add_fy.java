/*
 * Shows the images of a picture group as thumbnails loaded from a fixed base URL plus each stored
 * relative path, each with a delete button. The string list is the single source: after every bind
 * and every deletion its entries are joined with commas into pics_tow of the PictureManageBean at
 * index postion in Data. A deletion also hands the shortened list to that bean's setPic_path.
 * Deletions change the caller's list in place.
 */
package com.example.fangtui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.fangtui.R;
import com.example.fangtui.bean.FyxqBean;
import com.example.fangtui.uitls.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageAdapter_Add_fy extends RecyclerView.Adapter<ImageAdapter_Add_fy.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<String> result;
    private Context context;
    /**
     * Index of the PictureManageBean in Data that receives the joined paths; it must be a valid
     * index into Data.
     */
    private int postion;
    private List<FyxqBean.DataBean.PictureManageBean> Data;
    private OnMyCheckChangedListener mCheckChange;

    public ImageAdapter_Add_fy(Context context, List<String> result, int postion, List<FyxqBean.DataBean.PictureManageBean> Data) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
        this.postion = postion;
        this.Data = Data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_img, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)//图片加载出来前，显示的图片
                .error(R.mipmap.img_fb);//图片加载失败后，显示的图片
        Glide.with(context)
                .load("https://www.house-listing.example" + result.get(position))
                .apply(options)
                .into(holder.img_tp);

        // An empty list's toString is [], and in that case pics_tow is set to an empty string.
        if (result.toString().equals("[]")) {
            Data.get(postion).setPics_tow("");
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(result);
                String str = "";
                // Example: [x.png, y.png, z.png] builds x.png,y.png,z.png plus a trailing comma,
                // and the substring drops the comma. In this branch the list has at least one
                // entry, so str is never empty when it is cut.
                for (int i = 0; i < jsonArray.length(); i++) {
                    str = str + jsonArray.get(i) + ",";
                }
                String s = str.substring(0, str.length() - 1);
                Data.get(postion).setPics_tow(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the position at click time and bounds-checking it means a tap on a row
                // already being removed is ignored.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || index >= result.size()) {
                    return;
                }
                // The entry is removed from the shared list first, so the join below sees only the
                // remaining paths.
                result.remove(index);
                notifyItemRemoved(index);
                notifyItemChanged(index, result.size());
                if (result.toString().equals("[]")) {
                    Data.get(postion).setPics_tow("");
                    LogUtil.e("AAA","空");
                } else {
                    // The bean receives the shortened list as pic_path and its comma-joined form
                    // as pics_tow.
                    Data.get(postion).setPic_path(result);
                    LogUtil.e("AAA","不为空");
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(result);
                        String str = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            str = str + jsonArray.get(i) + ",";
                        }
                        String s = str.substring(0, str.length() - 1);
                        Data.get(postion).setPics_tow(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {

        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_tp, iv_del;

        public ViewHolder(View view) {
            super(view);
            img_tp = view.findViewById(R.id.img_tp);
            iv_del = view.findViewById(R.id.iv_del);
        }
    }

    public void setOncheckChanged(OnMyCheckChangedListener mCheckChange) {
        this.mCheckChange = mCheckChange;
    }

    public interface OnMyCheckChangedListener {
        void setSelectImg(int postion, String s);
    }

}
