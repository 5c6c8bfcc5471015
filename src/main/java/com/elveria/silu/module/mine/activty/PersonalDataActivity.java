/*
 * Shows either the user's favourites or their publications, chosen by the "type" extra ("fav" or
 * "pub"), as tabs whose pages come from a class list the server returns. initEvent stores that
 * extra in mCurrentType and sets the title, and loadData then requests the tab classes. The reply
 * builds a pager adapter that receives mCurrentType, so each page knows which of the two lists it
 * shows. In "pub" mode the right-hand title button opens a bottom dialog of publish types, which
 * are also fetched from the server. Picking a type starts the matching publish screen, and a video
 * type first goes through a single-video picker.
 */
package com.elveria.silu.module.mine.activty;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.home.activty.CapitalSidePublishActivity;
import com.elveria.silu.module.home.activty.ProgramPublishActivity;
import com.elveria.silu.module.home.activty.VideoPublishActivity;
import com.elveria.silu.module.home.activty.WriteArticleActivity;
import com.elveria.silu.module.home.presenter.WeChatPresenter;
import com.elveria.silu.module.mine.adapter.PersonalDataViewPagerRecyclerViewAdapter;
import com.elveria.silu.module.mine.bean.UserPubAndFavClassResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.widgt.NoHorizontallyScrollViewPager;
import com.elveria.silu.widgt.adapter.PublishTypeAdapter;
import com.elveria.silu.widgt.bean.PublishTypeResult;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料（收藏or发布）
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * m_right is hidden unless the screen is in "pub" mode, and it is the only control that opens
     * the publish dialog.
     */
    private TextView m_title, m_right;
    TabLayout tabLayout;
    NoHorizontallyScrollViewPager viewPager;
    /**
     * Starts empty and is replaced in initEvent by the "type" extra, which the tab callback later
     * hands to the pager adapter.
     */
    private String mCurrentType = "";
    /**
     * Stays null until a tab request succeeds with code 0, and it is rebuilt on each such reply.
     */
    PersonalDataViewPagerRecyclerViewAdapter mDataAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected void findViews() {
        m_title = findViewById(R.id.m_title);
        m_right = findViewById(R.id.m_right);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        m_right.setOnClickListener(this);

        mCurrentType = getIntent().getStringExtra("type");
        // Only "fav" and "pub" change anything here. Any other value leaves the layout's title and
        // the hidden right button as they are.
        if (mCurrentType.equals("fav")) {
            m_title.setText("我的收藏");
        } else if (mCurrentType.equals("pub")) {
            m_title.setText("我的发布");
            m_right.setVisibility(View.VISIBLE);
            m_right.setText("发布");
        }

    }

    @Override
    protected void loadData() {
        // No tabs or pages exist until the server answers. If the request fails, the pager never
        // gets an adapter.
        getTabTitle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                openPublishDialog();
                break;
        }
    }

    /**
     * Each call builds a new dialog and adapter and starts a new type request. The grid stays
     * empty until getPublishType fills it, and the dialog is shown before the request has
     * finished.
     */
    private void openPublishDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_publish, null);
        dialog.setContentView(view);

        view.findViewById(R.id.m_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rv_publish);
        // The grid is four columns wide, so eight publish types fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        final PublishTypeAdapter mPublishTypeAdapter = new PublishTypeAdapter(R.layout.item_publish);
        recyclerView.setAdapter(mPublishTypeAdapter);

        getPublishType(mPublishTypeAdapter);

        mPublishTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An item with an empty class name is ignored and the dialog stays open.
                if (TextUtils.isEmpty(mPublishTypeAdapter.getItem(position).getClass_name())) {
                    return;
                }

                // "news" and "activity" both open the article editor, while "project" and "fund"
                // each open their own form. Every screen receives the class name and the id as a
                // string, and a class name not listed here does nothing.
                if (mPublishTypeAdapter.getItem(position).getClass_name().equals("news")) {
                    startActivity(new Intent(PersonalDataActivity.this, WriteArticleActivity.class)
                            .putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name())
                            .putExtra("mCurrentTypeId", "" + mPublishTypeAdapter.getItem(position).getId()));
                    dialog.dismiss();
                } else if (mPublishTypeAdapter.getItem(position).getClass_name().equals("activity")) {
                    startActivity(new Intent(PersonalDataActivity.this, WriteArticleActivity.class)
                            .putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name())
                            .putExtra("mCurrentTypeId", "" + mPublishTypeAdapter.getItem(position).getId()));
                    dialog.dismiss();
                } else if (mPublishTypeAdapter.getItem(position).getClass_name().equals("project")) {
                    startActivity(new Intent(PersonalDataActivity.this, ProgramPublishActivity.class)
                            .putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name())
                            .putExtra("mCurrentTypeId", "" + mPublishTypeAdapter.getItem(position).getId()));
                    dialog.dismiss();
                } else if (mPublishTypeAdapter.getItem(position).getClass_name().equals("fund")) {
                    startActivity(new Intent(PersonalDataActivity.this, CapitalSidePublishActivity.class)
                            .putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name())
                            .putExtra("mCurrentTypeId", "" + mPublishTypeAdapter.getItem(position).getId()));
                    dialog.dismiss();
                } else if (mPublishTypeAdapter.getItem(position).getClass_name().equals("video")) {
                    // The picker is limited to a single video. The dialog is dismissed only inside
                    // the completion callback, so it stays open while the user picks.
                    ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                            .setMaxCount(1)//设置选择的最大数
                            .setColumnCount(4)//设置列数
                            .mimeTypes(MimeType.ofVideo())//设置要加载的文件类型，可指定单一类型
                            .showCamera(true)//显示拍照
                            .setPreview(true)//是否开启预览
                            .setPreviewVideo(true)//设置预览视频
                            .setSinglePickImageOrVideoType(true)//设置单选时，图片和视频是否不可以同时选择
                            .setSinglePickWithAutoComplete(false)//设置单选时，是否开启点击后自动返回
                            .setOriginal(true)//开启原图选项
                            .setDefaultOriginal(false)//设置原图选项默认值
                            .setSelectMode(0) //选择模式
                            .setLastImageList(null)//设置上次已选中的列表
                            .setShieldList(null)//设置需要屏蔽的文件列表
                            .pick(PersonalDataActivity.this, new OnImagePickCompleteListener() {
                                @Override
                                public void onImagePickComplete(ArrayList<ImageItem> items) {
                                    // The callback uses the first picked item, and its duration is
                                    // divided by 1000 and truncated to an int string, so 12345
                                    // becomes "12". The item at the captured position is read
                                    // again when the pick completes.
                                    startActivity(new Intent(PersonalDataActivity.this, VideoPublishActivity.class)
                                            .putExtra("videoPath", items.get(0).getPath())
                                            .putExtra("duration", "" + (int) (items.get(0).duration / 1000))
                                            .putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name())
                                            .putExtra("mCurrentTypeId", "" + mPublishTypeAdapter.getItem(position).getId()));
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // Width, gravity and animation are set before show() so the dialog opens as a full-width
        // bottom sheet.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.PopupAnimation);
        }
        dialog.show();
    }

    public void getPublishType(final PublishTypeAdapter adapter) {
        // Both callbacks dismiss this progress dialog, so it closes whether the request succeeds
        // or fails.
        showProgressDialog("加载中...");

        Map<String, String> params = new HashMap<>();
        // The token is added only when MyApplication.statue is 1; in any other state the request
        // is sent without it.
        if (MyApplication.statue == 1){
            params.put("token", SpUtil.getString("token", MyApplication.token));
        }

        NetUtil.init().dowmloadByPost("http://app.service.example/api/publish/type.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                dissProgressDialog();
                PublishTypeResult result = GsonUtils.getGsonInstance().fromJson(s, PublishTypeResult.class);
                // Only code 0 fills the grid. Any other code leaves it empty without a message.
                if (result.getCode() == 0) {
                    adapter.setNewData(result.getData());
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }

    public void getTabTitle() {
        Map<String, String> params = new HashMap<>();
        // Unlike the publish-type request, this one always sends a token.
        params.put("token", SpUtil.getString("token", MyApplication.token));

        NetUtil.init().dowmloadByPost("http://app.service.example/api/publish/class.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                UserPubAndFavClassResult result = GsonUtils.getGsonInstance().fromJson(s, UserPubAndFavClassResult.class);
                if (result.getCode() == 0) {
                    mDataAdapter = new PersonalDataViewPagerRecyclerViewAdapter(PersonalDataActivity.this, result, mCurrentType);
                    viewPager.setAdapter(mDataAdapter);
                    // A limit of 1 keeps one page on each side of the current page alive.
                    viewPager.setOffscreenPageLimit(1);

                    // This must run after the adapter is set, because the TabLayout builds its
                    // tabs from the adapter's page titles. A reply with a non-zero code leaves the
                    // screen without tabs and shows no message.
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onError() {
                // Only transport failures reach this point, so a server error code shows no toast.
                Toast.makeText(PersonalDataActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
