/*
 * Holds a country code and name, both with setters, and derives an index letter from the first
 * character of the name.
 */
package com.elveria.silu.module.program.bean;

import com.elveria.silu.util.ChineseToFirstCharUtil;

/**
 * 国家 /api/Article/getCountryList
 */
public class NationEntity {
    private String country_code;
    private String country_name;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    /**
     * substring(0, 1) needs at least one character, so a null or empty country_name throws here.
     */
    public String getPinYin() {
        // 同 CountyEntity: 取名称首字的拼音首字母
        return ChineseToFirstCharUtil.getFirstSpell(getCountry_name().substring(0, 1));
    }
}
