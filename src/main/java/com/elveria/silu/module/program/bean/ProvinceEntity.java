/*
 * Holds a province id and display text, and derives an index letter from the first character of
 * the text through ChineseToFirstCharUtil.
 */
package com.elveria.silu.module.program.bean;

import com.elveria.silu.util.ChineseToFirstCharUtil;

public class ProvinceEntity {

    private String id;
    private String text;

    public ProvinceEntity(String text, String id) {
        this.text = text;
        this.id = id;
    }

    public ProvinceEntity() {

    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    /**
     * Converts only the first character; a null or empty text throws before the conversion runs.
     */
    public String getPinYin() {
        return ChineseToFirstCharUtil.getFirstSpell(getText().substring(0, 1));
    }
}
