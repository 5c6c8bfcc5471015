/*
 * Hosts a five-tab main screen in which a RadioGroup chooses which of five lazily created
 * fragments appears in one container, hiding the previous fragment instead of replacing it. On
 * start it asks for storage permission. When that is granted it queries a version endpoint and may
 * offer a dialog that passes an APK download to AppUpdateService. It then sets up a one-shot
 * location request behind a location-permission prompt, and each prompt is skipped for three hours
 * after a denial by a timestamp kept in SpUtil. While alive it listens on the default EventBus,
 * rebuilding itself on a font-scale event and opening a detail screen for a sticky open-detail
 * event, and the public getUserInfo records identity verification on both this activity and the
 * application object.
 */
package com.elveria.silu.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.Service.AppUpdateService;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.commonBean.FontScaleChangeEvent;
import com.elveria.silu.commonBean.OpenDetailEvent;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.activities.activity.EduPlatformDetailActivity;
import com.elveria.silu.module.activities.fragment.ActivitiesFragment;
import com.elveria.silu.module.capital.activity.CapitalSideDetailsActivity;
import com.elveria.silu.module.capital.fragment.CapitalSideFragment;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.film.fragment.FilmFragment;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.home.fragment.HomeFragment;
import com.elveria.silu.module.mine.bean.LatestVersionResult;
import com.elveria.silu.module.mine.bean.UserInfoResult;
import com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity;
import com.elveria.silu.module.programNew.fragment.ProgramNewFragment;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.MyLocationListenner;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ScreenUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.SystemUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.UrlUtil;
import com.elveria.silu.util.permissionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    RadioGroup rg_main;
    /**
     * One slot per bottom tab, indexed 0 to 4 in the same order as the cases in showFragment; a
     * slot stays null until its tab is first shown, and that same instance is reused afterwards.
     */
    Fragment[] mFragments = new Fragment[5];
    /**
     * Stays true until updateApk runs, and init only prompts for storage while it is true, so one
     * instance starts at most one version check from init.
     */
    private boolean isFirst = true;
    /**
     * Written by getUserInfo according to whether the returned user info has an id card number,
     * and mirrored onto the application object at the same moment.
     */
    public boolean isVerified = false;
    /**
     * Gets results from the location client built in initLocation; it is registered there and
     * unregistered in onDestroy.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Built lazily by the first update call and reused by later calls.
     */
    private Dialog updateDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }
    /**
     * Holds the index last passed to showFragment.
     */
    private int indexFragment;
    @Override
    protected void findViews() {
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
    }

    @Override
    protected void init() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        if (isFirst) {

            long now = System.currentTimeMillis();
            // The denial time is stored under sPermersionSDCard, and the default 0 means none is
            // stored, so the prompt is made. The limit is 1000*60*60*3 = 10,800,000 ms, so a
            // denial stored at time T suppresses the prompt, leaving only the toast, until just
            // after T + 10,800,000.
            long last = SpUtil.getLong(Constants.sPermersionSDCard, 0);
            if (now - last > 1000 * 60 * 60 * 3) {// ask again at most once every three hours
                requestPermission(new OnRequestPermissionListener() {
                    @Override
                    public void onGranted() {
                        updateApk();
                    }

                    @Override
                    public void onDenied(boolean isNeverAsk) {
                        // Only a denial writes the timestamp, so the throttle applies only after
                        // the user has refused.
                        SpUtil.put(Constants.sPermersionSDCard,System.currentTimeMillis());
                        ToastUtil.showToast(getApplicationContext(), "\u9700\u8981\u5141\u8bb8\u8bfb\u5199\u624b\u673a\u5b58\u50a8\uff0c\u7528\u4ee5\u4e0b\u8f7d\u5b89\u88c5\u5305");
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }else {
                ToastUtil.showToast(getApplicationContext(), "\u9700\u8981\u5141\u8bb8\u8bfb\u5199\u624b\u673a\u5b58\u50a8\uff0c\u7528\u4ee5\u4e0b\u8f7d\u5b89\u88c5\u5305");
            }
        }
        // Runs whatever the storage outcome was, because the location prompt is throttled
        // separately.
        initLocation();

    }

    /**
     * The fragment currently visible, which the next showFragment call hides before showing or
     * adding another.
     */
    Fragment lastFragment = null;

    @Override
    protected void initEvent() {
        // The guard stops a second initEvent on the same instance from registering twice, which
        // the default EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The home tab is shown before the listener is attached, so the first tab appears without
        // any check-change event.
        showFragment(0);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);

        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));

        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps each radio button id to its fragment slot; an id not listed leaves the
                // current fragment in place.
                switch (checkedId) {
                    case R.id.rb_home:
                        showFragment(0);
                        break;
                    case R.id.rb_activities:
                        showFragment(1);
                        break;
                    case R.id.rb_program:
                        showFragment(2);
                        break;
                    case R.id.rb_film:
                        showFragment(3);
                        break;
                    case R.id.rb_capital:
                        showFragment(4);
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }


    /**
     * Switches the content area to tab i within one transaction: it hides the last fragment, then
     * either adds a new one to fl_content on the first visit or shows the cached one. For example,
     * the first move from tab 0 to tab 2 hides HomeFragment and adds a new ProgramNewFragment, and
     * going back to 0 hides that and shows the same HomeFragment, so each tab keeps its state
     * across switches.
     */
    private void showFragment(int i) {
        indexFragment = i;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null != lastFragment) {
            transaction.hide(lastFragment);
        }
        Fragment currentFragment;
        if (mFragments[i] == null) {
            switch (i) {
                case 0:
                    currentFragment = new HomeFragment();
                    break;
                case 1:
                    currentFragment = new ActivitiesFragment();
                    break;
                case 2:
                    currentFragment = new ProgramNewFragment();
                    break;
                case 3:
                    currentFragment = new FilmFragment();
                    break;
                case 4:
                    currentFragment = new CapitalSideFragment();
                    break;
                default:
                    currentFragment = null;
            }
            // Cached before being added, so a later visit takes the show branch instead of adding
            // a second copy.
            mFragments[i] = currentFragment;
            transaction.add(R.id.fl_content, mFragments[i]);
        } else {
            currentFragment = mFragments[i];
            transaction.show(currentFragment);
        }
        lastFragment = currentFragment;
        // commitAllowingStateLoss lets the switch proceed even after the activity has saved its
        // state, with the cost that this change may not be restored later.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static, so every MainActivity instance in the process shares this flag.
     */
    private static boolean mBackKeyPressed = false;

    @Override
    public void onBackPressed() {
        // The first press shows a hint toast and arms the flag, and a TimerTask disarms it 2000 ms
        // later on the timer's own thread. A press while the flag is armed finishes the activity
        // and then ends the whole process with System.exit(0).
        if (!mBackKeyPressed) {
            Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            // a second press within 2 seconds exits
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 2000);
        } else {
            finish();
            super.onBackPressed();
            System.exit(0);
        }
    }

    /**
     * 更新app
     */
    private void updateApk() {
        // Cleared when the request is sent, before any response arrives, so init won't start the
        // check again.
        isFirst = false;
        Map<String, String> map = new HashMap<>();
        map.put("type", "android");
        // Sends type=android as a query parameter; in the parsed LatestVersionResult, code 0 means
        // the version data is present.
        NetUtil.init().dowmloadByGet("http://app.update-host.example/api/version/no.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                LatestVersionResult latestVersionResult = GsonUtils.getGsonInstance().fromJson(response, LatestVersionResult.class);
                if (latestVersionResult.getCode() == 0) {
                    Log.d("LatestVersionResult", "LatestVersionResult : " + new Gson().toJson(latestVersionResult));
                    // The server sends the version number as a string, which is trimmed, parsed as
                    // a long and compared with the installed version code. For example, installed
                    // 12 against a returned "13 " gives 12 < 13 and the dialog is offered, while a
                    // returned "12" offers nothing. A non-numeric value makes parseLong throw
                    // NumberFormatException.
                    if (SystemUtil.getAppVersionCode(getApplicationContext()) < Long.parseLong(latestVersionResult.getData().getNo().trim())) {
                        MainActivity.this.update(latestVersionResult.getData().getDownload(), latestVersionResult.getData().getName());
                    }
                } else {
                    // Any non-zero code shows the server's own message as a toast.
                    ToastUtil.showToast(getApplicationContext(), latestVersionResult.getMsg());
                }

            }

            @Override
            public void onError() {
            }
        });
    }

    public void getUserInfo() {
        Map<String, String> map = new HashMap<String, String>();
        // Only runs when MyApplication.statue is 1; otherwise nothing is sent and isVerified keeps
        // its value. Posts the token saved under "token", or MyApplication.token when none is
        // saved.
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
            NetUtil.init().dowmloadByPost("http://api.user-host.example/api/User/getUserInfo", map, new NetUtil.StringCallBack() {
                @Override
                public void onSuccess(String response) {
                    BaseResult<UserInfoResult> result = GsonUtils.fromJsonObject(response, UserInfoResult.class);
                    // This endpoint signals success with 200, unlike the version endpoint, which
                    // uses 0.
                    if (result.getCode() == 200) {
                        // TextUtils.isEmpty counts both a null and an empty id card number as
                        // unverified.
                        if (TextUtils.isEmpty(result.getData().getId_card())) {
                            isVerified = false;
                            ((MyApplication) getApplicationContext()).setIsVerified(isVerified);
                        } else {
                            isVerified = true;
                            ((MyApplication) getApplicationContext()).setIsVerified(isVerified);
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg());
                    }
                }

                @Override
                public void onError() {
                    ToastUtil.showErrorToast(getApplicationContext());
                }
            });
        }
    }

    // 版本更新
    public void update(final String url, final String codename) {
        // The dialog and its listeners are made only on the first call. The version label, and the
        // url and codename captured by the download button, therefore come from that first call,
        // and later calls only show the same dialog again.
        if (null == updateDialog) {
            updateDialog = new Dialog(this, R.style.update_dialog);
            View view = getLayoutInflater().inflate(R.layout.layout_update_dialog, null);
            ((TextView) view.findViewById(R.id.tv_lv)).setText(codename);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_update_tips);
            TextView textView = new TextView(this);
            textView.setPadding(ScreenUtil.dp2px(this, 10), ScreenUtil.dp2px(this, 10), ScreenUtil.dp2px(this, 10), ScreenUtil.dp2px(this, 10));
            textView.setTextColor(getResources().getColor(R.color.black_text_color));
            textView.setTextSize(ScreenUtil.dp2px(this, 5));
            textView.setText("获取Android最新版本成功！是否下载安装?");

            ll.addView(textView);
            Button btn = (Button) view.findViewById(R.id.btn_update);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target path is mSavePath + "silu" + codename + mAppName, so a codename
                    // of "2.1" writes to mSavePath + "silu2.1" + mAppName, giving each version
                    // name its own file.
                    AppUpdateService.start(getApplicationContext(), UrlUtil.mSavePath + "silu" + codename + UrlUtil.mAppName, url);
                    ToastUtil.showToast(getApplicationContext(), "正在下载");
                    updateDialog.dismiss();
                }
            });
            // Both close controls only dismiss, which keeps the cached dialog ready for a later
            // update call.
            view.findViewById(R.id.rv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateDialog.dismiss();
                }
            });
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateDialog.dismiss();
                }
            });
            updateDialog.setContentView(view);
            Window dialogWindow = updateDialog.getWindow();
            // full width, height wraps content
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setLayout(lp.width, lp.height);
        }
        // isShowing prevents a second show while the dialog is already visible, and isFinishing
        // keeps it from being shown on an activity that is closing.
        if (!updateDialog.isShowing() && !isFinishing()) {
            updateDialog.show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private LocationClient mLocClient;

    /**
     * The client is configured before any prompt, but start() is called only once location
     * permission is granted, so without it no fix is requested. With a scan span of 0 the client
     * delivers one location, in bd09ll coordinates with the full address, to myListener.
     */
    public void initLocation() {
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0); // single location request
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);

        long now = System.currentTimeMillis();
        long last = SpUtil.getLong(Constants.sPermersionLocation, 0);
        // Uses the same three-hour throttle as the storage prompt, keyed by sPermersionLocation
        // instead.
        if (now - last > 1000 * 60 * 60 * 3) {// ask again at most once every three hours
            requestPermission(new OnRequestPermissionListener() {
                @Override
                public void onGranted() {
                    mLocClient.start();
                }

                @Override
                public void onDenied(boolean isNeverAsk) {
                    ToastUtil.showToast(getApplicationContext(), "\u9700\u8981\u5b9a\u4f4d\u6743\u9650\u4ee5\u83b7\u53d6\u5f53\u524d\u57ce\u5e02\u8baf\u606f");
                    // After a denial the user is sent toward settings through
                    // permissionUtil.GoToSetting, and the stored time then holds back the next
                    // prompt for three hours.
                    permissionUtil.GoToSetting(MainActivity.this);
                    SpUtil.put(Constants.sPermersionLocation,System.currentTimeMillis());
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }else {
            ToastUtil.showToast(getApplicationContext(), "\u9700\u8981\u5b9a\u4f4d\u6743\u9650\u4ee5\u83b7\u53d6\u5f53\u524d\u57ce\u5e02\u8baf\u606f");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes initLocation by detaching myListener and stopping the client; the null check
        // covers an instance where initLocation never ran.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        // Pairs with the registration in initEvent, so the default EventBus no longer refers to
        // this destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void textSizeChange(FontScaleChangeEvent fontScaleChangeEvent) {
        // Code 0 rebuilds the activity so the new font scale takes effect: recreate() on HONEYCOMB
        // (API 11) and later, otherwise finish and relaunch with the same intent. Any other code
        // is ignored.
        if (fontScaleChangeEvent.getCode() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.recreate();

            } else {
                finish();
                startActivity(getIntent());
            }
        }
    }

    /**
     * Being sticky, an OpenDetailEvent posted before this activity registered is still delivered
     * when it registers, and MAIN_ORDERED queues delivery on the main thread instead of running
     * inside the poster's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED,sticky = true)
    public void openArtDetail(OpenDetailEvent openDetailEvent){
        // Removed first so the same event is not delivered again the next time this activity
        // registers, for example after recreate.
        EventBus.getDefault().removeStickyEvent(openDetailEvent);
        if (openDetailEvent!=null&&openDetailEvent.getCode()==0){
            Intent i=null;
            // The art type chooses both the screen and the extra key: news goes to DetailsActivity
            // with article_id, activity to EduPlatformDetailActivity with article_id, project to
            // AttractInvestmentDetailActivity with currentId, fund to CapitalSideDetailsActivity
            // with id, and video to PlayerActivity with video_id. Any other type leaves i null, so
            // nothing opens.
            if (openDetailEvent.getArt_type().equals("news")){
                i = new Intent(MainActivity.this, DetailsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("article_id",openDetailEvent.getArt_id());

            }else if (openDetailEvent.getArt_type().equals("activity")){
                i = new Intent(MainActivity.this, EduPlatformDetailActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("article_id", openDetailEvent.getArt_id());
            }else if (openDetailEvent.getArt_type().equals("project")){
                i = new Intent(MainActivity.this, com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("currentId", openDetailEvent.getArt_id());
            }else if (openDetailEvent.getArt_type().equals("fund")){
                i = new Intent(MainActivity.this, CapitalSideDetailsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("id", openDetailEvent.getArt_id());
            }else if (openDetailEvent.getArt_type().equals("video")){
                i = new Intent(MainActivity.this, PlayerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("video_id",openDetailEvent.getArt_id());
            }

            if (i!=null){
                startActivity(i);
            }
        }

    }

}
