/*
 * Option entry with a display label, a float size and a selected flag. Each of these fields has a
 * setter, so entries can be built in code.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 字体大小选项
 */
public class TextSizeResult {
    private String textsize;
    private float size;
    /**
     * Only the label and the selected flag can be read back; select toggles which option is
     * marked.
     */
    private boolean select;

    public String getTextsize() {
        return textsize;
    }

    public void setTextsize(String textsize) {
        this.textsize = textsize;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
