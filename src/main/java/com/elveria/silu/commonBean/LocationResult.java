/*
 * Keeps one process-wide record of country, province, city and county names and codes. It is
 * created eagerly and shared through getInstance, so every caller sees the same fields. All fields
 * start null until a setter fills them. Province and city names have setters but no getters, so
 * nothing can read them back here.
 */
package com.elveria.silu.commonBean;

/** 当前定位(或用户选择)的地区，全局单例 */
public class LocationResult {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final LocationResult instance = new LocationResult();

    private String countryName;
    private String countryCode;
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String countyName;
    private String countyCode;

    public static LocationResult getInstance() {
        return instance;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Write-only here: no getter exists for provinceName.
     */
    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    /**
     * Write-only here as well; only the city code can be read back.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }
}
