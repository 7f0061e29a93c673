/*
 * Edits the signed-in user's profile. The nickname, introduction and avatar come in through the
 * Intent extras and fill the form, while uid and token come from the "isloading" preferences.
 * Tapping the avatar row opens a bottom popup that starts the camera or gallery picker.
 * onActivityResult previews the chosen image, turns it into Base64 and uploads it with
 * Regest_sctp, which stores the returned URL in data. Saving calls Xgxx, which posts that URL with
 * the edited text; on code "1" it sends a local "XGZL" broadcast and closes the screen.
 */
package com.example.fangtui.ui.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.fangtui.R;
import com.example.fangtui.uitls.GlideEngine;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.leaf.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_grxx extends AppCompatActivity {
    private TextView tv_baocun, tv_title;
    private EditText edit_js, edit_name;
    private ImageView img_tx;
    private RelativeLayout relat_tx, relat_back;
    private Toolbar toolbar;
    /**
     * img, name and jieshao hold the starting avatar URL, nickname and introduction from the
     * extras. uid and token are sent with the profile save.
     */
    private String img, uid, name, jieshao, token;
    private SharedPreferences sharedPreferences;
    /**
     * Replaced by the picker's result list on each successful pick, not added to, and only its
     * first item is read.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Holds the URL from the last successful avatar upload and is sent as pic when saving. It
     * starts as an empty string and changes only in Regest_sctp's success branch.
     */
    String data = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grxx);
        // Missing keys give empty strings, which are still sent as uid and token.
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");
        // The Intent must carry extras, because getExtras returns null without them and the next
        // getString call would throw. This local Bundle hides the data field inside onCreate only;
        // the field keeps its own value.
        final Bundle data = this.getIntent().getExtras();
        img = data.getString("img");
        name = data.getString("name");
        jieshao = data.getString("jieshao");
        // findId fills the form from img, name and jieshao, so those must be read first, and btn
        // needs the views that findId looks up.
        findId();
        btn();
    }

    private void findId() {
        tv_baocun = findViewById(R.id.tv_baocun);
        edit_js = findViewById(R.id.edit_js);
        edit_name = findViewById(R.id.edit_name);
        img_tx = findViewById(R.id.img_tx);
        relat_tx = findViewById(R.id.relat_tx);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人信息");
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        edit_name.setText(name);
        edit_js.setText(jieshao);
        // CircleCrop shows the avatar as a circle; the preview loaded after a pick uses the same
        // transform, so both look alike.
        Glide.with(this)
                .load(img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img_tx);
    }

    private void btn() {
        tv_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever the two fields hold at this moment, plus the URL in data. Nothing
                // here checks for empty text.
                Xgxx();
            }
        });
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each tap builds a new popup and dims the window. All three buttons inside dismiss it,
        // and the dismiss listener then restores full brightness.
        relat_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View layout = LayoutInflater.from(Activity_grxx.this).inflate(R.layout.layout_popupwindow, null);
                TextView cameraBtn = layout.findViewById(R.id.btn_camera);
                TextView photoBtn = layout.findViewById(R.id.btn_photo);
                TextView cancelBtn = layout.findViewById(R.id.btn_cancel);

                // Full width and content height. With a background drawable set and outside touch
                // enabled, tapping outside the popup also dismisses it.
                PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(Activity_grxx.this.getResources().getDrawable(android.R.color.transparent));
                window.setOutsideTouchable(true);
                // 在底部显示
                View parentView = LayoutInflater.from(Activity_grxx.this).inflate(R.layout.activity_grxx, null);
                // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the
                // screen.
                window.showAtLocation(parentView, Gravity.BOTTOM,0,0);

                //设置背景透明度
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                // Halving the window alpha dims the screen behind the popup. params is the same
                // attributes object that onDismiss sets back to 1.0, so every way of closing the
                // popup undoes the dimming.
                params.alpha = 0.5f;
                Activity_grxx.this.getWindow().setAttributes(params);

                // popupwindow退出,让背景透明度恢复正常
                window.setOnDismissListener (new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        params.alpha = 1.0f;
                        Activity_grxx.this.getWindow().setAttributes(params);
                    }
                });

                //popwindow点击监听
                cameraBtn.setOnClickListener(new View.OnClickListener() {
                    // Both pickers use PictureConfig.CHOOSE_REQUEST, which onActivityResult
                    // checks. Min and max of 1 means exactly one image comes back, and
                    // compress(true) provides the compressed path used for upload.
                    @Override
                    public void onClick(View v) {

                        //跳转到相机拍照
                        PictureSelector.create(Activity_grxx.this)
                                .openCamera(PictureMimeType.ofImage())
                                .minSelectNum(1)
                                .maxSelectNum(1)
                                .circleDimmedLayer(true)
                                .minimumCompressSize(100)
                                .compress(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        // 做完要做的事情后，让popupWindow关闭
                        window.dismiss();
                    }
                });
                // Same picker settings as the camera button, but it opens the gallery; either
                // result reaches onActivityResult.
                photoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //跳转到相册
                        PictureSelector.create(Activity_grxx.this)
                                .openGallery(PictureMimeType.ofImage())
                                .minSelectNum(1)
                                .maxSelectNum(1)
                                .minimumCompressSize(100)
                                .circleDimmedLayer(true)
                                .compress(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);

                        // 做完要做的事情后，让popupWindow关闭
                        window.dismiss();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 做完要做的事情后，让popupWindow关闭
                        window.dismiss();
                    }
                });


            }
        });
    }

    // 修改个人信息
    private void Xgxx(){

        //loading动画
        final ZLoadingDialog dialog = new ZLoadingDialog(Activity_grxx.this);
        // Touching outside the dialog does not close it, so it stays up until one of the two
        // callbacks below dismisses it.
        dialog.setLoadingBuilder(Z_TYPE.CIRCLE)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText("Loading...")
                .setCanceledOnTouchOutside(false)
                .setHintTextSize(16)//设置字体大小
                .setHintTextColor(Color.WHITE)  // 设置字体颜色
                .setDialogBackgroundColor(Color.parseColor("#CC000000")) // 设置背景色
                .show();

        // pic is the URL from the last successful upload; nickname and introduce are read from the
        // edit boxes at the moment of saving.
        HashMap<String, Object> params = new HashMap<>();

        params.put("uid", uid);
        params.put("token", token);
        params.put("pic", data);
        params.put("nickname", edit_name.getText().toString());
        params.put("introduce", edit_js.getText().toString());

        // Each callback switches to the UI thread with runOnUiThread before touching the dialog,
        // toasts or the activity.
        OkHttpUtils.sendRequest("https://www.house-app.example/api.php/User/infoModify", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {

                Activity_grxx.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Activity_grxx.this, "网络加载失败,请检查网络");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(final String response) {

                Activity_grxx.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LogUtil.e("AAA", "登录" + response);

                        try {
                            //解析出数据
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("code");
                            String msg = obj.getString("msg");
                            // The server's msg is shown for every parsed reply, whether it reports
                            // success or not.
                            ToastUtils.showToast(Activity_grxx.this, msg);

                            // Only code "1" counts as success. In that case the "XGZL" broadcast
                            // with Xg set to "yes" goes to local receivers registered for that
                            // action, and then the screen closes. Any other code leaves the form
                            // open for another try.
                            if (code.equals("1")){
                                Intent intent = new Intent("XGZL");
                                intent.putExtra("Xg", "yes");
                                LocalBroadcastManager.getInstance(Activity_grxx.this).sendBroadcast(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks code or msg, lands here; the
                            // dialog was already dismissed above.
                            e.printStackTrace();
                        }

                    }
                });

            }
        });

    }

    //图片转换成Base64字符串
    public static String imageToBase64(String path) {
        // Returns null for a null or empty path, and also when opening or reading the file throws,
        // because result is only set after encoding finishes.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //编码为不换行的Base64
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so the stream is released on success and failure alike;
            // a failed close is only logged.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Base64 turns every 3 bytes into 4 characters. A 300000-byte file therefore gives a
        // 400000-character string, which Regest_sctp sends whole in one request.
        return result;
    }

    // 上传图片
    private void Regest_sctp(String base) {

        //loading动画
        final ZLoadingDialog dialog = new ZLoadingDialog(Activity_grxx.this);
        // Uses the same blocking dialog setup as Xgxx; either callback closes it.
        dialog.setLoadingBuilder(Z_TYPE.CIRCLE)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText("Loading...")
                .setCanceledOnTouchOutside(false)
                .setHintTextSize(16)//设置字体大小
                .setHintTextColor(Color.WHITE)  // 设置字体颜色
                .setDialogBackgroundColor(Color.parseColor("#CC000000")) // 设置背景色
                .show();

        // img is the only field; the upload request carries no uid or token.
        final HashMap<String, Object> params = new HashMap<>();
        // base must not be null, or replace throws NullPointerException. Each '+' becomes the
        // literal text "%2B" (e.g. "ab+c" becomes "ab%2Bc"), and a PNG data-URI prefix is added
        // whatever the real image type.
        params.put("img", "data:image/png;base64," + base.replace("+", "%2B"));
        // A successful upload does not save the profile. It only stores the URL that the next Xgxx
        // call will send.
        OkHttpUtils.sendRequest("https://www.house-app.example/api.php/Public/base64ImgUpload", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {

                Activity_grxx.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Activity_grxx.this, "网络加载失败,请检查网络");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(final String response) {

                Activity_grxx.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LogUtil.e("AAA", "图片---" + response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("code");
                            String msg = obj.getString("msg");
                            // getString returns the data value as text, whether it is a nested
                            // object or a quoted JSON string. That text is then parsed again to
                            // read url.
                            if (code.equals("1")){
                                String dataaa = obj.getString("data");
                                JSONObject jsonObject = new JSONObject(dataaa);
                                // Only a successful upload replaces the URL; otherwise the server's
                                // msg shows and the next save sends the old value.
                                data = jsonObject.getString("url");
                            } else {
                                ToastUtils.showToast(Activity_grxx.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // obtainMultipleResult reads the picked media list out of the result Intent.
                selectList = PictureSelector.obtainMultipleResult(intent);
                try{
                    // The preview uses the original path, while the upload uses the compressed
                    // path, or the original one when the picker did not compress it. The preview
                    // changes even if the upload later fails.
                    LocalMedia localMedia = selectList.get(0);
                    Glide.with(Activity_grxx.this)
                            .load(localMedia.getPath())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(img_tx);

                    //上传图片
                    String img64 = imageToBase64(localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath());
                    // The upload runs asynchronously. Pressing save before its reply arrives sends
                    // the previous value of data.
                    Regest_sctp(img64);
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }

            }
        }
        // super is called for every result, including cancelled picks and other request codes.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
