/*
 * Shows a screen with a back row, two rows that each open Person_yhxy, and a text view filled from
 * the server. onCreate binds the views, wires the clicks, then fires one request. Its callbacks
 * switch to the UI thread before touching views. On a code of "1" the "ipc" field of the
 * response's data object becomes the text of tv_bah. Any other code leaves the view as the layout
 * set it, and a parse error is only logged.
 */
package com.example.fangtui.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.fangtui.R;
import com.example.fangtui.ui.Person_yhxy;
import com.example.fangtui.uitls.OkHttpUtils;
import com.example.fangtui.uitls.ToastUtils;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Yhxy extends AppCompatActivity {
    private TextView tv_bah;
    private RelativeLayout relat_back,relat_fwxy,relat_yszc;
    private Toolbar toolbar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhxy);
        findId();
        btn();
        // Views are bound before the request starts, so tv_bah is already assigned whenever the
        // response arrives.
        All();
    }

    private void findId(){
        tv_bah = findViewById(R.id.tv_bah);
        relat_back = findViewById(R.id.relat_back);
        toolbar = findViewById(R.id.toolbar);
        relat_fwxy = findViewById(R.id.relat_fwxy);
        relat_yszc = findViewById(R.id.relat_yszc);
        StatusBarUtil.setGradientColor(this, toolbar);
    }

    private void btn(){
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        relat_fwxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both rows start the same activity and differ only in the "type" and "title"
                // extras of the bundle; the type strings are sent exactly as spelled here.
                Intent intent = new Intent(Activity_Yhxy.this, Person_yhxy.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","userAgreement");
                bundle.putString("title","服务协议");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        relat_yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Yhxy.this, Person_yhxy.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","privacyRrotocol");
                bundle.putString("title","隐私政策");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void All(){
        HashMap<String,Object> maps = new HashMap<>();
        maps.put("","");
        OkHttpUtils.sendRequest("https://house-api.example/api.php/Public/getIcp",maps, new OkHttpUtils.MyCallBack() {

            @Override
            public void onFailure(IOException e) {
                // OkHttpUtils callbacks are wrapped in runOnUiThread, so the toast and the view
                // update run on the main thread whichever thread delivers them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Activity_Yhxy.this,"网络加载失败,请检查网络");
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
                            String code = object.getString("code");
                            String data_json = object.getString("data");
                            // The data field is parsed before the code is checked, so a response
                            // whose data is not a JSON object ends in the catch below without
                            // updating the view.
                            JSONObject object_json = new JSONObject(data_json);
                            if ( object.getString("code").equals("1")){
                                String ipc = object_json.getString("ipc");
                                tv_bah.setText(ipc);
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
