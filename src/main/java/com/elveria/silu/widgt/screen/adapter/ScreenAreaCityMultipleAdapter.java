/*
 * Binds city rows for a multi-select area filter, each row holding a two-column grid of counties.
 * Selection is a collection of strings owned by PopUpWindowScreenAreaMultiple; each city's key is
 * built from the popup's current province and the row's city. Clicking a city toggles its key.
 * Adding a key first drops entries that extend it with a county id, then refreshes every grid.
 * County data comes from a static cache loaded from the DAO or from AreaInitUtil. City id "0"
 * lists provinces instead, and id "900000" uses an overseas list fetched over the network.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.CityEntity;
import com.elveria.silu.module.program.bean.CountyEntity;
import com.elveria.silu.module.program.bean.ProvinceEntity;
import com.elveria.silu.util.AreaInitUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.widgt.screen.bean.LoadOverSeasResult;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenAreaMultiple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenAreaCityMultipleAdapter extends BaseQuickAdapter<CityEntity, BaseViewHolder> {


	public ScreenAreaCityMultipleAdapter(int layoutResId) {
		super(layoutResId);
	}

	public ScreenAreaCityMultipleAdapter(int layoutResId, List<CityEntity> data) {
		super(layoutResId, data);
	}

	/**
	 * Rows need this: convert reads the current province and the selection collection from it on
	 * every bind.
	 */
	private PopUpWindowScreenAreaMultiple parentView;

	public ScreenAreaCityMultipleAdapter(int layoutResId, PopUpWindowScreenAreaMultiple parentView) {
		super(layoutResId);
		this.parentView = parentView;
	}

	/**
	 * Per instance, unlike the county cache. It holds the grid adapters that
	 * notifyAllCountyAdapter refreshes.
	 */
	private List<ScreenAreaCountyMultipleAdapter> mCountyAdaptersList = new ArrayList<>();
	private List<CountyEntity> mOverSeasList = new ArrayList<>();

	@Override
	protected void convert(final BaseViewHolder helper, final CityEntity item) {
		final List<CountyEntity> mData = new ArrayList<>();
		helper.setText(R.id.tv_city, item.getText());
		RecyclerView rvCounty = helper.getView(R.id.rv_county);
		rvCounty.setLayoutManager(new GridLayoutManager(mContext, 2));
		// A new grid adapter is made on every bind. The adapter it replaces is removed from the
		// list first, so the list tracks only grids that are attached.
		final ScreenAreaCountyMultipleAdapter mCountyAdapter = new ScreenAreaCountyMultipleAdapter(R.layout.item_screen_area_county,parentView);
		if (rvCounty.getAdapter() != null) {
			mCountyAdaptersList.remove(rvCounty.getAdapter());
		}
		rvCounty.setAdapter(mCountyAdapter);
		mCountyAdapter.setCountyInCity(item);
		if (!mCountyAdaptersList.contains(mCountyAdapter)){
			mCountyAdaptersList.add(mCountyAdapter);
		}
		// This city's key. For example, province id "11" and city id "1101" give "11-1101,"
		// followed by the province and city names joined by "-". Selection checks use this exact
		// string.
		final String mCurrentArea=parentView.getCurrentProvince().getId()+"-"+item.getId()+","+parentView.getCurrentProvince().getText()+"-"+item.getText();
		if (parentView.getSelectArea().contains(mCurrentArea)) {
			helper.setTextColor(R.id.tv_city, mContext.getResources().getColor(R.color.main_color));
			setTvSelectedState((TextView) helper.getView(R.id.tv_city));
		} else {
			helper.setTextColor(R.id.tv_city, Color.parseColor("#232323"));
			setTvUnselectState((TextView) helper.getView(R.id.tv_city));
		}
		helper.getView(R.id.tv_city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parentView != null) {
					//在集合中查找是否有相同ProvinceId的行政区，有则移除
					if (!parentView.getSelectArea().contains(mCurrentArea)) {
						List<String> mSubLists = new ArrayList<String>();
						// Matches are gathered first and removed afterwards, because removing from
						// a standard collection while iterating it throws
						// ConcurrentModificationException.
						for (String area : parentView.getSelectArea()) {
							// Matches entries that contain "<provinceId>-<cityId>-". With ids "11"
							// and "1101", an entry beginning "11-1101-110105" is dropped before
							// the city key is added.
							if (area.contains(mCurrentArea.split(",")[0] + "-")) {
								mSubLists.add(area);
							}
						}
						for (String sub : mSubLists) {
							parentView.getSelectArea().remove(sub);
						}
						parentView.getSelectArea().add(mCurrentArea);
						helper.setTextColor(R.id.tv_city, mContext.getResources().getColor(R.color.main_color));
						setTvSelectedState((TextView) helper.getView(R.id.tv_city));
						// Only the select branch refreshes the grids, since only it removes county
						// entries.
						notifyAllCountyAdapter();
					} else {
						parentView.getSelectArea().remove(mCurrentArea);
						helper.setTextColor(R.id.tv_city, Color.parseColor("#232323"));
						setTvUnselectState((TextView) helper.getView(R.id.tv_city));
					}
				}
			}
		});
		// City id "0" fills its grid with every province from the DAO as county entries, each
		// carrying the province's text and id and an empty third field.
		if (item.getId().equals("0")) {
			List<ProvinceEntity> pDatas = MyApplication.getDaoInstant().getProvinceEntityDao().loadAll();
			for (ProvinceEntity provinceEntity : pDatas) {
				mData.add(new CountyEntity(provinceEntity.getText(), provinceEntity.getId(), ""));
				mCountyAdapter.setNewData(mData);
			}
		} else if (item.getId().equals("900000")) {
			// The first bind of this id starts a request. Later binds reuse the cached list.
			if (mOverSeasList.size() == 0) {
				getOverSeas(mCountyAdapter);
			} else {
				mCountyAdapter.setNewData(mOverSeasList);
			}
		} else {
			// Filled once, from the DAO first and from AreaInitUtil if the DAO returns nothing.
			if (countyDatas.size() == 0) {
				countyDatas.addAll(MyApplication.getDaoInstant().getCountyEntityDao().loadAll());
				if (countyDatas.size() == 0) {
					countyDatas.addAll(AreaInitUtil.getCountyList(mContext));
				}
			}
			for (int i = 0; i < countyDatas.size(); i++) {
				String mSubId = countyDatas.get(i).getId();
				// Uses the same rule as ScreenAreaCityAdapter: ids of six or more characters match
				// on their first four characters, and shorter ids must be equal.
				if (mSubId.length() >= 6 && item.getId().length() >= 6) {
					if (mSubId.substring(0, 4).equals(item.getId().substring(0, 4))) {
						mData.add(countyDatas.get(i));
						mCountyAdapter.setNewData(mData);
					}
				} else {
					if (mSubId.equals(item.getId())) {
						mData.add(countyDatas.get(i));
						mCountyAdapter.setNewData(mData);
					}
				}
			}
		}
	}

	/**
	 * Calls notifyDataSetChanged on every grid adapter that is currently attached.
	 */
	public void notifyAllCountyAdapter(){
		for (int i=0;i<mCountyAdaptersList.size();i++){
			mCountyAdaptersList.get(i).notifyDataSetChanged();
		}
	}

	/**
	 * Static, so it is shared by every instance of this class and kept apart from
	 * ScreenAreaCityAdapter's cache.
	 */
	private static List<CountyEntity> countyDatas = new ArrayList<>();

	/**
	 * login_read marks a selected city and login_unread an unselected one, both as the right-hand
	 * drawable.
	 */
	public void setTvSelectedState(TextView tv) {
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, tv.getContext().getResources().getDrawable(R.mipmap.login_read), null);
	}

	public void setTvUnselectState(TextView tv) {
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, tv.getContext().getResources().getDrawable(R.mipmap.login_unread), null);
	}

	/************************************************************************
	 * 海外
	 **********************************************************************/

	public void getOverSeas(final ScreenAreaCountyMultipleAdapter mCountyAdapter) {
		// Sent with an empty parameter map. Failures are ignored, so the grid stays empty.
		NetUtil.init().dowmloadByPost("http://app.example/api/area/loadoverseas.html", new HashMap(), new NetUtil.StringCallBack() {
			@Override
			public void onSuccess(String json) {
				LoadOverSeasResult result = GsonUtils.getGsonInstance().fromJson(json, LoadOverSeasResult.class);
				// The cache is replaced only when code is 0 and data is non-empty. It starts with
				// an entry of id "900000", then one entry for each returned item.
				if (result != null && result.getCode() == 0) {
					if (result != null && result.getData() != null && result.getData().size() > 0) {
						mOverSeasList.clear();
						mOverSeasList.add(new CountyEntity("海外", "900000", ""));
						for (LoadOverSeasResult.DataBean bean : result.getData()) {
							CountyEntity entity = new CountyEntity();
							entity.setId(bean.getId() + "");
							entity.setText(bean.getCname());
							mOverSeasList.add(entity);
						}
						mCountyAdapter.setNewData(mOverSeasList);
					}
				}
			}

			@Override
			public void onError() {
			}
		});
	}
}
