/*
 * Supplies the title and page address for the online sign-up web page, building the address from
 * the base URL, the article id and two intent extras.
 */
package com.elveria.silu.module.activities.activity;

/**
 * 在线报名: 活动的报名表单网页 (extras article_id, from_id = 表单 id, type), 同样交给页面登录 token
 */
public class OnlineSignUpActivity extends ActivityWebActivity {

    @Override
    protected String pageTitle() {
        return "在线报名";
    }

    @Override
    protected String pageUrl() {
        // Extras are joined in as they are, so a missing extra becomes the text null in the query.
        return PAGE_BASE + "#/pages/activity/signup?type=" + getIntent().getStringExtra("type") + "&id=" + article_id
                + "&form_id=" + getIntent().getStringExtra("from_id") + "&app=android&topbar=false";
    }
}
