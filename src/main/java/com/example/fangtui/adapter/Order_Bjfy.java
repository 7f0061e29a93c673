/*
 * Renders an editable list of Bjfy.DataBean rows, each with a title field, an introduction field,
 * an add or delete button, a picture grid and a second image grid. The list passed to the
 * constructor is held by reference and changed in place: typed text goes into the bean at the
 * holder's current position, row 0's button appends a bean, and other rows' buttons remove their
 * own. A grid's add tile first reports its row to CallBackListener, then offers gallery or camera
 * through PictureSelector on the Context cast to Activity, so picked media reach that Activity
 * under PictureConfig.CHOOSE_REQUEST, not this adapter.
 */
package com.example.fangtui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.fangtui.R;
import com.example.fangtui.bean.Bjfy;
import com.example.fangtui.uitls.GlideEngine;
import com.example.fangtui.uitls.LogUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

//逆推编辑状态rv适配器
public class Order_Bjfy extends RecyclerView.Adapter<Order_Bjfy.ViewHolder> {
    /**
     * Must be an Activity: the picker and preview calls cast it, so any other Context fails with
     * ClassCastException on those taps.
     */
    private Context context;
    /**
     * Shared by every row whose bean has no select list, and handed to the picker as the
     * preselected media; this class never adds to it, it only passes it to
     * GridImageAdapter.setList and PictureSelector.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private int themeId;
    /**
     * Replaced on every bind, so it refers to the grid adapter of the row bound last, not to any
     * particular row.
     */
    private GridImageAdapter adapter;
    /**
     * Also replaced on every bind; each GridImageAdapter keeps the instance created alongside it,
     * whose captured holder identifies that grid's row.
     */
    GridImageAdapter.onAddPicClickListener onAddPicClickListener;
    private int Positions = 0;
    /**
     * The caller's list, not a copy: getItemCount reads its size, and every text edit, addition
     * and removal lands in it directly.
     */
    private List<Bjfy.DataBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * Hold the last text typed into any row's title or introduction field; all rows share them, so
     * they reflect only the most recent edit.
     */
    String Content = "";
    String Jianjie = "";
    private int Type = 0;
    private String Img_tow = "";

    public Order_Bjfy(Context context, List<Bjfy.DataBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent given, the root layout width and height of item_bjfy are not applied;
        // RecyclerView supplies default layout params when it attaches the view.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_bjfy, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LogUtil.e("AAA", "result.get(position).getTitle()" + result.get(position).getTitle());

        // A reused row shows this bean's title and introduce, empty ones included.
        holder.edit_lp_name.setText(result.get(position).getTitle());
        holder.edit_js.setText(result.get(position).getIntroduce());

        // The second image grid shows getPic_path() when getPic() is non-null, and is emptied
        // otherwise; it also receives the whole result list.
        holder.recy_img_tow.setAdapter(null);
        if (result.get(position).getPic() != null) {
            // A new ImageAdapter and StaggeredGridLayoutManager are built on every bind of such a
            // row; the 3 is the column count, and the row position and the full list go to
            // ImageAdapter unchanged.
            ImageAdapter imageAdapter = new ImageAdapter(context, result.get(position).getPic_path(), position, result);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            holder.recy_img_tow.setLayoutManager(layoutManager);
            holder.recy_img_tow.setAdapter(imageAdapter);
            // With nested scrolling off, the outer list handles flings while this grid lays out
            // all its items.
            holder.recy_img_tow.setNestedScrollingEnabled(false);
            // The callback's position parameter shadows the bind position: whatever index and
            // image string ImageAdapter reports go straight to onImgTowClickListener, and nothing
            // happens while no listener is set.
            imageAdapter.setOncheckChanged(new ImageAdapter.OnMyCheckChangedListener() {
                @Override
                public void setSelectImg(int position, String img_tow) {
                    if (callBackListener != null) {
                        callBackListener.onImgTowClickListener(position, img_tow);
                    }
                }
            });

        }

        LogUtil.e("AAA", "Img_tow" + Img_tow);


        LogUtil.e("AAA", "price" + result.get(position).getPics());

        // Only the row bound at position 0 gets the add button; a tap appends a new bean at the
        // end and rebinds every row. Example: with 2 rows, a tap gives 3, and the new row at index
        // 2 is bound with the delete button.
        if (position == 0) {
            holder.tv_add.setText("添加");
            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result.add(new Bjfy.DataBean());
                    notifyDataSetChanged();

                }
            });
        } else {
            holder.tv_add.setText("删除");
            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the bound position goes stale after earlier rows are removed
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Row 0 never carries this button and no other row can move into index 0, so
                    // the first row cannot be removed this way and always keeps the add button.
                    result.remove(index);
                    // notifyItemRemoved animates the row out, then notifyItemChanged rebinds the
                    // row that slid into the same index, with the new size as payload. Example:
                    // with rows 0, 1 and 2, deleting index 1 moves the old row 2 to index 1 and
                    // rebinds it there.
                    notifyItemRemoved(index);
                    notifyItemChanged(index, result.size());

                }
            });
        }


        // A new watcher is added on every bind, and the setText calls at the start of a bind fire
        // the watchers left by earlier binds of this holder; since they look up the holder's
        // current position, they write the shown title back into the same bean.
        holder.edit_lp_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int bofore, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Content = s.toString();
                // A reused field keeps the watchers of earlier binds: each writes to the row shown now.
                int index = holder.getAdapterPosition();
                // NO_POSITION (-1) occurs while the row is being removed or is not yet laid out;
                // the edit is then dropped rather than indexing the list with -1.
                if (index == RecyclerView.NO_POSITION) return;
                result.get(index).setTitle(Content);

            }
        });



        holder.edit_js.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int bofore, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Like Content, shared by all rows and overwritten by whichever row was edited
                // last.
                Jianjie = s.toString();
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) return;
                if (Jianjie == null) {
                    result.get(index).setIntroduce("");
                }
                result.get(index).setIntroduce(Jianjie);

            }
        });


        Positions = position;
        // Rebuilt on every bind and captured by this row's GridImageAdapter;
        // holder.getAdapterPosition() is read at tap time, so the reported row stays right after
        // rows are inserted or removed.
        onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                if (callBackListener != null) {
                    // Called before the dialog opens, so the host knows which row asked for
                    // pictures; -1 is passed on as it is when the row has no position.
                    callBackListener.onChildImageClickListener(holder.getAdapterPosition());
                }
                //相册
                AlertDialog.Builder Builder = new AlertDialog.Builder(context);
                View view = View.inflate(context, R.layout.pop_pz, null);
                Builder.setView(view);
                Builder.setCancelable(true);
                RelativeLayout relat_tp = view.findViewById(R.id.relat_tp);
                RelativeLayout relat_pz = view.findViewById(R.id.relat_pz);
                // The pop_pz dialog offers two choices, relat_tp for the gallery and relat_pz for
                // the camera; each closes the dialog after launching the picker, and a tap outside
                // cancels it.
                final AlertDialog dialog = Builder.create();
                dialog.show();
                relat_tp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Multi-select of up to 9 compressed images with the shared selectList
                        // preselected; the picker reports to the host Activity under
                        // CHOOSE_REQUEST.
                        PictureSelector.create((Activity) context)
                                .openGallery(PictureMimeType.ofImage())
                                .isZoomAnim(true)
                                .synOrAsy(true)
                                .imageSpanCount(4)
                                .maxSelectNum(9)
                                .compress(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .scaleEnabled(true)
                                .showCropFrame(true)
                                .selectionMode(PictureConfig.MULTIPLE)//单选：PictureConfig.SINGLE 多选：PictureConfig.MULTIPLE
                                .previewImage(true)
                                .previewVideo(true)
                                .selectionMedia(selectList)
                                .previewEggs(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        dialog.dismiss();
                    }
                });
                relat_pz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PictureSelector.create((Activity) context)
                                .openCamera(PictureMimeType.ofImage())
                                .isZoomAnim(true)
                                .synOrAsy(true)
                                .imageSpanCount(4)
                                .maxSelectNum(9)
                                .compress(true)
                                .scaleEnabled(true)
                                .showCropFrame(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.MULTIPLE)//单选：PictureConfig.SINGLE 多选：PictureConfig.MULTIPLE
                                .previewImage(true)
                                .previewVideo(true)
                                .selectionMedia(selectList)
                                .previewEggs(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        dialog.dismiss();
                    }
                });

            }
        };
        // A bean with no select list shows the shared selectList; otherwise the grid is backed by
        // the bean's own list. Either way the grid caps at 3 items, and a tapped picture is
        // previewed from the list its grid shows.
        if (result.get(position).getSelectList() == null) {
            themeId = R.style.picture_default_style;
            // Three columns, vertical, not reversed; a new manager and grid adapter are made on
            // each bind.
            FullyGridLayoutManager dratLayoutManager = new FullyGridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            holder.recy_img.setLayoutManager(dratLayoutManager);
            adapter = new GridImageAdapter(context, onAddPicClickListener);
            adapter.setList(selectList);
            adapter.setSelectMax(3);
            holder.recy_img.setAdapter(adapter);
            // position1 is the index of the tapped item in the list this grid shows; the size
            // check keeps an empty list from being indexed.
            adapter.setOnItemClickListener((position1, v) -> {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position1);
                    // getMimeType maps the media's mime string to a PictureConfig type: video and
                    // audio open an external player, and anything else opens the image preview.
                    int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                    switch (mimeType) {
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create((Activity) context).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create((Activity) context).externalPictureAudio(media.getPath());
                            break;
                        // The image preview starts at the tapped index over the whole list, locked
                        // to portrait, with download turned off.
                        default:
                            // 预览图片
                            PictureSelector.create((Activity) context).themeStyle(R.style.picture_default_style)
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .isNotPreviewDownload(true)
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(position1, selectList);
                            break;
                    }
                }
            });
        } else {

            themeId = R.style.picture_default_style;
            FullyGridLayoutManager dragManager = new FullyGridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            holder.recy_img.setLayoutManager(dragManager);
            adapter = new GridImageAdapter(context, onAddPicClickListener);
            // Captured by the click lambda, so a tap previews exactly the list this bind gave the
            // grid.
            List<LocalMedia> rowList = result.get(position).getSelectList();
            adapter.setList(rowList);
            adapter.setSelectMax(3);
            holder.recy_img.setAdapter(adapter);
            adapter.setOnItemClickListener((position1, v) -> {
                if (rowList.size() > 0) {
                    LocalMedia media = rowList.get(position1);
                    int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                    switch (mimeType) {
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create((Activity) context).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create((Activity) context).externalPictureAudio(media.getPath());
                            break;
                        default:
                            // 预览图片
                            PictureSelector.create((Activity) context).themeStyle(R.style.picture_default_style)
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .isNotPreviewDownload(true)
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(position1, rowList);
                            break;
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Counts the beans in the shared list, so the add and delete buttons change it at once.
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        RecyclerView recy_img;
        TextView tv_add;
        TextView edit_js;
        TextView edit_lp_name;
        RecyclerView recy_img_tow;


        public ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImage);
            recy_img = view.findViewById(R.id.recy_img);
            tv_add = view.findViewById(R.id.tv_add);
            edit_js = view.findViewById(R.id.edit_js);
            edit_lp_name = view.findViewById(R.id.edit_lp_name);
            recy_img_tow = view.findViewById(R.id.recy_img_tow);
        }


    }

    /**
     * May stay null; every call in this class checks it first, so callbacks are skipped while it
     * is unset.
     */
    private CallBackListener callBackListener;

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    //添加回调接口：
    public interface CallBackListener {
        /**
         * Receives the adapter position of the row whose add tile was tapped, which can be -1.
         */
        void onChildImageClickListener(int position);
        /**
         * Receives the index and image string that ImageAdapter reports for the second grid,
         * unchanged.
         */
        void onImgTowClickListener(int position, String img);

    }
}
