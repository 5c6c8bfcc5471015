/*
 * Reads the code and message returned by a like or favorite request.
 */
package com.elveria.silu.module.film.bean;

/**
 * 点赞/收藏结果
 */
public class GetLikeResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
