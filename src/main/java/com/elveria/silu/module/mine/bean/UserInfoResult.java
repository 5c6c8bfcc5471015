/*
 * Carries a user profile: nickname, avatar, sex, birthday, identity fields, mobile and an integer
 * state. Implementing Serializable lets instances be put into Bundles or Intents. Avatar is the
 * only field with a setter, so it is the one value callers can change after parsing.
 */
package com.elveria.silu.module.mine.bean;

import java.io.Serializable;

/**
 * 旧接口用户信息 (BaseResult 的 data)
 */
public class UserInfoResult implements Serializable {
    private String nickname;
    private String avatar;
    private String sex;
    private String birthday;
    private String id_card;
    private String true_name;
    private String mobile;
    /**
     * Defaults to 0 when the response has no state key.
     */
    private int state;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getId_card() {
        return id_card;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getMobile() {
        return mobile;
    }

    public int getState() {
        return state;
    }
}
