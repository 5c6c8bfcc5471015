/*
 * Binds city rows for an area filter popup, each row holding a two-column grid of the counties
 * that match its city. Selection lives in the PopUpWindowScreenArea passed in, as a current city
 * and a current county; convert reads it to paint rows and click handlers write it. Each county
 * grid adapter is registered in a static list, so a change in one row can refresh every grid
 * through notifyAllCountyAdapter. County data is cached once in a static list, loaded from the DAO
 * with AreaInitUtil as the fallback. The overseas list is fetched over the network and cached per
 * instance.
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
import com.elveria.silu.util.AreaInitUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.widgt.screen.bean.LoadOverSeasResult;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenAreaCityAdapter extends BaseQuickAdapter<CityEntity, BaseViewHolder> {

	/**
	 * Static, so one cache is shared by every instance and outlives any one adapter. It is filled
	 * only while it is empty.
	 */
	private static List<CountyEntity> countyDatas = new ArrayList<>();
	/**
	 * Static registry of the grid adapters that notifyAllCountyAdapter refreshes. releaseAdapter
	 * clears it when this adapter is detached.
	 */
	private static List<ScreenAreaCountyAdapter> mCountyAdapterList = new ArrayList<>();
	/**
	 * Empty until a getOverSeas request succeeds; after that, later binds reuse it instead of
	 * fetching again.
	 */
	private List<CountyEntity> mOverSeasList = new ArrayList<>();

	public ScreenAreaCityAdapter(int layoutResId) {
		super(layoutResId);
	}

	/**
	 * Null when the one-argument constructor is used. Rows then show no selection state, and
	 * clicks on the city label do nothing.
	 */
	private PopUpWindowScreenArea parentView;

	public ScreenAreaCityAdapter(int layoutResId, PopUpWindowScreenArea parentView) {
		super(layoutResId);
		this.parentView = parentView;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final CityEntity item) {
		helper.setText(R.id.tv_city, item.getText());

		if (parentView != null) {
			// Compared by identity, so the current city must be the same CityEntity object held in
			// this adapter's data.
			if (parentView.getCurrentCity() != null && parentView.getCurrentCity() == item) {
				helper.setTextColor(R.id.tv_city, mContext.getResources().getColor(R.color.main_color));
				setTvSelectedState((TextView) helper.getView(R.id.tv_city));
			} else {
				helper.setTextColor(R.id.tv_city, Color.parseColor("#232323"));
				setTvUnselectState((TextView) helper.getView(R.id.tv_city));
			}
		}

		helper.getView(R.id.tv_city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parentView != null) {
					// Clicking the selected city clears both city and county. Clicking another
					// city selects it and clears the county. Either way every grid is refreshed,
					// so no stale county highlight remains.
					if (parentView.getCurrentCity() != null && parentView.getCurrentCity() == item) {
						parentView.setCurrentCity(null);
						parentView.setCurrentCounty(null);
						notifyAllCountyAdapter();

						helper.setTextColor(R.id.tv_city, Color.parseColor("#232323"));
						setTvUnselectState((TextView) helper.getView(R.id.tv_city));
					} else {
						parentView.setCurrentCity(item);
						parentView.setCurrentCounty(null);
						notifyAllCountyAdapter();

						helper.setTextColor(R.id.tv_city, mContext.getResources().getColor(R.color.main_color));
						setTvSelectedState((TextView) helper.getView(R.id.tv_city));
					}
				}
			}
		});

		RecyclerView rvCounty = helper.getView(R.id.rv_county);
		// Each city row shows its counties in two columns.
		rvCounty.setLayoutManager(new GridLayoutManager(mContext, 2));
		// The row's adapter is reused when present, else built, and bound to this row's city.
		final ScreenAreaCountyAdapter mCountyAdapter = rvCounty.getAdapter() instanceof ScreenAreaCountyAdapter
				? (ScreenAreaCountyAdapter) rvCounty.getAdapter()
				: new ScreenAreaCountyAdapter(R.layout.item_screen_area_county, parentView);
		if (rvCounty.getAdapter() != mCountyAdapter) {
			rvCounty.setAdapter(mCountyAdapter);
		}
		mCountyAdapter.setCurrentCity(item);
		// The contains check keeps a reused adapter from being registered twice.
		if (!mCountyAdapterList.contains(mCountyAdapter)) {
			mCountyAdapterList.add(mCountyAdapter);
		}
		// Lets a county click inside this grid refresh the grids of all rows.
		mCountyAdapter.notifiAdapter(new ScreenAreaCountyAdapter.NotifyAdapter() {
			@Override
			public void notifyAdapter() {
				notifyAllCountyAdapter();
			}
		});

		// The grid is emptied first, so a recycled row does not show the previous city's counties
		// while this city is filtered or while the overseas request is running.
		List<CountyEntity> mData=new ArrayList<>();
		mCountyAdapter.setNewData(mData);
		// Fills the shared cache on first use: from the DAO first, and from AreaInitUtil only if
		// the DAO returned nothing.
		if (countyDatas.size() == 0) {
			countyDatas.addAll(MyApplication.getDaoInstant().getCountyEntityDao().loadAll());
			if (countyDatas.size() == 0) {
				countyDatas.addAll(AreaInitUtil.getCountyList(mContext));
			}
		}
		// City id "0" gets a grid with one fixed entry of id "0" instead of a lookup.
		if (item.getId().equals("0")) {//全国
			List<CountyEntity> mAllList = new ArrayList<CountyEntity>();
			mAllList.add(new CountyEntity("全国", "0", "0"));
			mCountyAdapter.setNewData(mAllList);
		} else if (item.getId().equals("900000")) {//海外
			// The first bind of id "900000" starts a request that fills the grid later. Later
			// binds reuse the cached list.
			if (mOverSeasList.size() == 0) {
				getOverSeas(mCountyAdapter);
			} else {
				mCountyAdapter.setNewData(mOverSeasList);
			}
		} else {
			for (int i = 0; i < countyDatas.size(); i++) {

				String mSubId = countyDatas.get(i).getId();

				// When both ids have at least six characters, they match on their first four. For
				// example, county "110105" and city "110100" share "1101" and match. Shorter ids
				// must be equal to match.
				if (mSubId.length() >= 6 && item.getId().length() >= 6) {
					if (mSubId.substring(0, 4).equals(item.getId().substring(0, 4))) {
						mData.add(countyDatas.get(i));
						// setNewData runs on each match with the same growing list, so after the
						// loop the grid holds every match.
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
	 * Calls notifyDataSetChanged on each registered grid, so every grid rebinds its rows.
	 */
	public void notifyAllCountyAdapter() {
		for (int i = 0; i < mCountyAdapterList.size(); i++) {
			mCountyAdapterList.get(i).notifyDataSetChanged();
		}
	}

	@Override
	public void setNewData(List<CityEntity> data) {
		super.setNewData(data);
	}

	/**
	 * Sets login_read as the right-hand drawable; setTvUnselectState puts login_unread in the same
	 * place.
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

	public void getOverSeas(final ScreenAreaCountyAdapter mCountyAdapter) {
		// Sent with an empty parameter map. onError does nothing, so after a failure the grid
		// stays empty until the row binds again.
		NetUtil.init().dowmloadByPost("http://app.example/api/area/loadoverseas.html", new HashMap(), new NetUtil.StringCallBack() {
			@Override
			public void onSuccess(String json) {
				LoadOverSeasResult result = GsonUtils.getGsonInstance().fromJson(json, LoadOverSeasResult.class);
				// The cache is replaced only when code is 0 and data is non-empty. The new list
				// starts with an entry of id "900000", followed by each returned item with its id
				// turned into a string.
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

	/**
	 * Empties the static registry, so grids from a closed popup are no longer refreshed.
	 */
	public void releaseAdapter() {
		if (mCountyAdapterList != null && mCountyAdapterList.size() > 0) {
			mCountyAdapterList.clear();
		}
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// Runs when this adapter leaves its RecyclerView, which drops the static references to its
		// grid adapters.
		releaseAdapter();
	}
}
