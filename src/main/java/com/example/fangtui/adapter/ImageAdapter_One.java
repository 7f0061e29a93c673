/*
 * Shows a row of images, each loaded from a fixed base URL plus the stored relative path, with a
 * delete button on each. Instead of writing into a bean, it reports the comma-joined paths through
 * the setSelectID callback. It reports after every bind and after every deletion, and an empty
 * string once nothing remains. Deletions change the caller's list in place, and nothing is
 * reported while no listener is set.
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageAdapter_One extends RecyclerView.Adapter<ImageAdapter_One.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<String> result;
    private Context context;
    private int postion;
    private OnMyCheckChangedListener mCheckChange;

    public ImageAdapter_One(Context context, List<String> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list is kept by reference, so deletions here change it too.
        this.result = result;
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
        // Each list entry is a relative path appended to the fixed base URL.
        Glide.with(context)
                .load("https://www.house-listing.example" + result.get(position))
                .apply(options)
                .into(holder.img_tp);

        // An empty list's toString is [], so the listener then receives an empty string.
        if (result.toString().equals("[]")) {
            if (mCheckChange != null) {
                mCheckChange.setSelectID("");
            }
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(result);
                String str = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Example: [a.jpg, b.jpg] builds a.jpg,b.jpg, with a trailing comma, and the
                    // substring drops it. Since every bound row repeats this, three images report
                    // the same string three times.
                    str = str + jsonArray.get(i) + ",";
                }
                String s = str.substring(0, str.length() - 1);
                if (mCheckChange != null) {
                    mCheckChange.setSelectID(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live position is checked so a tap that lands while the row is being removed,
                // giving NO_POSITION or an index past the end, is ignored.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || index >= result.size()) {
                    return;
                }
                result.remove(index);
                notifyItemRemoved(index);
                notifyItemChanged(index, result.size());
                // After a removal the remaining paths are reported again; an empty list sends an
                // empty string.
                if (result.toString().equals("[]")) {
                    if (mCheckChange != null) {
                        mCheckChange.setSelectID("");
                    }
                } else {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(result);
                        String str = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            str = str + jsonArray.get(i) + ",";
                        }
                        String s = str.substring(0, str.length() - 1);
                        if (mCheckChange != null) {
                            mCheckChange.setSelectID(s);
                        }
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

    /**
     * Set the listener before rows are bound; rows bound earlier have already skipped their
     * report.
     */
    public void setOncheckChanged(OnMyCheckChangedListener mCheckChange) {
        this.mCheckChange = mCheckChange;
    }

    public interface OnMyCheckChangedListener {
        void setSelectID(String s);
    }

}
