/*
 * Shows a full-screen popup for picking one industry from a two-level list, with categories in a
 * single column and the chosen category's children in a two-column grid. The constructor inflates
 * the layout, wires the buttons and builds both adapters, then posts a request for the industry
 * list. The response fills the category list and shows the children of the preselected first
 * category. On confirm, setSelectedId works out one id from the adapters' current selections and
 * hands it to the callback before dismissing, while reset goes back to the first category and
 * clears the stored choices.
 */
package com.elveria.silu.widgt.screen.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveria.silu.R;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.widgt.screen.adapter.ScreenIndustryCategoryAdapter;
import com.elveria.silu.widgt.screen.adapter.ScreenIndustryDetailAdapter;
import com.elveria.silu.widgt.screen.bean.ScreenIndustryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopUpWindowScreenIndustry extends PopupWindow implements
        View.OnClickListener {
    private View mContentView;
    private ScreenIndustryCategoryAdapter mCategoryAdapter;
    private ScreenIndustryDetailAdapter mDetailAdapter;
    private CallBack mCallBack;
    /**
     * Stays null until the first confirm or reset, then holds the chosen detail id, else the
     * category id, else "".
     */
    private String SelectedId;
    private ScreenIndustryResult result;
    /**
     * Read only when the response arrives, so it decides whether the "all" category is prepended
     * only if it is set before that point.
     */
    private boolean isNeeAll = true;
    private Context mContext;

    private RecyclerView rvCategory;
    private RecyclerView rvDetail;

    /**
     * Only used through its accessors here; the getter replaces null with a blank placeholder.
     */
    private ScreenIndustryResult.DataBean.ChildrenBean mSelectedItem;
    private ScreenIndustryResult.DataBean mSelectCategoryItem;
    private ScreenIndustryResult.DataBean.ChildrenBean mSelectDetailItem;

    public PopUpWindowScreenIndustry(Context context) {
        mContext = context;
        mContentView = View.inflate(context,
                R.layout.popupwindow_screen_industry, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        findViews();
        initEvent();
        // The adapters must exist before loadData, because the response handler writes straight
        // into them.
        init();
        loadData();
    }

    private void findViews() {
        rvCategory = (RecyclerView) mContentView.findViewById(R.id.rv_category);
        rvDetail = (RecyclerView) mContentView.findViewById(R.id.rv_detail);
    }

    private void initEvent() {
        mContentView.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        mContentView.findViewById(R.id.m_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        mContentView.findViewById(R.id.btn_reset).setOnClickListener(this);
        mContentView.findViewById(R.id.btn_set).setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void init() {
        rvCategory.setLayoutManager(new LinearLayoutManager(mContext));
        rvDetail.setLayoutManager(new GridLayoutManager(mContext, 2));

        mCategoryAdapter = new ScreenIndustryCategoryAdapter(R.layout.item_screen_area_province);
        mDetailAdapter = new ScreenIndustryDetailAdapter(R.layout.item_screen_area_county);

        rvCategory.setAdapter(mCategoryAdapter);
        rvDetail.setAdapter(mDetailAdapter);

        mCategoryAdapter.setCallBack(new ScreenIndustryCategoryAdapter.CallBack() {
            @Override
            public void getCategory(ScreenIndustryResult.DataBean item) {
                // Redraws the category list so its highlight follows the tap, then swaps the grid
                // to that category's children.
                mCategoryAdapter.notifyDataSetChanged();
                mDetailAdapter.setNewData(item.getChildren());
            }
        });
        mDetailAdapter.setCallBack(new ScreenIndustryDetailAdapter.CallBack() {
            @Override
            public void getDetail(ScreenIndustryResult.DataBean.ChildrenBean item) {
                // Keeps the tapped child here, but setSelectedId reads the detail adapter's own
                // selection instead of this field.
                setSelectDetailItem(item);
                mDetailAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadData() {
        getIndustryData();
    }

    public boolean isNeeAll() {
        return isNeeAll;
    }

    public void setNeeAll(boolean neeAll) {
        isNeeAll = neeAll;
    }

    public void getIndustryData() {
        String url = "http://api-host.example/api/industry/load.html";
        HashMap params = new HashMap();
        NetUtil.init().dowmloadByPost(url, params,
                new NetUtil.StringCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        result = GsonUtils.getGsonInstance().fromJson(response, ScreenIndustryResult.class);
                        // A failed parse or a nonzero code returns early, so both lists stay as
                        // they were, which is empty on first load.
                        if (result == null || result.getCode() != 0) return;
                        if (isNeeAll()) {
                            // Prepend an "all" category whose only child is an "all" entry
                            List<ScreenIndustryResult.DataBean.ChildrenBean> childrenBeanList = new ArrayList<>();
                            ScreenIndustryResult.DataBean.ChildrenBean allChildren = new ScreenIndustryResult.DataBean.ChildrenBean();
                            allChildren.setId("0");
                            allChildren.setCname("全部");
                            childrenBeanList.add(allChildren);

                            ScreenIndustryResult.DataBean allBean = new ScreenIndustryResult.DataBean();
                            allBean.setCname("全部");
                            allBean.setId("0");
                            allBean.setName("");
                            allBean.setChildren(childrenBeanList);

                            // Both branches leave allBean as the first category, because adding at
                            // index 0 or appending to an empty list gives the same result.
                            if (result.getData().size() > 0) {
                                result.getData().add(0, allBean);
                            } else {
                                result.getData().add(allBean);
                            }

                            mCategoryAdapter.setNewData(result.getData());
                            // Preselects the "all" category and fills the grid with its single
                            // "all" child, whose id is "0".
                            mCategoryAdapter.setSelectedItem(allBean);
                            mDetailAdapter.setNewData(allBean.getChildren());

                        } else {
                            mCategoryAdapter.setNewData(result.getData());
                            // Without the "all" entry, the first fetched category is preselected
                            // if the list is not empty.
                            if (mCategoryAdapter.getData().size() > 0) {
                                mCategoryAdapter.setSelectedItem(mCategoryAdapter.getData().get(0));
                                mDetailAdapter.setNewData(mCategoryAdapter.getData().get(0).getChildren());
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Returns a placeholder with empty id and cname when nothing is stored, so callers can read
     * fields without checking for null.
     */
    public ScreenIndustryResult.DataBean.ChildrenBean getSelectedItem() {
        if (mSelectedItem == null) {
            mSelectedItem = new ScreenIndustryResult.DataBean.ChildrenBean();
            mSelectedItem.setId("");
            mSelectedItem.setCname("");
        }
        return mSelectedItem;
    }

    public void setSelectedItem(ScreenIndustryResult.DataBean.ChildrenBean selectedItem) {
        mSelectedItem = selectedItem;
    }

    public ScreenIndustryResult.DataBean getSelectCategoryItem() {
        if (mSelectCategoryItem == null) {
            mSelectCategoryItem = new ScreenIndustryResult.DataBean();
            mSelectCategoryItem.setId("");
            mSelectCategoryItem.setCname("");
        }
        return mSelectCategoryItem;
    }

    public void setSelectCategoryItem(ScreenIndustryResult.DataBean selectCategoryItem) {
        mSelectCategoryItem = selectCategoryItem;
    }

    public ScreenIndustryResult.DataBean.ChildrenBean getSelectDetailItem() {
        if (mSelectDetailItem == null) {
            mSelectDetailItem = new ScreenIndustryResult.DataBean.ChildrenBean();
            mSelectDetailItem.setId("");
            mSelectDetailItem.setCname("");
        }
        return mSelectDetailItem;
    }

    public void setSelectDetailItem(ScreenIndustryResult.DataBean.ChildrenBean selectDetailItem) {
        mSelectDetailItem = selectDetailItem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                resetSelected();
                break;
            case R.id.btn_set:
                // Must run before getSelectedId, which only returns the value this call stores.
                setSelectedId();
                if (mCallBack != null) {
                    mCallBack.getSelectedIndustry(getSelectedId());
                }
                dismiss();
                break;
        }
    }

    public String getSelectedId() {
        return SelectedId;
    }

    /**
     * Tries the category first and then the detail, so a non-empty detail id wins. For example,
     * category "12" with detail "34" gives "34", category "12" alone gives "12", and neither gives
     * "". TextUtils.isEmpty counts both null and "" as empty.
     */
    public void setSelectedId() {
        SelectedId = "";
        // Blank beans are stored first so that a confirm with nothing selected does not keep the
        // previous confirm's items.
        setSelectCategoryItem(new ScreenIndustryResult.DataBean());
        setSelectDetailItem(new ScreenIndustryResult.DataBean.ChildrenBean());

        if (!TextUtils.isEmpty(mCategoryAdapter.getSelectedItem().getId())) {
            setSelectCategoryItem(mCategoryAdapter.getSelectedItem());
            SelectedId = mCategoryAdapter.getSelectedItem().getId();
        }
        if (!TextUtils.isEmpty(mDetailAdapter.getSelectedItem().getId())) {
            setSelectDetailItem(mDetailAdapter.getSelectedItem());
            SelectedId = mDetailAdapter.getSelectedItem().getId();
        }
    }

    /**
     * Clears both adapters' selections, then reselects the first category and shows its children.
     * Storing null makes the getters hand out fresh placeholders again.
     */
    public void resetSelected() {
        mCategoryAdapter.resetSelectedItem();
        mDetailAdapter.resetSelectedItem();
        mCategoryAdapter.notifyDataSetChanged();
        mDetailAdapter.notifyDataSetChanged();
        if (mCategoryAdapter.getData().size() > 0) {
            mCategoryAdapter.setSelectedItem(mCategoryAdapter.getData().get(0));
            mDetailAdapter.setNewData(mCategoryAdapter.getData().get(0).getChildren());
        }
        setSelectDetailItem(null);
        setSelectCategoryItem(null);
        SelectedId = "";
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void getSelectedIndustry(String selectedIndustry);
    }
}
