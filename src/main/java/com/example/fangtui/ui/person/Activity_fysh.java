/*
 * Hosts four fragment pages in a ViewPager with a TabLayout above it, a fixed title and a back row
 * that finishes the activity. initFragment builds the pages and hands them, with the tab titles,
 * to MyFragmentAdapter. It then links the tabs to the pager.
 */
package com.example.fangtui.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.fangtui.R;
import com.example.fangtui.adapter.MyFragmentAdapter;
import com.example.fangtui.uitls.Utils_Tab;
import com.google.android.material.tabs.TabLayout;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_fysh extends AppCompatActivity {
    private RelativeLayout relat_back;
    private Toolbar toolbar;
    private TabLayout tab;
    private ViewPager vp;
    private MyFragmentAdapter adapter;
    private TextView tv_title;

    private List<Fragment> list = new ArrayList<>();
    /**
     * Titles are matched to pages by index, so this array and the fragments added to list must
     * keep the same order and length.
     */
    private String[] title = {"全部","核实中", "审核失败", "审核通过"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fysh);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        tab = findViewById(R.id.tab_goods);
        vp = findViewById(R.id.vp_goods);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("房源审核");
        // Utils_Tab.reflex is applied to the TabLayout before setupWithViewPager creates its tabs.
        Utils_Tab.reflex(tab);
        initFragment();
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initFragment() {
        Fragment_all fragment_all = new Fragment_all();
        Fragment_Shz fragment_shz = new Fragment_Shz();
        Fragment_Shsb fragment_shsb = new Fragment_Shsb();
        Fragment_Shtg fragment_shtg = new Fragment_Shtg();
        list.add(fragment_all);
        list.add(fragment_shz);
        list.add(fragment_shsb);
        list.add(fragment_shtg);

        adapter = new MyFragmentAdapter(getSupportFragmentManager(), title, list);
        vp.setAdapter(adapter);
        // With four pages no page is more than three away from another, so a limit of 4 keeps
        // every page alive instead of destroying it when it is swiped out of range.
        vp.setOffscreenPageLimit(4);
        // setupWithViewPager creates one tab per adapter page, so it has to run after setAdapter.
        tab.setupWithViewPager(vp);
    }

}
