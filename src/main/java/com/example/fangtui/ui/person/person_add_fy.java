/*
 * Lets a user create a house listing or edit an existing one, using the uid and token saved in
 * preferences, and posts the whole form in one multipart request to houseAddModify. The "type"
 * extra picks the mode. "add" starts with one blank picture-manage row. "modify" fetches
 * houseDetails for the "id" extra and fills in the fields, region codes, labels, kept pictures and
 * rows. A bundled area.json is also parsed into parallel province, city and area lists for a
 * three-level picker, and house types are fetched as selectable labels. Each picked image is
 * Base64-encoded and uploaded on its own, and the returned URLs are joined into comma-separated
 * fields that the submit button reads later.
 */
package com.example.fangtui.ui.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.fangtui.R;
import com.example.fangtui.adapter.FullyGridLayoutManager;
import com.example.fangtui.adapter.GridImageAdapter;
import com.example.fangtui.adapter.ImageAdapter_One;
import com.example.fangtui.adapter.Person_Add_Fy;
import com.example.fangtui.bean.FyLbBean;
import com.example.fangtui.bean.FyxqBean;
import com.example.fangtui.bean.ProvinceBean;
import com.example.fangtui.ui.LoginMain;
import com.example.fangtui.uitls.GetJsonDataUtil;
import com.example.fangtui.uitls.GlideEngine;
import com.example.fangtui.uitls.LineBreakLayout;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.RecyclerViewSpacesItemDecoration;
import com.example.fangtui.uitls.ToastUtils;
import com.google.gson.Gson;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picked images come back in onActivityResult, where the request code tells the main grid
 * (PictureConfig.CHOOSE_REQUEST) apart from a picture-manage row (TAKE_PHOTO).
 */
public class person_add_fy extends AppCompatActivity {
    
    /**
     * Request code of the picture-manage row picker. It must differ from
     * PictureConfig.CHOOSE_REQUEST, because onActivityResult checks it first and would otherwise
     * take main-grid results as row results.
     */
    private static final int TAKE_PHOTO = 1;
    private Toolbar toolbar;
    /**
     * Images shown in the main grid. Each picker result replaces the whole list, and the list is
     * handed back to the picker as its preselection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Latest result of a row picker, handed to the row at ChidPosition as its selection.
     */
    private List<LocalMedia> selectList_TOW = new ArrayList<>();
    private GridImageAdapter adapter;
    private RecyclerView recy_tpgl,recy_img,recy_img_tow;
    /**
     * URLs returned by main-grid uploads, in the order the replies arrive. image_path is rebuilt
     * from this list after each successful reply.
     */
    private List<String> StringData = new ArrayList<>();
    private List<String> Data = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private String token,uid;
    /**
     * New main-grid URLs joined with commas, e.g. "u1,u2". It stays "" until the first upload
     * reply succeeds.
     */
    private String image_path = "";
    /**
     * In modify mode, the server's existing pictures joined with commas. Later it is replaced by
     * whatever string ImageAdapter_One reports. Submit puts it ahead of image_path.
     */
    private String image_path_yl = "";
    /**
     * URLs uploaded for the current row pick, joined with commas. It is null until a row upload
     * succeeds.
     */
    private String image_path_ml;
    private EditText edit_xmtd_xxjs,edit_xmgz_xxjs,edit_kfs_xxjs,edit_kfs_name,edit_beizhu;
    private EditText edit_xxjs,edit_xxdz,edit_mj_zd,edit_mj_zx;
    private EditText edit_dj_price,edit_lp_name;
    private TextView tv_lx_num;
    private TextView tv_tj;
    private RelativeLayout relat_back;
    private TextView tv_shanchu;
    /**
     * Adapter of the picture-manage rows. It holds the same TpglBean list, so rows added to
     * TpglBean appear after notifyDataSetChanged.
     */
    private Person_Add_Fy adapter_home;
    /**
     * House-type names from houseType. They are the label choices and the total shown in the
     * counter.
     */
    private List<String> Data_fy = new ArrayList<>();
    /**
     * Id of the house being edited. It becomes "" when no id was passed, so Add always has a
     * string to send.
     */
    private String addressId;
    /**
     * Beans parsed from area.json, one per province, in the order they appear in the file.
     */
    private List<ProvinceBean> provinceList = new ArrayList<>();
    String name;
    TextView tvSelectProvince,tvSelectCity,tvSelectArea;
    /**
     * "" until a region is picked, so a submit without one still sends every form field.
     */
    private String pro_code = "",city_code = "",area_code = "";

    /**
     * Province names and codes share an index. The picker shows the names, and the chosen index
     * selects the code.
     */
    private List<String> provinces = new ArrayList<>();
    private List<String> provinces_id = new ArrayList<>();

    /**
     * For province index p, cities.get(p).get(c) is a city name and cities_id.get(p).get(c) is its
     * code.
     */
    private List<List<String>> cities = new ArrayList<>();
    private List<List<String>> cities_id = new ArrayList<>();
    /**
     * qu_id and area are indexed [province][city][area] and give an area's code and name at the
     * same position.
     */
    private List<List<List<String>>> qu_id = new ArrayList<>();
    private List<List<List<String>>> area = new ArrayList<>();
    /**
     * Province index last picked, or -1 before any pick. The city picker refuses to open while it
     * is -1.
     */
    private int firstSelect = -1;
    /**
     * City index picked within the firstSelect province, or -1. The area picker opens only when
     * both indices are set.
     */
    private int secondSelect = -1;
    /**
     * Mode from the launching intent. A value other than "add" or "modify" loads nothing and
     * leaves TpglBean without rows.
     */
    private String type = "";
    /**
     * URLs uploaded for the current row pick. The list is cleared at the start of each row result.
     */
    private List<String> StringData_ml = new ArrayList<>();
    /**
     * Labels the server had for this house, joined with commas. Submit falls back to it when no
     * label is selected on screen.
     */
    private String lab = "";
    LineBreakLayout lineBreakLayout;
    private Editable editableText_edit_xxjs;
    /**
     * Picture-manage rows, sent as picture_manage. adapter_home displays this same list.
     */
    private List<FyxqBean.DataBean.PictureManageBean> TpglBean = new ArrayList<>();
    /**
     * Row whose add-picture button was last tapped, as reported by the adapter. Row uploads read
     * it when each reply arrives and write their URLs into that row.
     */
    private int ChidPosition = 0;
    /**
     * Each successful main-grid reply makes a new one-element list holding its URL, which is then
     * appended to StringData.
     */
    private List<String> uploadedUrls;
    private List<String> uploadedUrlsMl;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.person_add_fy);
        // uid and token are read from the "isloading" preferences. Each defaults to "" when
        // absent, and every request below sends them.
        sharedPreferences = getSharedPreferences("isloading",Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token","");
        uid = sharedPreferences.getString("uid","");
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        addressId = extras.getString("id");
        // Callers must start this screen with extras holding "type". A missing bundle or type
        // throws here. In "add" mode the fields start empty, with one picture-manage row.
        if(type.equals("add")){
            // A new house starts with one empty picture-manage row, the one that can add more.
            TpglBean.add(new FyxqBean.DataBean.PictureManageBean());
        }else if(type.equals("modify")){
            // The form, region codes and picture rows are filled only when the houseDetails reply
            // is handled on the main thread.
            All(addressId);
        }
        // findId must run before btn, because btn sets listeners on the views findId looks up. The
        // row adapter built there wraps TpglBean, which already holds the add-mode row at that
        // point.
        findId();
        btn();
        // Both loads finish later. Until then the province picker list and the label list are
        // empty.
        loadProvinceData();
        loadHouseTypes();
        // All has already received the original value. Only later uses of the field, such as Add,
        // see the "".
        if(addressId == null){
            addressId = "";
        }


    }
    /**
     * Looks up the form views and wires both image lists: the picture-manage rows and the main
     * grid, which holds up to nine images.
     */
    private void findId() {
        recy_tpgl = findViewById(R.id.recy_tpgl);
        recy_img_tow = findViewById(R.id.recy_img_tow);
        edit_xmtd_xxjs = findViewById(R.id.edit_xmtd_xxjs);
        edit_xmgz_xxjs = findViewById(R.id.edit_xmgz_xxjs);
        edit_kfs_xxjs = findViewById(R.id.edit_kfs_xxjs);
        edit_kfs_name = findViewById(R.id.edit_kfs_name);
        edit_beizhu = findViewById(R.id.edit_beizhu);
        edit_xxjs = findViewById(R.id.edit_xxjs);
        edit_xxdz = findViewById(R.id.edit_xxdz);
        edit_mj_zd = findViewById(R.id.edit_mj_zd);
        edit_mj_zx = findViewById(R.id.edit_mj_zx);
        edit_dj_price = findViewById(R.id.edit_dj_price);
        edit_lp_name = findViewById(R.id.edit_lp_name);
        tv_shanchu = findViewById(R.id.tv_shanchu);
        tvSelectProvince = findViewById(R.id.tv_select_province);
        tvSelectCity = findViewById(R.id.tv_select_city);
        tvSelectArea = findViewById(R.id.tv_select_area);
        lineBreakLayout = findViewById(R.id.lineBreakLayout);
        tv_lx_num = findViewById(R.id.tv_lx_num);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        tv_tj = findViewById(R.id.tv_tj);
        relat_back = findViewById(R.id.relat_back);
        adapter_home = new Person_Add_Fy(this,TpglBean);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,  StaggeredGridLayoutManager.VERTICAL);
        recy_tpgl.setLayoutManager(manager);
        recy_tpgl.setAdapter(adapter_home);
        recy_tpgl.setNestedScrollingEnabled(false);
        // The adapter reports which row opened a picker, and any pics string a row sets itself.
        // Both write into TpglBean at the reported position.
        adapter_home.setCallBackListener(new Person_Add_Fy.CallBackListener() {
            @Override
            public void onChildImageClickListener(int position) {
                // Saved before the row's picker opens, so onActivityResult and UpImg_jj know which
                // row to fill.
                ChidPosition = position;
            }

            @Override
            public void onImgTowClickListener(int position,String img) {
                // Replaces that row's pics string outright rather than appending to it.
                TpglBean.get(position).setPics(img);
            }
        });

        recy_img = findViewById(R.id.recy_img);
        // Three columns. setSelectMax(9) matches the picker's maxSelectNum(9).
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recy_img.setLayoutManager(manager1);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(9);
        recy_img.setAdapter(adapter);
        // Tapping a thumbnail opens a preview chosen by the media's MIME type. Video and audio go
        // to external players, and anything else goes to the image viewer starting at the tapped
        // position.
        adapter.setOnItemClickListener((position, v) -> {
            // position comes from the adapter and indexes selectList directly. The size check
            // skips the preview when the list is empty.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                switch (mediaType) {
                    case PictureConfig.TYPE_VIDEO://视频
                        PictureSelector.create(this).externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO://音频
                        PictureSelector.create(this).externalPictureAudio(media.getPath());
                        break;
                    default:
                        PictureSelector.create(this)
                                .themeStyle(R.style.picture_default_style)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
    
    }

    /**
     * Shows a bottom popup offering gallery or camera for the main grid. Either choice returns
     * with PictureConfig.CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            View view = LayoutInflater.from(person_add_fy.this).inflate(R.layout.pop_pz, null);
            RelativeLayout relat_tp = view.findViewById(R.id.relat_tp);
            RelativeLayout relat_pz = view.findViewById(R.id.relat_pz);
            PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that setOutsideTouchable can dismiss the popup when
            // the user touches outside it.
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(LayoutInflater.from(person_add_fy.this).inflate(R.layout.person_add_fy, null), Gravity.BOTTOM, 0, 10);
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            // Dims the activity while the popup is up. The dismiss listener restores alpha to 1,
            // including when a pick closes the popup.
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            relat_tp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current selection is passed as preselected, so the returned list is the
                    // whole new set and not only the newly added images.
                    PictureSelector.create(person_add_fy.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isZoomAnim(true)
                            .synOrAsy(true)
                            .imageSpanCount(4)
                            .maxSelectNum(9)
                            .compress(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                            .scaleEnabled(true)
                            .showCropFrame(true)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .previewVideo(true)
                            .selectionMedia(selectList)
                            .previewEggs(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    // Dismissing fires the listener above, which restores the window alpha.
                    popupWindow.dismiss();
                }
            });
            relat_pz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same settings as the gallery option, but the images come from the camera.
                    PictureSelector.create(person_add_fy.this)
                            .openCamera(PictureMimeType.ofImage())
                            .isZoomAnim(true)
                            .synOrAsy(true)
                            .imageSpanCount(4)
                            .maxSelectNum(9)
                            .compress(true)
                            .scaleEnabled(true)
                            .showCropFrame(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .previewVideo(true)
                            .selectionMedia(selectList)
                            .previewEggs(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    popupWindow.dismiss();
                }
            });
        }
    };

    // 图片管理条目的选图，结果以请求码 1 返回
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener_jj = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Same popup as the main grid. Only the request code of the result differs, and that
            // code sends the images to the row at ChidPosition.
            View view = LayoutInflater.from(person_add_fy.this).inflate(R.layout.pop_pz, null);
            RelativeLayout relat_tp = view.findViewById(R.id.relat_tp);
            RelativeLayout relat_pz = view.findViewById(R.id.relat_pz);
            PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(LayoutInflater.from(person_add_fy.this).inflate(R.layout.person_add_fy, null), Gravity.BOTTOM, 0, 10);
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            // Dims the activity for as long as this popup is showing. The listener below restores
            // it.
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            relat_tp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gallery pick for a row. onActivityResult routes its images to TpglBean at
                    // ChidPosition instead of the main grid.
                    PictureSelector.create(person_add_fy.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isZoomAnim(true)
                            .synOrAsy(true)
                            .imageSpanCount(4)
                            .maxSelectNum(9)
                            .compress(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .scaleEnabled(true)
                            .showCropFrame(true)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .previewVideo(true)
                            .selectionMedia(selectList)
                            .previewEggs(true)
                            .forResult(TAKE_PHOTO);
                    popupWindow.dismiss();
                }
            });
            relat_pz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera pick for a row, with the same routing as the gallery option above.
                    PictureSelector.create(person_add_fy.this)
                            .openCamera(PictureMimeType.ofImage())
                            .isZoomAnim(true)
                            .synOrAsy(true)
                            .imageSpanCount(4)
                            .maxSelectNum(9)
                            .compress(true)
                            .scaleEnabled(true)
                            .showCropFrame(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .previewVideo(true)
                            .selectionMedia(selectList)
                            .previewEggs(true)
                            .forResult(TAKE_PHOTO);
                    popupWindow.dismiss();
                }
            });
        }
    };

    /**
     * 加载json地址数据
     */
    private void loadProvinceData() {

        // Reading the bundled area.json runs off the main thread. The picker lists are filled on
        // the main thread, which reads them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // GetJsonDataUtil reads the asset named area.json. Its text is parsed as an object
                // whose "data" array holds the provinces.
                String data = GetJsonDataUtil.getJson(person_add_fy.this, "area.json");// 获取json数据
                // 解析json数据
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    LogUtil.e("AAA", "jsonArray" + jsonArray.toString());
                    runOnUiThread(() -> parseData(jsonArray));
                } catch (JSONException e) {
                    // Malformed JSON is only logged. The province lists then stay empty, and so
                    // does the picker.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 解析地址
     *
     * @param jsonArray
     */
    private void parseData(JSONArray jsonArray){
        // First pass: each JSON province becomes a ProvinceBean through Gson.
        for (int i = 0; i < jsonArray.length(); i++) {
            ProvinceBean provinceBean = null;
            try {
                provinceBean = new Gson().fromJson(String.valueOf(jsonArray.get(i)), ProvinceBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            provinceList.add(provinceBean);
        }

        // Second pass: the beans are flattened into the parallel name and code lists, with
        // matching indices. For example, province 1's second city is cities.get(1).get(1), and its
        // code is cities_id.get(1).get(1).
        for (int i = 0; i < provinceList.size(); i++) {
            List<String> city = new ArrayList<>();
            List<String> city_id = new ArrayList<>();
            // 每个城市的区名称
            List<List<String>> _city = new ArrayList<>();
            // 每个城市的区编码
            List<List<String>> _city_id = new ArrayList<>();
            for (int j = 0; j < provinceList.get(i).getCity().size(); j++) {
                String cityname = provinceList.get(i).getCity().get(j).getCity_name();
                // Codes are stored as strings, whatever their type in the bean.
                city_id.add("" + provinceList.get(i).getCity().get(j).getCity_code());
                city.add(cityname);
                try {
                    // The city's area list is turned back into JSON text through toString. Each
                    // object in it then supplies area_name and area_code.
                    JSONArray _arr = new JSONArray(provinceList.get(i).getCity().get(j).getArea().toString());
                    List<String> _arr_name = new ArrayList<>();
                    List<String> _arr_code = new ArrayList<>();
                    for (int k = 0; k < _arr.length(); k++) {
                        JSONObject jo = _arr.getJSONObject(k);
                        name = jo.getString("area_name");
                        String area_code = jo.getString("area_code");
                        _arr_name.add(name);
                        _arr_code.add(area_code);
                    }
                    if (_arr_name.isEmpty()) {
                        // A city without areas is its own area: one blank entry with its code.
                        _arr_name.add("");
                        _arr_code.add(city_id.get(j));
                    }
                    // Names are copied into a fresh list before being stored. The code list is
                    // stored as it was built.
                    List<String> _resArr = new ArrayList<>();
                    _resArr.addAll(_arr_name);
                    _city.add(_resArr);
                    _city_id.add(_arr_code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Each of the six lists gains exactly one entry per province, even when the province
            // has no cities.
            qu_id.add(_city_id);
            cities_id.add(city_id);
            cities.add(city);
            area.add(_city);
            provinces.add(provinceList.get(i).getProvincer_name());
            provinces_id.add(provinceList.get(i).getProvincer_code()+"");
        }
    }

    /**
     * Wires the submit, back and three region buttons.
     */
    private void btn() {
        tv_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("AAA","edit_xxjs=================" + edit_xxjs.getText().toString());
                // Selected labels are joined with commas and the trailing comma is cut, e.g.
                // ["A","B"] becomes "A,B".
                String lab_str = "";
                if(lineBreakLayout.getSelectedLables().size() !=0){
                    for(int i = 0; i < lineBreakLayout.getSelectedLables().size();i++){
                        lab_str += lineBreakLayout.getSelectedLables().get(i) + ",";
                    }
                    lab_str = lab_str.substring(0,lab_str.length() -1);
                }

                // The pictures sent combine kept pictures and new uploads. For example,
                // image_path_yl "p1,p2" and image_path "n1" give "p1,p2,n1". Either one alone is
                // sent as it is, and both empty give "".
                String zzs = "";
                if(!image_path_yl.equals("") && !image_path.equals("")){
                    zzs =  image_path_yl + "," + image_path ;
                }else if(!image_path_yl.equals("")){
                    zzs =  image_path_yl;
                }else if(!image_path.equals("")){
                    zzs =  image_path;
                }
                // If no label is picked, the server's earlier labels are sent, so an edit that
                // leaves labels untouched keeps them. In add mode lab is "".
                if(lab_str.equals("")){
                    lab_str = lab;
                }
                Add(lab_str,zzs);
            }
        });
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSelectProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard of the focused view before the province picker is shown.
                InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(person_add_fy.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                showPicker(0);
            }
        });
        tvSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city list exists only once a province has been chosen.
                if (firstSelect == -1) {
                    ToastUtils.showToast(person_add_fy.this,"请先选择省份");
                } else {
                    showPicker(1);
                }
            }
        });
        tvSelectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both indices must be set. In modify mode they stay -1 until the user picks, even
                // though the fields show the server's names.
                if (firstSelect != -1 && secondSelect != -1) {
                    showPicker(2);
                }else {
                    ToastUtils.showToast(person_add_fy.this,"请先选择省份和城市");
                }
            }
        });

    }

    /**
     * The type parameter is the picker level (0 province, 1 city, 2 area) and hides the field of
     * the same name. data is the list for that level, read from the parallel lists at the current
     * indices.
     */
    private void showPicker(int type) {

        List<String> data = new ArrayList<>();
        switch (type) {
            case 0:
                data = provinces;
                break;
            case 1:
                data = cities.get(firstSelect);
                break;
            case 2:
                data = area.get(firstSelect).get(secondSelect);
                break;
        }
        // Only options1 matters because a single list is set. The listener updates both the
        // visible names and the codes that Add sends.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                switch (type) {
                    case 0:
                        // Picking a province pre-fills city and area with that province's first
                        // entries, so all three codes are set even if the user stops here. This
                        // needs every province to have at least one city; a city without areas has
                        // one blank area.
                        firstSelect = options1;
                        // The area picker waits for a city of this province.
                        secondSelect = -1;
                        tvSelectProvince.setText(provinces.get(options1));
                        tvSelectCity.setText(cities.get(options1).get(0));
                        tvSelectArea.setText(area.get(options1).get(0).get(0));

                        pro_code = provinces_id.get(options1);
                        // Index 0 of each inner list is used. For example, picking province 3 sets
                        // city_code to cities_id.get(3).get(0) and area_code to
                        // qu_id.get(3).get(0).get(0).
                        city_code = cities_id.get(options1).get(0);
                        area_code = qu_id.get(options1).get(0).get(0);
                        LogUtil.e("AAA","省" + pro_code);
                        break;
                    case 1:
                        // secondSelect is kept so the area picker knows which city's list to show;
                        // the city's first area, shown here, is the area sent until another is picked.
                        secondSelect = options1;
                        tvSelectCity.setText(cities.get(firstSelect).get(options1));
                        tvSelectArea.setText(area.get(firstSelect).get(options1).get(0));
                        city_code = cities_id.get(firstSelect).get(secondSelect);
                        area_code = qu_id.get(firstSelect).get(options1).get(0);
                        LogUtil.e("AAA","市" + city_code);
                        break;
                    case 2:
                        // The area level changes only the area name and code; firstSelect and
                        // secondSelect stay as they are.
                        tvSelectArea.setText(area.get(firstSelect).get(secondSelect).get(options1));
                        area_code = qu_id.get(firstSelect).get(secondSelect).get(options1);
                        LogUtil.e("AAA","区" + area_code);
                        break;
                }
            }
        }).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }
    /**
     * Fetches houseDetails for the given id and fills the form from the reply on the main thread.
     */
    private void All(String addressId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("id", addressId);
        OkHttpUtils.sendRequest("https://www.api-host.example/api.php/House/houseDetails", hashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(person_add_fy.this,"网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                // A reply that arrives while the screen is finishing is dropped.
                if (person_add_fy.this == null || isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA","数据源=========" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Code "1" carries the house and code "-1" ends the session. Any other
                            // code leaves the form as it is.
                            if(code.equals("1")){
                                FyxqBean data = new Gson().fromJson(response, FyxqBean.class);
                                edit_lp_name.setText(data.getData().getName());
                                edit_dj_price.setText(data.getData().getPrice());
                                edit_mj_zx.setText(data.getData().getMin_area());
                                edit_mj_zd.setText(data.getData().getMax_area());
                                tvSelectProvince.setText(data.getData().getPro_name() + "");
                                tvSelectCity.setText(data.getData().getCity_name() + "");
                                tvSelectArea.setText(data.getData().getArea_name() + "");
                                edit_xxdz.setText(data.getData().getAddress());
                                edit_xxjs.setText(data.getData().getDynamic_introduce());
                                edit_beizhu.setText(data.getData().getDynamic_remarks());
                                edit_kfs_name.setText(data.getData().getDevelopers_name());
                                edit_kfs_xxjs.setText(data.getData().getDevelopers_introduce());
                                edit_xmgz_xxjs.setText(data.getData().getStructure_introduce());
                                edit_xmtd_xxjs.setText(data.getData().getCharacteristic_introduce());
                                // The server's region codes are kept, so a submit without a new
                                // region pick sends the same region back.
                                pro_code = data.getData().getPro_code() + "";
                                city_code = data.getData().getCity_code() + "";
                                area_code = data.getData().getArea_code() + "";

                                // The label array is joined into lab, e.g. ["A","B"] gives "A,B".
                                // Submit uses it as the fallback.
                                JSONArray lab_arr = new JSONArray(data.getData().getLabel());
                                for(int i = 0;i < lab_arr.length();i++){
                                    lab += lab_arr.get(i) +",";
                                }
                                if (lab.length() > 0) {
                                    lab = lab.substring(0,lab.length()-1);
                                }
                                // Existing picture paths are joined the same way into
                                // image_path_yl.
                                JSONArray _image_arr = new JSONArray(data.getData().getPics_path());
                                for(int i = 0;i < _image_arr.length();i++){
                                    image_path_yl += _image_arr.get(i) +",";
                                }
                                if (image_path_yl.length() > 0) {
                                    image_path_yl = image_path_yl.substring(0,image_path_yl.length() -1);
                                }

                                LogUtil.e("AAA","data.getData().getPics_path()" + data.getData().getPics_path());
                                // ImageAdapter_One shows the existing pictures. Its callback
                                // replaces image_path_yl with the string it reports, and submit
                                // sends that string.
                                ImageAdapter_One adapter_one = new ImageAdapter_One(person_add_fy.this,data.getData().getPics_path());
                                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3,  StaggeredGridLayoutManager.VERTICAL);
                                recy_img_tow.setLayoutManager(manager);
                                recy_img_tow.setAdapter(adapter_one);
                                HashMap<String, Integer> dpValue = new HashMap<>();
                                dpValue.put("bottom_decoration", 20);
                                // The spacing decoration is added inside the reply handler, so it
                                // is added once for each successful fetch.
                                recy_img_tow.addItemDecoration(new RecyclerViewSpacesItemDecoration(dpValue));
                                recy_img_tow.setNestedScrollingEnabled(false);
                                adapter_one.setOncheckChanged(new ImageAdapter_One.OnMyCheckChangedListener() {
                                    @Override
                                    public void setSelectID(String s) {
                                        image_path_yl = s;
                                    }
                                });
                                //图片管理的数据源
                                if(data.getData().getPicture_manage().toString().equals("[]")){
                                    LogUtil.e("AAA","运行这里----");
                                    FyxqBean.DataBean.PictureManageBean pictureManageBean = new FyxqBean.DataBean.PictureManageBean();
                                    TpglBean.add(pictureManageBean);
                                    adapter_home.notifyDataSetChanged();
                                }else {
                                    LogUtil.e("AAA","运行那里----");
                                    // Server rows are appended to TpglBean, which is still empty
                                    // in modify mode at this point.
                                    TpglBean.addAll(data.getData().getPicture_manage());
                                    adapter_home.notifyDataSetChanged();
                                }
                            } else if(jsonObject.getString("code").equals("-1")){
                                // Code -1 clears the saved uid and token, opens LoginMain and
                                // broadcasts "Loging" with loging=yes. This screen is not finished
                                // here.
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(person_add_fy.this, LoginMain.class);
                                startActivity(intent);
                                Intent intent1 = new Intent("Loging");
                                intent1.putExtra("loging","yes");
                                LocalBroadcastManager.getInstance(person_add_fy.this).sendBroadcast(intent1);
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
     * Posts every form field as multipart form data to houseAddModify in one request. id is sent
     * as "" when none was passed in.
     */
    private void Add(String lab,String zzs) {
        //创建一个OkHttpClient的对象，就是相当于一个浏览器
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        builder.addFormDataPart("uid", uid);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("id", addressId);
        builder.addFormDataPart("pics", zzs);
        builder.addFormDataPart("name", edit_lp_name.getText().toString());
        builder.addFormDataPart("price", edit_dj_price.getText().toString());
        builder.addFormDataPart("min_area", edit_mj_zx.getText().toString());
        builder.addFormDataPart("max_area", edit_mj_zd.getText().toString());
        builder.addFormDataPart("label", lab);
        builder.addFormDataPart("pro_code", pro_code);
        builder.addFormDataPart("city_code", city_code);
        builder.addFormDataPart("area_code", area_code);

        builder.addFormDataPart("address", edit_xxdz.getText().toString());
        builder.addFormDataPart("dynamic_introduce", edit_xxjs.getText().toString());
        builder.addFormDataPart("dynamic_remarks", edit_beizhu.getText().toString());
        builder.addFormDataPart("developers_name", edit_kfs_name.getText().toString());
        builder.addFormDataPart("developers_introduce", edit_kfs_xxjs.getText().toString());
        builder.addFormDataPart("structure_introduce", edit_xmgz_xxjs.getText().toString());
        builder.addFormDataPart("characteristic_introduce", edit_xmtd_xxjs.getText().toString());
        // ArrayList.toString produces "[a, b]" with each row's toString inside, so the row format
        // sent depends on PictureManageBean.toString.
        builder.addFormDataPart("picture_manage", TpglBean.toString());
        MultipartBody body = builder.build();
        //创建一个Request对象，相当于浏览器中输入的地址
        //request的工厂类。传入要请求的地址返回request对象。
        Request request = new Request.Builder()
                .url("https://www.api-host.example/api.php/House/houseAddModify")
                .post(body)
                .build();
        //创建Call对象，call对象就是准备去请求网络了。
        //发送请求并且将服务器返回的数据封装到Call对象中
        Call call = client.newCall(request);
        //异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (person_add_fy.this == null || isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(person_add_fy.this,"网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. It is read here, on OkHttp's worker thread, and
                // the text is then reused by the main-thread code.
                String responseMsg = response.body().string();
                try {
                    // This first parse only checks for code and msg. A reply without them is
                    // logged, and nothing is shown.
                    JSONObject jsonObject = new JSONObject(responseMsg);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (person_add_fy.this == null || isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parsed again on the main thread. The msg toasted at the end
                                // comes from the outer parse.
                                JSONObject jsonObject = new JSONObject(responseMsg);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if(code.equals("1")){
                                    // On success, "WDFY" is broadcast on the local bus with Xg=yes
                                    // before leaving the screen.
                                    Intent intent = new Intent("WDFY");
                                    intent.putExtra("Xg","yes");
                                    LocalBroadcastManager.getInstance(person_add_fy.this).sendBroadcast(intent);
                                    Intent intent2 = new Intent(person_add_fy.this, Tj_Scssce.class);
                                    startActivity(intent2);
                                    finish();
                                } else {
                                    startActivity(new Intent(person_add_fy.this, Tj_Shibai.class));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The server message is toasted for every parsed reply, success or
                            // not. Code "1" also notifies the list, opens Tj_Scssce and closes
                            // this screen; any other code opens Tj_Shibai over the form.
                            ToastUtils.showLongToast(person_add_fy.this,msg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the house types and turns them into selectable labels in lineBreakLayout.
     */
    private void loadHouseTypes() {
    
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", uid);
        hashMap.put("token", token);

        OkHttpUtils.sendRequest("https://www.api-host.example/api.php/House/houseType", hashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(person_add_fy.this,"网络加载失败,请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if(code.equals("1")){
                                FyLbBean data = new Gson().fromJson(response, FyLbBean.class);
                                Data_fy.addAll(data.getData());
                                lineBreakLayout.setLables(Data_fy,true);
                                // The counter reads selected/total and starts at "0/N". For
                                // example, two of five types picked shows "2/5".
                                tv_lx_num.setText( "0" + "/" + Data_fy.size());
                                // LineBreakLayout reports the selected count after each change,
                                // and the counter text is rebuilt from it.
                                lineBreakLayout.setCallBackListener(new LineBreakLayout.CallBackListener() {
                                    @Override
                                    public void Xz(int num) {
                                        tv_lx_num.setText(num + "/" + Data_fy.size());
                                    }
                                });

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
     * Uploads one main-grid image as a data URL and adds the returned URL to StringData. A loading
     * dialog that outside taps cannot close stays up until the reply or the failure.
     */
    private void UpImg_lunbo(String base) {
        ZLoadingDialog dialog = new ZLoadingDialog(this);
        dialog.setLoadingBuilder(Z_TYPE.CIRCLE)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText("Loading...")
                .setCanceledOnTouchOutside(false)
                .setHintTextSize(16) // 设置字体大小 dp
                .setHintTextColor(Color.WHITE)  // 设置字体颜色
                .setDialogBackgroundColor(Color.parseColor("#CC000000")) // 设置背景色
                .show();
        HashMap<String, Object> map = new HashMap<>();
        // Every '+' in the Base64 text is sent as %2B. The data:image/png prefix is used whatever
        // the file's real type.
        map.put("img", "data:image/png;base64,"+ base.replace("+", "%2B"));
        OkHttpUtils.sendRequest("https://www.api-host.example/api.php/Public/base64ImgUpload", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(person_add_fy.this,"网络加载失败,请检查网络");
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
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // A failure reply shows the server's msg.
                            if (code.equals("1")) {
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                String url = jsonObject1.getString("url");
                                // Each reply adds its one URL. When three picks are uploaded
                                // together, their URLs land in the order the replies arrive, not
                                // the order of the picks.
                                uploadedUrls = new ArrayList<>();
                                uploadedUrls.add(url);
                                if (StringData != null){
                                    StringData.addAll(uploadedUrls);
                                    // image_path is rebuilt from all URLs so far, e.g. ["u1","u2"]
                                    // gives "u1,u2".
                                    image_path = "";
                                    for (int i = 0; i <StringData.size(); i++) {
                                        image_path += StringData.get(i) +",";
                                    }
                                    image_path= image_path.substring(0,image_path.length() -1);
                                }

                            } else {
                                ToastUtils.showToast(person_add_fy.this, msg);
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
     * Same upload, but for a picture-manage row. URLs collect in StringData_ml, and the joined
     * string becomes the pics of the row at ChidPosition.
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
        HashMap<String, Object> map = new HashMap<>();
        map.put("img", "data:image/png;base64,"+ base.replace("+", "%2B"));
        OkHttpUtils.sendRequest("https://www.api-host.example/api.php/Public/base64ImgUpload", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(person_add_fy.this,"网络加载失败,请检查网络");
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
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("1")) {
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                String url = jsonObject1.getString("url");
                                uploadedUrlsMl = new ArrayList<>();
                                uploadedUrlsMl.add(url);
                                if (StringData_ml != null){
                                    StringData_ml.addAll(uploadedUrlsMl);
                                    image_path_ml = "";
                                    for (int i = 0; i <StringData_ml.size(); i++) {
                                        image_path_ml += StringData_ml.get(i) +",";
                                    }
                                    // Joined the same way as the main grid, e.g. "r1,r2".
                                    // ChidPosition is read when this reply arrives, not when the
                                    // pick was made.
                                    image_path_ml= image_path_ml.substring(0,image_path_ml.length() -1);
                                    //放在第几个数据源的数据
                                    TpglBean.get(ChidPosition).setPics(image_path_ml);
                                }

                            } else {
                                ToastUtils.showToast(person_add_fy.this, msg);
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
     * Reads a whole file and returns its bytes as Base64, or null for an empty path or any
     * exception. The buffer is sized by available(), and one read call fills it. Base64.DEFAULT
     * inserts line breaks into the output.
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
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed once opened, whether the read succeeded or threw.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // TAKE_PHOTO comes from the picker of an image-management row. The main grid's picker
        // uses PictureConfig.CHOOSE_REQUEST and is caught by the next branch.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            // Each row pick starts fresh, so URLs from any earlier row pick are dropped.
            StringData_ml.clear();
            // Each image is uploaded on its own. The compressed copy is used when the picker made
            // one, and the original path otherwise.
            selectList_TOW = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList_TOW.size(); i++) {
                String compressPath = selectList_TOW.get(i).isCompressed() ? selectList_TOW.get(i).getCompressPath() : selectList_TOW.get(i).getPath();
                String s = imageToBase64(compressPath);
                UpImg_jj(s);
            }
            // The row gets its selected images at once. Its pics string arrives later, with each
            // upload reply.
            TpglBean.get(ChidPosition).setSelectList(selectList_TOW);
            adapter_home.notifyDataSetChanged();
        }
        else if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            // The picker returned the full selection, so earlier URLs are cleared and every image
            // is uploaded again. This keeps image_path in step with the grid.
            StringData.clear();
            Data.clear();
            selectList = PictureSelector.obtainMultipleResult(data);
            // The grid shows the new set immediately, before any upload replies.
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
            for (int i = 0; i < selectList.size(); i++) {
                String compressPath = selectList.get(i).isCompressed() ? selectList.get(i).getCompressPath() : selectList.get(i).getPath();
                String s = imageToBase64(compressPath);
                UpImg_lunbo(s);
            }
            LogUtil.e("AAA","运行回调。。。。。。。。。。。。。。");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
