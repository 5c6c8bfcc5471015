/*
 * Lets greenDAO store a list of classification beans in one string column by writing it as JSON
 * with Gson and parsing it back.
 */
package com.elveria.silu.module.home.bean.ListConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elveria.silu.module.home.bean.HomeClassificationResult;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 首页分类数据存储
 *
 */

public class HomeClassificationResultListConverter implements PropertyConverter<List<HomeClassificationResult.DataBean>,String> {

    @Override
    public List<HomeClassificationResult.DataBean> convertToEntityProperty(String s) {
        if (s==null){
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson builds DataBean objects rather than maps.
        TypeToken<List<HomeClassificationResult.DataBean>> typeToken = new TypeToken<List<HomeClassificationResult.DataBean>>(){};
        Gson gson = new Gson();
        List<HomeClassificationResult.DataBean> list = gson.fromJson(s,typeToken.getType());
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<HomeClassificationResult.DataBean> dataBeen) {
        // An empty list is stored as null, so it reads back as null rather than as an empty list.
        if(dataBeen==null||dataBeen.size()==0){
            return null;
        }
        Gson gson = new Gson();
        String sb = gson.toJson(dataBeen);
        return sb;
    }
}
