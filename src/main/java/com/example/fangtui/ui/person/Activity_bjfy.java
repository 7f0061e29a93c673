/*
 * Edits a list of sections, each with a title, an introduction text and pictures, for the record
 * whose id arrives in the intent. It loads the existing sections and lets the adapter edit them.
 * Picked images are uploaded one by one as Base64, and the whole list is posted back on submit.
 * The beans list is shared by the adapter, the loader, the uploads and the submit button, and
 * ChidPosition names the section that picker results and upload URLs are written into. Network
 * callbacks hop to the UI thread before touching beans or views, and a successful save sends a
 * local broadcast and closes the screen.
 */
package com.example.fangtui.ui.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.fangtui.R;
import com.example.fangtui.adapter.Order_Bjfy;
import com.example.fangtui.bean.Bjfy;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_bjfy extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private String token, uid,id;
    private TextView tv_tj;

    private RelativeLayout relat_back;
    private RecyclerView recy_bjfy;
    private Order_Bjfy adapter_home;
    private Toolbar toolbar;

    private List<LocalMedia> selectList = new ArrayList<>();
    private List<String> StringData = new ArrayList<>();
    private List<String> Data = new ArrayList<>();
    /**
     * Index into beans of the section whose image picker was opened last; it starts at 0, so a
     * picker result before any adapter callback goes to the first section.
     */
    private int ChidPosition = 0;
    private String image_path_ml;
    /**
     * URLs returned by the uploads of the current picker batch; cleared when a new batch arrives
     * and joined with commas into image_path_ml.
     */
    private List<String> urls_ml = new ArrayList<>();
    private List<String> StringData_ml = new ArrayList<>();

    /**
     * The single list the adapter renders; its elements are edited in place by adapter callbacks
     * and uploads, and the list is sent as a whole on submit.
     */
    private List<Bjfy.DataBean> beans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bjfy);
        // Credentials come from the "isloading" preferences and default to empty strings when
        // absent; they are sent unchanged with every request.
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");
        // The launching intent must carry extras holding "id"; with no extras at all, getExtras()
        // returns null and this call throws.
        id = getIntent().getExtras().getString("id");
        findId();
        btn();
        All();
    }

    private void findId() {
        tv_tj = findViewById(R.id.tv_tj);
        recy_bjfy = findViewById(R.id.recy_bjfy);
        relat_back = findViewById(R.id.relat_back);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);

        adapter_home = new Order_Bjfy(this, beans);
        // A single vertical span gives a plain one-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_bjfy.setLayoutManager(staggeredGridLayoutManager);
        recy_bjfy.setAdapter(adapter_home);
        recy_bjfy.setNestedScrollingEnabled(false);

        adapter_home.setCallBackListener(new Order_Bjfy.CallBackListener() {
            @Override
            public void onChildImageClickListener(int position) {
                // Only the index is recorded here; the picker's result later arrives in
                // onActivityResult, which reads this value.
                ChidPosition = position;
            }

            @Override
            public void onImgTowClickListener(int Position, String tag) {
                // Replaces the section's whole pics string with the tag the adapter passes.
                beans.get(Position).setPics(tag);
            }
        });
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check stops at the first section with an empty title or introduction, shows
                // one toast and sends nothing.
                boolean complete = true;
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getTitle().equals("")||beans.get(i).getIntroduce().equals("")){
                        ToastUtils.showToast(Activity_bjfy.this,"请填写完整标题和详细介绍");
                        complete = false;
                        break;
                    }
                }
                // submit all sections once, only after every one is filled in
                if (complete && beans.size() > 0) {
                    LogUtil.e("AAA","总数据==="+beans.toString());
                    // The payload is the list's toString output, so its format is whatever
                    // Bjfy.DataBean.toString produces; an empty list is never submitted.
                    Add(beans.toString());
                }
            }
        });
    }

    private void All() {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("uid", uid);
        maps.put("token", token);
        maps.put("id", id);
        OkHttpUtils.sendRequest("https://www.house-api.example/api.php/House/detailsIntroduce", maps, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Activity_bjfy.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                // Skips the UI update once the activity is finishing, so a late response does not
                // touch a closing screen.
                if (null == Activity_bjfy.this || Activity_bjfy.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", "编辑房源=========" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("1")) {
                                String data = object.getString("data");
                                // org.json returns a JSON null as the text "null" from getString;
                                // in that case one blank section is added so there is a form to
                                // fill in.
                                if (data.equals("null")) {
                                    beans.add(new Bjfy.DataBean());
                                    adapter_home.notifyDataSetChanged();
                                } else {
                                    Gson gson = new Gson();
                                    // The whole response, not just data, is mapped onto Bjfy, and
                                    // its sections are appended to beans, which the adapter
                                    // already holds.
                                    Bjfy bean = gson.fromJson(response, Bjfy.class);
                                    beans.addAll(bean.getData());
                                    adapter_home.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts uid, token, id and the serialized sections as a multipart form on a new OkHttpClient.
     * Its callbacks run on an OkHttp worker thread, so every UI step is posted through
     * runOnUiThread.
     */
    private void Add(String data){
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder=new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("uid",uid);
        multipartBodyBuilder.addFormDataPart("token",token);
        multipartBodyBuilder.addFormDataPart("id",id);
        multipartBodyBuilder.addFormDataPart("data",data);
        final MultipartBody requestBody = multipartBodyBuilder.build();
        Request request = new Request.Builder()
                .url("https://www.house-api.example/api.php/House/detailsIntroduceAddModify")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null == Activity_bjfy.this || Activity_bjfy.this.isFinishing()) {
                    return;
                }
                Activity_bjfy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Activity_bjfy.this, "网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read here on the worker thread and the
                // string is captured for the UI runnable, which parses it again.
                String responseData = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseData);
                    String code = object.getString("code");
                    // msg is read before switching threads so the toast below can show it for any
                    // code; a missing code or msg field ends in the catch with no toast.
                    String msg1 = object.getString("msg");
                    if (null == Activity_bjfy.this || Activity_bjfy.this.isFinishing()) {
                        return;
                    }
                    Activity_bjfy.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(responseData);
                                String code = object.getString("code");
                                String msg = object.getString("msg");
                                if(code.equals("1")){
                                    // On code "1" a local broadcast with action "Bjfy" and extra
                                    // Bj=yes is sent before finish(), so receivers in the same app
                                    // can react to the save.
                                    Intent aa = new Intent("Bjfy");
                                    aa.putExtra("Bj","yes");
                                    LocalBroadcastManager.getInstance(Activity_bjfy.this).sendBroadcast(aa);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This runs after the success branch as well, so the server message is
                            // shown even while the screen closes.
                            ToastUtils.showLongToast(Activity_bjfy.this,msg1);

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Uploads one Base64 image behind a loading dialog that a touch outside cannot dismiss. Each
     * call has its own dialog, closed in both callbacks.
     */
    private void UpImg_jj(String base) {
        ZLoadingDialog dialog = new ZLoadingDialog(this);
        dialog.setLoadingBuilder(Z_TYPE.CIRCLE)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText("Loading...")
                .setCanceledOnTouchOutside(false)
                .setHintTextSize(16) // 设置字体大小 dp
                .setHintTextColor(Color.WHITE)  // 设置字体颜色
                .setDialogBackgroundColor(Color.parseColor("#CC000000")) // 设置背景色
                .show();
        HashMap<String, Object> maps = new HashMap<>();
        // The text gets a PNG data-URI prefix and every + is replaced by %2B, e.g. "ab+c" is sent
        // as "data:image/png;base64,ab%2Bc".
        maps.put("img", "data:image/png;base64," + base.replace("+","%2B"));
        OkHttpUtils.sendRequest("https://www.house-api.example/api.php/Public/base64ImgUpload", maps, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Activity_bjfy.this, "网络加载失败,请检查网络");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LogUtil.e("AAA", "图片---" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            if (code.equals("1")) {
                                String data = object.getString("data");
                                JSONObject object1 = new JSONObject(data);
                                String url = object1.getString("url");
                                // Each successful upload appends its URL and rebuilds the whole
                                // comma list: after URLs a and b the loop builds "a,b," and the
                                // substring drops the trailing comma to give "a,b".
                                urls_ml.add(url);
                                if (urls_ml != null) {
                                    image_path_ml = "";
                                    for (int i = 0; i < urls_ml.size(); i++) {
                                        image_path_ml += urls_ml.get(i) + ",";
                                    }
                                    image_path_ml = image_path_ml.substring(0, image_path_ml.length() - 1);
                                    // The target section is read from ChidPosition when the
                                    // response arrives, and uploads of one batch may return in any
                                    // order, so the URL order follows completion, not selection.
                                    beans.get(ChidPosition).setPics(image_path_ml);
                                }
                            } else {
                                ToastUtils.showToast(Activity_bjfy.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Reads the file into a byte array sized by available() and encodes it with NO_WRAP, giving
     * one line with no line breaks; an empty path, or any exception while reading, gives null.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //create a byte array
            data = new byte[is.available()];
            //read into byte array
            is.read(data);
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭
            if (null != is) {
                try {
                    // Closing sits in finally, so the stream is released whether encoding
                    // succeeded or failed.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for PictureConfig.CHOOSE_REQUEST is handled. Everything else
        // falls through to super.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        // 图片、视频、音频选择结果回调
                        urls_ml.clear();
                        // urls_ml was just cleared, so the first upload of this batch to return
                        // overwrites the section's earlier pics instead of adding to them.
                        selectList = PictureSelector.obtainMultipleResult(data);
                        for (int i = 0; i < selectList.size(); i++) {
                            // The compressed file is used when the picker produced one; otherwise
                            // the original path is encoded.
                            String img_path = selectList.get(i).isCompressed() ? selectList.get(i).getCompressPath() : selectList.get(i).getPath();
                            String img64 = imageToBase64(img_path);
                            // One upload request is started per picked file in this loop; they run
                            // concurrently, and each appends to urls_ml when it returns.
                            UpImg_jj(img64);
                        }
                        // The media list is stored on the section at once, before any upload has
                        // returned; pics is cleared only when the stored list is null.
                        beans.get(ChidPosition).setSelectList(selectList);
                        if (beans.get(ChidPosition).getSelectList()==null){
                            beans.get(ChidPosition).setPics("");
                        }
                        adapter_home.notifyDataSetChanged();
                        break;
                }
                break;
            default:
                break;
        }
        // super is called for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
