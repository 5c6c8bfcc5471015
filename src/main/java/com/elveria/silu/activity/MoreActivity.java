/*
 * Presents labels as wrapping chips so the user can pick one and have it reported back to the
 * calling screen. init reads the label names, a heading and the current index from the launching
 * Intent. loadData then turns each name into a chip in flexbox_layout, tagged with its list
 * position, and highlights the current one. Tapping a chip writes its name and id onto the
 * launching Intent, returns RESULT_OK and finishes. A second chip group in flexbox_choose_layout
 * toggles ids in the shared chooseList. The commit button sends that list to the server as JSON
 * and returns result code 292 on success.
 */
package com.elveria.silu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.commonBean.GetTabTitleResult;
import com.elveria.silu.module.film.bean.ItemResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.ScreenUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself listens only for the commit button; the back arrow and every chip get their
 * own anonymous listeners.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Single-choice chips; when built by loadData, each chip's tag equals its child position,
     * which setViewShowText(int) relies on.
     */
    FlexboxLayout flexbox_layout;
    /**
     * Multi-choice chips tagged with server ids; setViewShowText() colours a chip red while its id
     * is in chooseList.
     */
    FlexboxLayout flexbox_choose_layout;
    ImageView m_back;
    TextView tv_more_title;
    private ArrayList<String> titleList;
    private String titleMore;
    /**
     * Zero-based position of the chip to highlight; it is 0 when the launcher passes no
     * now_lable_size extra.
     */
    private int titleNum;
    private String type;
    /**
     * Ids of the chosen categories, held as boxed Integers. Chip taps add and remove them, isMy
     * replaces them, and setMy and clickSetMy serialize them.
     */
    private ArrayList<Integer> chooseList = new ArrayList<>();

    /**
     * Reassigned by every DataBean chip creation, so it ends up holding only the most recently
     * built one.
     */
    TextView textView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void findViews() {
        flexbox_layout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        flexbox_choose_layout = (FlexboxLayout) findViewById(R.id.flexbox_choose_layout);
        tv_more_title = (TextView) findViewById(R.id.tv_more_title);
        // The back arrow is the right-hand image here, while the left title icon is hidden below.
        m_back = (ImageView) findViewById(R.id.m_back_right);
        ((TextView) findViewById(R.id.tv_title_name)).setText("更多");
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        findViewById(R.id.title_line).setVisibility(View.GONE);

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(MoreActivity.this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(MoreActivity.this, true);
        m_back.setVisibility(View.VISIBLE);
        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // loadData reads these three fields, so init must have run before it; without a titleMore
        // extra no chips are built.
        titleMore = getIntent().getStringExtra("titleMore");
        titleNum = getIntent().getIntExtra("now_lable_size", 0);
        titleList = getIntent().getStringArrayListExtra("topTitleList");

    }


    @Override
    protected void loadData() {

        // Whenever titleMore is present, topTitleList must be present too, since its size is read
        // without a null check.
        if (!TextUtils.isEmpty(titleMore)) {
            for (int i = 0; i < titleList.size(); i++) {
                ItemResult item = new ItemResult();
                item.setName(titleList.get(i));
                // Using the position as the id makes tag, id and child index coincide. For
                // example, the third name gets id 2 and sits at child 2.
                item.setId(i);
                TextView textView = createNewFlexItemTextView(item);
                flexbox_layout.addView(textView);
            }
            // With now_lable_size 2 and no hidden chips, the third chip turns red.
            setViewShowText(titleNum);
            tv_more_title.setText(titleMore);
        }
    }

    /**
     * Requests the categories under pid 4 and builds multi-choice chips from them, then recolours
     * them against chooseList. It does nothing when the code is not 200 or the list is empty, and
     * it ignores errors.
     */
    private void initNet() {
        Map<String, String> map = new HashMap<>();
        map.put("pid", "4");
        NetUtil.init().dowmloadByGet("http://api.example/api/Article/getArticleSortByPId", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                // The parsed result's data is treated as a list of DataBean, hence the casts
                // below.
                BaseResult result = GsonUtils.fromJsonObject(responseInfo, GetTabTitleResult.DataBean.class);
                if (result.getCode() == 200 && ((List<GetTabTitleResult.DataBean>) result.getData()).size() != 0) {
                    List<GetTabTitleResult.DataBean> list = (List<GetTabTitleResult.DataBean>) result.getData();
                    for (GetTabTitleResult.DataBean item : list) {
                        TextView textView = createNewFlexItemTextView(item);
                        flexbox_choose_layout.addView(textView);
                    }
                    setViewShowText();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Sends the same request but puts the categories into the single-choice group, using server
     * ids as chip ids. It then reapplies both the multi-choice colours and the titleNum highlight.
     */
    private void initArticleNet() {
        Map<String, String> map = new HashMap<>();
        map.put("pid", "4");
        NetUtil.init().dowmloadByGet("http://api.example/api/Article/getArticleSortByPId", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                BaseResult result = GsonUtils.fromJsonObject(responseInfo, GetTabTitleResult.DataBean.class);
                if (result.getCode() == 200 && ((List<GetTabTitleResult.DataBean>) result.getData()).size() != 0) {
                    List<GetTabTitleResult.DataBean> list = (List<GetTabTitleResult.DataBean>) result.getData();
                    for (GetTabTitleResult.DataBean item : list) {
                        ItemResult itemResult = new ItemResult();
                        itemResult.setName(item.getSort_name());
                        itemResult.setId(item.getId());
                        TextView textView = createNewFlexItemTextView(itemResult);
                        flexbox_layout.addView(textView);
                    }
                    setViewShowText();
                    setViewShowText(titleNum);

                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Posts the stored token, falling back to MyApplication.token, and replaces chooseList with
     * the ids the server returns. It then repaints both chip groups.
     */
    private void isMy() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("http://api.example/api/Article/getMyVideoSort", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                BaseResult result = GsonUtils.fromJsonObject(responseInfo, GetTabTitleResult.DataBean.class);
                if (result.getCode() == 200 && ((List<GetTabTitleResult.DataBean>) result.getData()).size() != 0) {
                    List<GetTabTitleResult.DataBean> list = (List<GetTabTitleResult.DataBean>) result.getData();
                    chooseList.clear();
                    for (GetTabTitleResult.DataBean item : list) {
                        chooseList.add(item.getId());
                    }
                    setViewShowText();
                    setViewShowText(titleNum);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Sends chooseList as a JSON array, for example ids 3 and 7 become [3,7]. On code 200 it
     * returns result 292, finishes and shows the server message.
     */
    private void setMy() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("sort_id_json", GsonUtils.getGsonInstance().toJson(chooseList));
        NetUtil.init().dowmloadByGet("http://api.example/api/Article/choiVideoSort", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                BaseResult result = GsonUtils.getGsonInstance().fromJson(responseInfo, BaseResult.class);
                if (result.getCode() == 200) {
                    setResult(292);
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

    /**
     * Sends the same request as setMy, but on success only sets result 291 and leaves the screen
     * open.
     */
    private void clickSetMy() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("sort_id_json", GsonUtils.getGsonInstance().toJson(chooseList));
        NetUtil.init().dowmloadByGet("http://api.example/api/Article/choiVideoSort", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                BaseResult result = GsonUtils.getGsonInstance().fromJson(responseInfo, BaseResult.class);
                if (result.getCode() == 200) {
                    setResult(291);
                }
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(getApplicationContext());
            }
        });
    }

    /**
     * Builds a single-choice chip. Tapping it highlights it, shows its name and hands name and id
     * back to the caller before closing.
     */
    private TextView createNewFlexItemTextView(final ItemResult item) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);

        textView.setText(item.getName());
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.lable_text_color));
        textView.setBackgroundResource(R.drawable.bg_lable);
        textView.setTag(item.getId());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewShowText(v);
                ToastUtil.showToast(getApplicationContext(), item.getName());
                // Reusing the launching Intent means the caller also gets back the extras it
                // originally sent.
                Intent intent2 = getIntent();
                intent2.putExtra("click_name", item.getName());
                intent2.putExtra("click_item", item.getId());
                setResult(Activity.RESULT_OK, intent2);
                finish();
            }
        });

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        // Both chip builders lay out identically: 8dp padding on all sides, 4dp side margins, 16dp
        // top margin and no bottom margin.
        int px = ScreenUtil.dp2px(this, 8);
        ViewCompat.setPaddingRelative(textView, px, px, px, px);
        int margin = ScreenUtil.dp2px(this, 4);
        layoutParams.setMargins(margin, ScreenUtil.dp2px(this, 16), margin, 0);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Builds a multi-choice chip whose tap toggles its id in chooseList and repaints the group
     * without closing the screen.
     */
    private TextView createNewFlexItemTextView(final GetTabTitleResult.DataBean item) {
        textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(item.getSort_name());
        textView.setVisibility(View.VISIBLE);
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.lable_text_color));
        textView.setBackgroundResource(R.drawable.bg_lable);
        textView.setTag(item.getId());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chooseList.contains(item.getId())) {
                    // Boxing forces remove(Object); remove(int) would treat the id as a list
                    // position instead.
                    chooseList.remove(Integer.valueOf(item.getId()));
                } else {
                    chooseList.add(Integer.valueOf(item.getId()));
                }
                setViewShowText();
            }
        });

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        int px = ScreenUtil.dp2px(this, 8);
        ViewCompat.setPaddingRelative(textView, px, px, px, px);
        int margin = ScreenUtil.dp2px(this, 4);
        layoutParams.setMargins(margin, ScreenUtil.dp2px(this, 16), margin, 0);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Colours each multi-choice chip by whether its tag is in chooseList and shows or hides the
     * paired single-choice chip to match. Each TextView child must carry an Integer tag for the
     * unboxing cast.
     */
    private void setViewShowText() {
        int flexItemCount = flexbox_choose_layout.getChildCount();
        for (int i = 0; i < flexItemCount; i++) {
            View view = flexbox_choose_layout.getChildAt(i);
            if (view instanceof TextView) {
                int tag = (int) view.getTag();
                if (chooseList.contains(tag)) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color_red));
                    // Choose chip i is paired with single chip i + 1, so child 0 of flexbox_layout
                    // is never hidden here. The null check covers the case of fewer single chips
                    // than choose chips.
                    View view1 = flexbox_layout.getChildAt(i + 1);
                    if (view1 != null) {
                        view1.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color));
                    View view1 = flexbox_layout.getChildAt(i + 1);
                    if (view1 != null) {
                        view1.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Reds exactly the chip that was passed in and resets the rest. With null, only the chip at
     * position 0 turns red.
     */
    private void setViewShowText(View showView) {
        int flexItemCount = flexbox_layout.getChildCount();
        for (int i = 0; i < flexItemCount; i++) {
            View view = flexbox_layout.getChildAt(i);
            if (view instanceof TextView) {
                if (showView == null && i == 0) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color_red));
                    continue;
                }
                if (view == showView) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color_red));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color));
                }
            }
        }
    }

    /**
     * Highlights the index-th visible chip, because every GONE chip met while scanning pushes the
     * target one position further. For example, with children A, hidden B and C, index 1 skips
     * past B and C turns red.
     */
    private void setViewShowText(int index) {
        int flexItemCount = flexbox_layout.getChildCount();
        for (int i = 0; i < flexItemCount; i++) {
            View view = flexbox_layout.getChildAt(i);
            if (view instanceof TextView) {
                // hidden items shift the highlighted position
                if (view.getVisibility() == View.GONE) {
                    index++;
                }
                if (index == 0 && i == 0) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color_red));
                    continue;
                }
                if (index == i) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color_red));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.lable_text_color));
                }
            }
        }
    }

    /**
     * Commits only when at least one id is chosen; otherwise a toast asks for a selection and
     * nothing is sent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            if (chooseList.size() != 0) {
                setMy();
            } else {
                ToastUtil.showToast(getApplicationContext(), "请您至少选择一个感兴趣的项目！");
            }
        }
    }
}
