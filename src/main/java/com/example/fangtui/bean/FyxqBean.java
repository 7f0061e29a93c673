/*
 * Gson model of House/houseDetails: one house's form fields, province, city and area as paired
 * codes and names, five text sections, labels, photo paths and picture-manage rows.
 * PictureManageBean is both parsed and serialised. pic and pic_path come in from the server, while
 * pics_tow and pics are set on screen, and toString merges them through Bjfy.joinPics into the
 * JSON sent back. selectList is transient, so picked media never reach Gson.
 */
package com.example.fangtui.bean;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * House/houseDetails: every field of the house form, its labels, its photos as relative paths and
 * its picture-manage rows.
 */
public class FyxqBean {

    /**
     * A single object, not a list; null if the reply lacks data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String price;
        private String min_area;
        private String max_area;
        private String pro_code;
        private String city_code;
        private String area_code;
        private String pro_name;
        private String city_name;
        private String area_name;
        private String address;
        private String dynamic_introduce;
        private String dynamic_remarks;
        private String developers_name;
        private String developers_introduce;
        private String structure_introduce;
        private String characteristic_introduce;
        /**
         * The three lists start empty, so their getters are non-null when a key is missing from
         * the reply.
         */
        private List<String> label = new ArrayList<>();
        private List<String> pics_path = new ArrayList<>();
        private List<PictureManageBean> picture_manage = new ArrayList<>();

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

        public String getPro_code() {
            return pro_code;
        }

        public String getCity_code() {
            return city_code;
        }

        public String getArea_code() {
            return area_code;
        }

        public String getPro_name() {
            return pro_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getAddress() {
            return address;
        }

        public String getDynamic_introduce() {
            return dynamic_introduce;
        }

        public String getDynamic_remarks() {
            return dynamic_remarks;
        }

        public String getDevelopers_name() {
            return developers_name;
        }

        public String getDevelopers_introduce() {
            return developers_introduce;
        }

        public String getStructure_introduce() {
            return structure_introduce;
        }

        public String getCharacteristic_introduce() {
            return characteristic_introduce;
        }

        public List<String> getLabel() {
            return label;
        }

        public List<String> getPics_path() {
            return pics_path;
        }

        public List<PictureManageBean> getPicture_manage() {
            return picture_manage;
        }

        /**
         * A picture-manage row: an introduction and its pictures, kept (pics_tow) and new (pics)
         * as in Bjfy.DataBean.
         */
        public static class PictureManageBean {
            /**
             * May be null; toString sends an empty string in its place.
             */
            private String introduce;
            private String pic;
            private List<String> pic_path;
            /**
             * pics and pics_tow have setters but no getters here; only toString reads them.
             */
            private String pics;
            private String pics_tow;
            /**
             * transient, so Gson skips the picked media in both directions.
             */
            private transient List<LocalMedia> selectList;

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getPic() {
                return pic;
            }

            public List<String> getPic_path() {
                return pic_path;
            }

            public void setPic_path(List<String> pic_path) {
                this.pic_path = pic_path;
            }

            public void setPics(String pics) {
                this.pics = pics;
            }

            public void setPics_tow(String pics_tow) {
                this.pics_tow = pics_tow;
            }

            public List<LocalMedia> getSelectList() {
                return selectList;
            }

            public void setSelectList(List<LocalMedia> selectList) {
                this.selectList = selectList;
            }

            @Override
            public String toString() {
                // Builds the JSON by hand rather than with Gson, so only introduce and pics are
                // sent and pic, pic_path and selectList stay out. For example, pics_tow
                // "a.jpg,b.jpg" and pics "c.jpg" give pics "a.jpg,b.jpg,c.jpg", and both null give
                // "".
                JsonObject object = new JsonObject();
                object.addProperty("introduce", introduce == null ? "" : introduce);
                object.addProperty("pics", Bjfy.joinPics(pics_tow, pics));
                return object.toString();
            }
        }
    }
}
