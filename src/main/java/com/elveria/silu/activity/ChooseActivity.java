/*
 * Shows the content categories under parent id 4 as tappable labels in a FlexboxLayout and lets
 * the user pick the ones to follow. loadData starts two independent GET requests, and only when
 * the titleMore extra is set. isMy fills chooseList with the user's saved ids, while initNet
 * builds one label per category and stores its id in the view tag. Either reply may arrive first,
 * so both end by calling setViewShowText, which recolors every label from chooseList. The commit
 * button sends chooseList through setMy and, on code 200, returns RESULT_OK to the caller.
 */
package com.elveria.silu.activity;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.commonBean.GetTabTitleResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ScreenUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseActivity extends BaseActivity implements View.OnClickListener {
    FlexboxLayout flexbox_layout;
    TextView tv_more_title;
    /**
     * Ids of the selected categories, kept as Integer so contains and remove match by value; the
     * label toggle only adds an id that is absent.
     */
    private ArrayList<Integer> chooseList = new ArrayList<>();
    private String titleMore;
    private int titleNum;
    private ArrayList<String> titleList;

    @Override
    protected void findViews() {
        flexbox_layout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        tv_more_title = (TextView) findViewById(R.id.tv_more_title);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("选择感兴趣的栏目");
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        findViewById(R.id.title_line).setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }

    @Override
    protected void init() {
        StatusBarUtil.setRootViewFitsSystemWindows(ChooseActivity.this, true);
        StatusBarUtil.setStatusBarColor(ChooseActivity.this, getResources().getColor(R.color.black));
        Intent intent = getIntent();
        titleMore = intent.getStringExtra("titleMore");
        // now_lable_size falls back to 0 when the extra is absent.
        titleNum = intent.getIntExtra("now_lable_size", 0);
    }

    @Override
    protected void loadData() {
        // With no titleMore extra nothing is fetched, and the label area stays empty.
        if (!TextUtils.isEmpty(titleMore)) {
            tv_more_title.setText(titleMore);
            isMy();
            initNet();
        }
    }

    private void initNet() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", "4");
        NetUtil.init().dowmloadByGet("http://content.example/api/Article/getArticleSortByPId", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String res) {
                BaseResult result = GsonUtils.fromJsonObject(res, GetTabTitleResult.DataBean.class);
                // A code other than 200 or an empty data list leaves the layout unchanged;
                // otherwise each DataBean in data becomes one label.
                if (result.getCode() != 200 || ((List) result.getData()).size() == 0) {
                    return;
                }
                for (final GetTabTitleResult.DataBean item : (List<GetTabTitleResult.DataBean>) result.getData()) {
                    flexbox_layout.addView(createNewFlexItemTextView(item));
                }
                setViewShowText();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void isMy() {
        Map<String, String> map = new HashMap<>();
        // Sends the token stored in SpUtil, with MyApplication.token passed as the fallback value.
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByGet("http://content.example/api/Article/getMyVideoSort", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String res) {
                BaseResult result = GsonUtils.fromJsonObject(res, GetTabTitleResult.DataBean.class);
                // On a non-200 code or an empty list, chooseList is left as it is; otherwise it is
                // replaced by the server's ids, dropping any picks made before the reply.
                if (result.getCode() != 200 || ((List) result.getData()).size() == 0) return;
                chooseList.clear();
                for (GetTabTitleResult.DataBean item : (List<GetTabTitleResult.DataBean>) result.getData()) {
                    chooseList.add(item.getId());
                }
                setViewShowText();
            }

            @Override
            public void onError() {

            }
        });
    }


    private void setMy() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        // chooseList goes out as a JSON array string in the sort_id_json parameter; for example,
        // ids 3 and 7 become "[3,7]".
        params.put("sort_id_json", GsonUtils.getGsonInstance().toJson(chooseList));
        NetUtil.init().dowmloadByGet("http://content.example/api/Article/choiVideoSort", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String res) {
                BaseResult result = GsonUtils.getGsonInstance().fromJson(res, BaseResult.class);
                // Only code 200 closes the screen with RESULT_OK and toasts the server's msg;
                // other codes leave it open without a message.
                if (result.getCode() == 200) {
                    setResult(RESULT_OK);
                    finish();
                    ToastUtil.showToast(getApplicationContext(), result.getMsg());
                }
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(getApplicationContext());
            }
        });
    }

    private TextView createNewFlexItemTextView(final GetTabTitleResult.DataBean item) {
        TextView textView = new TextView(this);

        textView.setGravity(Gravity.CENTER);
        textView.setText(item.getSort_name());
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.lable_text_color));
        textView.setBackgroundResource(R.drawable.bg_lable);
        // 设置标示放在tag中
        textView.setTag(item.getId());
        // 设置点击事件
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this id in chooseList, then recolors all labels. The Integer cast makes
                // remove act on the value: with chooseList [3, 7], passing 7 as an int would
                // target index 7 instead of the element.
                if (chooseList.contains(item.getId())) {
                    chooseList.remove((Integer) item.getId());
                    setViewShowText();
                } else {
                    chooseList.add(item.getId());
                    setViewShowText();
                }
            }
        });

        // Gives 8 dp padding on each side, 4 dp side margins and a 16 dp top margin, each
        // converted to pixels through ScreenUtil.dp2px.
        int spaceHorizontal = ScreenUtil.dp2px(this, 8);
        int spaceVertical = ScreenUtil.dp2px(this, 8);
        ViewCompat.setPaddingRelative(textView, spaceHorizontal, spaceVertical, spaceHorizontal, spaceVertical);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margins = ScreenUtil.dp2px(this, 4);
        layoutParams.setMargins(margins, ScreenUtil.dp2px(this, 16), margins, 0);

        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private void setViewShowText() {
        int count = flexbox_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = flexbox_layout.getChildAt(i);
            if (view instanceof TextView) {
                // Every TextView child must carry the Integer category id set as its tag in
                // createNewFlexItemTextView, since the tag is unboxed here.
                int index = (int) view.getTag();
                if (chooseList.contains(index)) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color_red));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color));
                }
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // An empty selection is never submitted; a toast asks the user to choose instead.
                if (chooseList.size() != 0) {
                    setMy();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请选择您感兴趣的栏目");
                }
                break;
            case R.id.iv_title_left:
                finish();
                break;
        }
    }
}
