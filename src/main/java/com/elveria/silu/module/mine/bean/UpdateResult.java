/*
 * Holds the image path from an upload response, read through its only getter.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 旧接口上传图片结果
 */
public class UpdateResult {
    private String url_path;

    public String getUrl_path() {
        return url_path;
    }
}
