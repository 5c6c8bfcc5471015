/*
 * Declares only an empty nested type, with no fields or behaviour.
 */
package com.elveria.silu.module.home.bean;

/**
 * 评论内容（旧接口）
 */
public class ContentRusult {

    public static class DataBean {
    }
}
