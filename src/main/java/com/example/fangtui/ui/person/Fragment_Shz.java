package com.example.fangtui.ui.person;

/**
 * The 核实中 tab: my houses with status 0.
 */
public class Fragment_Shz extends Fragment_all {

    public Fragment_Shz() {
        status = "0";
    }
}
