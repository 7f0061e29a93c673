package com.example.fangtui.bean;

import java.util.List;

/**
 * House/houseType: the names of the house types, which are also the labels a house can carry.
 */
public class FyLbBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
