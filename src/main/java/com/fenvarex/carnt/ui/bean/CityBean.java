/*
 * Immutable pair of a province name and a city name, both fixed in the constructor.
 */
package com.fenvarex.carnt.ui.bean;

/**
 * 城市（所属省份与城市名）
 */
public class CityBean {

    private String province;
    private String city;

    public CityBean(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
