// Stands in for YImagePicker (com.ypx.imagepicker), which no registry serves: a picked image or video file.
package com.ypx.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** Video length in milliseconds, 0 for images. */
    public long duration;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
