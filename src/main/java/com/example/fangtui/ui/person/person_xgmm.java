/*
 * Changes the signed-in user's password. The screen collects the old password and the new one
 * twice, and tapping tv_xgma posts them with the stored uid and token to the passwordModify
 * endpoint. A modal loading dialog stays up until the reply or a failure comes back, and both
 * outcomes are handled on the UI thread. Whenever the reply parses with a code and a msg, msg is
 * shown as a toast; the screen closes only when code is "1".
 */
package com.example.fangtui.ui.person;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.fangtui.R;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.leaf.library.StatusBarUtil;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//修改密码
public class person_xgmm extends AppCompatActivity {
    private RelativeLayout relat_back;
    private TextView tv_title, tv_xgma;
    private Toolbar toolbar;
    private EditText edit_old_pass, edit_new_pass, edit_sure_pass;
    private SharedPreferences sharedPreferences;
    private String token, uid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_xgmm);
        // uid and token are read once at creation; empty strings are sent if they were never
        // stored.
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");
        findId();
        btn();
    }

    private void findId() {
        tv_xgma = findViewById(R.id.tv_xgma);
        edit_sure_pass = findViewById(R.id.edit_sure_pass);
        edit_new_pass = findViewById(R.id.edit_new_pass);
        edit_old_pass = findViewById(R.id.edit_old_pass);
        tv_title = findViewById(R.id.tv_title);
        relat_back = findViewById(R.id.relat_back);
        tv_title.setText("修改密码");
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_xgma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Xgmm();
            }
        });
    }

    private void Xgmm() {
        // The dialog is local and captured by both callbacks, so each outcome dismisses the same
        // instance; touching outside it does not close it.
        ZLoadingDialog dialog = new ZLoadingDialog(this);
        dialog.setLoadingBuilder(Z_TYPE.CIRCLE)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText("Loading...")
                .setCanceledOnTouchOutside(false)
                .setHintTextSize(16) // 设置字体大小
                .setHintTextColor(Color.WHITE)  // 设置字体颜色
                .setDialogBackgroundColor(Color.parseColor("#CC000000")) // 设置背景色
                .show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        // The three fields are sent as typed with no checks here, so empty or mismatched entries
        // reach the request unchanged.
        map.put("primary_password", edit_old_pass.getText().toString());
        map.put("new_password", edit_new_pass.getText().toString());
        map.put("confirm_password", edit_sure_pass.getText().toString());
        OkHttpUtils.sendRequest("https://www.house-listing.example/api.php/User/passwordModify", map,
                new OkHttpUtils.MyCallBack() {
                    @Override
                    public void onFailure(IOException e) {
                        // The toast and the dismiss are posted to the UI thread because both touch
                        // the UI.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(person_xgmm.this, "网络加载失败,请检查网络");
                                dialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onResponse(final String response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissing before parsing closes the dialog even when the reply
                                // is not valid JSON.
                                dialog.dismiss();
                                LogUtil.e("AAA", "登录" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("code");
                                    // getString throws when code or msg is missing, which skips
                                    // the toast and keeps the screen open.
                                    String msg = jsonObject.getString("msg");
                                    ToastUtils.showToast(person_xgmm.this, msg);
                                    // Only code "1" closes the screen; on any other code the typed
                                    // values stay in place for another try.
                                    if (code.equals("1")) {
                                        finish();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        });
                    }
                });
    }
}
