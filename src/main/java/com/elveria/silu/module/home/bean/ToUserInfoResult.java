/*
 * Read-only holder for a user's nickname and avatar URL. The class declares no way to set either
 * field.
 */
package com.elveria.silu.module.home.bean;

/**
 * 被鼓励的作者（详情页传来的 user）
 */
public class ToUserInfoResult {
    private String nickname;
    private String avatar_url;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
