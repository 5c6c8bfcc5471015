// Stands in for UMeng socialize (com.umeng.socialize), which no registry serves.
package com.umeng.socialize;

public class UMShareConfig {

    /** The stand-in sign-in always hands over the user's profile. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
