/*
 * Full-screen popup for picking a region from a province list and a city list. init loads both
 * lists from the DAO, falls back to AreaInitUtil when a table is empty, and puts a "全国" entry with
 * id "0" first. Picking a province refills the city list with the cities whose ids share its first
 * two characters. County, city and province choices are kept in fields. On confirm, the most
 * specific non-empty choice becomes the result passed to the callback, and then the window closes;
 * reset clears the city and county and highlights the first province entry.
 */
package com.elveria.silu.widgt.screen.view;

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
import com.elveria.silu.module.program.bean.CountyEntity;
import com.elveria.silu.module.program.bean.ProvinceEntity;
import com.elveria.silu.util.AreaInitUtil;
import com.elveria.silu.widgt.screen.adapter.ScreenAreaCityAdapter;
import com.elveria.silu.widgt.screen.adapter.ScreenAreaProvinceAdapter;
import com.elveria.silu.widgt.screen.bean.ScreenSelectItemResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选窗体：国家、省、市、县
 */
public class PopUpWindowScreenArea extends PopupWindow implements View.OnClickListener {
    private RecyclerView              rvProvince;
    private RecyclerView              rvCity;
    private Button                    btnReset;
    private Button                    btnSet;
    private View                      mContentView;
    private Context                   mContext;
    private ScreenAreaProvinceAdapter mProvinceAdapter;
    private ScreenAreaCityAdapter     mCityAdapter;

    private CountyEntity              currentCounty;//当前选中县
    private CityEntity                currentCity;//当前选中市
    private ProvinceEntity            currentProvince;//当前选中省
    private CityEntity                currentCountyInCity;//当前选中县所在的市
    /**
     * Result built on confirm. setCurrentSelectedId and resetCurrentSelected replace it with a new
     * object rather than changing it.
     */
    private ScreenSelectItemResult    mSelectItem;
    /**
     * Id of the last confirmed region. It is empty until a confirm and again after a reset.
     */
    private String                    CurrentSelectedId = "";
    /**
     * These lists belong to each instance. Each init() clears and refills them.
     */
    private List<ProvinceEntity> provinceDatas     = new ArrayList<>();
    private List<CityEntity>     cityDatas         = new ArrayList<>();

    /**
     * Order matters here. findViews must run before initEvent and init, which use the buttons and
     * recycler views it looks up. init ends by resetting the selection, which needs the adapters
     * it creates.
     */
    public PopUpWindowScreenArea(Context context) {
        mContext = context;
        mContentView = View.inflate(context, R.layout.popupwindow_screen_area,null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        //设置默认推出动画
        setAnimationStyle(R.style.PopupAnimation);
        findViews();
        initEvent();
        init();
    }

    private void findViews() {
        rvProvince = mContentView.findViewById(R.id.rv_province);
        rvCity = mContentView.findViewById(R.id.rv_city);
        btnReset = mContentView.findViewById(R.id.btn_reset);
        btnSet = mContentView.findViewById(R.id.btn_set);

        // Both back views just close the window without reporting a choice.
        mContentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mContentView.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initEvent() {
        btnReset.setOnClickListener(this);
        btnSet.setOnClickListener(this);
    }

    private void init() {
        // Clearing first keeps a repeated init from duplicating entries.
        provinceDatas.clear();
        provinceDatas.addAll(MyApplication.getDaoInstant().getProvinceEntityDao().loadAll());
        // Fallback when the stored province table is empty.
        if (provinceDatas.size() == 0) {
            provinceDatas.addAll(AreaInitUtil.getProvinceList(mContext));
        }
        // After init, index 0 is always this "全国" entry with id "0". resetCurrentSelected relies
        // on this when it highlights the first province.
        provinceDatas.add(0, new ProvinceEntity("全国", "0"));
        cityDatas.clear();
        cityDatas.addAll(MyApplication.getDaoInstant().getCityEntityDao().loadAll());
        if (cityDatas.size() == 0) {
            cityDatas.addAll(AreaInitUtil.getCityList(mContext));
        }
        // A matching "全国" city with id "0", so the "全国" province shows exactly this one city.
        cityDatas.add(0, new CityEntity("全国", "0"));

        rvProvince.setLayoutManager(new LinearLayoutManager(mContext));
        rvCity.setLayoutManager(new LinearLayoutManager(mContext));
        mProvinceAdapter = new ScreenAreaProvinceAdapter(R.layout.item_screen_area_province, provinceDatas);
        mCityAdapter = new ScreenAreaCityAdapter(R.layout.item_screen_area_city, PopUpWindowScreenArea.this);
        rvProvince.setAdapter(mProvinceAdapter);
        rvCity.setAdapter(mCityAdapter);

        mProvinceAdapter.setCallBack(new ScreenAreaProvinceAdapter.CallBack() {
            @Override
            public void getCurrentProvince(ProvinceEntity province) {
                // A new province discards any city, county and county's-city choice made under the
                // previous one.
                currentProvince = province;
                currentCity = null;
                currentCounty = null;
                currentCountyInCity = null;

                // 显示市
                List<CityEntity> citys = new ArrayList<>();
                // A province with an empty id clears the city list.
                if(!TextUtils.isEmpty(currentProvince.getId())){
                    for (int j = 0; j < cityDatas.size(); j++) {
                        String cityId = cityDatas.get(j).getId();
                        // For the "全国" entry, only cities whose id is exactly "0" are kept, which
                        // is the entry prepended in init.
                        if (currentProvince.getId().equals("0")) {
                            if (currentProvince.getId().equals(cityId)) {
                                citys.add(cityDatas.get(j));
                                mCityAdapter.setNewData(citys);
                                mCityAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Other provinces keep cities whose ids share the first two
                            // characters. For example, province "110000" and city "110100" both
                            // start with "11" and match, while "120100" does not. Ids shorter than
                            // two characters never match.
                            if (currentProvince.getId().length()>1&& cityId.length()>1 && currentProvince.getId().substring(0, 2).equals(cityId.substring(0,2))) {
                                citys.add(cityDatas.get(j));
                                mCityAdapter.setNewData(citys);
                                mCityAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Sets the final list even when nothing matched, so the city list shows empty
                    // rather than the previous province's cities.
                    mCityAdapter.setNewData(citys);
                    mCityAdapter.notifyDataSetChanged();
                }else{
                    mCityAdapter.setNewData(null);
                    mCityAdapter.notifyDataSetChanged();
                }
                // Repaints the provinces so the highlight follows the new choice.
                mProvinceAdapter.notifyDataSetChanged();
            }
        });

        mSelectItem = new ScreenSelectItemResult();
        resetCurrentSelected();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reset keeps the window open.
            case R.id.btn_reset:
                //重置
                resetCurrentSelected();
                break;
            case R.id.btn_set:
                // The result is built before the callback, so getSelectItem hands over the fresh
                // values.
                setCurrentSelectedId();
                if (mCallBack != null) {
                    mCallBack.getCurrentSelectItem(getSelectItem());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置默认地区
     */
    public void setDefLocation(){
        // Reads the location singleton and does nothing when no country name is known.
        if (!TextUtils.isEmpty(LocationResult.getInstance().getCountryName())) {
            // Outside "中国", the province entry whose text is "国外" is highlighted and scrolled to.
            // The loop stops at the first such entry.
            if (!LocationResult.getInstance().getCountryName().equals("中国")) {
                for (int i = 0; i < mProvinceAdapter.getData().size(); i++) {
                    if (mProvinceAdapter.getData().get(i).getText().equals("国外")) {
                        ProvinceEntity province = mProvinceAdapter.getData().get(i);
                        mProvinceAdapter.setSelectedItem(province);
                        mProvinceAdapter.notifyDataSetChanged();
                        rvProvince.smoothScrollToPosition(i);
                        break;
                    }
                }
            }else{
                // Inside "中国", the located province code must equal a province id exactly.
                if (!TextUtils.isEmpty(LocationResult.getInstance().getProvinceCode())) {
                    for (int i = 0; i < mProvinceAdapter.getData().size(); i++) {
                        if (LocationResult.getInstance().getProvinceCode().equals(mProvinceAdapter.getData().get(i).getId())) {
                            mProvinceAdapter.setSelectedItem(mProvinceAdapter.getData().get(i));
                            mProvinceAdapter.notifyDataSetChanged();
                            rvProvince.smoothScrollToPosition(i);

                            // The city list is only scrolled, to the first row whose id equals the
                            // located city code. No city choice is stored.
                            for (int j = 0; j < mCityAdapter.getData().size(); j++) {
                                if (mCityAdapter.getData().get(j).getId().equals(LocationResult.getInstance().getCityCode())) {
                                    rvCity.smoothScrollToPosition(j);
                                    break;
                                }
                            }

                            // The located county becomes the current county, so a later confirm
                            // reports it ahead of any city or province.
                            CountyEntity countyEntity = new CountyEntity();
                            countyEntity.setText(LocationResult.getInstance().getCountyName());
                            countyEntity.setId(LocationResult.getInstance().getCountyCode());
                            setCurrentCounty(countyEntity);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取当前县
     * @return
     */
    public CountyEntity getCurrentCounty() {
        // Returns an empty-field placeholder instead of null, so callers can read getId directly.
        // An empty id means no county is chosen.
        if (currentCounty == null) {
            currentCounty = new CountyEntity("","","");
        }
        return currentCounty;
    }

    public void setCurrentCounty(CountyEntity currentCounty) {
        this.currentCounty = currentCounty;
    }

    /**
     * 获取当前选中的市
     * @return
     */
    public CityEntity getCurrentCity() {
        // Same placeholder rule as the county getter. An empty id means no city is chosen.
        if (currentCity == null) {
            currentCity = new CityEntity("", "");
        }
        return currentCity;
    }

    public void setCurrentCity(CityEntity currentCity) {
        this.currentCity = currentCity;
        // The adapter exists only after init. The refresh lets the city rows redraw against the
        // new choice.
        if (mCityAdapter != null) {
            mCityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前选中省
     * @return
     */
    public ProvinceEntity getCurrentProvince() {
        // Same placeholder rule. An empty id makes the province the last fallback to be skipped on
        // confirm.
        if (currentProvince == null) {
            currentProvince = new ProvinceEntity("", "");
        }
        return currentProvince;
    }

    public void setCurrentProvince(ProvinceEntity currentProvince) {
        this.currentProvince = currentProvince;
    }

    /**
     * 获取当前选中县所在的市
     * @return
     */
    public CityEntity getCurrentCountyInCity() {
        // Rebuilt on every call, replacing whatever the setter stored. A county id shorter than
        // four characters maps to the "全国" city only when it is "0"; any other short id yields an
        // empty city.
        currentCountyInCity = new CityEntity("","");
        if (!TextUtils.isEmpty(getCurrentCounty().getId())) {
            if (getCurrentCounty().getId().length() < 4) {
                if (getCurrentCounty().getId().equals("0")) {
                    currentCountyInCity = new CityEntity("全国","0");
                }
            } else {
                // Longer county ids are matched against every city by their first four characters.
                // For example, county "110105" and city "110100" share "1101". Cities with ids
                // under four characters must match the whole id. The loop does not stop early, so
                // the last matching city wins.
                for (CityEntity city : cityDatas) {
                    //防止出现空指针
                    if (!TextUtils.isEmpty(city.getId())) {
                        if (city.getId().length() < 4 || getCurrentCounty().getId().length() < 4) {
                            if (city.getId().equals(getCurrentCounty().getId())) {
                                this.currentCountyInCity = city;
                            }
                        } else {
                            String id1 = city.getId().substring(0, 4);
                            String id2 = getCurrentCounty().getId().substring(0, 4);
                            if (id1.equals(id2)) {
                                this.currentCountyInCity = city;
                            }
                        }
                    }

                }
            }
        }
        return currentCountyInCity;
    }

    public void setCurrentCountyInCity(CityEntity currentCityInProvince) {
        this.currentCountyInCity = currentCityInProvince;
    }

    public String getCurrentSelectedId() {
        return CurrentSelectedId;
    }

    /**
     * Picks the most specific non-empty choice, in the order county, city, province. For example,
     * with no county and city id "110100", both the id and the name come from that city. With all
     * three empty, the id stays "" and the result has empty fields.
     */
    public void setCurrentSelectedId() {
        CurrentSelectedId="";
        mSelectItem = new ScreenSelectItemResult("","");
        if (!TextUtils.isEmpty(getCurrentCounty().getId())) {
            CurrentSelectedId = getCurrentCounty().getId();

            mSelectItem.setId(getCurrentCounty().getId());
            mSelectItem.setName(getCurrentCounty().getText());
        } else {
            if (!TextUtils.isEmpty(getCurrentCity().getId())) {
                CurrentSelectedId = getCurrentCity().getId();

                mSelectItem.setId(getCurrentCity().getId());
                mSelectItem.setName(getCurrentCity().getText());
            } else {
                if (!TextUtils.isEmpty(getCurrentProvince().getId())) {
                    CurrentSelectedId = getCurrentProvince().getId();

                    mSelectItem.setId(getCurrentProvince().getId());
                    mSelectItem.setName(getCurrentProvince().getText());
                }
            }
        }
    }

    public ScreenSelectItemResult getSelectItem() {
        // Never returns null, even before the first confirm.
        if (mSelectItem == null) {
            mSelectItem = new ScreenSelectItemResult("","");
        }
        return mSelectItem;
    }

    public void setSelectItem(ScreenSelectItemResult selectItem) {
        mSelectItem = selectItem;
    }

    /**
     * 重置选中省
     */
    public void resetCurrentSelected() {
        // Clears the confirmed id, the result, the city and the county. The province adapter's
        // highlight moves to the first entry, which after init is "全国".
        CurrentSelectedId = "";
        mSelectItem = new ScreenSelectItemResult();
        currentCity = null;
        currentCounty = null;
        currentCountyInCity = null;
        if (provinceDatas.size() > 0) {
            mProvinceAdapter.setSelectedItem(provinceDatas.get(0));
        } else {
            mProvinceAdapter.setSelectedItem(null);
        }
        mProvinceAdapter.notifyDataSetChanged();
        // Scrolls only once the list has laid out rows.
        if (rvProvince.getLayoutManager() != null) {
            if (rvProvince.getLayoutManager().getChildCount() > 0) {
                rvProvince.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Receives the result when the confirm button is pressed.
     */
    public interface CallBack {
        void getCurrentSelectItem(ScreenSelectItemResult selectItem);
    }

    /**
     * May stay null; the confirm handler checks it before calling.
     */
    private PopUpWindowScreenArea.CallBack mCallBack;
    public void setCallBack (PopUpWindowScreenArea.CallBack callBack) {
        mCallBack = callBack;
    }
}
