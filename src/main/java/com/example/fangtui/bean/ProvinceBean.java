/*
 * Gson model for one province from assets/area.json, nested as province, then cities, then areas,
 * with a name and a code at each level. Only AreaBean overrides toString, returning its own Gson
 * JSON.
 */
package com.example.fangtui.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * One province of assets/area.json with its cities and their areas.
 */
public class ProvinceBean {

    private String provincer_name;
    private String provincer_code;
    private List<CityBean> city;

    public String getProvincer_name() {
        return provincer_name;
    }

    public String getProvincer_code() {
        return provincer_code;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String city_name;
        private String city_code;
        private List<AreaBean> area;

        public String getCity_name() {
            return city_name;
        }

        public String getCity_code() {
            return city_code;
        }

        public List<AreaBean> getArea() {
            return area;
        }
    }

    public static class AreaBean {
        private String area_name;
        private String area_code;

        public String getArea_name() {
            return area_name;
        }

        public String getArea_code() {
            return area_code;
        }

        /**
         * JSON, so that the area list's toString parses as a JSON array.
         */
        @Override
        public String toString() {
            // A fresh Gson serialises both fields, so the toString of a List<AreaBean>, such as
            // [{"area_name":…,"area_code":…}, …], is a valid JSON array.
            return new Gson().toJson(this);
        }
    }
}
