/*
 * Shows a multi-select version of the industry popup, using the same layout and category adapter
 * but a detail adapter that reports a list of chosen children. After the list is fetched, a
 * synthetic "all" category is put first, and its children are an "all" entry plus a copy of every
 * fetched category, so whole categories can be picked. On confirm, each chosen child becomes a
 * ScreenMultipleSelectResult with an id of the form "pid-id" and a label of the form
 * "parent-child". Children without a pid get "id-0" and their own name instead.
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
import com.elveria.silu.widgt.screen.adapter.ScreenIndustryDetailMultipleAdapter;
import com.elveria.silu.widgt.screen.bean.ScreenIndustryResult;
import com.elveria.silu.widgt.screen.bean.ScreenMultipleSelectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopUpWindowScreenIndustryMultiple extends PopupWindow implements
        View.OnClickListener {
    private View mContentView;
    private ScreenIndustryCategoryAdapter mCategoryAdapter;
    private ScreenIndustryDetailMultipleAdapter mDetailAdapter;
    private CallBack mCallBack;
    private ScreenIndustryResult result;
    private Context mContext;

    private RecyclerView rvCategory;
    private RecyclerView rvDetail;

    /**
     * Replaced by whatever list the detail adapter reports on each tap. It starts empty, so
     * confirming without tapping yields an empty array.
     */
    private List<ScreenIndustryResult.DataBean.ChildrenBean> mSelectedList;
    /**
     * Rebuilt from mSelectedList on every confirm, with one slot per selected child in the same
     * order.
     */
    private ScreenMultipleSelectResult[] mMultipleSelectResults;

    public PopUpWindowScreenIndustryMultiple(Context context) {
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
        // Created here, before any click can reach onClick, which calls size() on it.
        mSelectedList = new ArrayList<>();
        rvCategory.setLayoutManager(new LinearLayoutManager(mContext));
        rvDetail.setLayoutManager(new GridLayoutManager(mContext, 2));

        mCategoryAdapter = new ScreenIndustryCategoryAdapter(R.layout.item_screen_area_province);
        mDetailAdapter = new ScreenIndustryDetailMultipleAdapter(R.layout.item_screen_area_county);

        rvCategory.setAdapter(mCategoryAdapter);
        rvDetail.setAdapter(mDetailAdapter);

        mCategoryAdapter.setCallBack(new ScreenIndustryCategoryAdapter.CallBack() {
            @Override
            public void getCategory(ScreenIndustryResult.DataBean item) {
                mCategoryAdapter.notifyDataSetChanged();
                mDetailAdapter.setNewData(item.getChildren());
            }
        });
        mDetailAdapter.setCallBack(new ScreenIndustryDetailMultipleAdapter.CallBack() {
            @Override
            public void getDetail(List<ScreenIndustryResult.DataBean.ChildrenBean> item) {
                mSelectedList = item;
                mDetailAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadData() {
        getIndustryData();
    }

    public void getIndustryData() {
        String url = "http://api-host.example/api/industry/load.html";
        HashMap params = new HashMap();
        NetUtil.init().dowmloadByPost(url, params,
                new NetUtil.StringCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        result = GsonUtils.getGsonInstance().fromJson(response, ScreenIndustryResult.class);
                        // A nonzero code returns before the lists are filled, leaving the popup
                        // empty.
                        if (result.getCode() != 0) return;
                        // The "all" category lists every top-level category as a selectable child
                        List<ScreenIndustryResult.DataBean.ChildrenBean> childrenBeanList = new ArrayList<>();
                        // Copies id, cname and name of each top-level category. No pid is set
                        // here, so on confirm these copies go through the branch for entries
                        // without a pid.
                        for (ScreenIndustryResult.DataBean item : result.getData()) {
                            ScreenIndustryResult.DataBean.ChildrenBean bean = new ScreenIndustryResult.DataBean.ChildrenBean();
                            bean.setId(item.getId());
                            bean.setCname(item.getCname());
                            // A missing name is stored as "" rather than left null.
                            if (!TextUtils.isEmpty(item.getName())) {
                                bean.setName(item.getName());
                            } else {
                                bean.setName("");
                            }
                            childrenBeanList.add(bean);
                        }

                        ScreenIndustryResult.DataBean allBean = new ScreenIndustryResult.DataBean();
                        allBean.setCname("全部");
                        // The id "all" keeps the synthetic category apart from fetched ones,
                        // unlike the single-select popup, which uses "0".
                        allBean.setId("all");
                        allBean.setName("");

                        // Converts the DataBean into a ChildrenBean by a Gson round trip, copying
                        // the fields whose names match. This runs before setChildren, so the
                        // serialized bean has no child list yet.
                        ScreenIndustryResult.DataBean.ChildrenBean allbean = GsonUtils.getGsonInstance().fromJson(GsonUtils.getGsonInstance().toJson(allBean), ScreenIndustryResult.DataBean.ChildrenBean.class);
                        // Putting the "all" entry at index 0 makes the grid open with it, followed
                        // by every category.
                        childrenBeanList.add(0, allbean);

                        allBean.setChildren(childrenBeanList);

                        if (result.getData().size() > 0) {
                            result.getData().add(0, allBean);
                        } else {
                            result.getData().add(allBean);
                        }

                        // Preselects the synthetic category so the grid starts with the full
                        // category list.
                        mCategoryAdapter.setNewData(result.getData());
                        mCategoryAdapter.setSelectedItem(allBean);
                        mDetailAdapter.setNewData(allBean.getChildren());
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                mCategoryAdapter.resetSelectedItem();
                mDetailAdapter.resetSelectList();
                mCategoryAdapter.notifyDataSetChanged();
                mDetailAdapter.notifyDataSetChanged();
                // After both adapters are cleared, this reselects the first category and shows its
                // children.
                resetSelected();
                break;
            case R.id.btn_set:
                if (mCallBack != null) {
                    // For example, if the selected children are {id "5", no pid} and {id "7", pid
                    // "3"} and category "3" is named "Food", the results are ("5-0", its name) and
                    // ("3-7", "Food-" plus its name).
                    mMultipleSelectResults = new ScreenMultipleSelectResult[mSelectedList.size()];
                    for (int i = 0; i < mSelectedList.size(); i++) {
                        if (TextUtils.isEmpty(mSelectedList.get(i).getPid())) {
                            mMultipleSelectResults[i] = new ScreenMultipleSelectResult(mSelectedList.get(i).getId() + "-" + 0, mSelectedList.get(i).getCname());
                        } else {
                            String parentName = "";
                            // Scans every category, including the synthetic one, and the last
                            // match wins. If nothing matches, parentName stays "" and the label
                            // starts with "-".
                            for (ScreenIndustryResult.DataBean dataBean : result.getData()) {
                                if (dataBean.getId().equals(mSelectedList.get(i).getPid())) {
                                    parentName = dataBean.getCname();
                                }
                            }
                            mMultipleSelectResults[i] = new ScreenMultipleSelectResult(mSelectedList.get(i).getPid() + "-" + mSelectedList.get(i).getId(), parentName + "-" + mSelectedList.get(i).getCname());
                        }
                    }
                    mCallBack.getSelectList(mMultipleSelectResults);
                }
                dismiss();
                break;
        }
    }

    /**
     * After loading, the first category is the synthetic "all" one. With no data, nothing changes.
     */
    public void resetSelected() {
        if (mCategoryAdapter.getData().size() > 0) {
            mCategoryAdapter.setSelectedItem(mCategoryAdapter.getData().get(0));
            mDetailAdapter.setNewData(mCategoryAdapter.getData().get(0).getChildren());
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void getSelectList(ScreenMultipleSelectResult[] selectList);
    }
}
