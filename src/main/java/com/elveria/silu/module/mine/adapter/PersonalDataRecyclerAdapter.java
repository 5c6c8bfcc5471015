/*
 * Binds a user's favourite or published entries into swipeable rows, where mCurrentType ("fav" or
 * "pub") sets the swipe button's label and what tapping it does. Tapping the row surface passes
 * the current position and item to the registered CallBack. For "fav", a confirm dialog leads to
 * delFav, which posts art_type and art_id and removes the matching row when the reply code is 0.
 * For "pub", the dialog leads to ApplyForModification, which posts the item id and shows the
 * server message. setCurrentType and setArt_type are read when a button is tapped or a request is
 * built.
 */
package com.elveria.silu.module.mine.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.module.mine.bean.UserFavAndPubListResult;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.GlideRoundTransform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataRecyclerAdapter extends BaseQuickAdapter<UserFavAndPubListResult.DataBean, BaseViewHolder> {
    /**
     * Optional; when null, taps on the row surface do nothing.
     */
    private CallBack mCallBack;
    private AlertDialog.Builder DelDialog, ModifyDialog;
    /**
     * Starts empty so equals never meets null; with neither "fav" nor "pub" the label keeps its
     * layout text, and a tap leaves the button disabled until the row is bound again.
     */
    private String mCurrentType = "";
    private String art_type;

    public PersonalDataRecyclerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserFavAndPubListResult.DataBean item) {

        // Rounded corners of radius 5, with the same image used as placeholder and error image.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideRoundTransform(5))
                .placeholder(R.mipmap.ic_no_banner)
                .error(R.mipmap.ic_no_banner);

        final SwipeLayout swipeLayout = helper.getView(R.id.swipeLayout);

        // PullOut slides ll_swipe in from the right edge as the surface is dragged aside.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, helper.getView(R.id.ll_swipe));

        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    // getAdapterPosition is read at click time, so the index reflects any rows
                    // removed after this bind.
                    mCallBack.ClickItem(helper.getAdapterPosition(), item);
                }
            }
        });

        // The intro line joins the class name and the create time with two spaces.
        helper.setText(R.id.tv_title, item.getCname())
                .setText(R.id.tv_intro, item.getClass_cname() + "  " + item.getCreate_time());

        if (item.getCovers() == null || item.getCovers().size() < 0) {
            helper.setVisible(R.id.iv_img, false);
        } else {
            helper.setVisible(R.id.iv_img, true);
            // The first cover is shown when the list has entries; otherwise the placeholder
            // resource is loaded, so a recycled view does not keep the previous row's image.
            if (item.getCovers() != null && item.getCovers().size() > 0) {
                helper.setVisible(R.id.iv_img, true);
                Glide.with(mContext).load(item.getCovers().get(0)).apply(requestOptions).into((ImageView) helper.getView(R.id.iv_img));
            } else {
                Glide.with(mContext).load(R.mipmap.ic_no_banner).apply(requestOptions).into((ImageView) helper.getView(R.id.iv_img));
            }
        }
        if (mCurrentType.equals("fav")) {
            helper.setText(R.id.tv_del, "删除");
        } else if (mCurrentType.equals("pub")) {
            helper.setText(R.id.tv_del, "申请\n修改");
        }


        // Re-enabled on every bind because a tap disables the button and only the dialog handlers
        // turn it back on.
        helper.getView(R.id.ll_swipe).setEnabled(true);
        //取消收藏
        helper.getView(R.id.ll_swipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling at once stops repeated taps from opening several dialogs for the same
                // row.
                helper.getView(R.id.ll_swipe).setEnabled(false);
                if (mCurrentType.equals("fav")) {
                    delFavDialog(item, helper, swipeLayout);
                    //取消收藏
                } else if (mCurrentType.equals("pub")) {
                    ApplyForModificationDialog(item, helper, swipeLayout);
                }
            }
        });


    }

    public void setCurrentType(String currentType) {
        mCurrentType = currentType;
    }


    public String getArt_type() {
        return art_type;
    }

    public void setArt_type(String art_type) {
        this.art_type = art_type;
    }

    public void setClickCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    //条目点击的回调接口
    public interface CallBack {
        public void ClickItem(int position, UserFavAndPubListResult.DataBean item);

    }

    private void delFavDialog(final UserFavAndPubListResult.DataBean item, final BaseViewHolder helper, final SwipeLayout swipeLayout) {
        // Every way out (cancel button, confirm button or dismissal by cancel) re-enables the
        // button and closes the swipe, so the row returns to its normal state.
        DelDialog = new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否删除?")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.getView(R.id.ll_swipe).setEnabled(true);
                        swipeLayout.close();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.getView(R.id.ll_swipe).setEnabled(true);
                        swipeLayout.close();
                        dialog.dismiss();
                        // The article id is sent rather than the record id, because delFav finds
                        // the row to remove by art_id.
                        delFav(helper, item.getArt_id() + "");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        helper.getView(R.id.ll_swipe).setEnabled(true);
                        swipeLayout.close();
                    }
                });
        DelDialog.show();
    }

    private void ApplyForModificationDialog(final UserFavAndPubListResult.DataBean item, final BaseViewHolder helper, final SwipeLayout swipeLayout) {
        ModifyDialog = new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("申请修改?")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.getView(R.id.ll_swipe).setEnabled(true);
                        swipeLayout.close();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.getView(R.id.ll_swipe).setEnabled(true);
                        swipeLayout.close();
                        // Unlike deletion, this request uses the record id from getId().
                        ApplyForModification(item.getId() + "");
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        helper.getView(R.id.ll_swipe).setEnabled(true);
                        swipeLayout.close();
                    }
                });
        ModifyDialog.show();
    }

    public void delFav(final BaseViewHolder helper, final String id) {
        Map<String, String> params = new HashMap<>();
        // The stored token is used if present, with MyApplication.token as the fallback.
        params.put("token", SpUtil.getString("token", MyApplication.token));
        params.put("art_type", art_type);
        params.put("art_id", id);
        NetUtil.init().dowmloadByPost("http://app.example/api/favorite/add", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Code 0 means success; the first row whose art_id string equals id is
                    // removed, e.g. id "17" matches art_id 17, and remove notifies that position
                    // before the full refresh.
                    if (obj.getInt("code") == 0) {
                        int pos = -1;
                        for (int i = 0; i < getData().size(); i++) {
                            if ((getData().get(i).getArt_id() + "").equals(id)) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos >= 0) {
                            remove(pos);
                        }
                        notifyDataSetChanged();
                    }
                    // The server message is shown for any reply that parses, whether or not a row
                    // was removed.
                    ToastUtil.showToast(mContext, obj.getString("msg"));

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; no message is shown.
                    e.printStackTrace();
                }
            }

            // Network failure is silent here; the row stays in the list.
            @Override
            public void onError() {

            }
        });

    }

    public void ApplyForModification(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        params.put("id", id);
        NetUtil.init().dowmloadByPost("http://app.example/api/publish/applyedit.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The message is shown whatever the reply code, and the list itself is not
                    // changed.
                    ToastUtil.showToast(mContext, obj.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });

    }
}
