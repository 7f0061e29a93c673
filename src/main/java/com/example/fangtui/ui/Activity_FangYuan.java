/*
 * Shows a paged, filterable list of house listings from the server, lets the user tick rows, and
 * posts the ticked ids to an add endpoint; on success it sends a local broadcast and closes.
 * onCreate reads uid and token from preferences, parses the area picker data from an asset, binds
 * views, wires listeners, then requests the first page and the category list. The area code,
 * category name and keyword filters sit in fields shared by All and All_load. Each filter change
 * resets curPage to 1 and calls All, which replaces the list, while load-more advances curPage and
 * All_load appends. Network callbacks post to the UI thread before touching views or lists.
 */
package com.example.fangtui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.fangtui.R;
import com.example.fangtui.adapter.Adapter_FangYuan;
import com.example.fangtui.adapter.Adapter_FyLx;
import com.example.fangtui.bean.FangYuanBean;
import com.example.fangtui.bean.FyLbBean;
import com.example.fangtui.bean.ProvinceBean;
import com.example.fangtui.uitls.GetJsonDataUtil;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源
 */
public class Activity_FangYuan extends AppCompatActivity {

    private RelativeLayout relat_back,relat_lx;
    private Toolbar toolbar;
    private RecyclerView recy_fy;
    /**
     * Rows shown by the recycler; All assigns a new list here and All_load appends to it, and each
     * row's ticked state is stored on the bean itself via setChoosed.
     */
    private List<FangYuanBean.DataBean> beans=new ArrayList<>();
    private Adapter_FangYuan adapter_quanzi;

    private int currentPage = 1;
    /**
     * Number of ticked rows as last counted by statistics; the confirm button refuses to send
     * anything while it is zero.
     */
    private int totalCount = 0;
    /**
     * Holds ids from one of two sources: ticked rows when confirming, or rows the server marks
     * with is_sel 1 after All.
     */
    private List<String> list_cont=new ArrayList<>();
    private List<String> StringData=new ArrayList<>();
    private TextView tvSelectCity;//区域
    /**
     * Empty until the picker is first opened, then three indices (province, city, area) that the
     * picker callback overwrites.
     */
    private int[] selectedIndex = new int[]{};//数组代表对应的省市区下标额数组
    /**
     * Sent as area_code; stays empty until an area is picked, so the first load has no area
     * filter.
     */
    private String cityCode="";
    private String sort="";
    private String apartment="";
    private String houseType="";
    /**
     * These four lists run in parallel: options1Items[i] names province i, options2Items[i] holds
     * its city names, and options3Items[i][j] holds the area names of city j.
     */
    private List<ProvinceBean> provinceItems=new ArrayList<>();
    private List<String> options1Items=new ArrayList<>();
    private List<List<String>> options2Items=new ArrayList<>();
    private List<List<List<String>>> options3Items=new ArrayList<>();
    /**
     * Set by parseAreaData so loadCityInfo parses the asset only once per activity instance.
     */
    private boolean isLoaded=false;
    private LinearLayout linner_lx,linner_qy,linner_kong;
    private EditText edit_serch;

    private PopupWindow mPopupWindow;
    private TextView tv_lx,tv_sure,tv_num;

    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent as "page", starting at 1.
     */
    private int curPage=1;//页码


    private SharedPreferences sharedPreferences;
    private String uid,token;
    /**
     * Category names from the houseType endpoint; the category popup's adapter reads this list
     * when it is built.
     */
    private List<String> Data_fy=new ArrayList<>();

    /**
     * Sent as the "type" filter; stays empty until a category is picked.
     */
    private String Lx_Name="";//选中房源类别

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the area data must be parsed before the picker can open, and findId must
        // run before btn and All because they use the views and adapter it sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fangyuan);

        // Both values default to an empty string when absent and are sent with every request.
        sharedPreferences=getSharedPreferences("isloading",MODE_PRIVATE);
        token=sharedPreferences.getString("token","");
        uid=sharedPreferences.getString("uid","");

        loadCityInfo();
        findId();
        btn();
        All();
        Fylx();

    }



    private void findId() {

        relat_lx=findViewById(R.id.relat_lx);
        linner_lx=findViewById(R.id.linner_lx);
        tv_lx=findViewById(R.id.tv_lx);
        linner_kong=findViewById(R.id.linner_kong);
        tvSelectCity=findViewById(R.id.tvSelectCity);
        linner_qy=findViewById(R.id.linner_qy);
        edit_serch=findViewById(R.id.edit_serch);
        tv_sure=findViewById(R.id.tv_sure);
        tv_num=findViewById(R.id.tv_num);
        refreshLayout=findViewById(R.id.refreshLayout);

        toolbar=findViewById(R.id.toolbar);
        recy_fy=findViewById(R.id.recy_fy);
        relat_back=findViewById(R.id.relat_back);
        StatusBarUtil.setGradientColor(this,toolbar);//沉浸状态栏

        // The adapter starts on the initial beans list; later loads hand it the current list
        // through setNewData.
        adapter_quanzi = new Adapter_FangYuan(this, beans);
        //1是一列
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_fy.setLayoutManager(manager);
        recy_fy.setAdapter(adapter_quanzi);
        recy_fy.setNestedScrollingEnabled(false);//禁止滑动

        // A row's checkbox stores the state on the bean at that position, redraws the list and
        // recounts the ticked rows.
        adapter_quanzi.setCheckInterface(new Adapter_FangYuan.CheckInterface() {
            @Override
            public void checkGroup(int position, boolean isChecked) {
                beans.get(position).setChoosed(isChecked);
                adapter_quanzi.notifyDataSetChanged();
                statistics();

            }


        });

        // Pull-down refresh is off; only load-more is active.
        refreshLayout.setEnableRefresh(false);
        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page number is advanced before the request so All_load asks for the next
                // page of 5; a failed request steps it back.
                curPage=curPage+1;
                All_load();
                // Ends the loading indicator after a 2000 ms delay, whether or not the request has
                // finished.
                refreshlayout.finishLoadMore(2000);

            }
        });


    }


    /**
     * Counts beans whose isChoosed is true and shows the count over the list size; for example, 2
     * ticked out of 5 rows gives "已选2/5".
     */
    public void statistics() {
        totalCount = 0;
        for (int i = 0; i < beans.size(); i++) {

            if(beans.get(i).isChoosed()){
                totalCount++;
            }
        }

        tv_num.setText("已选"+totalCount+"/"+beans.size());

    }


    private void btn() {

        // Opens the category popup and dims the window to 0.5 alpha; the popup's dismiss listener
        // restores it to 1.0.
        linner_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               testPopupWindowType1();

                setBackgroundAlpha(0.5f,Activity_FangYuan.this);//透明度


            }
        });

        linner_qy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*弹出地址选择器*/
                showPickerView(false);
            }
        });

        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


        //确定添加
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // list_cont and StringData are rebuilt from the ticked rows on every press, so a
                // press after a failed add sends each id once.
                list_cont.clear();

                String id="";

                // Uses the count from the last statistics call, so a zero count only shows a
                // toast.
                if(totalCount==0){

                    ToastUtils.showToast(Activity_FangYuan.this,"请选择需要添加的房源");

                }else{
                    for (FangYuanBean.DataBean fyBean:beans){
                        if(fyBean.isChoosed()){
                            id=fyBean.getId()+"";
                            list_cont.add(id);

                        }
                    }

                    if(StringData!=null){
                        StringData.clear();
                        StringData.addAll(list_cont);

                        String Id="";

                        // Each id is written with a trailing comma, so ids 12 and 7 give "12,7,";
                        // the substring below trims the last comma to give "12,7".
                        for (int i = 0; i <StringData.size() ; i++) {

                            Id=Id+StringData.get(i)+",";


                        }

                        // An empty Id would make this substring(0, -1) throw, so it relies on at
                        // least one ticked row being found.
                        Id= Id.substring(0, Id.length()-1);
                        LogUtil.e("AAA","id========"+Id);

                        Add(Id);



                    }


                }


            }
        });

        // On the keyboard's search action this hides the keyboard, rejects empty input with a
        // toast, and otherwise stores the keyword and reloads from page 1.
        edit_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) edit_serch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if(edit_serch.getText().toString().equals("")){
                        ToastUtils.showToast(Activity_FangYuan.this,"请输入搜索条件");
                    }else{
                        Serch_keyword=edit_serch.getText().toString();
                        curPage=1;
                        All();
                    }
                    // Returning true consumes the search action; any other action returns false
                    // and falls through to default handling.
                    return true;
                }
                return false;

            }
        });





    }

    /**
     * Sent as the keyword filter and kept for later paging and filter changes; because empty input
     * is rejected, a search can change the keyword but not clear it.
     */
    private String Serch_keyword="";

    /**
     *房源列表
     */
    private void All() {

        // All and All_load build the same parameter map with a fixed page size of 5, so the two
        // must stay in step for paging to line up.
        HashMap<String,Object> map=new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);
        map.put("page",curPage);
        map.put("number",5);
        map.put("user_id","");
        map.put("area_code",cityCode);
        map.put("type",Lx_Name);
        map.put("keyword",Serch_keyword);

        LogUtil.e("AAA","区cityCode==="+cityCode);

        OkHttpUtils.sendRequest("https://www.house-portal.example/api.php/House/house",map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {

                // Both callbacks switch to the UI thread with runOnUiThread before showing toasts
                // or touching views and lists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Activity_FangYuan.this,"网络加载失败");

                    }
                });


            }

            @Override
            public void onResponse(final String response) {

                // Skips all UI work once the activity is finishing.
                if (Activity_FangYuan.this != null && !Activity_FangYuan.this.isFinishing()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LogUtil.e("AAA",response);
                            try {
                                JSONObject jsonObject=new JSONObject(response);

                                String code=jsonObject.getString("code");
                                // org.json's getString coerces a numeric code, so a code of 1 also
                                // compares equal to "1".
                                if(code.equals("1")){

                                    FangYuanBean data= new Gson().fromJson(response,FangYuanBean.class);

                                    // Replaces the list with the server page and recounts, so
                                    // statistics and the check callback now work on the new list.
                                    beans=data.getData();
                                    statistics();

                                    // An empty list prints as "[]", which shows the empty view in
                                    // place of the recycler.
                                    if(beans.toString().equals("[]")){

                                        linner_kong.setVisibility(View.VISIBLE);
                                        recy_fy.setVisibility(View.GONE);

                                    }else{

                                        recy_fy.setVisibility(View.VISIBLE);
                                        linner_kong.setVisibility(View.GONE);
                                        adapter_quanzi.setNewData(beans);

                                        // The reloaded page's own server-selected ids are counted.
                                        list_cont.clear();
                                        for (FangYuanBean.DataBean nearB:beans){

                                            if(nearB.getIs_sel()==1){
                                                String id=nearB.getId()+"";
                                                LogUtil.e("AAA","id==========="+id);
                                                list_cont.add(id);

                                               tv_num.setText("已选 "+list_cont.size()+"/"+beans.size());

                                            }


                                        }

                                    }

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }




                        }
                    });

                }

            }
        });
    }


    /**
     * Requests page curPage, which onLoadMore has already advanced, with the same filters as All,
     * and appends the results to the current list.
     */
    private void All_load() {

        HashMap<String,Object> map=new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);
        map.put("page",curPage);
        map.put("number",5);
        map.put("user_id","");
        map.put("area_code",cityCode);
        map.put("type",Lx_Name);
        map.put("keyword",Serch_keyword);

        LogUtil.e("AAA","区cityCode==="+cityCode);

        OkHttpUtils.sendRequest("https://www.house-portal.example/api.php/House/house",map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps the page back so the next load-more asks for the same page again.
                        curPage=curPage-1;
                        ToastUtils.showToast(Activity_FangYuan.this,"网络加载失败");

                    }
                });


            }

            @Override
            public void onResponse(final String response) {

                if (Activity_FangYuan.this != null && !Activity_FangYuan.this.isFinishing()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LogUtil.e("AAA",response);
                            try {
                                JSONObject jsonObject=new JSONObject(response);

                                String code=jsonObject.getString("code");
                                if(code.equals("1")){

                                    FangYuanBean data= new Gson().fromJson(response,FangYuanBean.class);

                                    beans.addAll(data.getData());

                                    // Hands the same, now longer, list back to the adapter.
                                    adapter_quanzi.setNewData(beans);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }




                        }
                    });

                }

            }
        });
    }




    /**
     * Fetches the category names with only uid and token; on success they are appended to Data_fy
     * for the popup.
     */
    private void Fylx() {

        HashMap<String,Object> map=new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);

        OkHttpUtils.sendRequest("https://www.house-portal.example/api.php/House/houseType",map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Activity_FangYuan.this,"网络加载失败,请检查网络");

                    }
                });



            }

            @Override
            public void onResponse(final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LogUtil.e("AAA","登录"+response);

                        try {
                            JSONObject jsonObject=new JSONObject(response);

                            String code=jsonObject.getString("code");
                            String msg=jsonObject.getString("msg");


                            if(code.equals("1")){

                                FyLbBean data= new Gson().fromJson(response,FyLbBean.class);

                                // Appends, not replaces, so each successful call adds its names to
                                // whatever is already in the list.
                                Data_fy.addAll(data.getData());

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
     *添加房源
     */
    private void Add(String ids) {

        // ids is the comma-joined id string built by the confirm button.
        HashMap<String,Object> map=new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);
        map.put("ids",ids);

        OkHttpUtils.sendRequest("https://www.house-portal.example/api.php/House/roomListAdd",map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Activity_FangYuan.this,"网络加载失败");

                    }
                });


            }

            @Override
            public void onResponse(final String response) {

                if (Activity_FangYuan.this != null && !Activity_FangYuan.this.isFinishing()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LogUtil.e("AAA",response);
                            try {
                                JSONObject jsonObject=new JSONObject(response);

                                String code=jsonObject.getString("code");
                                if(code.equals("1")){

                                    // On success, sends a local broadcast with action "FangYuan"
                                    // and extra Add = "yes" to receivers registered with
                                    // LocalBroadcastManager, then closes this screen.
                                    Intent intent3 = new Intent("FangYuan");
                                    intent3.putExtra("Add", "yes");
                                    LocalBroadcastManager.getInstance(Activity_FangYuan.this).sendBroadcast(intent3);


                                    finish();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }




                        }
                    });

                }

            }
        });
    }




    /**
     * 解析地址json
     */
    private void loadCityInfo() {
        // Reads area.json from assets and parses its "data" array, only while isLoaded is still
        // false.
        if (!isLoaded) {
            String AreaJson = GetJsonDataUtil.getJson(this, "area.json");//获取assets目录下的json文件数据
            try {
                JSONObject jsonObject = new JSONObject(AreaJson);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                parseAreaData(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void parseAreaData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            ProvinceBean provinceBean = null;
            try {
                // Each array element is turned back into JSON text with String.valueOf and parsed
                // by Gson into a ProvinceBean.
                provinceBean = new Gson().fromJson(String.valueOf(jsonArray.get(i)), ProvinceBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            provinceItems.add(provinceBean);
        }

        for (ProvinceBean provinceBean : provinceItems) {
            List<String> cityName = new ArrayList<>();
            List<List<String>> Areas = new ArrayList<>();
            for (ProvinceBean.CityBean cityBean : provinceBean.getCity()) {//省份所属城市
                cityName.add(cityBean.getCity_name());
                List<String> items = new ArrayList<>();
                // A city with no areas gets a single empty entry so its third picker column still
                // has one row and the indices stay aligned; the picker callback maps that row back
                // to the city itself.
                if (cityBean.getArea() == null || cityBean.getArea().size() == 0) {
                    items.add(""); //添加一个空字符串代表没有区县
                } else {
                    for (int j = 0; j < cityBean.getArea().size(); j++) {//城市下的区县
                        items.add(cityBean.getArea().get(j).getArea_name());
                    }
                }
                Areas.add(items);

            }
            // The three lists are appended together so index i refers to the same province in
            // each.
            options1Items.add(provinceBean.getProvincer_name());
            options2Items.add(cityName);
            options3Items.add(Areas);
        }

        isLoaded = true;

    }

    /**
     * 选择地址
     */

    private void showPickerView(boolean isJustShowCity) {


        // On first opening, the wheel positions come from saved preferences; after that, the last
        // choice is kept.
        if (selectedIndex.length < 1) {
            selectedIndex = getDefaultCity();
        }
        // This refers to the same array as selectedIndex, not a copy; it supplies the wheel
        // positions shown when the picker opens.
        final int[] selectedIndexCopy = selectedIndex;
        OptionsPickerView pvOptions = new OptionsPickerBuilder(Activity_FangYuan.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                selectedIndex[0] = options1;//省
                selectedIndex[1] = options2;//市
                selectedIndex[2] = options3;//区


                // The area code becomes the area_code filter; the page is reset and the list
                // cleared before reloading. A city without areas (its one blank entry) stands for
                // its own area, with its code and name.
                ProvinceBean.CityBean city = provinceItems.get(options1).getCity().get(options2);
                // For example, a city whose area list is null or empty gives its own city code and
                // name; otherwise the area at options3 supplies both.
                boolean noArea = city.getArea() == null || city.getArea().size() == 0;
                cityCode = noArea ? city.getCity_code() : city.getArea().get(options3).getArea_code();//区域代号
                curPage=1;

                tvSelectCity.setText(noArea ? city.getCity_name() : city.getArea().get(options3).getArea_name());

                // Empties the current list before All fetches page 1 with the new area code.
                beans.clear();
                All();

            }
        })
                .setTitleText("城市选择")//标题
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .isDialog(isJustShowCity)//是否显示为对话框样式
                .setSelectOptions(selectedIndexCopy[0], selectedIndexCopy[1], selectedIndexCopy[2])
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();

    }

    /**
     * Reads the saved province, city and area indices, using 0 for any that are missing; the
     * values must fall within the parsed lists for the picker to preselect them.
     */
    private int[] getDefaultCity() {
        SharedPreferences pref = getSharedPreferences("address",MODE_PRIVATE);

        int[] index = new int[3];
        index[0] = pref.getInt("provinceIndex", 0);//省份索引
        index[1] = pref.getInt("cityIndex", 0);//市索引
        index[2] = pref.getInt("areaIndex", 0);
        return index;
    }




    private void testPopupWindowType1() {
        final View popupWindowContentView = getPopupWindowContentView();//引用的另一个实现监听的方法
        // The popup is sized to its content and created focusable.
        this.mPopupWindow = new PopupWindow(popupWindowContentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Measuring with zero (unspecified) specs gives the content's natural width before the
        // popup is shown.
        popupWindowContentView.measure(0, 0);
        int measuredWidth = popupWindowContentView.getMeasuredWidth()/2;
        // Centers the popup under relat_lx; for example, a 400 px anchor and a 240 px popup give
        // 200 - 120 = 80 px.
        int i = relat_lx.getWidth() / 2 - measuredWidth;
        mPopupWindow.showAsDropDown(relat_lx, i, 0);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f,Activity_FangYuan.this);
            }
        });
    }


    private View getPopupWindowContentView() {


        View inflate = LayoutInflater.from(this).inflate(R.layout.popup_fy_lx, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    Log.d("AAA","运行这里");
                }
            }
        };

        RecyclerView recy_sysb = inflate.findViewById(R.id.recy_sysb);

        // The popup adapter is built over Data_fy as it stands when the popup opens.
        Adapter_FyLx adapter = new Adapter_FyLx(Activity_FangYuan.this, Data_fy);

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_sysb.setLayoutManager(manager);
        recy_sysb.setAdapter(adapter);
        recy_sysb.setNestedScrollingEnabled(false);//禁止滑动

        // Picking a category updates the label and the type filter, closes the popup and reloads
        // from page 1.
        adapter.setOncheckChanged(new Adapter_FyLx.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(String Selected) {

                tv_lx.setText(Selected);
                Lx_Name=Selected;

                mPopupWindow.dismiss();
                curPage=1;
                All();

            }
        });


        return inflate;
    }



    /**
     *
     * @param bgAlpha
     *
     *
     *     该方法可以使Window背景看上去更加透明
     */
    public static void setBackgroundAlpha(float bgAlpha,Context context) {
        // The context must be an Activity, or this cast throws.
        Activity activity= (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The alpha is set on the window attributes and applied with setAttributes;
        // FLAG_DIM_BEHIND is added on each call and is not cleared when alpha returns to 1.0.
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }






}
