package com.milavel.app.shumagang.ui.chuangbo.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One province of the area assets (area.json, area02.json), parsed with Gson: id is the region
 * code, n the name, s the cities. The picker shows getPickerViewText.
 */
public class JsonBean implements IPickerViewData {

    private String id;
    private String n;
    private List<CityBean> s;

    public String getId() {
        return id;
    }

    public String getN() {
        return n;
    }

    public List<CityBean> getS() {
        return s;
    }

    @Override
    public String getPickerViewText() {
        return n;
    }

    /**
     * One city of a province.
     */
    public static class CityBean {
        private String id;
        private String n;

        public String getId() {
            return id;
        }

        public String getN() {
            return n;
        }
    }

    /**
     * One district of a city.
     */
    public static class Area {
        private String id;
        private String n;

        public String getId() {
            return id;
        }

        public String getN() {
            return n;
        }
    }
}
