/*
 * Drives the like and favorite controls for one article, using the type and id given to the
 * constructor. Callers attach widgets through the setters, then call articleIsLike and
 * articleIsFavorites to load the current user's state from the server. articleLike and
 * articleFavorites refuse to act until that load has set initLike or initFavorites. Each answer
 * from the server updates the cached isLike or isFavorites flag. setLike or setFavorites then
 * repaints whichever widgets are attached. Every request sends the token read through SpUtil, and
 * acting requires MyApplication.statue to be 1.
 */
package com.elveria.silu.module.home.presenter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommonOperationsPresenter {

    /**
     * Sent with every request, but under different keys: the like endpoints take "type" and "id",
     * the favorite endpoints take "art_type" and "art_id".
     */
    private String type;
    private String article_id;
    private Context mContext;
    /**
     * isLike mirrors the server's answer, and initLike turns true only after a check returns code
     * 10 or 11. Once true it is never reset, so later checks cannot block liking again. The
     * favorite pair follows the same rules.
     */
    private boolean isLike = false;
    private boolean initLike = false;
    private boolean isFavorites = false;
    private boolean initFavorites = false;

    /**
     * All widgets are optional. Each is null-checked before use, so any subset of them, or none,
     * may be attached.
     */
    private LinearLayout ll_like_encourage;
    private ImageView iv_like_encourage;
    private TextView tv_like_encourage;
    private LinearLayout ll_favorites_encourage;
    private ImageView iv_favorites_encourage;
    private TextView tv_favorites_encourage;
    private ImageView iv_like;
    private ImageView iv_favorites;

    /**
     * Only stores values. No request is sent until one of the check or toggle methods is called.
     */
    public UserCommonOperationsPresenter(Context context, String type, String article_id) {
        WeakReference<Context> weak = new WeakReference<>(context);
        mContext = weak.get();
        this.type = type;
        this.article_id = article_id;
    }

    public void setLikeView(ImageView iv_like){
        this.iv_like = iv_like;
    }
    /**
     * Widgets are painted only when a server response arrives. Views attached after the check has
     * returned keep their layout appearance until the next like toggle or check.
     */
    public void setLikeEncourageView(LinearLayout ll_like_encourage,ImageView iv_like_encourage,TextView tv_like_encourage){
        this.ll_like_encourage = ll_like_encourage;
        this.iv_like_encourage = iv_like_encourage;
        this.tv_like_encourage = tv_like_encourage;
    }

    public void setFavoritesView(ImageView iv_favorites){
        this.iv_favorites = iv_favorites;
    }
    public void setFavoritesEncourageView(LinearLayout ll_favorites_encourage,ImageView iv_favorites_encourage,TextView tv_favorites_encourage){
        this.ll_favorites_encourage = ll_favorites_encourage;
        this.iv_favorites_encourage = iv_favorites_encourage;
        this.tv_favorites_encourage = tv_favorites_encourage;
    }

    /**
     * Toggles the like on the server and, on code 0, flips the local state.
     */
    public void articleLike() {
        // Any status other than 1 sends the user to login and stops. articleIsLike, by contrast,
        // skips its request only for status 0.
        if(MyApplication.statue != 1){
            MyApplication.login();
            return;
        }
        // Blocks toggling before a check has confirmed the current state, so the local flip below
        // starts from a known value.
        if(!initLike){
            ToastUtil.showToast(mContext,"数据加载中,请稍后操作~");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("type", type);
        map.put("id", article_id);
        NetUtil.init().dowmloadByPost("http://app.example/api/article/zan.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Only code 0 flips isLike and repaints. The server's msg is toasted for every
                    // parsed response, so refusals also reach the user.
                    if(object.getInt("code") == 0){
                        isLike = !isLike;
                        setLike();
                    }
                    ToastUtil.showToast(mContext,object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Loads whether the current user has liked this article. Only a status of 0 skips the request;
     * other non-1 values still query the server.
     */
    public void articleIsLike() {
        if(MyApplication.statue == 0){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("type", type);
        map.put("id", article_id);
        NetUtil.init().dowmloadByPost("http://app.example/api/article/iszan.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                BaseResult baseResult = GsonUtils.getGsonInstance().fromJson(s,BaseResult.class);
                // Code 11 sets liked and code 10 sets not liked; both mark the state as loaded.
                // Any other code clears isLike but leaves initLike unchanged. For example, code 5
                // turns the views grey, and articleLike stays blocked if no earlier check
                // succeeded.
                if(baseResult.getCode() == 11){
                    isLike = true;
                    initLike = true;
                }else {
                    isLike = false;
                    if(baseResult.getCode() == 10){
                        initLike = true;
                    }
                }
                // Repaints after every parsed response, including unexpected codes.
                setLike();
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(mContext);
            }
        });
    }

    /**
     * Paints every attached like widget from isLike. Liked shows the red background, the
     * highlighted icons and main_color text. Not liked shows the grey background, the plain icons
     * and #687078 text. Each widget is then invalidated so it redraws.
     */
    private void setLike(){
        if(isLike){
            if(ll_like_encourage!=null){
                ll_like_encourage.setBackgroundResource(R.drawable.bg_rectangle_red_cor_18);
            }
            if(iv_like_encourage!=null){
                iv_like_encourage.setImageResource(R.mipmap.icon_content_encourage_like_start);
            }
            if(tv_like_encourage!=null){
                tv_like_encourage.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }
            if(iv_like!=null){
                iv_like.setImageResource(R.mipmap.icon_content_like_start);
            }
        }else {
            if(ll_like_encourage!=null){
                ll_like_encourage.setBackgroundResource(R.drawable.bg_rectangle_grey_cor_18);
            }
            if(iv_like_encourage!=null){
                iv_like_encourage.setImageResource(R.mipmap.icon_content_encourage_like);
            }
            if(tv_like_encourage!=null){
                tv_like_encourage.setTextColor(Color.parseColor("#687078"));
            }
            if(iv_like_encourage!=null){
                iv_like_encourage.setImageResource(R.mipmap.icon_content_encourage_like);
            }
            if(iv_like!=null){
                iv_like.setImageResource(R.mipmap.icon_content_like);
            }
        }
        if(ll_like_encourage!=null){
            ll_like_encourage.invalidate();
        }
        if(iv_like_encourage!=null){
            iv_like_encourage.invalidate();
        }
        if(tv_like_encourage!=null){
            tv_like_encourage.invalidate();
        }
        if(iv_like_encourage!=null){
            iv_like_encourage.invalidate();
        }
        if(iv_like!=null){
            iv_like.invalidate();
        }
    }

    /**
     * Same gate and flow as articleLike, but against the favorite endpoint.
     */
    public void articleFavorites() {
        if(MyApplication.statue != 1){
            MyApplication.login();
            return;
        }
        if(!initFavorites){
            ToastUtil.showToast(mContext,"数据加载中,请稍后操作~");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("art_type", type);
        map.put("art_id", article_id);
        // The same request is sent whether or not the article is already favorited. Code 0 flips
        // isFavorites in either direction.
        NetUtil.init().dowmloadByPost("http://app.example/api/favorite/add", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if(object.getInt("code") == 0){
                        isFavorites = !isFavorites;
                        setFavorites();
                    }
                    ToastUtil.showToast(mContext,object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Loads whether the current user has favorited this article, skipping only when status is 0.
     */
    public void articleIsFavorites() {
        if(MyApplication.statue == 0){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("art_type", type);
        map.put("art_id", article_id);
        NetUtil.init().dowmloadByPost("http://app.example/api/favorite/has.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                BaseResult baseResult = GsonUtils.getGsonInstance().fromJson(s,BaseResult.class);
                // Same code rules as the like check: 11 means favorited, and 10 means not
                // favorited. Both set initFavorites, and other codes only clear isFavorites.
                if(baseResult.getCode() == 11){
                    isFavorites = true;
                    initFavorites = true;
                }else {
                    isFavorites = false;
                    if(baseResult.getCode() == 10){
                        initFavorites = true;
                    }
                }
                setFavorites();
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(mContext);
            }
        });
    }

    /**
     * Paints the attached favorite widgets from isFavorites with the same red and grey scheme as
     * setLike, then invalidates each one.
     */
    private void setFavorites(){
        if(isFavorites){
            if(ll_favorites_encourage!=null){
                ll_favorites_encourage.setBackgroundResource(R.drawable.bg_rectangle_red_cor_18);
            }
            if(iv_favorites_encourage!=null){
                iv_favorites_encourage.setImageResource(R.mipmap.icon_content_favorites_start);
            }
            if(tv_favorites_encourage!=null){
                tv_favorites_encourage.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }
            if(iv_favorites!=null){
                iv_favorites.setImageResource(R.mipmap.icon_content_favorites_start);
            }
        }else {
            if(ll_favorites_encourage!=null){
                ll_favorites_encourage.setBackgroundResource(R.drawable.bg_rectangle_grey_cor_18);
            }
            if(iv_favorites_encourage!=null){
                iv_favorites_encourage.setImageResource(R.mipmap.icon_content_favorites);
            }
            if(tv_favorites_encourage!=null){
                tv_favorites_encourage.setTextColor(Color.parseColor("#687078"));
            }
            if(iv_favorites!=null){
                iv_favorites.setImageResource(R.mipmap.icon_content_favorites);
            }
        }
        if(ll_favorites_encourage!=null){
            ll_favorites_encourage.invalidate();
        }
        if(iv_favorites_encourage!=null){
            iv_favorites_encourage.invalidate();
        }
        if(tv_favorites_encourage!=null){
            tv_favorites_encourage.invalidate();
        }
        if(iv_favorites!=null){
            iv_favorites.invalidate();
        }
    }
}
