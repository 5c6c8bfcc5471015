/*
 * A central table of server endpoint addresses, kept as string constants. Almost every one is made
 * by appending a path to base_url, so changing base_url moves all of them together;
 * zhuXiaoZhangHao is written out in full and does not follow it. Each value is a compile-time
 * constant made by joining a constant with a literal, so Java copies it into every class that uses
 * it, and those classes must be recompiled after a change.
 */
package com.elveria.silu.util;

public class NewUrlUtil {
    /**
     * Has no trailing slash; every path joined to it starts with "/".
     */
    public static final String base_url = "https://app.example";

    /**
     * news_load and newsLoad hold the same address as two separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String news_load = base_url + "/api/news/load.html";//资讯列表
    public static final String newsLoad = base_url + "/api/news/load.html";//资讯列表
    /**
     * Paths are kept exactly as the server names them. Some end in ".html" and some, such as this
     * one, userInfoEdit, loginOut, articleFav, payQuery, payWithdrawAdd, editAvatar, bank_load and
     * editnickname, do not.
     */
    public static final String file_upload = base_url + "/api/file/upload";//文件上传
    public static final String fileDownload = base_url + "/api/file/download.html";//文件下载 #用户协议文件 #隐私协议文件
    public static final String fileUpLoadEncode = base_url + "/api/file/upload_encode.html";//微信文件上传
    public static final String userInfo = base_url + "/api/user/info.html";//用户信息
    public static final String userInfoEdit = base_url + "/api/user/edit";//用户资料修改
    /**
     * Login, password reset, registration and logout all live under /api/login, while the SMS code
     * comes from /api/sms.
     */
    public static final String login = base_url + "/api/login/check.html";//登录
    public static final String forgetPassword = base_url + "/api/login/forget.html";//忘记密码
    public static final String register = base_url + "/api/login/register.html";//注册
    public static final String sendSms = base_url + "/api/sms/send.html";//发送验证码
    public static final String loginOut = base_url + "/api/login/out";//登出
    /**
     * The QQ and WeChat entry points are under /api/third, but binding a phone number afterwards
     * goes back under /api/login.
     */
    public static final String thirdLoginQq = base_url + "/api/third/qq.html";//qq登录
    public static final String thirdLoginWx = base_url + "/api/third/weixin.html";//微信登录
    public static final String thirdLoginBindMobile = base_url + "/api/login/bindmobile.html";//微信登录绑定手机号
    public static final String newsDetail = base_url + "/api/news/detail.html";//新闻详情
    public static final String commentLoad = base_url + "/api/comment/load.html";//评论列表
    public static final String commentCountUnread = base_url + "/api/comment/countunread.html";//评论未读数量
    public static final String commemtAdd = base_url + "/api/comment/add.html";//添加评论
    /**
     * Liking, checking a like, publisher info and related items use /api/article or /api/news,
     * while favourites use /api/favorite.
     */
    public static final String articleLike = base_url + "/api/article/zan.html";//文章点赞
    public static final String articleIsLike = base_url + "/api/article/iszan.html";//是否点赞
    public static final String userFavoriteLoad = base_url + "/api/favorite/load.html";//收藏列表
    public static final String articleFav = base_url + "/api/favorite/add";//加入收藏
    public static final String articleIsFav = base_url + "/api/favorite/has.html";//是否收藏
    public static final String articlePublisher = base_url + "/api/article/publisher.html";//发布人信息
    public static final String articleRelated = base_url + "/api/news/related.html";//文章相关

    /**
     * The constant names say "activities", but the server path is /api/activity.
     */
    public static final String activitiesLoad = base_url + "/api/activity/load.html";//申报列表
    public static final String activitiesDetail = base_url + "/api/activity/detail.html";//申报详情
    public static final String activitiesRelated = base_url + "/api/activity/related.html";//申报相关
    /**
     * The getclassbypid lookup exists under six prefixes: activity, fund, news, project, publish
     * and video. Each constant is tied to one prefix, so pick the one for the right section.
     */
    public static final String activitiesGetClassByPid = base_url + "/api/activity/getclassbypid.html";//根据pid获取子类
    public static final String activitiesClassification = base_url + "/api/activity/loadclass.html";//申报分类

    /**
     * The fund group also covers capitalRelated further down, which uses /api/fund/related.html.
     */
    public static final String fundLoad = base_url + "/api/fund/load.html";//资金列表
    public static final String fundDetail = base_url + "/api/fund/detail.html";//资金详情
    public static final String fundClassification = base_url + "/api/fund/loadclass.html";//资金分类
    public static final String fundLoadFrom = base_url + "/api/fund/loadfrom.html";//资金来源
    public static final String fundLoadWay = base_url + "/api/fund/loadway.html";//资金支持方式
    public static final String fundGetClassByPid = base_url + "/api/fund/getclassbypid.html";//根据pid获取子类

    public static final String advertLoad = base_url + "/api/advert/load.html";//广告列表

    public static final String messageLoad = base_url + "/api/message/load.html";//消息列表
    public static final String messageDetail = base_url + "/api/message/detail.html";//消息详情

    /**
     * The user-centre addresses span several prefixes: /api/user, /api/publish, /api/about and
     * /api/invite.
     */
    public static final String userCountUnread = base_url + "/api/user/countunread.html";//获取用户各未读信息汇总
    public static final String userPublishClass = base_url + "/api/publish/class.html";//获取用户有权限的申报分类
    public static final String userPublishLoad = base_url + "/api/publish/load.html";//获取用户申报金额
    public static final String userAboutUsIndex = base_url + "/api/about/index.html";//关于我们
    public static final String userIsVip = base_url + "/api/user/isvip.html";//是否是会员
    public static final String userInviteLoad = base_url + "/api/invite/load.html";//获取用户邀请人数
    public static final String userInviteIndex = base_url + "/api/invite/index.html";//邀好友简介
    public static final String userInviteReward = base_url + "/api/invite/reward.html";//获取用户邀请奖励内容
    public static final String userInvitePoster = base_url + "/api/invite/poster.html";//邀请好友

    /**
     * The home-page classes are served from /api/news, the same prefix as the news list.
     */
    public static final String homeClassification = base_url + "/api/news/loadclass.html";//首页分类
    public static final String homeGetClassByPid = base_url + "/api/news/getclassbypid.html";//根据pid获取子类

    /**
     * The constant names say "program", but the server path is /api/project.
     */
    public static final String programClassification = base_url + "/api/project/loadclass.html";//项目分类
    public static final String programDetail = base_url + "/api/project/detail.html";//项目详情
    public static final String programLoad = base_url + "/api/project/load.html";//项目列表
    public static final String programLoadWay = base_url + "/api/project/loadway.html";//项目支持方式
    public static final String programRelated = base_url + "/api/project/related.html";//项目相关
    public static final String programGetClassByPid = base_url + "/api/project/getclassbypid.html";//根据pid获取子类

    /**
     * Shares the /api/publish prefix with the publish, type and sub-class addresses below.
     */
    public static final String publishApplyEdit = base_url + "/api/publish/applyedit.html";
    public static final String publishAdd = base_url + "/api/publish/add.html";//发布
    public static final String publishType = base_url + "/api/publish/type.html";//获取发布类别
    public static final String publishGetClassByPid = base_url + "/api/publish/getclassbypid.html";//根据pid获取子类
    public static final String capitalRelated = base_url + "/api/fund/related.html";//资金支持相关
    public static final String aboutContentByName = base_url + "/api/about/contentbyname.html";//根据名称获取关于我们
    /**
     * The payment addresses cross /api/pay, /api/bill, /api/bank_card and /api/withdraw, so a
     * prefix alone does not show the group.
     */
    public static final String payChannel = base_url + "/api/pay/channel.html";//支付渠道
    public static final String payQuery = base_url + "/api/pay/query";//充值金额
    public static final String payPackage = base_url + "/api/pay/package.html";//获取套餐列表
    /**
     * The server path is getpackagetypebyname, which does not match the constant's name.
     */
    public static final String payPrivilegeDescription = base_url + "/api/pay/getpackagetypebyname.html";//特权说明
    public static final String payBillLoad = base_url + "/api/bill/load.html";//表情账单列表
    public static final String payBankCardLoad = base_url + "/api/bank_card/load.html";//获取金融账户列表
    public static final String payBillReward = base_url + "/api/bill/reward.html";//账单奖励
    public static final String payQueryByArticle = base_url + "/api/pay/querybyarticle.html";//根据文章id获取充值用户
    public static final String payWithdrawAdd = base_url + "/api/withdraw/add";//提现申请
    public static final String payWithdrawLimit = base_url + "/api/withdraw/limit.html";//提现限制
    public static final String payAddOrder = base_url + "/api/pay/add.html";//创建充值订单
    public static final String payOffline = base_url + "/api/pay/offline.html";//获取线下充值信息
    public static final String coinToRmb = base_url + "/api/pay/cointormb.html";//今币兑换检查接口

    /**
     * This is a full literal with its own query string and is not built from base_url, so changing
     * the host above leaves it as it is.
     */
    public static final String zhuXiaoZhangHao = "https://app.example/index/Item/privacy?id=34";//注销账号
    /**
     * The video list, detail and related addresses follow the same load/detail/related pattern as
     * news, activity, fund and project.
     */
    public static final String videoLoad = base_url + "/api/video/load.html";//视频列表
    public static final String videoDetail = base_url + "/api/video/detail.html";//视频详情
    public static final String videoRelated = base_url + "/api/video/related.html";//相关视频

    public static final String videoClassification = base_url + "/api/video/loadclass.html";//视频分类
    public static final String videoGetClassByPid = base_url + "/api/video/getclassbypid.html";//根据pid获取子类
    /**
     * Shares the /api/bank_card prefix with payBankCardLoad, while bank_load below uses the
     * separate /api/bank prefix.
     */
    public static final String bank_card_edit = base_url + "/api/bank_card/edit.html";//添加银行卡/编辑
    public static final String bank_card_val = base_url + "/api/bank_card/val.html";//获取银行卡参数/审核/删除/编辑
    public static final String editAvatar = base_url + "/api/user/editavatar";//修改头像
    public static final String bank_load = base_url + "/api/bank/load";//获取银行列表
    public static final String user_auth = base_url + "/api/user/auth.html";//实名认证
    public static final String ocr_bankcard = base_url + "/api/ocr/bankcard.html";//银行卡识别参数
    public static final String editnickname = base_url + "/api/user/editnickname";//修改名字
    /**
     * Joined without spaces around "+", which gives the same value as the other constants.
     */
    public static final String getLatestVersion = base_url+"/api/version/no.html";//获取最新版本号
    /**
     * Although the name says search, this address is under /api/publish, next to the other publish
     * class lookups.
     */
    public static final String hotSearch = base_url+"/api/publish/getclassbyname.html";//申报-热门搜索分类
    public static final String loadIndustry = base_url+"/api/industry/load.html";//获取行业列表
    public static final String areaLoadOverSeas = base_url+"/api/area/loadoverseas.html";//目标市场
    public static final String userLocation = base_url+"/api/user/location.html";//设置地址
}
