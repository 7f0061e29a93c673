/*
 * Signs the user in: the button checks that both fields are non-empty, then Login posts phone and
 * password to User/login. The reply is handled on the UI thread. Code "1" writes data.uid and
 * data.token into the "isloading" prefs, opens MainActivity and finishes, so Back does not return
 * to the form. Any other code shows the server's msg, a network failure shows a toast, and a
 * malformed reply is only printed.
 */
package com.example.fangtui.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.fangtui.R;
import com.example.fangtui.uitls.LogUtil;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with phone and password. On success uid and token go into the "isloading" prefs that every
 * screen reads, and the main screen opens.
 */
public class LoginMain extends AppCompatActivity {
    private EditText edit_phone, edit_pass;
    private TextView tv_login;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edit_phone = findViewById(R.id.edit_phone);
        edit_pass = findViewById(R.id.edit_pass);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = edit_phone.getText().toString();
                String password = edit_pass.getText().toString();
                // Only empty strings are rejected; whitespace-only input is sent as it is.
                if (phone.equals("") || password.equals("")) {
                    ToastUtils.showToast(LoginMain.this, "请输入手机号和密码");
                } else {
                    Login(phone, password);
                }
            }
        });
    }

    private void Login(String phone, String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        // Nothing is saved before the reply, so a failed request leaves any earlier prefs
        // untouched.
        OkHttpUtils.sendRequest("https://www.house-portal.example/api.php/User/login", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(LoginMain.this, "网络加载失败,请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", "登录" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString also turns a numeric code into text, so both "1" and 1 in
                            // the JSON match.
                            if (object.getString("code").equals("1")) {
                                JSONObject data = object.getJSONObject("data");
                                SharedPreferences.Editor editor = getSharedPreferences("isloading", MODE_PRIVATE).edit();
                                editor.putString("uid", data.getString("uid"));
                                editor.putString("token", data.getString("token"));
                                // commit writes synchronously, so the fragments MainActivity
                                // creates read the new uid and token.
                                editor.commit();
                                startActivity(new Intent(LoginMain.this, MainActivity.class));
                                // finish takes the login screen off the back stack.
                                finish();
                            } else {
                                ToastUtils.showToast(LoginMain.this, object.getString("msg"));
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
