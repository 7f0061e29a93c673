package com.example.fangtui.uitls;

import com.google.android.material.tabs.TabLayout;

public class Utils_Tab {

    /**
     * Makes each tab's indicator as wide as its text, through the TabLayout API of the material
     * version used.
     */
    public static void reflex(TabLayout tabLayout) {
        tabLayout.setTabIndicatorFullWidth(false);
    }
}
