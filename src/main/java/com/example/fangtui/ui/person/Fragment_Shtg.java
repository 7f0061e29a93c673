package com.example.fangtui.ui.person;

/**
 * The 审核通过 tab: my houses with status 1.
 */
public class Fragment_Shtg extends Fragment_all {

    public Fragment_Shtg() {
        status = "1";
    }
}
