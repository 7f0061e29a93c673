package com.example.fangtui.ui.person;

/**
 * The 审核失败 tab: my houses with status 2.
 */
public class Fragment_Shsb extends Fragment_all {

    public Fragment_Shsb() {
        status = "2";
    }
}
