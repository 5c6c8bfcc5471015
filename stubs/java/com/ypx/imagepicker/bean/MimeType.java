// Stands in for YImagePicker (com.ypx.imagepicker), which no registry serves: file types, told by extension.
package com.ypx.imagepicker.bean;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * of() lowercases the text after the last dot, so "a.JPG" gives JPEG and an unlisted extension
 * gives null; a type counts as video by its mime prefix.
 */
public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    MKV("video/x-matroska", "mkv"),
    AVI("video/avi", "avi");

    private final String mMimeTypeName;
    private final List<String> mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = Arrays.asList(extensions);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, MKV, AVI);
    }

    /** The type of a file name, or null if none of these. */
    public static MimeType of(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        for (MimeType type : values()) {
            if (type.mExtensions.contains(extension)) {
                return type;
            }
        }
        return null;
    }

    public boolean isVideo() {
        return mMimeTypeName.startsWith("video/");
    }
}
