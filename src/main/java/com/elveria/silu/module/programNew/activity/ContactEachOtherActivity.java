/*
 * Shows a publisher's profile with one tab for contact details and another listing that
 * publisher's projects or funds, depending on the type extra. init parses the user_info extra into
 * userInfo, reads the id and type extras, and creates only the list adapter that matches the type.
 * loadData then fills the header from userInfo, requests the contact fields, and loads the first
 * page of the list. The list pages ten items at a time through the page counter, and the adapter's
 * load-more callback calls the same request again. Tapping a filled contact field opens the dialer
 * or copies its text to the clipboard.
 */
package com.elveria.silu.module.programNew.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.capital.adapter.CapitalSideItemAdapter;
import com.elveria.silu.module.capital.bean.CapitalItemResult;
import com.elveria.silu.module.programNew.adapter.ProgramItemNewAdapter;
import com.elveria.silu.module.programNew.bean.ProgramDetailResult;
import com.elveria.silu.module.programNew.bean.ProgramItemResult;
import com.elveria.silu.module.programNew.bean.PublisherInfoResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ContactEachOtherActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_head;
    private TextView tv_name;
    private TabLayout tab_layout;
    private TextView tv_tel;
    private TextView tv_wx;
    private TextView tv_email;
    private RecyclerView rv_main;
    private ProgramDetailResult.DataBean.UserBean userInfo;
    /**
     * The id and type extras; both are sent with the publisher request, and the type also decides
     * which adapter is built and which list request runs.
     */
    private String currentId;
    private String currentType;
    /**
     * Next page of whichever list is shown; raised after each successful page and never reset,
     * since this screen loads only one list.
     */
    private int page = 1;
    /**
     * Only the adapter matching currentType is created in init, so the other one stays null for
     * the life of the screen.
     */
    ProgramItemNewAdapter mProgramItemNewAdapter;
    CapitalSideItemAdapter mCapitalSideItemAdapter;
    private LinearLayout ll_contact;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_contact_each_other;
    }

    @Override
    protected void findViews() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tab_layout = (TabLayout) findViewById(R.id.tabLayout);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        tv_email = (TextView) findViewById(R.id.tv_email);
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
        rv_main = (RecyclerView) findViewById(R.id.rv_program);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        tv_tel.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        tv_email.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // user_info carries the publisher as JSON; its id becomes user_id in both list requests,
        // and loadData passes the parsed object to setPublisherBaseInfo.
        userInfo = GsonUtils.getGsonInstance().fromJson(getIntent().getStringExtra("user_info"), ProgramDetailResult.DataBean.UserBean.class);
        currentId = getIntent().getStringExtra("id");
        currentType = getIntent().getStringExtra("type");
        rv_main.setLayoutManager(new LinearLayoutManager(this));
        // A type other than project or fund leaves rv_main without an adapter, and loadData then
        // requests no list at all.
        if (currentType.equals("project")){
            mProgramItemNewAdapter = new ProgramItemNewAdapter(R.layout.item_program,getSupportFragmentManager());
            rv_main.setAdapter(mProgramItemNewAdapter);
            // The adapter calls this when the user scrolls near the end; getUserProject then sends
            // the current page, which the previous success has already advanced.
            mProgramItemNewAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    getUserProject();
                }
            }, rv_main);
        }else if (currentType.equals("fund")){
            mCapitalSideItemAdapter = new CapitalSideItemAdapter(R.layout.item_capital_side,getSupportFragmentManager());
            rv_main.setAdapter(mCapitalSideItemAdapter);
            mCapitalSideItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    getUserFund();
                }
            }, rv_main);
        }
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the contact block and hides the list; any other tab swaps them, so
                // only one of the two is visible at a time.
                if (tab.getPosition() == 0){
                    ll_contact.setVisibility(View.VISIBLE);
                    rv_main.setVisibility(View.GONE);
                }else {
                    ll_contact.setVisibility(View.GONE);
                    rv_main.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void loadData() {
        // The header comes straight from the intent data, while the contact fields and the list
        // entries are filled later in their request callbacks.
        setPublisherBaseInfo(userInfo);
        getPublisherInfo();
        if (currentType.equals("project")){
            getUserProject();
        }else if (currentType.equals("fund")){
            getUserFund();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_tel:
                if (!TextUtils.isEmpty(tv_tel.getText())){
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + tv_tel.getText().toString());
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
            case R.id.tv_wx:
                // An empty field does nothing; otherwise its text is copied under the label wx and
                // a toast confirms it.
                if (!TextUtils.isEmpty(tv_wx.getText().toString())){
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("wx", tv_wx.getText().toString()));
                    ToastUtil.showToast(this,"微信号复制成功~");
                }
                break;
            case R.id.tv_email:
                // Same copy behaviour as the field above, under the label email.
                if (!TextUtils.isEmpty(tv_email.getText().toString())){
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("email", tv_email.getText().toString()));
                    ToastUtil.showToast(this,"邮箱复制成功~");
                }
                break;
        }
    }

    public void setPublisherBaseInfo(ProgramDetailResult.DataBean.UserBean data) {
        // Gson turns a missing user_info extra into null, and in that case the header keeps
        // whatever the layout shows.
        if (data==null){
            return;
        }
        // The avatar is cropped to a circle, and an empty nickname clears the name view instead of
        // leaving earlier text in place.
        Glide.with(this).load(data.getAvatar_url()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
        if (!TextUtils.isEmpty(data.getNickname())) {
            tv_name.setText(data.getNickname());
        } else {
            tv_name.setText("");
        }

    }

    public void getPublisherInfo(){
        Map<String,String> map=new HashMap<>();
        // The stored token, with MyApplication.token passed to SpUtil as the default, is sent only
        // when MyApplication.statue is 1.
        if (MyApplication.statue == 1){
            map.put("token", SpUtil.getString("token",MyApplication.token));
        }
        map.put("type",currentType);
        map.put("id",currentId);
        NetUtil.init().dowmloadByPost("http://app.example/api/article/publisher.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                PublisherInfoResult mPublisherInfoResult = GsonUtils.getGsonInstance().fromJson(result, PublisherInfoResult.class);
                // Code 0 counts as success here. Each field is set only when the server sends a
                // non-empty value, so an empty value leaves that field as it was. Any other code
                // clears all three fields, and the click handlers then ignore them.
                if (mPublisherInfoResult.getCode()==0){
                    if (!TextUtils.isEmpty(mPublisherInfoResult.getData().getMobile())) {
                        tv_tel.setText(mPublisherInfoResult.getData().getMobile());
                    }
                    if (!TextUtils.isEmpty(mPublisherInfoResult.getData().getWeixin())) {
                        tv_wx.setText(mPublisherInfoResult.getData().getWeixin());
                    }
                    if (!TextUtils.isEmpty(mPublisherInfoResult.getData().getEmail())) {
                        tv_email.setText(mPublisherInfoResult.getData().getEmail());
                    }
                }else {
                    tv_tel.setText("");
                    tv_wx.setText("");
                    tv_email.setText("");
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void getUserProject(){
        Map<String,String> map=new HashMap<>();
        // Ten items are requested per page, and the same 10 is used below to decide whether
        // another page may exist.
        map.put("user_id",userInfo.getId()+"");
        map.put("page",page+"");
        map.put("limit","10");
        NetUtil.init().dowmloadByPost("http://app.example/api/project/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                ProgramItemResult mProgramItemResult = GsonUtils.getGsonInstance().fromJson(result, ProgramItemResult.class);
                if (mProgramItemResult.getCode()==0){
                    if (page==1){
                        mProgramItemNewAdapter.setNewData(mProgramItemResult.getData());
                    }else {
                        mProgramItemNewAdapter.addData(mProgramItemResult.getData());
                    }
                    // Example: a full page of 10 keeps load-more active, while a page of 7 calls
                    // loadMoreEnd(true) and the adapter stops asking for more.
                    if (mProgramItemResult.getData().size()>=10){
                        mProgramItemNewAdapter.loadMoreComplete();
                    }else {
                        mProgramItemNewAdapter.loadMoreEnd(true);
                    }
                    // page advances only on success, so after a failure loadMoreFail lets the
                    // adapter retry the same page.
                    page++;
                }
            }

            @Override
            public void onError() {
                mProgramItemNewAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Works like getUserProject but for the fund list, using mCapitalSideItemAdapter with the same
     * shared page counter and ten-item threshold.
     */
    public void getUserFund(){
        Map<String,String> map=new HashMap<>();
        map.put("user_id",userInfo.getId()+"");
        map.put("page",page+"");
        map.put("limit","10");
        NetUtil.init().dowmloadByPost("http://app.example/api/fund/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                CapitalItemResult mCapitalItemResult = GsonUtils.getGsonInstance().fromJson(result, CapitalItemResult.class);
                if (mCapitalItemResult.getCode()==0){
                    if (page==1){
                        mCapitalSideItemAdapter.setNewData(mCapitalItemResult.getData());
                    }else {
                        mCapitalSideItemAdapter.addData(mCapitalItemResult.getData());
                    }
                    if (mCapitalItemResult.getData().size()>=10){
                        mCapitalSideItemAdapter.loadMoreComplete();
                    }else {
                        mCapitalSideItemAdapter.loadMoreEnd(true);
                    }
                    page++;
                }
            }

            @Override
            public void onError() {
                // A failed request leaves page unchanged, so a retry asks for the same fund page
                // again.
                mCapitalSideItemAdapter.loadMoreFail();
            }
        });
    }
}
