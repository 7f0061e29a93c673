/*
 * Gson model of the User/index profile: one data object with picture, nickname and introduction,
 * all read-only strings.
 */
package com.example.fangtui.bean;

/**
 * User/index: the profile shown on the Person tab.
 */
public class PersonBean {

    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pic;
        private String nickname;
        private String introduce;

        public String getPic() {
            return pic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIntroduce() {
            return introduce;
        }
    }
}
