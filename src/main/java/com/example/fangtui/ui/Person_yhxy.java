/*
 * Displays one agreement: the title extra goes straight into the header, and the type extra names
 * the Public endpoint that All fetches. The reply is read on the UI thread, and when code is "1",
 * data.content fills tv_content. Any other code leaves the text blank, a network failure shows a
 * toast, and bad JSON is only printed. Back closes the screen.
 */
package com.example.fangtui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.fangtui.R;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An agreement: shows the "title" extra and the text of Public/&lt;type&gt;, where "type" names the
 * agreement (userAgreement, privacyRrotocol).
 */
public class Person_yhxy extends AppCompatActivity {
    private TextView tv_title, tv_content;
    private RelativeLayout relat_back;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_yhxy);
        // The starting intent must carry extras with title and type; with no extras, bundle is
        // null.
        Bundle bundle = getIntent().getExtras();
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        relat_back = findViewById(R.id.relat_back);
        tv_title.setText(bundle.getString("title"));
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // type is appended to the path unchanged; for example, "userAgreement" requests
        // Public/userAgreement.
        All(bundle.getString("type"));
    }

    private void All(String type) {
        // The body is an empty map with no uid or token, so agreements load without a login.
        OkHttpUtils.sendRequest("https://house-api.example/api.php/Public/" + type, new HashMap<>(), new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Person_yhxy.this, "网络加载失败,请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A code other than "1" shows nothing, not even the server's msg.
                            if (object.getString("code").equals("1")) {
                                // content is set as plain text, so any markup in it appears as
                                // written.
                                tv_content.setText(object.getJSONObject("data").getString("content"));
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
