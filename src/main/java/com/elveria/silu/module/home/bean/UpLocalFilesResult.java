/*
 * Tracks one attachment through an upload. The name and local path are fixed when the object is
 * built. The server path and id start as whatever the constructor receives and can later be
 * replaced through their setters.
 */
package com.elveria.silu.module.home.bean;

/**
 * 项目发布：待上传的附件（本地路径，上传后填入服务器路径与 id）
 */
public class UpLocalFilesResult {
    private String name;
    private String localPath;
    private String urlPath;
    private String id;

    public UpLocalFilesResult(String name, String localPath, String urlPath, String id) {
        this.name = name;
        this.localPath = localPath;
        this.urlPath = urlPath;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrlPath() {
        return urlPath;
    }

    /**
     * Replaces the server path given to the constructor. The local path has no setter and keeps
     * its original value.
     */
    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
