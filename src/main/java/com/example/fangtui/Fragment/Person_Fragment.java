/*
 * Shows the signed-in user's profile page. It reads the saved token and uid, posts them to the
 * user endpoint, and fills the avatar, nickname and introduction from the reply. Each row on the
 * page opens another screen, and the edit-profile row hands over the last loaded avatar, name and
 * introduction. Logging out, whether chosen by the user or forced by a server reply with code -1,
 * wipes the saved preferences, opens the login screen and broadcasts a Loging intent locally. A
 * local receiver for the XGZL action repeats the profile request so another screen can ask for a
 * refresh; it is registered in onCreateView and removed in onDestroyView.
 */
package com.example.fangtui.Fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.fangtui.R;
import com.example.fangtui.bean.PersonBean;
import com.example.fangtui.ui.LoginMain;
import com.example.fangtui.ui.person.Activity_Yhxy;
import com.example.fangtui.ui.person.Activity_fysh;
import com.example.fangtui.ui.person.Activity_grxx;
import com.example.fangtui.ui.person.Activity_wdfy;
import com.example.fangtui.ui.person.person_add_fy;
import com.example.fangtui.ui.person.person_xgmm;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Person_Fragment extends Fragment {

    private RelativeLayout relat_wdfy, relat_xgzl, relat_sh, relat_xgmm, relat_add, relat_ys;
    private SharedPreferences sharedPreferences;
    /**
     * Both are read once in onCreateView from the isloading preferences. An absent entry becomes
     * an empty string, and that empty string is still sent to the server.
     */
    private String token, uid;
    private TextView tv_tcdl, tv_name, tv_js;
    private LinearLayout linner_xgzz;
    private LocalBroadcastManager broadcastManager;
    private ImageView img_tx;
    private Toolbar toolbar;
    /**
     * These hold the last values from a code 1 profile reply. They start empty, so opening edit
     * profile before the reply arrives passes empty strings.
     */
    private String img = "", name = "", jieshao = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, null, false);
        // Logout clears this same preferences file, so the next creation of this view finds no
        // token or uid.
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");

        img_tx = view.findViewById(R.id.img_tx);
        toolbar = view.findViewById(R.id.toolbar);
        linner_xgzz = view.findViewById(R.id.linner_xgzz);
        tv_tcdl = view.findViewById(R.id.tv_tcdl);//退出登录
        relat_add = view.findViewById(R.id.relat_add);//发布房源
        relat_xgzl = view.findViewById(R.id.relat_xgzl);//修改资料
        relat_sh = view.findViewById(R.id.relat_sh);//房屋审核
        relat_xgmm = view.findViewById(R.id.relat_xgmm);//修改密码
        relat_wdfy = view.findViewById(R.id.relat_wdfy);//我的房源
        tv_name = view.findViewById(R.id.tv_name);//姓名
        tv_js = view.findViewById(R.id.tv_js);//简介
        relat_ys = view.findViewById(R.id.relat_ys);//隐私协议

        StatusBarUtil.setGradientColor(getActivity(), toolbar);
        initClickListeners();
        // All and registerReceiver run only after every view field is bound, because both the
        // reply and the reload broadcast write to those views.
        All();

        //注册广播接收者
        registerReceiver();
        return view;
    }

    /**
     * Wires each row to its target screen. Only the edit-profile row and the add-listing row pass
     * extras.
     */
    private void initClickListeners() {
        relat_wdfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Activity_wdfy.class);
                startActivity(intent);
            }
        });

        relat_sh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Activity_fysh.class);
                startActivity(intent);
            }
        });

        relat_xgmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), person_xgmm.class);
                startActivity(intent);
            }
        });

        relat_xgzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Activity_grxx.class);
                Bundle bundle = new Bundle();
                bundle.putString("img", img);
                bundle.putString("name", name);
                bundle.putString("jieshao", jieshao);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Asks for confirmation in a custom dialog. Cancel only closes the dialog, and confirm
        // performs the logout.
        tv_tcdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.TransparentDialog);
                View view1 = View.inflate(getContext(), R.layout.dialog_tcdl, null);

                builder.setView(view1);
                builder.setCancelable(true);

                RelativeLayout btn_qx = view1.findViewById(R.id.btn_qx);
                RelativeLayout btn_sure = view1.findViewById(R.id.btn_sure);

                AlertDialog dialogssss = builder.create();
                dialogssss.show();

                btn_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogssss.dismiss();
                    }
                });

                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // commit writes synchronously, so the cleared token and uid are on disk
                        // before the login screen starts.
                        sharedPreferences.edit().clear().commit();
                        Intent intent = new Intent(getContext(), LoginMain.class);
                        startActivity(intent);
                        // Components listening locally for the Loging action learn that a logout
                        // happened. The same steps repeat when the server returns code -1.
                        Intent intent1 = new Intent("Loging");
                        intent1.putExtra("loging", "yes");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
                        dialogssss.dismiss();
                    }
                });
            }
        });

        relat_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), person_add_fy.class);
                Bundle bundle = new Bundle();
                // The form receives type add and an empty id, so no existing listing is named.
                bundle.putString("type","add");
                bundle.putString("id","");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        relat_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Activity_Yhxy.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts uid and token to the user index endpoint and applies the reply. It is called at
     * creation and again for each XGZL broadcast whose Xg extra is yes.
     */
    private void All() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        OkHttpUtils.sendRequest("https://www.house-service.example/api.php/User/index", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // The callback may arrive after the fragment has left its activity, so the toast
                // is shown only while getActivity() is non-null, and only on the UI thread.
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

                // The reply is also skipped when the activity is finishing, since its views would
                // no longer be on screen.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("AAA", "个人中心==" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // The code field is compared as a string: 1 fills the page, -1
                                // logs out, and any other code leaves the page unchanged. A
                                // missing code or a non-JSON body throws JSONException, which is
                                // only printed.
                                if (object.getString("code").equals("1")) {
                                    PersonBean personBean = new Gson().fromJson(response, PersonBean.class);
                                    // Cached for the edit-profile row so it can prefill its form.
                                    img = personBean.getData().getPic();
                                    name = personBean.getData().getNickname();
                                    jieshao = personBean.getData().getIntroduce();
                                    Glide.with(getContext())
                                            .load(personBean.getData().getPic())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .into(img_tx);
                                    tv_name.setText(personBean.getData().getNickname());
                                    tv_js.setText(personBean.getData().getIntroduce());
                                } else if (object.getString("code").equals("-1")) {
                                    sharedPreferences.edit().clear().commit();
                                    Intent intent = new Intent(getContext(), LoginMain.class);
                                    startActivity(intent);
                                    Intent intent1 = new Intent("Loging");
                                    intent1.putExtra("loging", "yes");
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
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

    //广播接收者
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an XGZL intent whose Xg extra equals yes triggers a reload. A missing extra or
            // any other value is ignored.
            String xg = intent.getStringExtra("Xg");
            if (xg != null) {
                if (xg.equals("yes")) {
                    All();
                }
            }
        }
    };

    /**
     * Uses the local broadcast manager, so only intents sent inside this app through
     * LocalBroadcastManager reach reloadReceiver.
     */
    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("XGZL");
        broadcastManager.registerReceiver(reloadReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered with each new view in onCreateView, so it goes with the view.
        broadcastManager.unregisterReceiver(reloadReceiver);
    }
}
