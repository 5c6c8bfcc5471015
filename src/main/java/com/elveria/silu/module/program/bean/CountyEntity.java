/*
 * Holds a county's id, display text and zipcode, set through the constructor or setters, and
 * derives a pinyin key from the first character of the text.
 */
package com.elveria.silu.module.program.bean;

import android.text.TextUtils;

import com.elveria.silu.util.ChineseToFirstCharUtil;

public class CountyEntity {

    private String id;
    private String text;
    private String zipcode;

    public CountyEntity(String text, String id, String zipcode) {
        this.text = text;
        this.id = id;
        this.zipcode = zipcode;
    }

    public CountyEntity() {

    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getText() {
        return text;
    }

    /**
     * Stores "" in place of a null or empty id, so callers can call equals on the result safely.
     */
    public String getId() {
        if(TextUtils.isEmpty(id)) id = "";
        return id;
    }

    public String getZipcode() {
        return zipcode;
    }

    /**
     * Passes only the first character to getFirstSpell, so empty text makes substring throw.
     */
    public String getPinYin() {
        return ChineseToFirstCharUtil.getFirstSpell(getText().substring(0, 1));
    }

}
