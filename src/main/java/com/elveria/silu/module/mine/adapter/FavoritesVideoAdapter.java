/*
 * Lists favourited videos with cover, title, author and comment and view counts, and offers an
 * edit mode in which each row shows a checkbox. The checked state is kept on each item, not on the
 * views, so setAllCheck and delectList both work from the item data. delectList removes the
 * checked items from the list and sends one delete request per item through deleteHistory, using
 * the shared del_json map. like sends a like for an id only when logged in, and umShareListener
 * reports share outcomes as toasts.
 */
package com.elveria.silu.module.mine.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.module.film.bean.GetLikeResult;
import com.elveria.silu.module.mine.bean.GetDeleteResult;
import com.elveria.silu.module.mine.bean.GetFavoritesVideoResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesVideoAdapter extends BaseQuickAdapter<GetFavoritesVideoResult.DataBeanX.DataBean, BaseViewHolder> {
    /**
     * Request body reused for deletions: cleared at the start of delectList, it holds only the id
     * of the item being deleted.
     */
    Map<String, String> del_json = new HashMap<>();
    private boolean isSelect;//设置是否显示复选按钮
    public FavoritesVideoAdapter(int layoutResId, List<GetFavoritesVideoResult.DataBeanX.DataBean> data) {
        super(layoutResId, data);
    }

    /**
     * Delegates to the base class, so every row uses the default view type.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetFavoritesVideoResult.DataBeanX.DataBean item) {
        showCheckBox(helper,item);
        ImageView ivCover = helper.getView(R.id.iv_images_2);
        helper.setText(R.id.tv_title, item.getTitle()).
                setText(R.id.tv_author, item.getAuthor()).
                setText(R.id.tv_comment_num, item.getComment_num() + "评").
                setText(R.id.tv_view_num, item.getView_num() + "阅");
        helper.setVisible(R.id.tv_author, true);

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_cache2)
                .error(R.mipmap.ic_cache2);
        Glide.with(mContext)
                .load(item.getMain_img())
                .apply(options)
                .into(ivCover);
    }

    /**
     * 设置是否显示复选框
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * 获取是否显示复选框
     */
    public boolean isSelect() {
        return isSelect;
    }
    /**
     * 显示复选框
     */
    private void showCheckBox(BaseViewHolder helper,  final GetFavoritesVideoResult.DataBeanX.DataBean item) {
        CheckBox checkBox = helper.getView(R.id.cbox_item);
        // 判断是否处于编辑模式
        if (isSelect) {
            // 显示复选框
            checkBox.setVisibility(View.VISIBLE);
        } else {
            // 隐藏复选框
            checkBox.setVisibility(View.GONE);
        }

        // 设置复选框的选中状态
        checkBox.setOnCheckedChangeListener(null);
        // The old listener was removed first, so setting the state on a recycled checkbox does not
        // write into the item the row showed before.
        checkBox.setChecked(item.isSelect());

        // 设置复选框的选中状态变更事件监听
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 设置条目的选中状态
                item.setSelect(isChecked);
            }
        });
    }
    /**
     * 将所有条目的选中状态设为是否选中
     */
    public void setAllCheck(boolean isAllCheck) {
        for (GetFavoritesVideoResult.DataBeanX.DataBean item : getData()) {
            item.setSelect(isAllCheck);
        }
        // Rebinds every row so the checkboxes show the new state.
        notifyDataSetChanged();
    }
    /**
     * 删除选中的条目
     */
    public void delectList() {
        // Leaves edit mode first; the notify calls below rebind the remaining rows, which then
        // hide their checkboxes.
        setSelect(false);
        del_json.clear();
        // Walks from the end so that removing index i does not shift rows not yet visited. With
        // four rows where rows 1 and 3 are checked: row 3 is removed, row 2 changed, row 1 removed
        // and row 0 changed, and two requests are sent.
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (getData().get(i).isSelect()) {
                // Each checked item gets its own request; its id is written into del_json and
                // serialized in deleteHistory before the next pass overwrites it.
                del_json.put("id",getData().get(i).getId()+"");
                getData().remove(i);
                deleteHistory();
                notifyItemRemoved(i);
            } else {
                notifyItemChanged(i);
            }
        }
    }
    /**
     * 删除收藏
     */
    public void deleteHistory() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", ""));
        // del_json is sent as a JSON string holding a single id entry.
        params.put("del_json", GsonUtils.getGsonInstance().toJson(del_json));
        params.put("type","video");
        String url = "https://www.other.example/api/User/delCollection";
        NetUtil.init().dowmloadByPost(url, params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                //请求成功是执行的代码
                GetDeleteResult deleteResult= GsonUtils.getGsonInstance().fromJson(result, GetDeleteResult.class);
                // This endpoint reports success as code 200, not the 0 used by the package and
                // user info requests.
                if(deleteResult.getCode()==200){
                    ToastUtil.showToast(mContext,deleteResult.getMsg());
                    notifyDataSetChanged();
                }else{
                    ToastUtil.showToast(mContext,deleteResult.getMsg());
                }

            }
            @Override
            public void onError() {
                //请求失败的时候执行
                ToastUtil.showToast(mContext, "删除失败，请检查网络后重试");
            }
        });
    }
    /**
     * 喜欢
     */
    public void like(int tag, final int i) {
        Map<String, String> params = new HashMap<>();
        // The like is sent only when MyApplication.statue is 1; any other value shows a login
        // prompt.
        if (MyApplication.statue == 1) {
            String key = "token";
            String value = MyApplication.token;
            //读取本地
            String token = SpUtil.getString(key, value);
            params.put("token", token);
            params.put("id", tag + "");
            String url = "https://www.other.example/api/Article/like";
            NetUtil.init().dowmloadByPost(url, params, new NetUtil.StringCallBack() {
                @Override
                public void onSuccess(String result) {
                    GetLikeResult getLikeResult =GsonUtils.getGsonInstance().fromJson(result,GetLikeResult.class);
                    if(getLikeResult.getCode()==200){
                        ToastUtil.showToast(mContext,getLikeResult.getMsg());
                        // Rebinds all rows after a successful like.
                        notifyDataSetChanged();
                    }else{
                        ToastUtil.showToast(mContext,getLikeResult.getMsg());
                    }
                }

                @Override
                public void onError() {

                }
            });
        }else{
            ToastUtil.showToast(mContext, "请登录后点赞");
        }

    }
    /**
     * Share callbacks that show a toast on success, failure or cancel, and log the platform or the
     * error message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat","platform"+platform);
            ToastUtil.showToast(mContext, "分享成功啦~");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(mContext, "分享失败啦~");
            if(t!=null){
                LogUtil.e("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, "分享取消啦~");
        }
    };
}
