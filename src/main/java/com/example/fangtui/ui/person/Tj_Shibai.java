/*
 * Shows a fixed result screen from the zhifu_shibai layout; its back area and btn_hdsy both just
 * close the activity, returning to the screen that launched it.
 */
package com.example.fangtui.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.fangtui.R;
import com.leaf.library.StatusBarUtil;

//支付
public class Tj_Shibai extends AppCompatActivity {
    private RelativeLayout relat_back;
    private Button  btn_hdsy;
    private Toolbar toolbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu_shibai);
        findId();
        btn();
    }

    private void findId() {
        relat_back = findViewById(R.id.relat_back);
        btn_hdsy = findViewById(R.id.btn_hdsy);
        toolbar = findViewById(R.id.toolbar);
        // The status bar gradient is applied behind the toolbar as soon as the toolbar is found.
        StatusBarUtil.setGradientColor(this, toolbar);
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // btn_hdsy does the same as the back area; nothing is passed back to the caller.
        btn_hdsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
