/*
 * Drives a grid of picked media that ends in an add tile. While fewer than selectMax items are
 * held, one extra position is reported, and the slot just past the last item shows a camera icon
 * that calls the add listener. Every other position shows a thumbnail taken from the crop,
 * compressed or original path. Those tiles also carry a duration badge, a delete button that
 * removes the item in place, and an optional item-click callback. setList swaps the list without
 * notifying, so the caller has to refresh the adapter after calling it.
 */
package com.example.fangtui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.fangtui.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择适配器
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final String TAG = "PictureSelector";
    /**
     * View types: TYPE_CAMERA marks the add tile and TYPE_PICTURE every media item;
     * onCreateViewHolder inflates the same layout for both.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Upper bound on picked items; once the list reaches it, getItemCount drops the add tile.
     */
    private int selectMax = 9;
    /**
     * 点击添加图片跳转
     */
    private onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the caller's list by reference, so deletions made here change it too; no notify is
     * issued.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * Never returns null: a null list yields a new empty list, which is not stored back.
     */
    public List<LocalMedia> getList() {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    @Override
    public int getItemCount() {
        // Example with selectMax 9: 3 items give 4 positions, 3 pictures plus the add tile at
        // index 3, while 9 items give 9 positions and no add tile.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            // +的位置在于最后一个item
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    //判断最后一个item显示+号图片
    private boolean isShowAddItem(int position) {
        // The add tile sits at index list.size(), the first index past the data, which only exists
        // while getItemCount reports the extra slot.
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.mipmap.xiangji);
            holder.mImg.setOnClickListener((v) -> {
                mOnAddPicClickListener.onAddPicClick();
            });
            // INVISIBLE hides the delete icon on the add tile but keeps its space in the layout.
            holder.mIvDel.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvDel.setVisibility(View.VISIBLE);
            holder.mIvDel.setOnClickListener(v -> {
                // The live position is read at click time because the position captured at bind
                // goes stale once an earlier item has been removed.
                int index = holder.getAdapterPosition();
                // 这里有时会返回-1造成数据下标越界
                if (index != RecyclerView.NO_POSITION && list.size() > index) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // A full grid had no add tile: it comes back at the end.
                    if (list.size() == selectMax - 1) {
                        // Example with selectMax 9: deleting from 9 items leaves 8, which equals 9
                        // - 1, so a new slot at index 8 is announced for the add tile.
                        notifyItemInserted(list.size());
                    }
                    // Rows from index onward are rebound so their holders pick up the shifted
                    // positions.
                    notifyItemRangeChanged(index, list.size());
                }
            });
            LocalMedia media = list.get(position);
            if (media == null
                    || TextUtils.isEmpty(media.getPath())) {
                // Items with no path return early, so the thumbnail, badge and click listener keep
                // whatever the recycled holder showed before.
                return;
            }
            int chooseModel = media.getChooseModel();
            String path;
            // Path choice: a cropped but uncompressed item uses the crop path, any compressed item
            // uses the compressed path, and all others use the original path.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }

            Log.i(TAG, "原图地址::" + media.getPath());
            if (media.isCut()) {
                Log.i(TAG, "裁剪地址::" + media.getCutPath());
            }

            if (media.isCompressed()) {
                Log.i(TAG, "压缩地址::" + media.getCompressPath());
                // Size is logged in whole kilobytes because integer division drops the remainder;
                // for example, 2500 bytes logs as 2k.
                Log.i(TAG, "压缩后文件大小::" + new File(media.getCompressPath()).length() / 1024 + "k");
            }

            if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                Log.i(TAG, "Android Q特有地址::" + media.getAndroidQToPath());
            }
            //是否开启了原图功能
            boolean isOriginal = media.isOriginal();
            if (isOriginal) {
                Log.i(TAG, "是否开启原图功能::true");
                Log.i(TAG, "开启原图功能后地址::" + media.getOriginalPath());
            }
            long duration = media.getDuration();
            // The badge shows for video types; audio forces it visible again below with an audio
            // icon, and every other type gets the video icon even while the badge is hidden.
            holder.tvDuration.setVisibility(PictureMimeType.isHasVideo(media.getMimeType()) ? View.VISIBLE : View.GONE);
            if (chooseModel == PictureMimeType.ofAudio()) {
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.picture_icon_audio, 0, 0, 0);
            } else {
                holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.picture_icon_video, 0, 0, 0);
            }
            holder.tvDuration.setText(DateUtils.formatDurationTime(duration));

            // Audio has no thumbnail, so a fixed placeholder drawable is shown instead of a Glide
            // load.
            if (chooseModel == PictureMimeType.ofAudio()) {
                holder.mImg.setImageResource(R.drawable.picture_audio_placeholder);
            } else {
                RequestBuilder requestBuilder;
                // Thumbnails are center-cropped, show a solid colour while loading, and are cached
                // on disk both as source data and as the transformed result.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.app_color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                if (path.startsWith("content://") && !media.isCut() && !media.isCompressed()) {
                    requestBuilder = Glide.with(holder.itemView.getContext())
                            .load(Uri.parse(path))
                            .apply(options);
                } else {
                    requestBuilder = Glide.with(holder.itemView.getContext())
                            .load(path)
                            .apply(options);
                }

                requestBuilder.into(holder.mImg);
            }
            //itemView 的点击事件
            if (mItemClickListener != null) {
                // The listener is attached only if one was set before this bind, and a click
                // reports the holder's live adapter position.
                holder.itemView.setOnClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(adapterPosition, v);
                });
            }
        }
    }

    protected OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg, mIvDel;
        TextView tvDuration;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }


}
