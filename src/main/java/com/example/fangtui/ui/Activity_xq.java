/*
 * Shows the share page for one listing in a WebView. The page address is built from the "id" extra
 * of the starting intent, and the back button closes the screen.
 */
package com.example.fangtui.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.fangtui.R;
import com.leaf.library.StatusBarUtil;

/**
 * 分享
 */
public class Activity_xq extends AppCompatActivity {
    private RelativeLayout relat_back;
    private Toolbar toolbar;
    private WebView webView;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xq);

        Bundle bundle=getIntent().getExtras();
        // Requires the starting intent to carry extras; getExtras returns null otherwise.
        id=bundle.getString("id");

        findID();
        btn();

        // The WebView must be found before init configures it and loads the page.
        webView=findViewById(R.id.web_introduction);
        String fd_id="https://www.house-portal.example/share/#/pages/details/details?id="+id;
        init(fd_id) ;


    }

    private void findID() {
        toolbar=findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this,toolbar);//沉浸状态栏
        relat_back=findViewById(R.id.relat_back);
    }

    private void btn() {

        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init(String webHtml) {
       WebSettings  mWebSettings = webView.getSettings();

        mWebSettings.setJavaScriptEnabled(true); //支持js
        // A wide viewport plus overview mode zooms the page out to fit the screen width.
        mWebSettings.setUseWideViewPort(true);   //将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);//解决图片不显示
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//缓存问题

        webView.loadUrl(webHtml);//调用web页面
        // Loads each followed link in this same WebView and returns true, so links stay in the app
        // instead of opening elsewhere.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }
}
