/*
 * The nested DataBean holds an id, parent id and name, with no accessors.
 */
package com.elveria.silu.module.home.bean;

/**
 * 首页分类（HomeClassificationResultListConverter 存取的列表项）
 */
public class HomeClassificationResult {

    public static class DataBean {
        private int id;
        private int pid;
        private String cname;
    }
}
