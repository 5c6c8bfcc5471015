/*
 * Binds saved article entries into five row layouts chosen by item type, filling in text and
 * loading one to three images with Glide from a list string. The isSelect flag switches on edit
 * mode: each bind shows or hides a checkbox whose state is written back to the item. setAllCheck
 * marks every item, and delectList walks the data from the end. For each checked item, delectList
 * removes the row and calls delCollection, which reads the id that was just placed in the shared
 * del_json map.
 */
package com.elveria.silu.module.mine.adapter;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.mine.bean.GetDeleteResult;
import com.elveria.silu.module.mine.bean.GetMineMyResult;
import com.elveria.silu.util.DateFormatUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineMultipleItemAdapter extends BaseMultiItemQuickAdapter<GetMineMyResult.DataBean, BaseViewHolder> {

    /**
     * Edit mode flag, read by showCheckBox on each bind, so rows that are already visible only
     * change after a notify call.
     */
    private boolean isSelect;

    String iv_images_path = "https://uploadbeta.com/api/pictures/random/?key=BingEverydayWallpaperPicture";
    String iv_images_2_path = "https://open.saintic.com/api/bingPic/";
    String iv_images_3_path = "https://api.ooopn.com/image/bing/api.php";

    /**
     * 移除收藏所需参数
     */
    Map<String, String> del_json = new HashMap<>();


    public MineMultipleItemAdapter(List data) {
        super(data);

        // Each DataBean's item type must be one of -1 to 3; the switch in convert uses the same
        // values to know which image views the layout has.
        addItemType(-1, R.layout.layout_home_item_top);
        addItemType(0, R.layout.layout_item_1);
        addItemType(1, R.layout.layout_item_2);
        addItemType(2, R.layout.layout_item_3);
        addItemType(3, R.layout.layout_item_4);

    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMineMyResult.DataBean item) {

        // Runs on every bind so a recycled view always takes the current edit mode and this item's
        // checked state.
        showCheckBox(helper,item);

        //时间格式转化
        try {
            DateFormatUtil.strToDate(item.getUpdate_time(), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_author, item.getAuthor());
        helper.setText(R.id.tv_comment_num, item.getLike_num() + "赞");
        helper.setText(R.id.tv_view_num, item.getView_num() + "阅");
        helper.setVisible(R.id.tv_content_type, false);
        helper.setVisible(R.id.tv_author, true);
        // main_img holds a bracketed, quoted list; stripping brackets and quotes and splitting on
        // commas gives the URLs, e.g. ["a.jpg","b.jpg"] becomes a.jpg,b.jpg and then
        // {"a.jpg","b.jpg"}.
        String images = item.getMain_img()
                .replace("[", "")
                .replace("]", "")
                .replace("\"", "");
        String[] arrs = images.split(",");

        // The top label is shown only when is_topping equals 1; any other value hides it.
        helper.setVisible(R.id.tv_top, (item.getIs_topping() == 1) ? true : false);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_loading)
                .error(R.mipmap.ic_loading_false);

        // Type 0 loads no image, type -1 and type 1 use the first URL, type 2 needs at least two
        // entries in arrs and type 3 at least three, or the indexing throws
        // ArrayIndexOutOfBoundsException.
        switch (helper.getItemViewType()) {
            case -1:
                ImageView iv_images_top = helper.getView(R.id.iv_images_top);
                //加载图片
                Glide.with(helper.getConvertView()).load(arrs[0].toString()).apply(options).into(iv_images_top);
                Log.i(TAG, "convert: FIRST_TYPE_ITEM");
                break;
            case 0:
                break;

            case 1:
                //两图item
                ImageView iv_images_2 = helper.getView(R.id.iv_images_2);
                Glide.with(helper.getConvertView()).load(arrs[0].toString()).apply(options).into(iv_images_2);
                Log.i(TAG, "convert: THIRD_TYPE_ITEM");
                break;
            case 2:

                //三图item
                ImageView iv_images_3_1 = helper.getView(R.id.iv_images_3_1);
                ImageView iv_images_3_2 = helper.getView(R.id.iv_images_3_2);

                Glide.with(helper.getConvertView()).load(arrs[0].toString()).apply(options).into(iv_images_3_1);
                Glide.with(helper.getConvertView()).load(arrs[1].toString()).apply(options).into(iv_images_3_2);

                Log.i(TAG, "convert: FOURTH_TYPE_ITEM");
                break;
            case 3:

                //三图item
                ImageView iv_images_4_1 = helper.getView(R.id.iv_images_4_1);
                ImageView iv_images_4_2 = helper.getView(R.id.iv_images_4_2);
                ImageView iv_images_4_3 = helper.getView(R.id.iv_images_4_3);
                Glide.with(helper.getConvertView()).load(arrs[0].toString()).apply(options).into(iv_images_4_1);
                Glide.with(helper.getConvertView()).load(arrs[1].toString()).apply(options).into(iv_images_4_2);
                Glide.with(helper.getConvertView()).load(arrs[2].toString()).apply(options).into(iv_images_4_3);

                Log.i(TAG, "convert: FIFTH_TYPE_ITEM");

                break;
        }
    }

    /**
     * 判断是否为编辑状态
     *
     * @param helper
     * @param item
     */
    private void showCheckBox(final BaseViewHolder helper, final GetMineMyResult.DataBean item) {
        CheckBox checkBox = helper.getView(R.id.cbox_item);
        if (isSelect) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The listener is cleared before setChecked so the change made during binding does not
        // reach the listener left from the view's previous item and overwrite that item's state.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelect());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The choice is stored on the data item rather than the view, so it survives
                // recycling and is what delectList reads.
                item.setSelect(isChecked);
            }
        });

    }

    /**
     * 是否全选
     */
    public void setAllCheck(boolean isCheck) {
        // Every item is marked first, then a full refresh makes each visible checkbox re-read
        // item.isSelect().
        for (GetMineMyResult.DataBean data : getData()) {
            data.setSelect(isCheck);
        }
        notifyDataSetChanged();
    }


    /**
     * 删除列表
     */
    public void delectList() {
        // Edit mode is turned off first so the notify calls below rebind rows with their
        // checkboxes hidden.
        setSelect(false);
        del_json.clear();

        // Going from the end keeps the indices still to be visited valid after remove(i); with
        // items 0 to 3 where 1 and 3 are checked, removing 3 and then 1 shifts nothing still
        // ahead.
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (getData().get(i).isSelect()) {

                //收集删除的收藏id
                del_json.put("id", getData().get(i).getId() + "");

                getData().remove(i);

                //请求删除接口
                delCollection();

                notifyItemRemoved(i);

            } else {
                // Unchecked rows are rebound so they drop the checkbox now that edit mode is off.
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 删除收藏
     */
    public void delCollection() {

        // The request body is the stored token (default empty), del_json as JSON such as
        // {"id":"42"}, and the type fixed to article.
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", ""));
        params.put("del_json", GsonUtils.getGsonInstance().toJson(del_json));
        params.put("type", "article");

        NetUtil.init().dowmloadByPost("http://backend.example/api/User/delCollection", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                GetDeleteResult getDeleteResult = GsonUtils.getGsonInstance().fromJson(response, GetDeleteResult.class);
                // Only code 200 shows the server message and refreshes the list; other codes show
                // nothing.
                if (getDeleteResult.getCode() == 200) {
                    ToastUtil.showToast(mContext, getDeleteResult.getMsg());
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onError() {
                // Network failure only shows a toast; rows already removed locally by delectList
                // are not put back here.
                ToastUtil.showToast(mContext, "删除失败，请检查网络");
            }
        });
    }


}
