// Stands in for the Baidu location SDK (com.baidu.location), which no registry serves: a fix with its address.
package com.baidu.location;

public class BDLocation {

    private double latitude, longitude;
    private String country, countryCode, province, city, district, adCode;

    /** The place the System properties "location.<key>" give; unset ones default to Beijing's Dongcheng district. */
    static BDLocation fromSettings() {
        BDLocation l = new BDLocation();
        l.latitude = Double.parseDouble(System.getProperty("location.lat", "39.928"));
        l.longitude = Double.parseDouble(System.getProperty("location.lng", "116.416"));
        l.country = System.getProperty("location.country", "中国");
        l.countryCode = System.getProperty("location.countrycode", "0");
        l.province = System.getProperty("location.province", "北京市");
        l.city = System.getProperty("location.city", "北京市");
        l.district = System.getProperty("location.district", "东城区");
        l.adCode = System.getProperty("location.adcode", "110101");
        return l;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }
}
