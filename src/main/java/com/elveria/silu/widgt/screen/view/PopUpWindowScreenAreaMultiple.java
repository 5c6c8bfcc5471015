/*
 * Shows a full-screen area picker with a province list and, beside it, the cities of whichever
 * province is chosen. The constructor inflates the layout, binds the views and buttons, loads
 * provinces and cities, and then preselects a province from the shared LocationResult. Choosing a
 * province rebuilds the city list from the full city list. The city adapter receives this popup.
 * On confirm, each entry of the list returned by getSelectArea is split on commas into an id and a
 * name, and the results go to the CallBack. Reset clears that list and repeats the default
 * selection.
 */
package com.elveria.silu.widgt.screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.commonBean.LocationResult;
import com.elveria.silu.module.program.bean.CityEntity;
import com.elveria.silu.module.program.bean.ProvinceEntity;
import com.elveria.silu.util.AreaInitUtil;
import com.elveria.silu.widgt.screen.adapter.ScreenAreaCityMultipleAdapter;
import com.elveria.silu.widgt.screen.adapter.ScreenAreaProvinceAdapter;
import com.elveria.silu.widgt.screen.bean.ScreenMultipleSelectResult;

import java.util.ArrayList;
import java.util.List;

public class PopUpWindowScreenAreaMultiple extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View mContentView;
    private RecyclerView rvProvince;
    private RecyclerView rvCity;
    private ScreenAreaProvinceAdapter mProvinceAdapter;
    private ScreenAreaCityMultipleAdapter mCityAdapter;
    /**
     * These lists belong to each instance. Each constructor call clears and refills them.
     */
    private List<ProvinceEntity> provinceDatas = new ArrayList<>();
    private List<CityEntity> cityDatas = new ArrayList<>();
    /**
     * Province last chosen in the province list. The province adapter's callback sets it and uses
     * it there to filter cities. It stays null until a province is chosen or set from outside.
     */
    private ProvinceEntity currentProvince;
    private Button btnReset;
    private Button btnSet;

    /**
     * Exposes the city adapter. Replacing it through the setter does not attach the new adapter to
     * rvCity, which keeps the one set in init.
     */
    public ScreenAreaCityMultipleAdapter getmCityAdapter() {
        return mCityAdapter;
    }

    public void setmCityAdapter(ScreenAreaCityMultipleAdapter mCityAdapter) {
        this.mCityAdapter = mCityAdapter;
    }

    private CallBack mCallBack;
    /**
     * Live list of selected areas. Confirm expects each entry as "id,name", where an id part of
     * "0-0" stands for the nationwide choice. Reset clears it in place, so any holder of this same
     * list sees it emptied.
     */
    private List<String> mSelectArea = new ArrayList<>();

    public List<String> getSelectArea() {
        return mSelectArea;
    }

    /**
     * Replaces the list reference; later resets and confirms work on the list passed in here.
     */
    public void setSelectArea(List<String> mSelectArea) {
        this.mSelectArea = mSelectArea;
    }

    /**
     * Order matters: findViews must run before initEvent and init, because both use the views it
     * looks up. init ends with setDefLocation, so a province may already be selected when the
     * popup first shows.
     */
    public PopUpWindowScreenAreaMultiple(Context context) {
        mContext = context;
        mContentView = View.inflate(mContext, R.layout.popupwindow_screen_area, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        findViews();
        initEvent();
        init();
    }

    private void findViews() {
        rvProvince = (RecyclerView) mContentView.findViewById(R.id.rv_province);
        rvCity = (RecyclerView) mContentView.findViewById(R.id.rv_city);
        btnReset = (Button) mContentView.findViewById(R.id.btn_reset);
        btnSet = (Button) mContentView.findViewById(R.id.btn_set);
        mContentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initEvent() {
        btnReset.setOnClickListener(this);
        btnSet.setOnClickListener(this);
    }


    /**
     * Loads provinces and cities from the local DAO and falls back to AreaInitUtil when a table is
     * empty. It then inserts an entry with id "0" at index 0 of each list, so the nationwide
     * choice comes first in both. The province adapter gets provinceDatas itself. The city adapter
     * is built without a data list and only receives filtered lists from the province callback.
     */
    private void init() {
        provinceDatas.clear();
        provinceDatas.addAll(MyApplication.getDaoInstant().getProvinceEntityDao().loadAll());
        if (provinceDatas.size() == 0) {
            provinceDatas.addAll(AreaInitUtil.getProvinceList(mContext));
        }
        provinceDatas.add(0, new ProvinceEntity("全国", "0"));
        cityDatas.clear();
        cityDatas.addAll(MyApplication.getDaoInstant().getCityEntityDao().loadAll());
        if (cityDatas.size() == 0) {
            cityDatas.addAll(AreaInitUtil.getCityList(mContext));
        }
        cityDatas.add(0, new CityEntity("全国", "0"));

        rvProvince.setLayoutManager(new LinearLayoutManager(mContext));
        rvCity.setLayoutManager(new LinearLayoutManager(mContext));
        mProvinceAdapter = new ScreenAreaProvinceAdapter(R.layout.item_screen_area_province, provinceDatas);
        mCityAdapter = new ScreenAreaCityMultipleAdapter(R.layout.item_screen_area_city, this);
        rvProvince.setAdapter(mProvinceAdapter);
        rvCity.setAdapter(mCityAdapter);

        mProvinceAdapter.setCallBack(new ScreenAreaProvinceAdapter.CallBack() {
            @Override
            public void getCurrentProvince(ProvinceEntity provinceEntity) {
                currentProvince = provinceEntity;
                List<CityEntity> currCityDatas = new ArrayList<>();
                for (int i = 0; i < cityDatas.size(); i++) {
                    String cityCode = cityDatas.get(i).getId();
                    if (currentProvince.getId().equals("0")) {
                        if (currentProvince.getId().equals(cityCode)) {
                            currCityDatas.add(cityDatas.get(i));
                            mCityAdapter.setNewData(currCityDatas);
                            mCityAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // 城市编码前两位与省份编码前两位相同即属于该省
                        if (currentProvince.getId().length() > 1 && cityCode.length() > 1) {
                            String provCode = currentProvince.getId().substring(0, 2);
                            cityCode = cityCode.substring(0, 2);
                            if (provCode.equals(cityCode)) {
                                currCityDatas.add(cityDatas.get(i));
                                mCityAdapter.setNewData(currCityDatas);
                                mCityAdapter.notifyDataSetChanged();
                            }
                        }
                    }


                }
                // Pushing the list after the loop also covers the case where nothing matched. A
                // province without cities then shows an empty city list instead of the previous
                // province's cities. The province list is redrawn as well.
                mCityAdapter.setNewData(currCityDatas);
                mCityAdapter.notifyDataSetChanged();
                mProvinceAdapter.notifyDataSetChanged();
            }
        });

        // 设置默认位置
        setDefLocation();
    }

    /**
     * Results built by the last confirm; reset sets this back to null.
     */
    private ScreenMultipleSelectResult[] mSelectAreaResult;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 重置
            case R.id.btn_reset:
                // Clears the selection in place, then reselects the located province as the
                // constructor did.
                getSelectArea().clear();
                mSelectAreaResult = null;
                setDefLocation();
                break;
            // 设置
            case R.id.btn_set:
                // Results are built only when a callback is set, but the popup is dismissed either
                // way. An entry whose id part is "0-0" becomes id "all" with the nationwide name.
                // Every other entry must contain a comma, because item[1] is read as the name:
                // "3201,CityName" gives id "3201" and name "CityName".
                if (mCallBack != null) {
                    mSelectAreaResult = new ScreenMultipleSelectResult[getSelectArea().size()];
                    for (int i = 0; i < getSelectArea().size(); i++) {
                        ScreenMultipleSelectResult selectItem = new ScreenMultipleSelectResult();
                        String[] item = getSelectArea().get(i).split(",");
                        if (item[0].equals("0-0")) {
                            selectItem.setId("all");
                            selectItem.setCname("全国");
                        } else {
                            selectItem.setId(item[0]);
                            selectItem.setCname(item[1]);
                        }

                        mSelectAreaResult[i] = selectItem;
                    }
                    mCallBack.getSelectArea(mSelectAreaResult);
                }
                dismiss();
                break;
        }
    }

    // 设置默认位置
    public void setDefLocation() {

        if (!TextUtils.isEmpty(LocationResult.getInstance().getCountryName())) {
            if (LocationResult.getInstance().getCountryName().equals("中国")) {
                if (!TextUtils.isEmpty(LocationResult.getInstance().getProvinceCode())) {
                    for (int j = 0; j < mProvinceAdapter.getData().size(); j++) {
                        if (LocationResult.getInstance().getProvinceCode().equals(mProvinceAdapter.getData().get(j).getId())) {
                            //选中省份
                            ProvinceEntity provinceEntity = mProvinceAdapter.getData().get(j);
                            mProvinceAdapter.setSelectedItem(provinceEntity);
                            // Searches the cities the adapter holds at this moment, which are
                            // those pushed for the last chosen province; a missing city code means
                            // no scroll.
                            List<CityEntity> cityEntities = mCityAdapter.getData();
                            //城市自动定位
                            for (int k = 0; k < cityEntities.size(); k++) {
                                if (cityEntities.get(k).getId().equals(LocationResult.getInstance().getCityCode())) {
                                    //定位城市列表
                                    rvCity.smoothScrollToPosition(k);
                                    break;
                                }
                            }
                            mProvinceAdapter.notifyDataSetChanged();
                            rvProvince.smoothScrollToPosition(j);
                            break;
                        }
                    }
                }
            } else {
                //选中国外
                for (int j = 0; j < mProvinceAdapter.getData().size(); j++) {
                    if (mProvinceAdapter.getData().get(j).getText().equals("国外")) {
                        //选中省份
                        ProvinceEntity provinceEntity = mProvinceAdapter.getData().get(j);
                        mProvinceAdapter.setSelectedItem(provinceEntity);
                        mProvinceAdapter.notifyDataSetChanged();
                        rvProvince.smoothScrollToPosition(j);
                        break;
                    }
                }
            }
        }


    }

    public ProvinceEntity getCurrentProvince() {
        return currentProvince;
    }

    public void setCurrentProvince(ProvinceEntity currentProvince) {
        this.currentProvince = currentProvince;
    }

    /**
     * Keeps a single callback, and a later call replaces it. With null, confirm builds no results
     * and only dismisses.
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Receives the confirmed areas: one element per entry of the selection list, or an empty array
     * when nothing was selected.
     */
    public interface CallBack {
        void getSelectArea(ScreenMultipleSelectResult[] area);

    }
}
