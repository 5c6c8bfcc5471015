package com.elveria.silu.constants;

public class Constants {

    /** SpUtil keys: last time a permission was denied (ms), asked again after 3 h */
    public static final String sPermersionSDCard = "permission_sdcard_time";
    public static final String sPermersionLocation = "permission_location_time";
    public static final String sPermersionCamera = "permission_camera_time";
}
