/*
 * Binds search results of several kinds into one list and runs the like, favourite and share
 * actions a film row offers. Each item's type picks one of six registered layouts. convert splits
 * the item's main_img text into image addresses, fills titles and counts, and loads pictures with
 * Glide. Film rows (type 11) wire click handlers that call like/unlike or favorites/unfavorites.
 * Each of those checks the login flag, posts to the server with the stored token, and on a 200
 * code updates the item's data bean so later binds and clicks see the new state. Sharing first
 * asks for storage permissions and then opens a share panel that reports through umShareListener.
 */
package com.elveria.silu.module.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.module.film.bean.GetLikeResult;
import com.elveria.silu.module.home.bean.SearchListResult;
import com.elveria.silu.module.home.bean.SearchResultMultipleItem;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.permissionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share path casts mContext to Activity, so this adapter has to be shown inside an Activity
 * rather than with a plain application context.
 */
public class SearchResultAdapter extends BaseMultiItemQuickAdapter<SearchResultMultipleItem, BaseViewHolder> {


    /**
     * Image addresses of the row currently being bound; convert rewrites it at the start of each
     * call and only that call reads it, so it carries nothing from one row to the next.
     */
    String[] mList;

    /**
     * Maps each item type to its layout: -1 top banner, 0 text with no image loaded, 1 one image,
     * 2 two images, 3 three images, 11 film row with like, favourite and share buttons; convert's
     * switch has a case for exactly these six types.
     */
    public SearchResultAdapter(List<SearchResultMultipleItem> data) {
        super(data);
        addItemType(-1, R.layout.layout_home_item_top);
        addItemType(0, R.layout.layout_item_1);
        addItemType(1, R.layout.layout_item_2);
        addItemType(2, R.layout.layout_item_3);
        addItemType(3, R.layout.layout_item_4);
        addItemType(11, R.layout.layout_film_item);

    }


    /**
     * Delegates to the base class unchanged, so the view type still comes from the item itself.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);
    }

    String iv_images_2_path = "https://open.saintic.com/api/bingPic/";
    String iv_images_3_path = "https://api.ooopn.com/image/bing/api.php";
    String iv_images_path = "https://uploadbeta.com/api/pictures/random/?key=BingEverydayWallpaperPicture" ;

    @Override
    protected void convert(BaseViewHolder helper, final SearchResultMultipleItem item) {

        /*无效数据*/
        if (item.getData() == null) {
            // Every case below dereferences getData(), so rows without data are skipped before
            // main_img is read.
            return;
        }

        // main_img arrives as JSON-like array text; stripping brackets and quotes turns
        // ["a.jpg","b.jpg"] into a.jpg,b.jpg, which the split below makes into {"a.jpg", "b.jpg"}.
        String accessory = item.getData().getMain_img().replace("[", "").replace("]", "").replace("\"", "");
        // An empty main_img still yields a one-element array holding "", so index 0 always exists;
        // indices 1 and 2 exist only when the text had that many comma-separated entries.
        mList = accessory.split(",");

 
        // All image views are looked up whatever the type, but each case below touches only the
        // ones its own layout needs.
        ImageView iv_images_top = helper.getView(R.id.iv_images_top);
        ImageView iv_images_2 = helper.getView(R.id.iv_images_2);
        ImageView iv_images_3_1 = helper.getView(R.id.iv_images_3_1);
        ImageView iv_images_3_2 = helper.getView(R.id.iv_images_3_2);
        ImageView iv_images_4_1 = helper.getView(R.id.iv_images_4_1);
        ImageView iv_images_4_2 = helper.getView(R.id.iv_images_4_2);
        ImageView iv_images_4_3 = helper.getView(R.id.iv_images_4_3);

        // The view type here is the one registered in the constructor, so each case knows which
        // layout was inflated.
        switch (helper.getItemViewType()) {
            case -1:/*type为 -1 的推荐宣传位*/

                /*文字赋值*/
                helper.setText(R.id.tv_title, item.getData().getTitle())
                        .setText(R.id.tv_view_num, item.getData().getView_num() + "阅");
                // Content-type and comment-count labels are hidden for every article-style row;
                // only the film row shows a comment count.
                helper.setVisible(R.id.tv_content_type, false);
                helper.setVisible(R.id.tv_comment_num, false);


                /*Banner 赋值*/
                Glide.with(mContext).load(mList[0].toString()).into(iv_images_top);

                break;
                
            // Type 0 fills text only and loads no image, so it does not depend on main_img holding
            // any entry.
            case 0:/*type为 0 的推荐宣传位*/

                /*文字赋值*/
                helper.setText(R.id.tv_title, item.getData().getTitle())
                        .setText(R.id.tv_view_num, item.getData().getView_num() + "阅");
                helper.setVisible(R.id.tv_content_type, false);
                helper.setVisible(R.id.tv_comment_num, false);
               
                break;
            case 1:/*type为 1 的单图*/

                /*文字赋值*/
                helper.setText(R.id.tv_title, item.getData().getTitle())
                        .setText(R.id.tv_view_num, item.getData().getView_num() + "阅");
                helper.setVisible(R.id.tv_content_type, false);
                helper.setVisible(R.id.tv_comment_num, false);

                /*Banner 赋值*/
                Glide.with(mContext).load(mList[0].toString()).into(iv_images_2);

                break;
            case 2:/*type为 2 的双图*/

                /*文字赋值*/
                helper.setText(R.id.tv_title, item.getData().getTitle())
                        .setText(R.id.tv_view_num, item.getData().getView_num() + "阅");
                helper.setVisible(R.id.tv_content_type, false);
                helper.setVisible(R.id.tv_comment_num, false);

                /*Banner 赋值*/
                Glide.with(mContext).load(mList[0].toString()).into(iv_images_3_1);
                // Type 2 reads two addresses, so its main_img must hold at least two
                // comma-separated entries.
                Glide.with(mContext).load(mList[1].toString()).into(iv_images_3_2);

                break;
            case 3:/*type为 3 的多图*/

                /*文字赋值*/
                helper.setText(R.id.tv_title, item.getData().getTitle())
                        .setText(R.id.tv_view_num, item.getData().getView_num()+ "阅");
                helper.setVisible(R.id.tv_content_type, false);
                helper.setVisible(R.id.tv_comment_num, false);

                /*Banner 赋值*/
                Glide.with(mContext).load(mList[0].toString()).into(iv_images_4_1);
                Glide.with(mContext).load(mList[1].toString()).into(iv_images_4_2);
                // Type 3 reads three addresses, indices 0 to 2, so its main_img needs at least
                // three entries.
                Glide.with(mContext).load(mList[2].toString()).into(iv_images_4_3);

                break;

             // Film row: text, like and favourite state, share button, cover image and round
             // avatar.
             case 11:/*type为 11 的电影列表*/

                ImageView iv_film = helper.getView(R.id.iv_film);
                ImageView iv_header = helper.getView(R.id.iv_header);

                /*文字赋值*/
                helper.setText(R.id.tv_title, item.getData().getTitle())
                        .setText(R.id.tv_author, item.getData().getAuthor())
                        .setText(R.id.tv_comment_num, item.getData().getComment_num() + "");

                /*点赞功能*/
                helper.setVisible(R.id.tv_author, true);
                // Final so the click listener below can hand this same view to like/unlike, which
                // disable and re-enable it around the request.
                final ImageView tv_topping_num = helper.getView(R.id.iv_topping_num);

                // is_like 0 means not liked; any other value shows the filled icon.
                if(item.getData().getIs_like() == 0){
                    tv_topping_num.setImageResource(R.mipmap.icon_like);
                }else {
                    tv_topping_num.setImageResource(R.mipmap.icon_like_start);
                }

                tv_topping_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // is_like is read at click time, not at bind time, so after a successful
                        // like has set the bean to 1 the next tap calls unlike.
                        if(   item.getData().getIs_like() == 0){
                            like(item.getData().getId(), helper.getAdapterPosition(), tv_topping_num);
                        }else {
                            unlike(item.getData().getId(), helper.getAdapterPosition(), tv_topping_num);
                        }

                        // This runs as soon as the request is sent, before any reply, so the
                        // rebind still shows the old bean; the success callbacks notify again once
                        // they have changed the bean.
                        notifyDataSetChanged();
                    }
                });

                /*收藏功能*/
                final ImageView iv_favorites = helper.getView(R.id.iv_favorites);
                // Unlike the like test, only the value 1 counts as collected here; 0 or any other
                // value shows the empty star.
                if(   item.getData().getIs_collection() == 1){
                    iv_favorites.setImageResource(R.mipmap.icon_favorites_start);
                }else {
                    iv_favorites.setImageResource(R.mipmap.icon_favorites);
                }

                helper.getView(R.id.iv_favorites).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads is_collection at click time; favorites and unfavorites set it on
                        // the same bean, so the next tap takes the opposite branch.
                        if(   item.getData().getIs_collection() == 1){
                            unfavorites(item.getData(), iv_favorites);
                        }else {
                            favorites(item.getData(),  iv_favorites);
                        }
                    }
                });
                
                /*分享功能*/
                helper.getView(R.id.iv_repeat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Storage read and write permissions are requested before the share panel
                        // opens; the panel only opens from onGranted.
                        XXPermissions.with(mContext)
                                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {

                                        // 分享
                                        UMImage thumb = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_logo));
                                        // The shared link carries this article's id as its
                                        // article_id query parameter.
                                        String url = "http://app-host.example/index/Download/downloadPage?article_id=" + item.getData().getId();
                                        UMWeb web = new UMWeb(url);
                                        // Prefixing with "" turns a null title into the text
                                        // "null" instead of passing null on.
                                        web.setTitle("" + item.getData().getTitle());//标题
                                        web.setThumb(thumb);  //缩略图
                                        // The thumbnail is always the app logo decoded from
                                        // resources, not the article's own image.
                                        web.setDescription("丝路时空");//描述

                                        // ShareAction needs an Activity, hence the cast of
                                        // mContext; the panel lists WeChat Moments, WeChat, QQ and
                                        // Qzone.
                                        new ShareAction((Activity) mContext)
                                                .withMedia(web)
                                                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                                .setCallback(umShareListener).open();

                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        ToastUtil.showToast(mContext, "分享需要获取权限");
                                        // On refusal the user is told why and sent to the
                                        // permission settings screen.
                                        permissionUtil.GoToSetting((Activity) mContext);
                                    }
                                });

                    }
                });

                /*Avatar  */
                RequestOptions requestOptions2 = new RequestOptions()
                        .placeholder(R.mipmap.ic_cache2)
                        .error(R.mipmap.ic_cache2);
                // The film cover is the first main_img entry; the placeholder shows while it loads
                // and the same image replaces it if loading fails.
                Glide.with(mContext).load(mList[0]).apply(requestOptions2).into(iv_film);
                // CircleCrop crops the avatar to a circle; no placeholder is set here.
                Glide.with(mContext).load(item.getData().getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_header);

                break;
        }



    }




    /**
     * Shared by every share started from this adapter; it only shows a toast for each outcome, and
     * onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(mContext, "分享成功啦~");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(mContext, "分享失败啦~");
            // Only logs when a throwable is present, so a null error still shows the failure
            // toast.
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, "分享取消啦~");
        }
    };


    /**
     * 点赞
     */
    public void like(final int id, final int position, final ImageView tv_topping_num) {
        // A request is built only when the login flag equals 1; otherwise the user gets a prompt
        // and is sent to LoginActivity, and nothing is posted.
        Map<String, String> map = new HashMap<>();
        if (MyApplication.statue == 1) {
            // The saved token wins; MyApplication.token is used only when no token was stored
            // under "token".
            map.put("token", SpUtil.getString("token", MyApplication.token));
            map.put("id", "" + id);
        } else {
            ToastUtil.showToast(mContext, "请登录后点赞");
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }

        // The button stays disabled until onSuccess or onError re-enables it, so repeated taps
        // cannot send a second like while one is in flight.
        tv_topping_num.setEnabled(false);
        NetUtil.init().dowmloadByPost("https://app-host.example/api/Article/like", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                tv_topping_num.setEnabled(true);
                // Any reply, even a failed one, comes through GetLikeResult; only code 200 changes
                // local state, other codes just show the server's msg.
                GetLikeResult mResult = GsonUtils.getGsonInstance().fromJson(result, GetLikeResult.class);
                if (mResult.getCode() == 200) {
                    ToastUtil.showToast(mContext, "点赞成功~");
                    // The bean is looked up again by id rather than captured, so the list entry
                    // with this id is the one changed even if rows have moved.
                    SearchListResult.DataBean liked = findById(id);
                    if (liked != null) {
                        // Counts move by one locally instead of being reloaded; for example a
                        // like_num of 7 becomes 8 and is_like becomes 1.
                        liked.setLike_num(liked.getLike_num()+1);
                        liked.setIs_like(1);
                    }
                    // Rebinding after the bean change redraws the filled icon and flips the next
                    // tap to unlike.
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(mContext, mResult.getMsg());
                }
            }
            @Override
            public void onError() {
                // On network failure only the button is re-enabled; the icon and bean stay as they
                // were.
                tv_topping_num.setEnabled(true);
            }
        });

    }


    /**
     * Linear scan that returns the first item whose bean has this id, skipping rows without data;
     * returns null when none matches.
     */
    private SearchListResult.DataBean findById(int id) {
        for (SearchResultMultipleItem it : getData()) {
            if (it.getData() != null && it.getData().getId() == id) {
                return it.getData();
            }
        }
        return null;
    }

    /**
     * 取消点赞
     */
    public void unlike(final int id, final int position, final ImageView tv_topping_num) {
        Map<String, String> map = new HashMap<>();
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
            map.put("id", "" + id);
        } else {
            ToastUtil.showToast(mContext, "请登录后取消点赞");
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        tv_topping_num.setEnabled(false);
        // Mirrors like, but posts to the cancel-like endpoint and on success moves the count down
        // one and sets is_like back to 0.
        NetUtil.init().dowmloadByPost("https://app-host.example/api/User/cancelLike", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                tv_topping_num.setEnabled(true);
                GetLikeResult mResult = GsonUtils.getGsonInstance().fromJson(result, GetLikeResult.class);
                if (mResult.getCode() == 200) {
                    ToastUtil.showToast(mContext, "取消点赞~");
                    SearchListResult.DataBean unliked = findById(id);
                    if (unliked != null) {
                        // For example like_num 8 becomes 7; the count is changed without checking
                        // its current value.
                        unliked.setLike_num(unliked.getLike_num()-1);
                        unliked.setIs_like(0);
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(mContext, mResult.getMsg());
                }
            }
            @Override
            public void onError() {
                tv_topping_num.setEnabled(true);
            }
        });

    }



    /**
     * 收藏
     */
    public void favorites(final SearchListResult.DataBean item, final ImageView view) {
        Map<String, String> map = new HashMap<>();
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
            // Disabled before posting and re-enabled in both callbacks, so a second tap cannot
            // send a duplicate request.
            view.setEnabled(false);
            map.put("article_id", "" + item.getId());
            NetUtil.init().dowmloadByPost("https://app-host.example/api/User/collection", map, new NetUtil.StringCallBack() {
                @Override
                public void onSuccess(String result) {
                    view.setEnabled(true);
                    GetLikeResult mResult = GsonUtils.getGsonInstance().fromJson(result, GetLikeResult.class);
                    if (mResult.getCode() == 200) {
                        ToastUtil.showToast(mContext, "收藏成功~");
                        view.setImageResource(R.mipmap.icon_favorites_start);
                        // The icon is changed directly here and the bean updated for later binds;
                        // unlike like, no notifyDataSetChanged call follows.
                        item.setIs_collection(1);

                    } else {
                        // A non-200 reply puts the icon back to the uncollected star and shows the
                        // server message.
                        view.setImageResource(R.mipmap.icon_favorites);
                        ToastUtil.showToast(mContext, mResult.getMsg());
                    }
                }

                @Override
                public void onError() {
                    view.setEnabled(true);
                }
            });
        } else {
            ToastUtil.showToast(mContext, "收藏需要您先登录哦");
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }

    }

    /**
     * 取消收藏
     */
    public void unfavorites(final SearchListResult.DataBean item, final ImageView view) {
        Map<String, String> map = new HashMap<>();
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
            view.setEnabled(false);
            // The cancel request sends the article's id under the key "id".
            map.put("id", "" + item.getId());
            NetUtil.init().dowmloadByPost("https://app-host.example/api/User/cancelCollection", map, new NetUtil.StringCallBack() {
                @Override
                public void onSuccess(String result) {
                    view.setEnabled(true);
                    GetLikeResult mResult = GsonUtils.getGsonInstance().fromJson(result, GetLikeResult.class);
                    if (mResult.getCode() == 200) {
                        ToastUtil.showToast(mContext, "取消收藏成功~");
                        view.setImageResource(R.mipmap.icon_favorites);

                        item.setIs_collection(0);

                    } else {
                        // On a non-200 reply the filled star is restored, since the item is still
                        // collected.
                        view.setImageResource(R.mipmap.icon_favorites_start);
                        ToastUtil.showToast(mContext, mResult.getMsg());
                    }
                }

                @Override
                public void onError() {
                    view.setEnabled(true);
                }
            });
        } else {
            ToastUtil.showToast(mContext, "取消收藏需要您先登录哦");
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }

    }

    /**
     * 取消点赞
     */
    public void cancelLike(String id) {
        // Sends the id only if logged in; unlike unlike, it does not open LoginActivity, disable a
        // button or change any bean, so the list is not redrawn.
        Map<String, String> map = new HashMap<>();
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
            map.put("id", "" + id);
        } else {
            ToastUtil.showToast(mContext, "请登录后取消点赞");
            return;
        }

        NetUtil.init().dowmloadByPost("https://app-host.example/api/User/cancelLike", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                GetLikeResult mResult = GsonUtils.getGsonInstance().fromJson(result, GetLikeResult.class);
                if (mResult.getCode() == 200) {
                    ToastUtil.showToast(mContext, "取消点赞成功~");
                } else {
                    ToastUtil.showToast(mContext, mResult.getMsg());
                }
            }
            @Override
            public void onError() {
            }
        });

    }

    /**
     * 取消收藏
     */
    public void cancelCollection(String articleId) {
        // Sends the article id under "article_id" when logged in and only shows a toast for the
        // result; no bean or icon is changed and network errors are ignored.
        Map<String, String> map = new HashMap<>();
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
            map.put("article_id", "" + articleId);
        } else {
            ToastUtil.showToast(mContext, "取消收藏需要您先登录哦");
            return;
        }


        NetUtil.init().dowmloadByPost("https://app-host.example/api/User/cancelCollection", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                GetLikeResult mResult = GsonUtils.getGsonInstance().fromJson(result, GetLikeResult.class);
                if (mResult.getCode() == 200) {
                    ToastUtil.showToast(mContext, "取消收藏成功~");
                } else {
                    ToastUtil.showToast(mContext, mResult.getMsg());
                }
            }
            @Override
            public void onError() {
            }
        });


    }

}
