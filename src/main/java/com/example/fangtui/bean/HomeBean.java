/*
 * Gson model of House/roomList: a list of houses, each with id, name, price, area range, picture,
 * labels and a highlight that Home_Fragment edits in place after House/roomListIntroduce succeeds.
 */
package com.example.fangtui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * House/roomList: the houses the user promotes, each with its one-line highlight (null until one
 * is written).
 */
public class HomeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String price;
        private String min_area;
        private String max_area;
        private String pic;
        /**
         * The only settable field, so Home_Fragment can show a saved highlight without reloading.
         */
        private String introduce;
        /**
         * Empty by default, so the getter is non-null when label is absent.
         */
        private List<String> label = new ArrayList<>();

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getMin_area() {
            return min_area;
        }

        public String getMax_area() {
            return max_area;
        }

        public String getPic() {
            return pic;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public List<String> getLabel() {
            return label;
        }
    }
}
