/*
 * Receives location fixes and copies the country, province, city and district names and codes into
 * the shared LocationResult singleton, deriving the province and city codes from the district
 * code.
 */
package com.elveria.silu.util;

import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.elveria.silu.commonBean.LocationResult;

/** 定位结果存入 LocationResult，供地区筛选默认选中 */
public class MyLocationListenner extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        // Each fix overwrites the singleton's fields; the three region codes keep their old values
        // when adCode is empty or shorter than six characters.
        LocationResult result = LocationResult.getInstance();
        result.setCountryName(location.getCountry());
        result.setCountryCode(location.getCountryCode());
        result.setProvinceName(location.getProvince());
        result.setCityName(location.getCity());
        result.setCountyName(location.getDistrict());
        String adCode = location.getAdCode();
        // 区县 adcode 前两位+0000 为省，前四位+00 为市
        if (!TextUtils.isEmpty(adCode) && adCode.length() >= 6) {
            // e.g. adCode 123456 gives province 120000, city 123400 and county 123456.
            result.setProvinceCode(adCode.substring(0, 2) + "0000");
            result.setCityCode(adCode.substring(0, 4) + "00");
            result.setCountyCode(adCode);
        }
    }
}
