/*
 * Holds an attachment's name, server path and id, all set once in the constructor; the class
 * offers no getters or setters.
 */
package com.elveria.silu.module.home.bean;

/**
 * 项目发布提交的附件 {name, urlPath, id}
 */
public class UpProjectFileBean {
    private String name;
    private String urlPath;
    private String id;

    public UpProjectFileBean(String name, String urlPath, String id) {
        this.name = name;
        this.urlPath = urlPath;
        this.id = id;
    }
}
