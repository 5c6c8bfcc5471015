/*
 * Fragment for the user's "mine" page: a header that shows either a logged-in or a logged-out
 * layout depending on MyApplication.statue, plus a set of entries that open other screens. When
 * statue is 1, getUserInfo posts the saved token and fills the avatar, nickname and verification
 * label from the response. It also updates statue, the application-wide verified flag and the
 * saved mobile number. Many entries open their screen only when statue is 1 and otherwise go to
 * LoginActivity. The logout dialog clears statue and the saved token, then revokes WeChat
 * authorization. When the verification screen returns RESULT_OK, the profile is fetched again.
 */
package com.elveria.silu.module.mine.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.module.mine.activty.ContactUsActivity;
import com.elveria.silu.module.mine.activty.FeedBackActivity;
import com.elveria.silu.module.mine.activty.JoinUsActivity;
import com.elveria.silu.module.mine.activty.MyLineActivity;
import com.elveria.silu.module.mine.activty.MyProductActivity;
import com.elveria.silu.module.mine.activty.MyProgramActivity;
import com.elveria.silu.module.mine.activty.MyUserInfoActivity;
import com.elveria.silu.module.mine.activty.MyVideoActivity;
import com.elveria.silu.module.mine.activty.RealnameAuthenticationActivity;
import com.elveria.silu.module.mine.activty.SettingActivity;
import com.elveria.silu.module.mine.bean.UserInfoResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ScreenUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    LinearLayout ll_personal_information;
    LinearLayout ll_join_us, ll_platform_address, ll_body_content, ll_feed_back, ll_setting, ll_log_out;
    TextView tv_nickname, tv_lv, tv_authentication;
    ImageView iv_user_head;
    LinearLayout ll_head_bar;
    CardView cv_myline, cv_myproduct, cv_myproject, cv_myvideo;
    RelativeLayout rl_login, rl_unlogin;
    LinearLayout ll_auth;
    /**
     * Last profile returned with code 200; toUserActivity passes it on, and it stays null until a
     * response succeeds.
     */
    UserInfoResult userInfoResult;
    /**
     * Starts false and is set only from the id_card field of a successful response; onClick reads
     * it to decide whether the verification label opens anything.
     */
    boolean isVerified;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so after returning from LoginActivity or from a logout the
        // header switches to match statue, and a logged-in user gets fresh profile data each time.
        if (MyApplication.statue == 1) {
            rl_unlogin.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            rl_unlogin.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Fetches the profile and fills the header. The token is sent only when statue is 1; otherwise
     * the map stays empty. The callback uses getActivity() and the views, so it does nothing if
     * the fragment is no longer attached when the response arrives.
     */
    public void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        if (MyApplication.statue == 1) {
            // The token saved in preferences is used, and MyApplication.token is only the fallback
            // when nothing is saved under "token".
            map.put("token", SpUtil.getString("token", MyApplication.token));
        }
        NetUtil.init().dowmloadByPost("https://app-server.example/api/User/getUserInfo", map,
                new NetUtil.StringCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // The response can arrive after the fragment is detached; without this
                        // check getActivity() would be null in the casts and Glide calls below.
                        if (getActivity() == null) {
                            return;
                        }
                        BaseResult<UserInfoResult> result = GsonUtils.fromJsonObject(response,
                                UserInfoResult.class);

                        // Only code 200 fills the header; 403 is handled as an ended session and
                        // any other code shows the server's message.
                        if (result.getCode() == 200) {
                            MineFragment.this.userInfoResult = result.getData();
                            // Verification is judged by id_card alone: an empty or null id_card
                            // counts as unverified, whatever true_name holds.
                            if (TextUtils.isEmpty(result.getData().getId_card())) {
                                MineFragment.this.isVerified = false;
                                tv_authentication.setText("实名认证");
                                // The listener is attached again because an earlier verified
                                // response may have removed it.
                                tv_authentication.setOnClickListener(MineFragment.this);

                                ((MyApplication) getActivity().getApplicationContext()).setIsVerified
                                        (isVerified);
                            } else {
                                // Once verified, the label loses its icon and click listener, so
                                // tapping it does nothing until an unverified response restores it.
                                isVerified = true;
                                ((MyApplication) getActivity().getApplicationContext()).setIsVerified
                                        (isVerified);
                                tv_authentication.setText("已实名");
                                tv_authentication.setCompoundDrawables(null, null, null, null);
                                tv_authentication.setOnClickListener(null);
                            }
                            LogUtil.e(result + "userInfo");
                            String avatarImg = result.getData().getAvatar();
                            boolean avatarImgIsEmpty = TextUtils.isEmpty(avatarImg);
                            // The mobile number is saved as a string built by concatenation, so
                            // any type returned by getMobile is stored as its text form.
                            SpUtil.put("mobile", result.getData().getMobile() + "");
                            // An empty or null avatar URL falls back to the bundled head image,
                            // and both sources get the same circle crop.
                            Glide.with(MineFragment.this.getActivity())
                                    .load(avatarImgIsEmpty ? R.mipmap.login_user_head : avatarImg)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(iv_user_head);
                            tv_nickname.setText(result.getData().getNickname());
                            // statue is overwritten with the server's state, so a value other than
                            // 1 makes the next onResume show the logged-out header and send gated
                            // entries to LoginActivity.
                            MyApplication.statue = result.getData().getState();
                            if (TextUtils.isEmpty(result.getData().getId_card()) && TextUtils.isEmpty(result.getData().getTrue_name
                                    ()))
                                tv_authentication.setVisibility(View.VISIBLE);
                            else
                                tv_authentication.setVisibility(View.VISIBLE);
                        } else if (result.getCode() == 403){
                            // Both statue and the saved token are reset before LoginActivity
                            // opens, so later requests and checks do not reuse the rejected
                            // session.
                            MyApplication.statue = 0;
                            SpUtil.put("token","");
                            startActivity(new Intent(getActivity(),LoginActivity.class));
                        } else {
                            // The application context is used for the toast, so it does not depend
                            // on the activity staying alive.
                            ToastUtil.showToast(getContext().getApplicationContext(), result
                                    .getMsg());
                        }
                    }

                    @Override
                    public void onError() {
                        // This is the same detached-fragment guard as in onSuccess; the generic
                        // error toast needs a live activity.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showErrorToast(MineFragment.this.getActivity());
                    }
                });
    }

    @Override
    protected void findViews(View view) {
        ll_head_bar = (LinearLayout) view.findViewById(R.id.ll_head_bar);
        rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
        rl_unlogin = (RelativeLayout) view.findViewById(R.id.rl_unlogin);
        ll_auth = (LinearLayout) view.findViewById(R.id.ll_auth);
        ll_personal_information = (LinearLayout) view.findViewById(R.id.ll_personal_information);
        ll_join_us = (LinearLayout) view.findViewById(R.id.ll_join_us);
        ll_platform_address = (LinearLayout) view.findViewById(R.id.ll_platform_address);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_lv = (TextView) view.findViewById(R.id.tv_lv);
        tv_authentication = (TextView) view.findViewById(R.id.tv_authentication);
        ll_body_content = (LinearLayout) view.findViewById(R.id.ll_body_content);
        ll_feed_back = (LinearLayout) view.findViewById(R.id.ll_feed_back);
        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
        ll_log_out = (LinearLayout) view.findViewById(R.id.ll_log_out);
        iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);

        cv_myline = (CardView) view.findViewById(R.id.cv_myline);
        cv_myproduct = (CardView) view.findViewById(R.id.cv_myproduct);
        cv_myproject = (CardView) view.findViewById(R.id.cv_myproject);
        cv_myvideo = (CardView) view.findViewById(R.id.cv_myvideo);

        // The avatar and the contact-us row get their listener here, not in initEvent, and the
        // contact-us row has no field.
        view.findViewById(R.id.iv_user_head).setOnClickListener(this);
        view.findViewById(R.id.ll_contact_us).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        cv_myline.setOnClickListener(this);
        cv_myproduct.setOnClickListener(this);
        cv_myproject.setOnClickListener(this);
        cv_myvideo.setOnClickListener(this);
        rl_unlogin.setOnClickListener(this);
        ll_log_out.setOnClickListener(this);
        ll_personal_information.setOnClickListener(this);
        ll_join_us.setOnClickListener(this);
        ll_platform_address.setOnClickListener(this);
        ll_feed_back.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        rl_login.setOnClickListener(this);
        // This initial listener lets an unverified user tap the label before any response;
        // getUserInfo later removes or restores it.
        tv_authentication.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // This is the same header switch as onResume, and with statue 1 it also starts a profile
        // fetch.
        if (MyApplication.statue == 1) {
            rl_unlogin.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            rl_unlogin.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        }
        //给线性布局中的空出值30dp，以使布局部分重叠
        ll_head_bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so it runs once; setLayoutParams causes another
                // layout pass, which would otherwise fire it again.
                ll_head_bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_body_content.getLayoutParams();
                // The top margin is the head bar height minus 30dp, so the body overlaps the bar
                // by that amount; for example, with a 600px bar and dp2px returning 90, the margin
                // is 510px.
                layoutParams.setMargins(0, ll_head_bar.getHeight() - ScreenUtil.dp2px(getActivity(), 30), 0, 0);
                ll_body_content.setLayoutParams(layoutParams);
            }
        });
    }

    private void toUserActivity() {
        Intent intent = new Intent(getActivity(), MyUserInfoActivity.class);
        // The "base" extra carries the cached profile, which is null if no successful response has
        // arrived yet.
        intent.putExtra("base", userInfoResult);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the logged-in header or the avatar opens the profile screen without checking
            // statue.
            case R.id.rl_login:
            case R.id.iv_user_head:
                toUserActivity();
                break;
            case R.id.ll_personal_information:
                // Gated entries follow one pattern: statue 1 opens the target screen, and any
                // other value opens LoginActivity.
                if (MyApplication.statue == 1)
                    toUserActivity();
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.rl_unlogin:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.tv_authentication:
                //实名认证
                if (!isVerified) {
                    Intent intent = new Intent(getActivity(), RealnameAuthenticationActivity.class);
                    // This extra is always false, because the branch only runs when isVerified is
                    // false.
                    intent.putExtra("isShow", isVerified);
                    // RealNameCode must match the case in onActivityResult, which re-fetches the user info
                    // so the label updates after verification.
                    startActivityForResult(intent, UrlUtil.RealNameCode);
                }
                break;
            case R.id.ll_join_us:
                if (MyApplication.statue == 1)
                    startActivity(new Intent(getActivity(), JoinUsActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.ll_platform_address:
                // A new dialog is built on each tap, and only its confirm button dismisses it.
                final Dialog dialog_tips = new Dialog(getContext(), R.style.update_dialog);
                View view_tips = getLayoutInflater().inflate(R.layout.layout_tips_dialog, null);
                dialog_tips.setContentView(view_tips);
                dialog_tips.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog_tips.show();

                // The address comes from preferences under "Admin_Login_Url" and is an empty
                // string when nothing has been saved.
                String address = SpUtil.getString("Admin_Login_Url", "");
                final TextView tv_address = (TextView) view_tips.findViewById(R.id.tv_address);
                tv_address.setText(address);
                // Opening the dialog also puts the shown address on the clipboard, with no
                // separate copy step.
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("address", tv_address.getText().toString());
                clip.setPrimaryClip(clipData);

                view_tips.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_tips.dismiss();
                    }
                });
                break;
            case R.id.ll_contact_us:
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                break;
            case R.id.ll_feed_back:
                if (MyApplication.statue == 1)
                    startActivity(new Intent(getActivity(), FeedBackActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_log_out:
                if (MyApplication.statue == 1) {
                    // The confirm dialog appears only for a logged-in user; anyone else goes
                    // straight to LoginActivity.
                    final Dialog dialog = new Dialog(getContext(), R.style.log_out_dialog);
                    View view = getLayoutInflater().inflate(R.layout.dialog_log_out, null);
                    dialog.setContentView(view);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    //退出微信授权
                    view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Local session state is cleared and LoginActivity opens before the
                            // WeChat revoke starts, so logout does not wait for that call.
                            dialog.dismiss();
                            MyApplication.statue = 0;
                            SpUtil.put("token", "");
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            // All four callbacks are empty, so the result of the revoke, including
                            // failure or cancel, has no effect on the fragment.
                            UMShareAPI.get(getContext()).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                                @Override
                                public void onStart(SHARE_MEDIA shareMedia) {

                                }

                                @Override
                                public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {

                                }

                                @Override
                                public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA shareMedia, int i) {

                                }
                            });
                        }
                    });
                    view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.cv_myline:
                if (MyApplication.statue == 1)
                    startActivity(new Intent(getActivity(), MyLineActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.cv_myproduct:
                if (MyApplication.statue == 1)
                    startActivity(new Intent(getActivity(), MyProductActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.cv_myproject:
                if (MyApplication.statue == 1)
                    startActivity(new Intent(getActivity(), MyProgramActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.cv_myvideo:
                if (MyApplication.statue == 1)
                    startActivity(new Intent(getActivity(), MyVideoActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled verification, are ignored and the
        // label keeps its current state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The RealNameCode request is the only one handled; it triggers a fresh profile
                // fetch.
                case UrlUtil.RealNameCode:
                    getUserInfo();
                    break;
            }
        }
    }
}
