/*
 * Shows a centred address picker popup in one of three modes chosen by addressType: "0" walks
 * province, then city, then county from bundled raw JSON files, "1" picks a single province from
 * the same list, and "2" picks a country from a list fetched over the network. The raw files are
 * parsed once into static lists that every instance shares, and each step filters those lists by
 * character ranges of the parent's id. show() sets up the step row, optionally pre-fills the chain
 * from a code given to setCode, and attaches the adapter for the current step. Item clicks store a
 * code and name and move to the next step. The OK button passes a delimited string to IcallBack,
 * copies the choice into LocationResult, and clears that mode's selection, so setAddressType,
 * setCode and setCallBack belong before show().
 */
package com.elveria.silu.module.program.bean;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.commonBean.LocationResult;
import com.elveria.silu.module.program.adapter.OnlySelectProvinceAdapter;
import com.elveria.silu.module.program.adapter.SelectCityAdapter;
import com.elveria.silu.module.program.adapter.SelectCountyAdapter;
import com.elveria.silu.module.program.adapter.SelectNationAdapter;
import com.elveria.silu.module.program.adapter.SelectProvinceAdapter;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Parsed province and city lists, shared by all instances; null means the area file has not
     * been parsed yet, and parseArray returns early once they are set.
     */
    public static List<ProvinceEntity> provinceDatas;
    public static List<CityEntity> cityDatas;
    /**
     * County list from the district file, filled once by getDistrict and filtered per city into
     * currentCountiesDatas.
     */
    public static List<CountyEntity> countyDatas;
    /**
     * Single instance built lazily by getInstance.
     */
    private static AddressPopupWindow instance;
    /**
     * Row holding the three step labels; it is hidden in modes "1" and "2".
     */
    private final View ll_pcc;

    public List<Object> mProvince;
    private TextView tv_select_province;
    private TextView tv_select_city;
    private TextView tv_select_county;
    private RecyclerView recyclerView;
    private Context context;
    private View view;
    private TextView tv_select_ok;
    private String saveProvinceCode;
    private String citiesChargeCode;
    private String saveCityCode;
    private String saveZipCode;
    private String saveCountyCode;
    /**
     * Two-character province prefix taken from saveProvinceCode; it filters both cities (by id
     * chars 0..2) and counties, while citiesChargeCode holds chars 2..4 of the chosen city id.
     */
    private String provinceChargeCode;
    private String saveProvinceName;
    private String saveCityName;
    private String saveCountyName;

    private IcallBack callBack;
    private TextView tv_add_show;
    private RelativeLayout rlTimelineTop0, rlTimelineTop1, rlTimelineTop2, rlTimelineTop3;
    private TextView tvDotTopRing1, tvDotTopRing2, tvDotTopRing3, tvLineBottom1;
    private boolean isNation = false;

    private String addressType = "0";//0代表【省-市-县】,1代表【省】,2代表【国家】
    private List<NationEntity> currentNationDatas = new ArrayList<>();
    private List<CityEntity> currentCitiesDatas = new ArrayList<>();
    private List<CountyEntity> currentCountiesDatas = new ArrayList<>();
    /**
     * Rises to "2", "3" and "4" as province, city and county are picked, and is appended to the
     * mode "0" callback string; clearProvinceAllInfo sets it to "0", not back to "1".
     */
    private String programLevel = "1";  //默认选择省市县都不选
    private String onlyProvinceLevel = "1";  //默认全国
    private String onlySaveProvinceCode;
    private String onlySaveProvinceName;

    /**
     * Set to "0" when a country is clicked and reported at the end of the mode "2" callback
     * string.
     */
    private String nationLevel = "1";
    private String saveNationCode;
    private String saveNationName;
    /**
     * Full pre-fill code for mode "0": show() matches its first two characters against province
     * ids and its first four against city ids.
     */
    private String saveCode;
    private String[] saveCountryName = new String[3];
    private String[] saveCountryCode = new String[3];
    /**
     * Set true once the current mode holds a complete choice, and reset to false whenever a
     * province, city or county step is redrawn.
     */
    private boolean isOk = false;
    /**
     * One flag per mode, indexed by the addressType value ("0" to "2"); show() only reads index 0.
     */
    private boolean[] isLocation = new boolean[3];  //默认定位没开启

    /**
     * Each call touches only the flag for the given mode: an empty value or "0" turns pre-fill
     * off. Mode "0" keeps the whole code. Modes "1" and "2" keep it only when it has no comma. For
     * example, "12,34" splits into two parts, so the stored code and the flag keep their old
     * values. In those two modes the stored code becomes the highlighted item in the list adapter.
     */
    public void setCode(String addressType, String dataCode) {
        if (addressType.equals("0")) {
            if (!TextUtils.isEmpty(dataCode)) {
                if (dataCode.equals("0")) {
                    isLocation[0] = false;
                } else {
                    this.saveCode = dataCode;
                    isLocation[0] = true;
                }
            } else {
                isLocation[0] = false;
            }
        } else if (addressType.equals("1")) {
            if (!TextUtils.isEmpty(dataCode)) {
                if (dataCode.equals("0")) {
                    isLocation[1] = false;
                } else {
                    String[] strings = dataCode.split(",");
                    if (strings.length == 1) {
                        this.onlySaveProvinceCode = strings[0];
                        isLocation[1] = true;
                    }
                }
            } else {
                isLocation[1] = false;
            }
        } else if (addressType.equals("2")) {
            if (!TextUtils.isEmpty(dataCode)) {
                if (dataCode.equals("0")) {
                    isLocation[2] = false;
                } else {
                    String[] strings = dataCode.split(",");
                    if (strings.length == 1) {
                        this.saveNationCode = strings[0];
                        isLocation[2] = true;
                    }
                }
            } else {
                isLocation[2] = false;
            }
        }
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setNation(boolean isNation) {
        this.isNation = isNation;
    }

    /**
     * Read by getDistrict to label the county during pre-fill, which happens only on the first
     * load of the district file, because getDistrict returns early once countyDatas is set.
     */
    public void setSaveCountyCode(String code) {
        this.saveCountyCode = code;
    }


    /**
     * Inflates the layout and routes clicks on the three step labels, OK, the top area and cancel
     * to onClick. A non-null background together with focusable and outside-touchable lets a tap
     * outside the window dismiss it.
     */
    public AddressPopupWindow(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.address_popupwindow_wrz, null);
        ll_pcc = view.findViewById(R.id.ll_pcc);
        tv_select_province = view.findViewById(R.id.tv_select_province);
        tv_select_city = view.findViewById(R.id.tv_select_city);
        tv_select_county = view.findViewById(R.id.tv_select_county);
        tv_select_ok = view.findViewById(R.id.tv_select_ok);
        tv_add_show = view.findViewById(R.id.tv_add_show);
        tvLineBottom1 = view.findViewById(R.id.tvLineBottom1);
        rlTimelineTop0 = view.findViewById(R.id.rlTimelineTop0);
        rlTimelineTop1 = view.findViewById(R.id.rlTimelineTop1);
        rlTimelineTop2 = view.findViewById(R.id.rlTimelineTop2);
        rlTimelineTop3 = view.findViewById(R.id.rlTimelineTop3);
        tvDotTopRing1 = view.findViewById(R.id.tvDotTopRing1);
        tvDotTopRing2 = view.findViewById(R.id.tvDotTopRing2);
        tvDotTopRing3 = view.findViewById(R.id.tvDotTopRing3);
        recyclerView = view.findViewById(R.id.rv_popup_address);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);

        tv_select_province.setOnClickListener(this);
        tv_select_city.setOnClickListener(this);
        tv_select_county.setOnClickListener(this);
        tv_select_ok.setOnClickListener(this);
        view.findViewById(R.id.ll_top).setOnClickListener(this);
        view.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setContentView(view);
    }


    /**
     * Double-checked lazy creation that keeps the application context, so the popup does not hold
     * an Activity. The context passed on later calls is ignored.
     */
    public static AddressPopupWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (AddressPopupWindow.class) {
                if (instance == null) {
                    instance = new AddressPopupWindow(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the whole text of the raw resource "area" (false) or "district" (true). On an
     * IOException it returns whatever was appended, which is normally empty; the callers' JSON
     * parsing then throws and catches it.
     */
    private String getAddress(boolean district) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream in = null;
            if (!district) {
                in = context.getResources().openRawResource(R.raw.area);
            } else {
                in = context.getResources().openRawResource(R.raw.district);
            }

            // 先读取全部字节再统一解码，避免多字节字符被缓冲区截断
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = in.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            in.close();
            sb.append(out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 省市区解析之后，直接跟LIST绑定
     */
    private void parseArray() {
        try {
            // The static lists act as a parse-once cache across all show() calls.
            if (provinceDatas != null) {
                return;
            }
            // The area file is a JSON object with "province" and "city" arrays; each array is
            // re-serialised and mapped to entity lists with fastjson.
            JSONObject json = new JSONObject(getAddress(false));
            JSONArray province = json.getJSONArray("province");
            JSONArray city = json.getJSONArray("city");
            provinceDatas = JSON.parseArray(province.toString(), ProvinceEntity.class);
            cityDatas = JSON.parseArray(city.toString(), CityEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取并解析区县数据（只解析一次），定位时显示已保存的区县名称
     */
    private void getDistrict() {
        try {
            if (countyDatas != null) {
                return;
            }
            // Unlike the area file, the district file's top level is a plain JSON array.
            JSONArray json = new JSONArray(getAddress(true));
            countyDatas = JSON.parseArray(json.toString(), CountyEntity.class);
            // This lookup runs only on the first load, because later calls return at the null
            // check above.
            if (isLocation[0]) {
                if (!TextUtils.isEmpty(saveCountyCode)) {
                    for (CountyEntity entity : countyDatas) {
                        if (saveCountyCode.equals(entity.getId())) {
                            tv_select_county.setText(entity.getText());
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode "0" shows the step row and its timeline markers; modes "1" and "2" hide the row; any
     * other value leaves it visible.
     */
    private void showSelectType() {
        ll_pcc.setVisibility(View.VISIBLE);
        if (addressType.equals("0")) {
            rlTimelineTop1.setVisibility(View.VISIBLE);
            rlTimelineTop2.setVisibility(View.VISIBLE);
            rlTimelineTop3.setVisibility(View.VISIBLE);
            tvLineBottom1.setVisibility(View.VISIBLE);
        } else if (addressType.equals("1")) { //用于只选择省的时候
            ll_pcc.setVisibility(View.GONE);
        } else if (addressType.equals("2")) { //国家的时候
            ll_pcc.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the chain over: labels go back to placeholder text, only the province label is
     * highlighted, all three dots return to the outline style, and the province list is attached.
     */
    private void selectProvince() {
        isOk = false;
        ll_pcc.setVisibility(View.VISIBLE);
        tv_select_province.setText("请选择省市");
        tv_select_city.setText("请选择城市");
        tv_select_county.setText("请选择区县");
        tv_select_province.setTextColor(context.getResources().getColor(R.color.main_color));
        tv_select_city.setTextColor(context.getResources().getColor(R.color.deep_gray_text_color));
        tv_select_county.setTextColor(context.getResources().getColor(R.color.deep_gray_text_color));
        tvDotTopRing1.setBackgroundResource(R.drawable.circle_shape_line);
        tvDotTopRing2.setBackgroundResource(R.drawable.circle_shape_line);
        tvDotTopRing3.setBackgroundResource(R.drawable.circle_shape_line);

        parseArray();
        /**
         * 对数据进行加载
         */
        SelectProvinceAdapter provinceAdapter = new SelectProvinceAdapter(R.layout.item_address_textview, provinceDatas);
        recyclerView.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Assumes a real province; the "0" branch below lowers the level back to "1".
                programLevel = "2";
                saveProvinceCode = provinceDatas.get(position).getId();
                saveProvinceName = provinceDatas.get(position).getText();
                //省
                tvDotTopRing1.setBackgroundResource(R.drawable.circle_shape);
                tv_select_province.setText(saveProvinceName);
                tv_add_show.setText(saveProvinceName);
                // A province id of "0" stays on the province list and does not move on to cities.
                if (saveProvinceCode.equals("0")) {
                    tv_select_province.setText(saveProvinceName);
                    tv_add_show.setText(saveProvinceName);
                    tvDotTopRing1.setBackgroundResource(R.drawable.circle_shape);
                    programLevel = "1";
                } else {
                    // Cities are matched on the first two id characters: province "120000" gives
                    // prefix "12", so city "123400" is kept and "130100" is not.
                    provinceChargeCode = saveProvinceCode.substring(0, 2);
                    currentCitiesDatas.clear();
                    for (int i = 0; i < cityDatas.size(); i++) {
                        String id = cityDatas.get(i).getId();
                        if (provinceChargeCode.equals(id.substring(0, 2))) {
                            currentCitiesDatas.add(cityDatas.get(i));
                        }
                    }
                    selectCites();
                }
            }
        });
    }

    /**
     * 选择城市
     */
    private void selectCites() {
        //把镇刷出来
        getDistrict();
        isOk = false;
        SelectCityAdapter cityAdapter = new SelectCityAdapter(R.layout.item_address_textview, currentCitiesDatas);
        tv_select_city.setText("请选择城市");
        tv_select_county.setText("请选择区县");
        tv_select_city.setTextColor(context.getResources().getColor(R.color.main_color));
        tv_select_county.setTextColor(context.getResources().getColor(R.color.deep_gray_text_color));
        tv_select_province.setTextColor(context.getResources().getColor(R.color.deep_gray_text_color));
        tvDotTopRing1.setBackgroundResource(R.drawable.circle_shape);
        tvDotTopRing2.setBackgroundResource(R.drawable.circle_shape_line);
        tvDotTopRing3.setBackgroundResource(R.drawable.circle_shape_line);
        recyclerView.setAdapter(cityAdapter);
        // Clicking a city stores it, builds that city's county list and moves to the county step.
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                programLevel = "3";
                saveCityCode = currentCitiesDatas.get(position).getId();
                saveCityName = currentCitiesDatas.get(position).getText();
                tv_select_city.setText(saveCityName);
                //市
                tvDotTopRing2.setBackgroundResource(R.drawable.circle_shape);
                tv_add_show.setText(saveCityName);
                // Counties must match both the province prefix and the city's chars 2..4: city
                // "123400" gives "34", so county "123456" is kept and "125601" is dropped.
                citiesChargeCode = saveCityCode.substring(2, 4);
                currentCountiesDatas.clear();
                for (int i = 0; i < countyDatas.size(); i++) {
                    String id = countyDatas.get(i).getId();
                    if (id.substring(0, 2).equals(provinceChargeCode)) {
                        if (id.substring(2, 4).equals(citiesChargeCode)) {
                            currentCountiesDatas.add(countyDatas.get(i));
                        }
                    }
                }
                //由小到大排序
                new SortList<CountyEntity>(CountyEntity.class).getSortList(currentCountiesDatas, "Text", "ASC");

                selectCounties();
            }
        });
    }

    /**
     * 选择镇（区县）
     */
    private void selectCounties() {
        // Last step of the chain; it reuses currentCountiesDatas, so that list must already be
        // filtered by the caller.
        isOk = false;
        SelectCountyAdapter countyAdapter = new SelectCountyAdapter(R.layout.item_address_textview, currentCountiesDatas);
        tv_select_county.setText("请选择区县");
        tv_select_county.setTextColor(context.getResources().getColor(R.color.main_color));
        tv_select_city.setTextColor(context.getResources().getColor(R.color.deep_gray_text_color));
        tv_select_province.setTextColor(context.getResources().getColor(R.color.deep_gray_text_color));
        tvDotTopRing1.setBackgroundResource(R.drawable.circle_shape);
        tvDotTopRing2.setBackgroundResource(R.drawable.circle_shape);
        tvDotTopRing3.setBackgroundResource(R.drawable.circle_shape_line);
        recyclerView.setAdapter(countyAdapter);
        countyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                programLevel = "4";
                saveCountyCode = currentCountiesDatas.get(position).getId();
                saveCountyName = currentCountiesDatas.get(position).getText();
                saveZipCode = currentCountiesDatas.get(position).getZipcode();
                tv_select_county.setText(saveCountyName);
                tv_add_show.setText(saveCountyName);
                tv_select_ok.setBackgroundResource(R.drawable.red_main_shape);
                tv_select_county.setTextColor(context.getResources().getColor(R.color.deep_gray_text_color));
                tvDotTopRing3.setBackgroundResource(R.drawable.circle_shape);
                isOk = true;
            }
        });
    }

    /**
     * Single-choice province list; the adapter highlights the item whose code equals
     * onlySaveProvinceCode.
     */
    private void onlySelectProvince() {
        parseArray();
        final OnlySelectProvinceAdapter provinceAdapter = new OnlySelectProvinceAdapter(R.layout.item_address_textview, provinceDatas);
        recyclerView.setAdapter(provinceAdapter);
        provinceAdapter.setSelectCode(onlySaveProvinceCode);
        provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Code "0" keeps the level at "1". Any other code gives "2".
                onlyProvinceLevel = "2";
                onlySaveProvinceCode = provinceDatas.get(position).getId();
                onlySaveProvinceName = provinceDatas.get(position).getText();
                //省
                if (onlySaveProvinceCode.equals("0")) {
                    onlyProvinceLevel = "1";
                }
                tv_add_show.setText(onlySaveProvinceName);
                provinceAdapter.setSelectCode(onlySaveProvinceCode);
                // Rebinds every row so the old highlight is cleared along with drawing the new
                // one.
                provinceAdapter.notifyDataSetChanged();
                isOk = true;
            }
        });
    }


    /**
     * 只用于拿国家数据
     */
    private void initNetNationList() {
        // Fetches countries with an empty parameter map. Nothing is attached unless the response
        // parses with code 200.
        Map<String, String> map = new HashMap<>();
        //网络请求拿取【国家】数据
        NetUtil.init().dowmloadByGet("http://api.example/api/Article/getCountryList", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                BaseResult result = GsonUtils.fromJsonObject(s, NationEntity.class);
                // The adapter starts on currentNationDatas, but setNewData then replaces its
                // backing data with the fetched list.
                final SelectNationAdapter adapter = new SelectNationAdapter(R.layout.item_address_textview, currentNationDatas);
                if (result.getCode() == 200) {
                    adapter.setSelectCode(saveNationCode);
                    recyclerView.setAdapter(adapter);
                    adapter.setNewData((List<NationEntity>) result.getData());
                    // A fixed entry with code "0" goes in at index 0, so click positions are read
                    // from adapter.getData(), which includes it.
                    List<NationEntity> list = new ArrayList<>();
                    NationEntity entity = new NationEntity();
                    entity.setCountry_code("0");
                    entity.setCountry_name("国外");
                    list.add(entity);
                    adapter.addData(0, list);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                            nationLevel = "0";
                            // Concatenating with "" turns the country code into a String whatever
                            // type the getter returns.
                            saveNationCode = "" + ((NationEntity) adapter.getData().get(position)).getCountry_code();
                            adapter.setSelectCode(saveNationCode);
                            saveNationName = ((NationEntity) adapter.getData().get(position)).getCountry_name();
                            tv_add_show.setText(saveNationName);
                            adapter.notifyDataSetChanged();
                            isOk = true;
                        }
                    });

                }

            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * An open window is dismissed first so that reopening rebuilds the content for the current
     * mode before it is shown again.
     */
    public void show(View view) {
        if (this.isShowing()) {
            this.dismiss();
        }
        showSelectType();
        /**
         * 只有选三级联动地址的时候调用
         */
        if (addressType.equals("0")) {
            if (isLocation[0]) {
                // The first two characters of saveCode are the province prefix, so saveCode needs
                // at least two characters whenever isLocation[0] is set. A province id that
                // starts with the prefix counts as a match, and the first one in list order
                // wins.
                String saveCode_str = saveCode.substring(0, 2);
                //1.得到默认值
                if (provinceDatas == null || provinceDatas.size() == 0) {
                    parseArray();
                }
                if (countyDatas == null || countyDatas.size() == 0) {
                    getDistrict();
                }
                // The province label is set only when a province id starts with the prefix, and
                // the placeholder check below relies on this.
                for (ProvinceEntity entity : provinceDatas) {
                    if (entity.getId().startsWith(saveCode_str)) {
                        tv_select_province.setText(entity.getText());
                        saveProvinceCode = entity.getId();
                        saveProvinceName = entity.getText();
                        programLevel = "2";
                        provinceChargeCode = saveProvinceCode.substring(0, 2);
                        currentCitiesDatas.clear();
                        for (CityEntity city : cityDatas) {
                            if (provinceChargeCode.equals(city.getId().substring(0, 2))) {
                                currentCitiesDatas.add(city);
                            }
                        }
                        tvDotTopRing1.setBackgroundResource(R.drawable.circle_shape);
                        tv_add_show.setText(entity.getText());
                        break;
                    }
                }
                //如果省没选择的话
                if (tv_select_province.getText().toString().contains("请选择")) {
                    selectProvince();
                } else {
                    //若选了省，市选择的结果就直接插进去，不进行手动了
                    saveCode_str = saveCode.substring(0, 4);
                    for (CityEntity entity : cityDatas) {
                        if (entity.getId().substring(0, 4).equals(saveCode_str)) {
                            tv_select_city.setText(entity.getText());
                            saveCityCode = entity.getId();
                            saveCityName = entity.getText();
                            programLevel = "3";
                            tv_add_show.setText(entity.getText());
                            tvDotTopRing2.setBackgroundResource(R.drawable.circle_shape);
                            break;
                        }
                    }
                    // Highlights the city label for this pre-fill step.
                    tv_select_city.setTextColor(context.getResources().getColor(R.color.main_color));
                    //判断市是否选择
                    if (tv_select_city.getText().toString().contains("请选择")) {
                        selectProvince();
                    } else {
                        //若选了省跟市，区县级选择的结果就直接插进去，不进行手动了
                        //刷出县级
                        getDistrict();
                        // Short codes are only logged here, and the filter then uses whatever
                        // prefixes these fields already hold.
                        try {
                            provinceChargeCode = saveProvinceCode.substring(0, 2);
                            citiesChargeCode = saveCityCode.substring(2, 4);
                        } catch (Exception e) {
                            LogUtil.e("地址" + e.getMessage());
                        }
                        //先清空
                        currentCountiesDatas.clear();
                        for (int i = 0; i < countyDatas.size(); i++) {
                            String id = countyDatas.get(i).getId();
                            if (id.substring(0, 2).equals(provinceChargeCode)) {
                                if (id.substring(2, 4).equals(citiesChargeCode)) {
                                    currentCountiesDatas.add(countyDatas.get(i));
                                }
                            }
                        }
                        //由小到大排序
                        new SortList<CountyEntity>(CountyEntity.class).getSortList(currentCountiesDatas, "Text", "ASC");
                        // Opens the county step directly, so the user only has to choose the
                        // county.
                        selectCounties();
                        // Cleared only on this path: when the province or city lookup fails the
                        // flag stays set, so the next show() tries the pre-fill again.
                        isLocation[0] = false;
                    }
                }
            } else {
                selectProvince();
            }
        }
        //用于只选择省的时候
        else if (addressType.equals("1")) {
            onlySelectProvince();
        }
        //只有国家的时候
        else if (addressType.equals("2")) {
            initNetNationList();
        }
        // Centred in the anchor view's window with no offset.
        this.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    //一次弹框过后，相关数据清空
    public void clearProvinceAllInfo() {
        this.saveProvinceCode = null;
        this.saveProvinceName = null;
        this.saveCityCode = null;
        this.saveCityName = null;
        this.saveCountyCode = null;
        this.saveCountyName = null;
        this.programLevel = "0";
    }

    /**
     * Resets the country selection after the mode "2" callback; the level becomes "0".
     */
    public void clearNationInfo() {
        this.saveNationCode = null;
        this.saveNationName = null;
        this.nationLevel = "0";
    }

    /**
     * Resets the single-province selection after the mode "1" callback; the level becomes "0".
     */
    public void clearProvinceInfo() {
        this.onlySaveProvinceName = null;
        this.onlySaveProvinceCode = null;
        this.onlyProvinceLevel = "0";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_province:
                // In mode "0" a province click discards the whole chain; modes "1" and "2" blank
                // their choice and reload their list.
                if (addressType.equals("0")) {
                    clearProvinceAllInfo();
                    selectProvince();
                } else if (addressType.equals("1")) {
                    this.onlySaveProvinceCode = "";
                    this.onlySaveProvinceName = "";
                    this.onlyProvinceLevel = "1";
                    onlySelectProvince();
                } else if (addressType.equals("2")) {
                    this.nationLevel = "1";
                    this.saveNationCode = "";
                    this.saveNationName = "";
                    initNetNationList();
                }
                break;
            case R.id.tv_select_city:
                // A city step needs a stored province, because selectCites shows
                // currentCitiesDatas, which a province pick filled.
                if (TextUtils.isEmpty(this.saveProvinceCode)) {
                    ToastUtil.showToast(context, "请先选择省份");
                } else {
                    this.saveCountyCode = null;
                    this.saveCountyName = null;
                    this.saveCityCode = null;
                    this.saveCityName = null;
                    // For province "0" the level is left as it was, matching the province click,
                    // which kept it at "1".
                    if (!"0".equals(this.saveProvinceCode)) {
                        programLevel = "2";
                    }
                    selectCites();
                }
                break;
            case R.id.tv_select_county:
                if (TextUtils.isEmpty(this.saveCityCode)) {
                    ToastUtil.showToast(context, "请先选择城市");
                } else {
                    this.saveCountyCode = null;
                    this.saveCountyName = null;
                    // Rebuilds the city list for the stored province. The county list shown next
                    // is the one built at the last city pick.
                    provinceChargeCode = this.saveProvinceCode.substring(0, 2);
                    //清空一次
                    currentCitiesDatas.clear();
                    for (int i = 0; i < cityDatas.size(); i++) {
                        String id = cityDatas.get(i).getId();
                        if (provinceChargeCode.equals(id.substring(0, 2))) {
                            currentCitiesDatas.add(cityDatas.get(i));
                        }
                    }
                    //跳转到选择区县
                    selectCounties();
                }
                break;
            case R.id.ll_top:
                this.dismiss();
                v.clearAnimation();
                break;
            case R.id.tv_popup_cancel:
                this.dismiss();
                v.clearAnimation();
                break;
            case R.id.tv_select_ok:
                this.dismiss();
                v.clearAnimation();
                // Without a callback the window only closes, and neither the shown text nor the
                // stored selection is cleared.
                if (callBack != null) {
                    tv_add_show.setText("");
                    // Mode "2" reports "code-name-level". With no country picked it reports code
                    // "0" and its fixed name.
                    if (addressType.equals("2")) {
                        if (TextUtils.isEmpty(saveNationName)) {
                            saveNationName = "国外";
                            saveNationCode = "0";
                        }
                        callBack.callBack(this.saveNationCode + "-" + this.saveNationName + "-" + this.nationLevel);
                        LocationResult.getInstance().setCountryName(saveNationName);
                        LocationResult.getInstance().setCountryCode(this.saveNationCode);
                        clearNationInfo();
                    } else if (addressType.equals("1")) {
                        // Mode "1" reports "code-name-level", and with no province picked it falls
                        // back to code "0" and a fixed name.
                        if (TextUtils.isEmpty(onlySaveProvinceName)) {
                            onlySaveProvinceName = "国家";
                            onlySaveProvinceCode = "0";
                        }
                        callBack.callBack(this.onlySaveProvinceCode + "-" + this.onlySaveProvinceName + "-" + this.onlyProvinceLevel);
                        LocationResult.getInstance().setProvinceName(onlySaveProvinceName);
                        LocationResult.getInstance().setProvinceCode(onlySaveProvinceCode);
                        clearProvinceInfo();
                    } else if (addressType.equals("0")) {
                        if (TextUtils.isEmpty(saveProvinceName)) {
                            saveProvinceName = "国家";
                            saveProvinceCode = "0";
                        }
                        // Format is "p,c,k-pname;cname;kname-level". Unset parts print as "null":
                        // with only province "120000" named X picked, the string is
                        // "120000,null,null-X;null;null-2". OK does not check isOk, so the string
                        // can come from any step.
                        callBack.callBack(this.saveProvinceCode + "," + this.saveCityCode + "," + this.saveCountyCode + "-" + this.saveProvinceName + ";" + this.saveCityName + ";" + this.saveCountyName + "-" + this.programLevel);
                        // Copies the same values into the shared LocationResult singleton before
                        // the stored fields are cleared.
                        LocationResult.getInstance().setProvinceName(saveProvinceName);
                        LocationResult.getInstance().setProvinceCode(saveProvinceCode);
                        LocationResult.getInstance().setCityName(saveCityName);
                        LocationResult.getInstance().setCityCode(saveCityCode);
                        LocationResult.getInstance().setCountyName(saveCountyName);
                        LocationResult.getInstance().setCountyCode(saveCountyCode);
                        clearProvinceAllInfo();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only one listener is kept. A new call replaces the previous one, and with null OK just
     * closes the window.
     */
    public void setCallBack(IcallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives one delimited string whose layout depends on the mode, as built in onClick.
     */
    public interface IcallBack {
        void callBack(String address);
    }


}
