/*
 * Gson model of a page of houses from House/house: each DataBean carries the listing fields, its
 * labels, the is_sel and status codes, and timestamps kept as strings. choosed is transient, so
 * Gson neither reads nor writes it, and screens set it to mark ticked rows.
 */
package com.example.fangtui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * House/house: one page of houses. is_sel is 1 for a house already in the caller's list; choosed
 * is the tick on screen and never comes from the server.
 */
public class FangYuanBean {

    /**
     * Null when the reply has no data array.
     */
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
         * Starts empty, so getLabel is non-null when the reply omits label.
         */
        private ArrayList<String> label = new ArrayList<>();
        /**
         * Compared as an int; 1 marks a house already in the caller's list.
         */
        private int is_sel;
        private int status;
        private String number;
        private String add_time;
        private String audit_time;
        private String feedback;
        /**
         * transient keeps the tick out of both parsing and serialising, so it is false on every
         * parsed row.
         */
        private transient boolean choosed;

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

        public List<String> getLabel() {
            return label;
        }

        public int getIs_sel() {
            return is_sel;
        }

        public int getStatus() {
            return status;
        }

        public String getNumber() {
            return number;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getAudit_time() {
            return audit_time;
        }

        public String getFeedback() {
            return feedback;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }
    }
}
