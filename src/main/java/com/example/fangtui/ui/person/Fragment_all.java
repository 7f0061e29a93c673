/*
 * Shows the signed-in user's house listings for one review status as a paged vertical list, with
 * pull-to-refresh and load-more. The uid and token read from the "isloading" preferences when the
 * view is created go into every request. initView ties the list view to the shared beans list and
 * loads the first page through All. Refresh clears beans and asks for page 1 again through All,
 * while load-more advances curPage and calls All_Load; both append parsed rows to beans on the UI
 * thread and notify the adapter. Only All toggles the empty layout, and only All_Load steps
 * curPage back on failure.
 */
package com.example.fangtui.ui.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.fangtui.R;
import com.example.fangtui.adapter.Adapter_all;
import com.example.fangtui.bean.FangYuanBean;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.google.gson.Gson;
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

public class Fragment_all extends Fragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recy_all;
    private SharedPreferences sharedPreferences;
    private String token, uid;
    private Adapter_all adapter_quanzi;
    /**
     * The same list object is handed to the adapter, so rows are added or cleared here and the
     * adapter only needs notifyDataSetChanged; assigning a new list to this field would leave the
     * adapter showing the old one.
     */
    private List<FangYuanBean.DataBean> beans=new ArrayList<>();
    /**
     * One-based number of the last page requested; refresh resets it to 1 and load-more raises it
     * before calling All_Load.
     */
    private int curPage=1;
    private LinearLayout linner_kong;
    /**
     * The review status sent as "status": "" lists every status; the status tabs set their own.
     */
    protected String status = "";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, null, false);
        // A missing token or uid key yields an empty string, which is still sent with every
        // request.
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");
        initView(view);
        return  view;
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recy_all = view.findViewById(R.id.recy_all);
        linner_kong = view.findViewById(R.id.linner_kong);
        //创建适配器
        adapter_quanzi = new Adapter_all(getContext(), beans);
        // A single-column staggered grid lays the rows out as a plain vertical list.
        StaggeredGridLayoutManager  manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(manager);
        recy_all.setAdapter(adapter_quanzi);
        //禁止嵌套滑动
        recy_all.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Clearing first makes the refreshed page replace the old rows instead of
                // appending to them; the adapter is told at once, as the reply may not come. After
                // the clear the size check always passes, so page 1 is always requested.
                beans.clear();
                adapter_quanzi.notifyDataSetChanged();
                if (beans.size()==0) {
                    curPage=1;
                    All();
                }
                // The refresh header closes 2000 ms later whether or not the reply has arrived.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page advances before the request; a failed request steps it back, so the
                // next load-more asks for the same page.
                curPage++;
                All_Load();
                refreshlayout.finishLoadMore(2000);

            }
        });
        // Loads the first page as soon as the view is built, before any pull gesture.
        All();
    }
    /**
     * Requests page curPage with 5 items per page and the tab's status, then appends the result to
     * beans. The empty layout shows when the whole list is empty.
     */
    private void All() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("page", curPage);
        // number fixes the page size at 5 rows; uid is sent both as uid and as user_id, and the
        // remaining filter keys are sent empty.
        map.put("number", 5);
        map.put("status",status);
        map.put("user_id",uid);
        map.put("area_code","");
        map.put("type","");
        map.put("keyword","");
        OkHttpUtils.sendRequest("https://www.house-listing.example/api.php/House/house", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // Only the activity's presence is checked here, so a failure after the fragment
                // detaches is dropped without a toast.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getContext(), "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse( final String response) {
                // A reply arriving after the fragment has left its activity, or while that
                // activity is finishing, is dropped before any view is touched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // getString also returns a numeric code as text, so a code of 1 sent
                            // as a number matches "1" too; any other code leaves the list as it
                            // is, with no message.
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                FangYuanBean bean = new Gson().fromJson(response, FangYuanBean.class);
                                beans.addAll(bean.getData());
                                // The check covers the whole accumulated list, so once rows exist
                                // a later empty page does not bring back the empty layout.
                                if (beans.toString().equals("[]")) {
                                    linner_kong.setVisibility(View.VISIBLE);
                                    recy_all.setVisibility(View.GONE);
                                }else {
                                    recy_all.setVisibility(View.VISIBLE);
                                    linner_kong.setVisibility(View.GONE);

                                }
                                adapter_quanzi.notifyDataSetChanged();
                            }
                        }catch (JSONException jsonException){
                            jsonException.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * Sends the same request as All for load-more; on failure it steps curPage back, and an empty
     * page shows an end-of-list toast instead of toggling the empty layout.
     */
    private void All_Load() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("page", curPage);
        map.put("number", 5);
        map.put("status",status);
        map.put("user_id",uid);
        map.put("area_code","");
        map.put("type","");
        map.put("keyword","");
        OkHttpUtils.sendRequest("https://www.house-listing.example/api.php/House/house", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps back the increment from onLoadMore: after a failed request for
                        // page 3, curPage returns to 2, so the next load-more asks for 3 again.
                        curPage--;
                        ToastUtils.showToast(getContext(), "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse( final String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                FangYuanBean bean = new Gson().fromJson(response, FangYuanBean.class);
                                beans.addAll(bean.getData());
                                // An empty page means the list has reached its end.
                                if (bean.getData().toString().equals("[]")) {
                                    ToastUtils.showLongToast(getContext(), "没有更多了");
                                }
                                adapter_quanzi.notifyDataSetChanged();
                            }
                        }catch (JSONException jsonException){
                            jsonException.printStackTrace();
                        }

                    }
                });
            }
        });
    }

}
