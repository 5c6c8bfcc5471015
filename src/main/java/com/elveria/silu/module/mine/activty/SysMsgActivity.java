package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.adapter.SysMsgAdapter;
import com.elveria.silu.module.mine.bean.SysMsgResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方系统消息
 */
public class SysMsgActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView       rv_notice;
    private SysMsgAdapter      mSysMsgAdapter;
    private TextView           tv_tips;
    private TwinklingRefreshLayout refresh;
    private int   page       = 1;
    private boolean isLoadMore = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_sys_msg;
    }

    @Override
    protected void findViews() {
        rv_notice = findViewById(R.id.rv_notice);
    }

    @Override
    protected void loadData() {
        getSysNotice();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.ll_comment).setOnClickListener(this);
        tv_tips = findViewById(R.id.tv_tips);
        refresh = findViewById(R.id.refresh);

    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, -1);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        refresh.setHeaderView(new SinaRefreshView(this));
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page=1;
                getSysNotice();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if(isLoadMore){
                    getSysNotice();
                }else{
                    ToastUtil.showToast(SysMsgActivity.this,"暂时没有更多数据");
                    mSysMsgAdapter.notifyDataSetChanged();
                    refresh.finishLoadmore();
                }

            }
        });
        rv_notice.setLayoutManager(new LinearLayoutManager(this));
        mSysMsgAdapter = new SysMsgAdapter(R.layout.item_notice);
        rv_notice.setAdapter(mSysMsgAdapter);

        mSysMsgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SysMsgActivity.this, MsgNoticeDetailActivity.class);
                intent.putExtra("msg_id",""+mSysMsgAdapter.getItem(position).getId());
                mSysMsgAdapter.getItem(position).setRead(1);
                mSysMsgAdapter.notifyItemChanged(position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUnread();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_comment:
                startActivity(new Intent(SysMsgActivity.this, CommentMessageActivity.class));
                break;
        }

    }

    public void getSysNotice() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        params.put("page", "" + page);
        params.put("limit","10");
        NetUtil.init().dowmloadByPost("http://app.example/api/message/load.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                refresh.finishLoadmore();
                refresh.finishRefreshing();
                SysMsgResult sysMsgResult = GsonUtils.getGsonInstance().fromJson(json, SysMsgResult.class);
                if (sysMsgResult.getCode() == 0) {

                    if(page==1){
                        mSysMsgAdapter.setNewData(sysMsgResult.getData());
                    }else{
                        mSysMsgAdapter.addData(sysMsgResult.getData());
                    }

                    if(sysMsgResult.getData().size()>=10){
                        mSysMsgAdapter.loadMoreComplete();
                        isLoadMore = true;
                    }else{
                        isLoadMore = false;
                        mSysMsgAdapter.loadMoreEnd(true);
                    }
                    page++;
                }
                mSysMsgAdapter.openLoadAnimation();
                mSysMsgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                refresh.finishLoadmore();
                refresh.finishRefreshing();
                ToastUtil.showToast(SysMsgActivity.this, "加载失败，请稍后重试");
            }
        });
    }

    public void getUnread() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("http://app.example/api/comment/countunread.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject jsondata = jsonObject.getJSONObject("data");
                        if(jsondata.getInt("count")==0){
                            tv_tips.setText("");
                        }else{
                            tv_tips.setText("您有" + jsondata.getInt("count") + "条评论/留言未读");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }
}
