/*
 * Shows a row of uploaded images, each loaded from a fixed base URL plus the stored relative path,
 * with a delete button on each. After every bind and every deletion, the remaining paths are
 * joined with commas and written into pics_tow of the entry at index postion in Data. Deletion
 * also passes the shortened list to that entry's setPic_path. The list given to the constructor is
 * changed in place by deletions.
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
import com.example.fangtui.bean.Bjfy;
import com.example.fangtui.uitls.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<String> result;
    private Context context;
    /**
     * Index of the entry in Data that this adapter writes back to; Data.get(postion) throws if it
     * is out of range.
     */
    private int postion;
    private List<Bjfy.DataBean> Data;
    private OnMyCheckChangedListener mCheckChange;

    public ImageAdapter(Context context, List<String> result, int postion, List<Bjfy.DataBean> Data) {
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

        // An empty list prints as [], which clears the joined field instead of building one.
        if (result.toString().equals("[]")) {
            Data.get(postion).setPics_tow("");
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(result);
                String str = "";
                // Example: [a.jpg, b.jpg] builds a.jpg,b.jpg, with a trailing comma, and the
                // substring cuts that comma off. The list is non-empty in this branch, so str
                // always ends with a comma and the cut never underflows.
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
                // The live position is checked so a click that lands while the row is being
                // removed, giving NO_POSITION or an index past the end, does nothing.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || index >= result.size()) {
                    return;
                }
                result.remove(index);
                notifyItemRemoved(index);
                notifyItemChanged(index, result.size());
                // After removal the same rule as in bind applies: an empty list clears pics_tow,
                // otherwise pic_path gets the list and pics_tow its comma-joined form.
                if (result.toString().equals("[]")) {
                    Data.get(postion).setPics_tow("");
                    LogUtil.e("AAA","空");
                } else {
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
