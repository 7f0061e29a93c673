/*
 * Lists the signed-in user's houses, five per request, in a single column with pull-to-refresh and
 * load-more from SmartRefreshLayout. All sends the current page with the uid and token from the
 * "isloading" preferences, then appends the parsed FangYuanBean data to beans, which the adapter
 * shows. A refresh and a local "WDFY" broadcast whose Xg extra is "yes" both clear the list and
 * reload from page 1. Load-more raises currentPage first, and a network failure steps it back. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.example.fangtui.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.fangtui.R;
import com.example.fangtui.adapter.Adapter_wdfy;
import com.example.fangtui.bean.FangYuanBean;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_wdfy extends AppCompatActivity {
    private RecyclerView recy_all;
    private Adapter_wdfy adapter_wdfy;
    private SmartRefreshLayout refreshLayout;
    /**
     * The page number sent as page. It starts at 1 and only returns to 1 on a full reload.
     */
    private int currentPage = 1;
    private Toolbar toolbar;
    private RelativeLayout relat_back;
    private TextView tv_title;
    /**
     * Rows shown by the adapter. All only appends to this list, so it holds every page loaded
     * since the last clear.
     */
    private List<FangYuanBean.DataBean> beans = new ArrayList<>();
    private LocalBroadcastManager broadcastManager;
    private String token, uid;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdfy);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");
        findId();
        btn();
        // The first page loads once the views, adapter and listeners exist, because All's reply
        // calls notifyDataSetChanged on adapter_wdfy.
        All();
        registerReceiver();
    }

    private void findId() {
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        recy_all = findViewById(R.id.recy_all);
        refreshLayout = findViewById(R.id.refreshLayout);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的房源");
        //适配器
        adapter_wdfy = new Adapter_wdfy(Activity_wdfy.this, beans);

        // A single span makes the staggered grid behave as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, RecyclerView.VERTICAL);
        recy_all.setLayoutManager(layoutManager);
        recy_all.setAdapter(adapter_wdfy);
        //禁用嵌套滚动
        recy_all.setNestedScrollingEnabled(false);
        //为刷新控件设置监听事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is empty right after clear(), so the page is always reset to 1 before
                // reloading. The adapter is told at once, as the reply may not come.
                beans.clear();
                adapter_wdfy.notifyDataSetChanged();
                if(beans.size()==0){
                    currentPage = 1;
                    All();
                }
                //执行完获取数据的方法后，完成刷新
                refreshLayout.finishRefresh(2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request is sent; a failed request steps it back.
                currentPage+=1;
                All();
                // Closes the footer after 2000 ms whether or not the reply has come; the new rows
                // are appended whenever it arrives.
                refreshLayout.finishLoadMore(2000);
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
    }

    private void All(){
        //请求的数据
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("page", currentPage);
        params.put("number", 5);

        // user_id repeats the stored uid, while area_code, type and keyword are always sent as
        // empty strings.
        params.put("user_id", uid);
        params.put("area_code", "");
        params.put("type", "");
        params.put("keyword", "");

        OkHttpUtils.sendRequest("https://www.house-app.example/api.php/House/house", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(final IOException e) {
                Activity_wdfy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only load-more raises the page above 1, so this undoes that step and the
                        // next load-more asks for the same page again. A failed first page stays
                        // at 1.
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                        ToastUtils.showToast(Activity_wdfy.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                // Replies that arrive after finish() are dropped, so the list of a closing screen
                // is left untouched.
                if (Activity_wdfy.this != null && !Activity_wdfy.this.isFinishing()) {
                    Activity_wdfy.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("AAA",response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                String code = obj.getString("code");
                                // Other codes are ignored: no message is shown and currentPage
                                // keeps any value load-more gave it.
                                if (code.equals("1")) {
                                    Gson gson = new Gson();
                                    FangYuanBean fangYuanBean = gson.fromJson(response, FangYuanBean.class);
                                    //加载房源
                                    beans.addAll(fangYuanBean.getData());
                                    adapter_wdfy.notifyDataSetChanged();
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

    //动态注册广播接受者
    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("WDFY");
        // Only the "WDFY" action reaches reloadReceiver; the "XGZL" broadcast sent by
        // Activity_grxx does not match this filter.
        broadcastManager.registerReceiver(reloadReceiver, filter);
    }
    @Override
    public void onDestroy() {
        // broadcastManager was set in onCreate, so this call pairs with that registration and
        // stops reloads once the screen is gone.
        super.onDestroy();
        //注销本地广播
        broadcastManager.unregisterReceiver(reloadReceiver);
    }
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //通过intent.getStringExtra获取Extra
            String message = intent.getStringExtra("Xg");
            // A missing Xg extra, or any value other than "yes", is ignored. "yes" repeats the
            // pull-to-refresh reset without the 2000 ms spinner.
            if (message!=null){
                if (message.equals("yes")){
                    beans.clear();
                    adapter_wdfy.notifyDataSetChanged();
                    if(beans.size()==0){
                        currentPage = 1;
                        All();
                    }
                }
            }
        }
    };
}
