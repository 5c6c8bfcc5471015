/*
 * Holds app-wide constants: a key string, three int codes, every server endpoint written as
 * base_url plus a fixed path, and a save path with a file name. The endpoint strings are
 * compile-time constants, so callers in other classes get them inlined and must be recompiled when
 * a value here changes. The two fields at the end are mutable and are set when the class loads.
 */
package com.elveria.silu.util;

import android.os.Environment;

import java.io.File;

public class UrlUtil {
    public static final String token="token";
    /**
     * The three codes are distinct hex values, so code that compares them can tell MORE_CODE,
     * CHOOSE_CODE and RealNameCode apart.
     */
    public static final int MORE_CODE=0X123;
    public static final int CHOOSE_CODE=0X124;
    public static final int RealNameCode=0X666;

    /**
     * Every endpoint below is built from this, so changing the scheme or host here moves all of
     * them; the paths start with a slash, so the base must not end with one.
     */
    public static final String base_url = "http://api.app-server.example";
    public static final String register=base_url+"/api/User/register";
    public static final String login=base_url+"/api/User/login";
    public static final String openIdLogin=base_url+"/api/User/openIdLogin";
    public static final String userTokenBindOpenId=base_url+"/api/User/userTokenBindOpenId";
    public static final String mobileBindOpenId=base_url+"/api/User/mobileBindOpenId";
    public static final String sendSms=base_url+"/api/User/sendSms";
    /**
     * The server path here is select, not search; callers go by the field name.
     */
    public static final String search=base_url+"/api/Article/select";
    /**
     * The path is sent exactly as written, so its spelling must match the server route.
     */
    public static final String editPassord=base_url+"/api/User/editPassord";
    public static final String editUserInfo=base_url+"/api/User/editUserInfo";
    public static final String changeMobile=base_url+"/api/User/changeMobile";
    public static final String contactUs=base_url+"/api/User/contactUs";
    public static final String joinUs=base_url+"/api/User/joinUs";
    public static final String forgetPassword=base_url+"/api/User/forgetPassword";
    public static final String getServiceTerm=base_url+"/api/Items/getServiceTerm";
    public static final String getPrivacyPolicy=base_url+"/api/Items/getPrivacyPolicy";
    public static final String getLatestVersion=base_url+"/api/Items/getLatestVersion";
    public static final String getUserInfo=base_url+"/api/User/getUserInfo";
    public static final String verified=base_url+"/api/User/verified";
    public static final String getVerifiedInfo=base_url+"/api/User/getVerifiedInfo";
    public static final String getRecommendVideo=base_url+"/api/Article/getRecommendVideo";
    public static final String viewVideo=base_url+"/api/Article/viewVideo";
    public static final String getSwiperBySortId=base_url+"/api/Swiper/getSwiperBySortId";
    public static final String getVideoBySortId=base_url+"/api/Article/getVideoBySortId";
    public static final String getAreaArticle=base_url+"/api/Article/getAreaArticle";
    public static final String addActive=base_url+"/api/User/addActive";
    public static final String getHotSearch=base_url+"/api/Article/getHotSearch";
    /**
     * These two sit under /index and /admin rather than /api.
     */
    public static final String downloadPage=base_url+"/index/Download/downloadPage";
    public static final String uploadImg=base_url+"/admin/Upload/uploadImg";
    public static final String getAdPic=base_url+"/api/Swiper/getAdPic";
    public static final String getAdPicAndAllSort=base_url+"/api/Article/getAdAndAllSort";
    public static final String getCommentByArticleId=base_url+"/api/Comment/getCommentByArticleId";
    public static final String addComment=base_url+"/api/Comment/addComment";
    public static final String choiVideoSort=base_url+"/api/Article/choiVideoSort";
    public static final String getMyVideoSort=base_url+"/api/Article/getMyVideoSort";
    public static final String recommendArticle=base_url+"/api/Article/getRecommendArticle";
    public static final String articleList=base_url+"/api/Article/getArticleBySortId";
    public static final String getCountryList=base_url+"/api/Article/getCountryList";
    public static final String getThirdSortArticle=base_url+"/api/Article/getThirdSortArticle";
    public static final String getCollection=base_url+"/api/User/getCollection";
    public static final String collection=base_url+"/api/User/collection";
    public static final String cancelCollection=base_url+"/api/User/cancelCollection";
    /**
     * deleteHistory and delCollection resolve to the same URL.
     */
    public static final String deleteHistory=base_url+"/api/User/delCollection";
    public static final String delCollection=base_url+"/api/User/delCollection";
    /**
     * Liking is under Article, while cancelLike is under User.
     */
    public static final String videolike=base_url+"/api/Article/like";
    public static final String cancelLike=base_url+"/api/User/cancelLike";
    /**
     * The field name article does not reflect its path, getArticleSortByPId.
     */
    public static final String article=base_url+"/api/Article/getArticleSortByPId";
    public static  final String relateSuggestion=base_url+"/api/Article/relateSuggestion";
    public static final String historyVideo=base_url+"/api/User/myHistoryVideo";
    public static final String myHistoryArticle=base_url+"/api/User/myHistoryArticle";
    public static final String leaveMessage=base_url+"/api/Feedback/leaveMessage";
    public static final String viewArticle=base_url+"/api/Article/viewArticle";


    /**
     * Non-final and computed once at class load from the external storage root; it ends in the
     * separator so that a file name can be appended directly.
     */
    public static String mSavePath= Environment.getExternalStorageDirectory()+ File.separator;//文件的保存路径
    /**
     * Holds only the extension and is also non-final.
     */
    public static String mAppName=".apk";//本软件下载至SD卡中的名字
}
