package com.example.fangtui.bean;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * House/detailsIntroduce: a house's detail sections. A section comes with its saved pictures as
 * pic (comma-joined) and pic_path (relative paths); on screen, pics_tow holds the saved pictures
 * still kept and pics the ones uploaded since.
 */
public class Bjfy {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title = "";
        private String introduce = "";
        private String pic;
        private List<String> pic_path;
        private String pics;
        private String pics_tow;
        private transient List<LocalMedia> selectList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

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

        public String getPics() {
            return pics;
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

        /**
         * The section as the server gets it inside the list's brackets: the kept and the new
         * pictures joined into pics.
         */
        @Override
        public String toString() {
            JsonObject object = new JsonObject();
            object.addProperty("title", title);
            object.addProperty("introduce", introduce);
            object.addProperty("pics", joinPics(pics_tow, pics));
            return object.toString();
        }
    }

    /**
     * "a,b" and "c" give "a,b,c"; a null or empty part is left out.
     */
    public static String joinPics(String kept, String added) {
        if (kept == null || kept.isEmpty()) {
            return added == null ? "" : added;
        }
        return added == null || added.isEmpty() ? kept : kept + "," + added;
    }
}
