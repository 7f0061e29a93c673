/*
 * Shows one of the user's houses as a web page. The id from the Intent extras is appended to the
 * share details URL, which loads in a WebView with JavaScript enabled. The edit button opens
 * person_add_fy with type "modify" and the same id.
 */
package com.example.fangtui.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.fangtui.R;
import com.leaf.library.StatusBarUtil;

public class Activity_wdfy_xq extends AppCompatActivity {
    private WebView webView;
    private TextView tv_xiugai;
    private Toolbar toolbar;
    private RelativeLayout relat_back;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdfy_xq);
        Bundle data = this.getIntent().getExtras();
        // The Intent must carry extras, because getExtras returns null without them and this line
        // would then throw.
        id = data.getString("id");
        findID();
        btn();
        // init reads the webView field, so this lookup has to come before that call.
        webView = findViewById(R.id.web_introduction);
        init("https://www.house-app.example/share/#/pages/details/details?id=" + id);
    }

    private void findID() {
        tv_xiugai = findViewById(R.id.tv_xiugai);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back = findViewById(R.id.relat_back);
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_xiugai.setOnClickListener(new View.OnClickListener() {
            // Opens the editor for this house while this screen stays underneath. The page here is
            // not reloaded when the user comes back.
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Activity_wdfy_xq.this, person_add_fy.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "modify");
                bundle.putString("id",id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void init(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 开启javascript支持
        // A wide viewport together with overview mode lets the page's viewport tag set the width
        // and fits the page to the screen.
        webSettings.setUseWideViewPort(true); // 支持viewport
        webSettings.setLoadWithOverviewMode(true); // 自适应屏幕
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());


        webSettings.setBlockNetworkImage(false);//不阻止加载网络图片
        // 缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: (默认)根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            // Loading the url in the given view keeps links and redirects inside this WebView
            // instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重定向
                view.loadUrl(url);
                return false;
            }

        });


    }
}
