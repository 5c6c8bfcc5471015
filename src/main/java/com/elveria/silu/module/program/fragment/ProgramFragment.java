/*
 * Builds a tabbed project-list screen. Tab titles come from a cached JSON preference and become
 * ProgramItemFragment pages. A banner carousel, a hot-search hint and a default country are
 * fetched over the network. A location picker, a year wheel and a one-shot location fix each push
 * a code, level and year to the visible page through setCode. Per-tab filter state lives in five
 * parallel three-slot arrays indexed by programItemType ("0", "1", "2"), and the tab listener,
 * address popup callback, year dialog and location listener all read and write them.
 */
package com.elveria.silu.module.program.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.elveria.silu.R;
import com.elveria.silu.activity.MoreActivity;
import com.elveria.silu.activity.WebViewActivity;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.commonBean.GetTabTitleResult;
import com.elveria.silu.commonBean.SwiperBannerResult;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.home.activty.HomeSearchActivity;
import com.elveria.silu.module.home.adapter.CustomTabViewPagerAdapter;
import com.elveria.silu.module.home.bean.SearchHotResult;
import com.elveria.silu.module.mine.activty.JoinUsActivity;
import com.elveria.silu.module.program.bean.AddressPopupWindow;
import com.elveria.silu.module.program.bean.NationEntity;
import com.elveria.silu.util.GlideImageLoaderUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.permissionUtil;
import com.elveria.silu.util.UrlUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on its own header views through onClick. The carousel gets a separate anonymous
 * listener in getSwiperBySortId, so this class's OnBannerClick only logs the position.
 */
public class ProgramFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {


    ImageView iv_more;
    TextView tv_search;
    CustomTabViewPagerAdapter programViewPagerAdapter;
    ViewPager vp_view_fragment;
    TabLayout tl_top_tab;
    /**
     * Declared as ArrayList rather than List because putStringArrayListExtra in onClick needs an
     * ArrayList.
     */
    private ArrayList<String> topTabList;
    /**
     * Kept in the same order as topTabList, so index i is the page for tab i, and callers cast
     * entries to ProgramItemFragment.
     */
    private List<Fragment> fragmentList;
    /**
     * The five banner lists are parallel, and index i describes banner position i. They are
     * cleared and refilled together on each successful fetch so the indexes stay aligned.
     */
    private List<String> bannerImages;
    private List<String> bannerTitles;
    private List<String> bannerJumpUrl;
    private List<String> bannerType;
    private List<String> bannerId;
    Banner b_banner;
    private TextView tv_location;
    /**
     * Set from the first entry of the country list, then overwritten by the address popup for tabs
     * 1 and 2.
     */
    private String nationName;
    private String nationCode;
    private String locationCode;
    private String locationName;
    private View rootView;
    /**
     * Holds "0", "1" or "2" and doubles as an array index through Integer.valueOf. It follows the
     * tab position only for the first three tabs.
     */
    private String programItemType;
    private TimePickerView pvTime;
    TextView tv_select_year;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_program;
    }

    @Override
    protected void findViews(View focusView) {
        tv_select_year = (TextView) focusView.findViewById(R.id.tv_select_year);
        focusView.findViewById(R.id.iv_logo).setVisibility(View.GONE);
        focusView.findViewById(R.id.iv_publish).setOnClickListener(this);
        // Inflated with a null parent, so this view is not attached to the fragment's hierarchy.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.address_popupwindow_wrz, null);
        focusView.findViewById(R.id.ll_search).setOnClickListener(this);
        tv_search = (TextView) focusView.findViewById(R.id.tv_search);
        vp_view_fragment = (ViewPager) focusView.findViewById(R.id.vp_view_fragment);
        tl_top_tab = (TabLayout) focusView.findViewById(R.id.tl_top_tab);
        b_banner = (Banner) focusView.findViewById(R.id.b_banner);
        iv_more = (ImageView) focusView.findViewById(R.id.iv_more);
        tv_location = (TextView) focusView.findViewById(R.id.tv_location);
    }

    @Override
    protected void initEvent() {
        tv_select_year.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_location.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Seeds every tab's year with the current calendar year, so setCode has a year before the
        // user opens the wheel.
        year[0] = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        year[1] = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        year[2] = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        // Built on the application context, which outlives the hosting activity.
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//可选，设置是否使用gps
        // bd09ll asks the Baidu client for coordinates in its own latitude/longitude system.
        option.setCoorType("bd09ll");
//设置为0，则代表单次定位，即仅定位一次
        option.setScanSpan(0);

        // Address details are required because the listener reads the adcode, district, province
        // and country from each fix.
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);

        // 距上次拒绝定位权限超过3小时才再次申请
        if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionLocation, 0) > 3 * 60 * 60 * 1000) {

            // Asks for both location permissions only when the last stored denial is more than
            // 10,800,000 ms (3 h) old. For example, a denial at time T followed by a reopen at
            // T+2h shows only the toast, while a reopen at T+4h prompts again. A stored value of 0
            // (no denial yet) always passes the check.
            XXPermissions.with(requireActivity())
                    .permission("android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> granted, boolean allGranted) {
                            // With scan span 0 this asks for a single fix, which arrives in
                            // MyLocationListenner.onReceiveLocation.
                            mLocClient.start();
                        }

                        @Override
                        public void onDenied(List<String> denied, boolean never) {
                            // This timestamp is what the three-hour check above compares against
                            // on later calls.
                            SpUtil.put(Constants.sPermersionLocation, System.currentTimeMillis());
                            ToastUtil.showToast(getActivity().getApplicationContext(), "需要定位权限以获取当前城市讯息");
                            permissionUtil.GoToSetting(getActivity());
                        }
                    });
        } else {
            // Inside the three-hour window the request is skipped entirely and only the hint is
            // shown.
            ToastUtil.showToast(getActivity().getApplicationContext(), "需要定位权限以获取当前城市讯息");
        }
    }

    @Override
    public void OnBannerClick(int position) {
        Log.i("tag", "OnBannerClick: 当前轮播图的位置是：" + position);
    }

    @Override
    protected void loadData() {
        // Starts on the first tab type and resets every year label to the placeholder until a year
        // is confirmed in the dialog.
        programItemType = "0";
        yearStr[0] = "年份";
        yearStr[1] = "年份";
        yearStr[2] = "年份";
        // The three network calls here are asynchronous. Their callbacks fill the search hint,
        // default country and banner later, in no fixed order.
        getHotSearch();
        topTabList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        initNetNationList();
        bannerImages = new ArrayList<>();
        bannerTitles = new ArrayList<>();
        bannerJumpUrl = new ArrayList<>();
        bannerType = new ArrayList<>();
        bannerId = new ArrayList<>();
        getSwiperBySortId("3");
        // The dialog is dismissed by whichever branch of the cache check below runs, not by the
        // network callbacks.
        showProgressDialog();
        //使用tabLayout
        String programIndex = SpUtil.getString("program_Index", "");
        // Tabs come only from the "program_Index" preference. When it is empty, no pages are built
        // and fragmentList stays empty, which the size checks in later callbacks guard against.
        if (!TextUtils.isEmpty(programIndex)) {
            List<GetTabTitleResult.DataBean> programTabList = GsonUtils.getGsonInstance().fromJson(programIndex,
                    new TypeToken<List<GetTabTitleResult.DataBean>>() {
                    }.getType());
            for (GetTabTitleResult.DataBean item : programTabList) {
                topTabList.add(item.getSort_name());
                // Each page receives its tab's id as a string, and the page's position matches the
                // title's position in topTabList.
                ProgramItemFragment programItemFragment1 = ProgramItemFragment.newInstance("" + item.getId());
                fragmentList.add(programItemFragment1);
            }

            programViewPagerAdapter = new CustomTabViewPagerAdapter(getChildFragmentManager(), getContext(), fragmentList
                    , topTabList);
            vp_view_fragment.setAdapter(programViewPagerAdapter);
            // Setting the limit to the tab count keeps every page alive off screen, so
            // fragmentList entries keep their views when swiped away.
            vp_view_fragment.setOffscreenPageLimit(topTabList.size());
            // setupWithViewPager builds the tabs from the adapter, so the custom tab views must be
            // set after this call.
            tl_top_tab.setupWithViewPager(vp_view_fragment);
            dissProgressDialog();
            for (int i = 0; i < tl_top_tab.getTabCount(); i++) {
                TabLayout.Tab tab = tl_top_tab.getTabAt(i);
                //取出自定义布局并显示
                if (tab != null) {
                    tab.setCustomView(programViewPagerAdapter.getTabView(i));
                }
            }
            // Tab 0 is styled by hand because the selection listener is registered after setup and
            // is not called for the already-selected first tab.
            TabLayout.Tab tab = tl_top_tab.getTabAt(0);
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView textView = (TextView) customView.findViewById(R.id.tv_tab);
                textView.setTextAppearance(getContext(), R.style.MinTabLayoutTextSelectStyle);
                textView.setTextColor(getResources().getColor(R.color.main_color));
            }
            // Each selection restyles the tab and restores that tab's own location label, year
            // label and filter, then pushes them to its page. Each tab therefore keeps its own
            // filter across switches.
            tl_top_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TabLayout.Tab t = tl_top_tab.getTabAt(tab.getPosition());
                    View customView = t.getCustomView();
                    if (customView != null) {
                        TextView textView = (TextView) customView.findViewById(R.id.tv_tab);
                        textView.setTextAppearance(getContext(), R.style.MinTabLayoutTextSelectStyle);
                        textView.setTextColor(getResources().getColor(R.color.main_color));
                    }
                    // Positions 0 to 2 map to programItemType. Any later tab falls to default,
                    // leaving programItemType and the header views as they were.
                    switch (tab.getPosition()) {
                        case 0:
                            programItemType = "0";
                            tv_location.setVisibility(View.VISIBLE);
                            tv_select_year.setText(yearStr[Integer.valueOf(programItemType)]);
                            tv_select_year.setVisibility(View.VISIBLE);
                            //这里判断，如果为空，则赋初值
                            if (TextUtils.isEmpty(def_add_name[0])) {
                                // Fills a placeholder label with code "0" when nothing is stored
                                // yet. The default level is "1" for this tab but "0" for tabs 1
                                // and 2.
                                def_add_name[0] = "国家";
                                def_add_code[0] = "0";
                                project_level[0] = "1";
                            }
                            // The label set here and the setCode call below use the same slot 0,
                            // so the header and the page stay consistent.
                            tv_location.setText(def_add_name[0]);
                            ((ProgramItemFragment) fragmentList.get(tab.getPosition())).setCode(def_add_code[0], project_level[0], year[0]);
                            break;
                        case 1:
                            programItemType = "1";
                            tv_location.setVisibility(View.VISIBLE);
                            tv_select_year.setText(yearStr[Integer.valueOf(programItemType)]);
                            tv_select_year.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(def_add_name[1])) {
                                def_add_name[1] = "国家";
                                def_add_code[1] = "0";
                                project_level[1] = "0";
                            }

                            tv_location.setText(def_add_name[1]);
                            ((ProgramItemFragment) fragmentList.get(tab.getPosition())).setCode(def_add_code[1], project_level[1], year[1]);
                            break;
                        case 2:
                            programItemType = "2";
                            tv_location.setVisibility(View.VISIBLE);
                            tv_select_year.setText(yearStr[Integer.valueOf(programItemType)]);
                            // Tab 2 hides the year selector but still passes year[2] to its page.
                            tv_select_year.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(def_add_name[2])) {
                                def_add_name[2] = "国外";
                                def_add_code[2] = "0";
                                project_level[2] = "0";
                            }
                            tv_location.setText(def_add_name[2]);
                            ((ProgramItemFragment) fragmentList.get(tab.getPosition())).setCode(def_add_code[2], project_level[2], year[2]);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Reverts the leaving tab to the unselected style and colour, the mirror of
                    // onTabSelected.
                    TabLayout.Tab t = tl_top_tab.getTabAt(tab.getPosition());
                    View customView = t.getCustomView();
                    if (customView != null) {
                        TextView textView = (TextView) customView.findViewById(R.id.tv_tab);
                        textView.setTextAppearance(getContext(), R.style.MinTabLayoutTextStyle);
                        textView.setTextColor(getResources().getColor(R.color.black_text_color));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } else {
            dissProgressDialog();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish:
                Intent intent = new Intent(getContext(), JoinUsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_search://搜索
                Intent intent1 = new Intent(getContext(), HomeSearchActivity.class);
                intent1.putExtra("searchType", "3");
                startActivity(intent1);
                break;
            case R.id.iv_more:
                Intent intentMore = new Intent(getActivity(), MoreActivity.class);
                intentMore.putExtra("titleMore", "项目库");
                // Sends the current tab index and titles. The chosen index comes back as
                // "click_item" in onActivityResult.
                intentMore.putExtra("now_lable_size", tl_top_tab.getSelectedTabPosition());
                intentMore.putStringArrayListExtra("topTitleList", topTabList);
                // MORE_CODE is the request code matched in onActivityResult.
                startActivityForResult(intentMore, UrlUtil.MORE_CODE);
                break;
            case R.id.tv_location://选择发布地址
                // The popup is configured with the current tab type and that tab's saved code
                // before it is shown under the pager.
                AddressPopupWindow addressPopupWindow = AddressPopupWindow.getInstance(getActivity());
                addressPopupWindow.setAddressType(programItemType);
                addressPopupWindow.setCode(programItemType, def_add_code[Integer.valueOf(programItemType)]);
                addressPopupWindow.show(vp_view_fragment);
                addressPopupWindow.setCallBack(new AddressPopupWindow.IcallBack() {
                    @Override
                    public void callBack(String codes) {
                        // The page to refresh is taken from the selected tab, not the pager's
                        // current item.
                        int currentItem = tl_top_tab.getSelectedTabPosition();
                        if (programItemType.equals("2")) {
                            String[] codesAndNames = codes.split("-");
                            project_level[2] = codesAndNames[2];
                            String country_code = codesAndNames[0];
                            def_add_code[2] = codesAndNames[0];
                            nationName = codesAndNames[1];
                            def_add_name[2] = codesAndNames[1];
                            nationCode = country_code;
                            tv_location.setText(codesAndNames[1]);
                            // Skips the page update when no tabs were built from the cached
                            // preference.
                            if (fragmentList.size() > 0 && fragmentList.get(currentItem) != null) {
                                ((ProgramItemFragment) fragmentList.get(currentItem)).setCode(def_add_code[2], project_level[2], year[2]);
                            }
                        } else if (programItemType.equals("1")) {
                            String[] codesAndNames = codes.split("-");
                            project_level[1] = codesAndNames[2];
                            String country_code = codesAndNames[0];
                            def_add_code[1] = codesAndNames[0];
                            nationName = codesAndNames[1];
                            def_add_name[1] = codesAndNames[1];
                            nationCode = country_code;
                            tv_location.setText(codesAndNames[1]);
                            if (fragmentList.size() > 0 && fragmentList.get(currentItem) != null) {
                                ((ProgramItemFragment) fragmentList.get(currentItem)).setCode(def_add_code[1], project_level[1], year[1]);
                            }
                        } else if (programItemType.equals("0")) {
                            String[] codesAndNames = codes.split("-");
                            project_level[0] = codesAndNames[2];
                            // For example, "110000,110100-P;市辖区-2" gives areaCodes [110000,
                            // 110100] and names [P, 市辖区].
                            String[] areaCodes = codesAndNames[0].split(",");
                            String[] names = codesAndNames[1].split(";");
                            // Walks from the most specific name to the least and picks the first
                            // real name. In the example above, i=1 is the placeholder district
                            // name, so level becomes 2-1=1. Then i=0 picks P with code 110000.
                            for (int i = names.length - 1; i >= 0; i--) {
                                // A literal "null" entry is skipped without changing the level.
                                // Only the two placeholder district names lower it.
                                if (!names[i].equals("null") && !names[i].equals("市辖区") && !names[i].equals("县")) {
                                    locationName = names[i];
                                    tv_location.setText(names[i]);
                                    locationCode = areaCodes[i];
                                    def_add_name[0] = names[i];
                                    if (fragmentList.size() > 0 && fragmentList.get(currentItem) != null) {
                                        // Only in this branch is the chosen area code written to
                                        // def_add_code[0], just before it is pushed to the page.
                                        def_add_code[0] = areaCodes[i];
                                        ((ProgramItemFragment) fragmentList.get(currentItem)).setCode(def_add_code[0], project_level[0], year[0]);
                                    }
                                    break;
                                } else {
                                    if (names[i].equals("市辖区") || names[i].equals("县")) {
                                        // The level is recomputed from the original part each
                                        // time, so several placeholders still lower it by one in
                                        // total, not once each.
                                        project_level[0] = String.valueOf(Integer.valueOf(codesAndNames[2]) - 1);
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.tv_select_year://选择发布年份
                selectYear();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a bottom sheet with a year wheel. The arrow icon switches to the selected state while
     * the sheet is open and is restored on cancel, back or OK. OK copies the wheel's year into the
     * tab's label and pushes the filter to the visible page.
     */
    public void selectYear() {
        final Drawable yearSelect = getResources().getDrawable(R.mipmap.program_year_unselect);
        // setCompoundDrawables draws using the drawable's own bounds, so both icons need explicit
        // bounds before use.
        yearSelect.setBounds(0, 0, yearSelect.getMinimumWidth(), yearSelect.getMinimumHeight());
        Drawable yearSelected = getResources().getDrawable(R.mipmap.program_year_selected);
        yearSelected.setBounds(0, 0, yearSelected.getMinimumWidth(), yearSelected.getMinimumHeight());
        tv_select_year.setCompoundDrawables(null, null, yearSelected, null);
        final Dialog bottomDialog = new Dialog(getContext(), R.style.alert_dialog);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_select_year, null);
        bottomDialog.setContentView(contentView);
        Window window = bottomDialog.getWindow();
        // Pins the dialog to the bottom edge at full width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bottomDialog.show();
        // Covers back-press and outside-touch dismissal, which bypass the cancel button.
        bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tv_select_year.setCompoundDrawables(null, null, yearSelect, null);
            }
        });
        final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
        wheelView.setCyclic(false);
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                tv_select_year.setCompoundDrawables(null, null, yearSelect, null);
            }
        });
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                tv_select_year.setCompoundDrawables(null, null, yearSelect, null);
                // year[] is already written as the wheel moves, and when the dialog opens, so OK
                // only copies that value into the label array and shows it.
                yearStr[Integer.valueOf(programItemType)] = year[Integer.valueOf(programItemType)];
                tv_select_year.setText(yearStr[Integer.valueOf(programItemType)]);
                // Unlike the popup callback, this uses the pager's current item to choose the
                // page.
                if (fragmentList.size() > 0) {
                    ((ProgramItemFragment) fragmentList.get(vp_view_fragment.getCurrentItem())).setCode(def_add_code[Integer.valueOf(programItemType)], project_level[Integer.valueOf(programItemType)], year[Integer.valueOf(programItemType)]);
                }
            }
        });
        final List<String> mOptionsItems = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Lists years from the current year Y down to 2017, newest first, giving Y-2016 entries.
        // If Y were below 2017 the list would be empty.
        int showYear = 2017;
        while (currentYear >= showYear) {
            // The post-decrement adds the year first and then steps to the previous one.
            mOptionsItems.add(String.valueOf(currentYear--));
        }
        // 设置适配器
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return mOptionsItems.size();
            }

            @Override
            public Object getItem(int index) {
                return mOptionsItems.get(index);
            }

            @Override
            public int indexOf(Object o) {
                return mOptionsItems.indexOf(o);
            }
        });
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                year[Integer.valueOf(programItemType)] = mOptionsItems.get(index);
            }
        });

        wheelView.setLineSpacingMultiplier((float) 2.0);
        wheelView.setCurrentItem(0);
        // Opening the dialog resets this tab's year to the newest entry even if the user never
        // scrolls.
        year[Integer.valueOf(programItemType)] = mOptionsItems.get(wheelView.getCurrentItem());
    }

    /**
     * Takes the first country of the response as the default nationCode and nationName. An empty
     * list or a non-200 code leaves both unchanged.
     */
    private void initNetNationList() {
        Map<String, String> params = new HashMap<>();
        NetUtil netUtil = NetUtil.init();
        netUtil.dowmloadByGet("http://api.example/api/Article/getCountryList", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                BaseResult<List<NationEntity>> result = GsonUtils.fromJsonObject(data, NationEntity.class);
                if (result.getCode() == 200) {
                    if (result.getData().size() == 0) {
                        return;
                    }
                    nationCode = result.getData().get(0).getCountry_code();
                    nationName = result.getData().get(0).getCountry_name();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 获取滚动图片数据
     */
    public void getSwiperBySortId(String sort_id) {
        // The sort id comes from the caller, while the page parameter is fixed.
        Map<String, String> params = new HashMap<>();
        params.put("sort_id", sort_id);
        params.put("page", "3");
        NetUtil netUtil = NetUtil.init();
        netUtil.dowmloadByGet("http://api.example/api/Swiper/getSwiperBySortId", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                // A non-200 result leaves the previous banner content in place.
                BaseResult<List<SwiperBannerResult.DataBean>> result = GsonUtils.fromJsonObject(data, SwiperBannerResult.DataBean.class);
                if (result.getCode() == 200) {
                    // All five lists are cleared together so a reload cannot leave them
                    // misaligned.
                    bannerImages.clear();
                    bannerJumpUrl.clear();
                    bannerTitles.clear();
                    bannerType.clear();
                    bannerId.clear();
                    for (SwiperBannerResult.DataBean item : result.getData()) {
                        bannerImages.add(item.getSwiper_url());
                        bannerTitles.add(item.getSwiper_name());
                        bannerJumpUrl.add(item.getJump_url());
                        bannerType.add(String.valueOf(item.getType()));
                        bannerId.add(String.valueOf(item.getArticle_id()));
                    }
                    b_banner.setBannerStyle(5);
                    //设置图片加载器
                    b_banner.setImageLoader(new GlideImageLoaderUtil());
                    //设置图片网址或地址的集合
                    b_banner.setImages(bannerImages);
                    //设置轮播的动画效果
                    b_banner.setBannerAnimation(Transformer.Default);
                    //设置轮播图的标题集合
                    b_banner.setBannerTitles(bannerTitles);
                    //设置轮播间隔时间
                    b_banner.setDelayTime(3000);
                    //设置是否为自动轮播
                    b_banner.isAutoPlay(true);
                    b_banner.setIndicatorGravity(0)
                            //轮播图图片点击监听
                            .setOnBannerListener(new OnBannerListener() {
                                /**
                                 * 轮播图片点击
                                 */
                                @Override
                                public void OnBannerClick(int position) {
                                    // Type "0" opens the jump URL in a web view, "1" opens article
                                    // details and "2" opens the video player, using the article id
                                    // for the last two. An empty URL or id, or any other type,
                                    // does nothing.
                                    if (bannerType.get(position).equals("0")) {
                                        if (TextUtils.isEmpty(bannerJumpUrl.get(position))) {
                                            return;
                                        }
                                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                                        intent.putExtra("WebUrl", bannerJumpUrl.get(position));
                                        startActivity(intent);
                                    } else if (bannerType.get(position).equals("1")) {
                                        if (TextUtils.isEmpty(bannerId.get(position))) {
                                            return;
                                        }
                                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                                        intent.putExtra("article_id", bannerId.get(position));
                                        startActivity(intent);
                                    } else if (bannerType.get(position).equals("2")) {
                                        if (TextUtils.isEmpty(bannerId.get(position))) {
                                            return;
                                        }
                                        Intent intent = new Intent(ProgramFragment.this.getActivity(), PlayerActivity.class);
                                        intent.putExtra("video_id", bannerId.get(position));
                                        startActivity(intent);
                                    }

                                }
                            }).start();
                }
            }

            @Override
            public void onError() {
                LogUtil.e("bannerError");
            }
        });
    }

    public void getHotSearch() {
        Map<String, String> params = new HashMap<>();
        params.put("first_id", "3");

        NetUtil netUtil = NetUtil.init();
        netUtil.dowmloadByGet("http://api.example/api/Article/getHotSearch", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                // Parsed straight into SearchHotResult. The hint text changes only on code 200
                // with a positive count.
                SearchHotResult searchHotResult = GsonUtils.getGsonInstance().fromJson(data, SearchHotResult.class);
                if (searchHotResult.getCode() == 200) {
                    String text = "";
                    if (searchHotResult.getCount() > 0) {
                        // Joins the keywords with " | ", giving e.g. "a | b | c"; the loop runs to
                        // getCount(), capped at the list size. The hint text changes only when the
                        // count is positive.
                        for (int i = 0; i < searchHotResult.getCount() && i < searchHotResult.getData().size(); i++) {
                            if (i == 0) {
                                text = searchHotResult.getData().get(i).getKeyword();
                            } else {
                                text = text + " | " + searchHotResult.getData().get(i).getKeyword();
                            }
                        }
                        tv_search.setText(text);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Created in init. onStart and onResume start it and onPause and onDestroy stop it, so with
     * scan span 0 each start asks for one fix.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Lets only the first usable fix seed the per-tab defaults. Later fixes are ignored for the
     * life of this fragment instance.
     */
    boolean isFirstLoc = true;
    boolean isNation = false;

    @Override
    public void onStart() {
        super.onStart();
        // The client is started again whenever the fragment returns to the foreground after
        // onPause stopped it.
        mLocClient.start();
    }

    @Override
    public void onPause() {
        mLocClient.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        mLocClient.start();
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocClient.stop();
    }

    public class MyLocationListenner extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix without an adcode returns before isFirstLoc is cleared, so a later fix can
            // still seed the defaults.
            if (location == null || TextUtils.isEmpty(location.getAdCode())) {
                return;
            }
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                location.getDistrict();
                String adcodecity = location.getAdCode();
                //省code  area的code前两位+0000
                String s = adcodecity.substring(0, 2) + "0000";
                //市code area的code前四位+00
                String city = adcodecity.substring(0, 4) + "00";
                LogUtil.e(mLatLng.toString() + " " + s + "," + city + "," + adcodecity);
                // Tab 0 gets the district-level code and name, tab 1 the province, and tab 2 the
                // country.
                def_add_code[0] = adcodecity;
                def_add_name[0] = location.getDistrict();
                // Keeps the current label when the fix carries no district name.
                tv_location.setText(TextUtils.isEmpty(location.getDistrict()) ? tv_location.getText() : location.getDistrict());
                def_add_code[1] = s;
                def_add_name[1] = location.getProvince();
                def_add_code[2] = location.getCountryCode();
                def_add_name[2] = location.getCountry();
                // When the country name equals the literal checked here, tab 2 falls back to the
                // same placeholder name and code "0" used in onTabSelected.
                if ("中国".equals(def_add_name[2])) {
                    def_add_name[2] = "国外";
                    def_add_code[2] = "0";
                }
                // Only tab 0's year is reset to the current year here. Tabs 1 and 2 keep their
                // values.
                year[0] = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                // The null checks keep levels already chosen by tab selection or the popup and
                // fill in the tab defaults otherwise.
                if (project_level[0] == null) {
                    project_level[0] = "1";
                }
                if (project_level[1] == null) {
                    project_level[1] = "0";
                }
                if (project_level[2] == null) {
                    project_level[2] = "0";
                }

                // Only the visible page is refreshed. project_level keeps whatever the tab
                // defaults or the popup chose, and takes the tab default when still unset.
                if (fragmentList.size() != 0) {
                    ((ProgramItemFragment) fragmentList.get(vp_view_fragment.getCurrentItem())).setCode(def_add_code[Integer.valueOf(programItemType)], project_level[Integer.valueOf(programItemType)], year[Integer.valueOf(programItemType)]);
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Per-tab arrays indexed by programItemType hold the area code, its label, the level, the
     * chosen year and the year label shown in the header.
     */
    String[] def_add_code = new String[3];
    String[] def_add_name = new String[3];
    String[] project_level = new String[3];
    String[] year = new String[3];
    /**
     * Holds the placeholder label until the year dialog's OK copies the chosen year in.
     */
    String[] yearStr = new String[3];

    @Override
    protected void requestNetData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UrlUtil.MORE_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        tl_top_tab.getTabAt(data.getIntExtra("click_item", 0)).select();
                        tl_top_tab.animate().start();
                    } catch (Exception e) {

                    }
                }
        }
    }
}
