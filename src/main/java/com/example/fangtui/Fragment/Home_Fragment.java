/*
 * Shows the signed-in user's promoted houses in a one-column list, and sends every server call
 * through Send, which adds the uid and token read from the "isloading" prefs. onCreateView builds
 * the list and wires the adapter's delete and highlight callbacks to House/roomListDel and
 * House/roomListIntroduce. It then loads House/roomList via All and registers reloadReceiver, so a
 * FangYuan or Bjfy broadcast with Add or Bj set to "yes" reloads the whole list. Send handles
 * every reply on the UI thread; only the roomList reply replaces the rows, and a "-1" code clears
 * the prefs, opens LoginMain and broadcasts Loging. The receiver stays registered until onDestroy.
 */
package com.example.fangtui.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.fangtui.R;
import com.example.fangtui.adapter.Adapter_home;
import com.example.fangtui.bean.HomeBean;
import com.example.fangtui.ui.Activity_FangYuan;
import com.example.fangtui.ui.LoginMain;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab: the houses I promote. A row can be deleted or given its one-line highlight; the list
 * reloads when houses are added ("FangYuan") or a house's details are saved ("Bjfy").
 */
public class Home_Fragment extends Fragment {
    /**
     * Prefs named "isloading", written by LoginMain; Send clears them when the server answers
     * "-1".
     */
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreateView and added to every request by Send.
     */
    private String token, uid;
    private Toolbar toolbar;
    private TextView tv_tjfy;
    private RecyclerView recy_home;
    private LinearLayout linner_kong;
    private Adapter_home adapter_home;
    /**
     * The list handed to adapter_home; Send clears and refills this same object rather than
     * replacing it, and the highlight callback edits its rows by position.
     */
    private List<HomeBean.DataBean> beans = new ArrayList<>();
    /**
     * Kept so onDestroy can unregister the same receiver that registerReceiver added.
     */
    private LocalBroadcastManager broadcastManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // Missing keys give empty strings, which are still sent as uid and token.
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");

        toolbar = view.findViewById(R.id.toolbar);
        tv_tjfy = view.findViewById(R.id.tv_tjfy);//添加房源
        recy_home = view.findViewById(R.id.recy_home);
        linner_kong = view.findViewById(R.id.linner_kong);
        StatusBarUtil.setGradientColor(getActivity(), toolbar);

        adapter_home = new Adapter_home(getActivity(), beans);
        // A staggered grid with one span lays its rows out like a plain vertical list.
        recy_home.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recy_home.setAdapter(adapter_home);
        adapter_home.setCallBackListener(new Adapter_home.CallBackListener() {
            @Override
            public void onDelatListener(int id, int postion) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", id);
                Send("House/roomListDel", map, null);
            }

            @Override
            public void onLiangDianListener(int id, int postion, String name) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", id);
                map.put("introduce", name);
                Send("House/roomListIntroduce", map, new Runnable() {
                    @Override
                    public void run() {
                        beans.get(postion).setIntroduce(name);
                        adapter_home.notifyItemChanged(postion);
                    }
                });
            }
        });
        tv_tjfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), Activity_FangYuan.class));
            }
        });

        // Starts the first load; later loads come from reloadReceiver.
        All();
        registerReceiver();
        return view;
    }

    /**
     * Sends an empty map, so uid and token added by Send are the only parameters.
     */
    private void All() {
        HashMap<String, Object> map = new HashMap<>();
        Send("House/roomList", map, null);
    }

    /**
     * Posts uid, token and map to the action. Code "1" of House/roomList fills the list, of the
     * others runs onSuccess; code "-1" ends the login as Person_Fragment does; other codes show
     * the server's msg.
     */
    private void Send(String action, HashMap<String, Object> map, @Nullable Runnable onSuccess) {
        // map is changed in place, so each caller's map gains uid and token before it is posted.
        map.put("uid", uid);
        map.put("token", token);
        // Both callbacks move to the UI thread through runOnUiThread before touching views or
        // showing a toast.
        OkHttpUtils.sendRequest("https://www.house-portal.example/api.php/" + action, map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // A detached fragment has no activity, so the failure is dropped without a toast.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getActivity(), "网络加载失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(final String response) {
                // Replies reaching a detached fragment or a finishing activity are ignored, so a
                // late reply does not touch views.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("AAA", action + "==" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // code is read as a string; a reply without code throws
                                // JSONException, which is only printed.
                                String code = object.getString("code");
                                if (code.equals("1")) {
                                    // action picks the handling: only the list request has data to
                                    // parse, while the others rely on onSuccess.
                                    if (action.equals("House/roomList")) {
                                        beans.clear();
                                        // Gson parses the same reply a second time, into HomeBean,
                                        // and its data array replaces the rows.
                                        beans.addAll(new Gson().fromJson(response, HomeBean.class).getData());
                                        adapter_home.notifyDataSetChanged();
                                        // The empty-state view is shown exactly when the server
                                        // returns no houses; for example, data [] gives VISIBLE
                                        // and one house gives GONE.
                                        linner_kong.setVisibility(beans.isEmpty() ? View.VISIBLE : View.GONE);
                                    } else if (onSuccess != null) {
                                        onSuccess.run();
                                    }
                                } else if (code.equals("-1")) {
                                    // commit writes synchronously, so the cleared uid and token
                                    // are gone before LoginMain starts.
                                    sharedPreferences.edit().clear().commit();
                                    startActivity(new Intent(getContext(), LoginMain.class));
                                    // MainActivity closes itself on a Loging broadcast with
                                    // loging="yes", leaving LoginMain on top.
                                    Intent intent1 = new Intent("Loging");
                                    intent1.putExtra("loging", "yes");
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
                                } else {
                                    ToastUtils.showToast(getActivity(), object.getString("msg"));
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

    //广播接收者: houses added (Add="yes") or a house's details saved (Bj="yes")
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra is enough, and the action is not checked, so a FangYuan intent with
            // Bj="yes" also reloads.
            if ("yes".equals(intent.getStringExtra("Add")) || "yes".equals(intent.getStringExtra("Bj"))) {
                All();
            }
        }
    };

    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Both actions share one receiver, and which extra is set does not change what happens.
        intentFilter.addAction("FangYuan");
        intentFilter.addAction("Bjfy");
        broadcastManager.registerReceiver(reloadReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy, not onDestroyView, keeps the receiver for the whole life of
        // the fragment instance.
        broadcastManager.unregisterReceiver(reloadReceiver);
    }
}
