/*
 * Restores login state at process start from SpUtil into the static token and statue, opens the
 * greenDAO session on silu.db, seeds the area tables on first run and registers the IWXAPI
 * instance. The results are handed out through static getters. SpUtil gets its context before any
 * read, and the session exists before initAreaData uses it. login and reLoginAndReload start
 * LoginActivity through the stored application context, so both need onCreate to have run first.
 */
package com.elveria;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.dao.DaoMaster;
import com.elveria.silu.dao.DaoSession;
import com.elveria.silu.util.AreaInitUtil;
import com.elveria.silu.util.SpUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

    private static final String WX_APP_ID = "wx0000000000000000";

    /**
     * Mirrors the stored "token" key; reLoginAndReload empties both copies together.
     */
    public static String token = "";
    /** 1 = logged in, 0 = guest */
    public static int statue = 0;
    public static Context getAppContext;

    /**
     * Null until onCreate assigns it, so getDaoInstant returns null before then.
     */
    private static DaoSession daoSession;
    private static IWXAPI wxPayApi;
    private boolean isVerified;

    @Override
    public void onCreate() {
        super.onCreate();
        getAppContext = getApplicationContext();
        SpUtil.setContext(this);
        // logged in = a saved token and a loginTime other than "0" (LoginActivity sets "0" when it opens)
        token = SpUtil.getString("token", "");
        String loginTime = SpUtil.getString("loginTime", "0");
        // Example: token "abc" with loginTime "0" gives 0; an empty token gives 0 whatever
        // loginTime holds.
        statue = !TextUtils.isEmpty(token) && !"0".equals(loginTime) ? 1 : 0;
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "silu.db").getWritableDb()).newSession();
        initAreaData();
        wxPayApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxPayApi.registerApp(WX_APP_ID);
    }

    /** 首次启动时把内置的省市区数据存入数据库 */
    private void initAreaData() {
        // Only the province count decides, so city and county rows are written only in the run
        // that fills provinces; rows with an equal ID are replaced, not duplicated.
        if (daoSession.getProvinceEntityDao().count() == 0) {
            daoSession.getProvinceEntityDao().insertOrReplaceInTx(AreaInitUtil.getProvinceList(this));
            daoSession.getCityEntityDao().insertOrReplaceInTx(AreaInitUtil.getCityList(this));
            daoSession.getCountyEntityDao().insertOrReplaceInTx(AreaInitUtil.getCountyList(this));
        }
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }

    public static IWXAPI getWxPayApi() {
        return wxPayApi;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    /** 打开登录页 */
    public static void login() {
        Intent intent = new Intent(getAppContext, LoginActivity.class);
        // Required because the start comes from the application context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext.startActivity(intent);
    }

    /** token 失效(code 403/2)：清除登录状态后重新登录 */
    public static void reLoginAndReload() {
        token = "";
        statue = 0;
        SpUtil.put("token", "");
        SpUtil.put("loginTime", "0");
        login();
    }
}
