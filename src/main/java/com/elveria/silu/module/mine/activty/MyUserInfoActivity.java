/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday and round avatar, seeded
 * from the UserInfoResult passed in the launching intent under "base". Each edit (name screen
 * result, date picker, sex dialog, uploaded avatar) first updates the on-screen views, then
 * editUserInfo posts all fields read back from those views plus the stored avatar URL. A
 * successful edit calls getUserInfo, which replaces userInfoResult and redraws the screen through
 * showUserInfo. Avatar changes pass a permission check, then a source dialog, then the picker or
 * camera result in onActivityResult, then an upload, before the edit is sent.
 */
package com.elveria.silu.module.mine.activty;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.vincent.filepicker.Util;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.mine.bean.UpdateResult;
import com.elveria.silu.module.mine.bean.UserInfoResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.xq.fasterdialog.bean.behavior.ItemBehavior;
import com.xq.fasterdialog.bean.entity.ItemBean;
import com.xq.fasterdialog.dialog.ListDialog;
import com.xq.fasterdialog.dialog.base.BaseListDialog;
import com.xq.fasterdialog.util.DateFormatUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the nickname editor, 0x501 (1281), kept apart from the 256 (album) and 257
     * (camera) codes handled in onActivityResult.
     */
    private final int TONAMEREQUESTCODE = 0x501;

    TextView tv_user_name;
    TextView tv_user_brithday;
    TextView tv_sex;
    ImageView iv_user_head;
    private TimePickerView pvTime;
    /**
     * Profile shown on screen; set from the intent in init, replaced by getUserInfo, and its
     * avatar is overwritten after an upload so the next edit sends the new URL.
     */
    private UserInfoResult userInfoResult;
    /**
     * Target file path for the camera capture; it must outlive the camera app round trip, so it is
     * written to and read from the saved instance state.
     */
    public String mImagePath;
    @Override
    protected void findViews() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));
        TextView mTvTitleName = findViewById(R.id.tv_title_name);
        mTvTitleName.setText("个人信息");
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_brithday = findViewById(R.id.tv_user_brithday);
        tv_sex = findViewById(R.id.tv_sex);
        iv_user_head = findViewById(R.id.iv_user_head);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.user_img_layout).setOnClickListener(this);
        findViewById(R.id.user_name_layout).setOnClickListener(this);
        findViewById(R.id.user_brithday_layout).setOnClickListener(this);
        findViewById(R.id.user_sex_layout).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // May be null if the extra is absent, in which case showUserInfo draws nothing and edits
        // send no avatar.
        userInfoResult = (UserInfoResult) getIntent().getSerializableExtra("base");
        initTimePicker();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void loadData() {
        showUserInfo();
    }

    /**
     * Fills the views from userInfoResult. The server's sex code ("1" male, "2" female, "0"
     * private) becomes the label, and the raw code is kept as the view's tag because editUserInfo
     * sends the tag, not the text.
     */
    private void showUserInfo() {
        if (userInfoResult != null) {
            tv_user_name.setText(userInfoResult.getNickname());
            switch (userInfoResult.getSex()) {
                case "1":
                    tv_sex.setText("男");
                    break;
                case "2":
                    tv_sex.setText("女");
                    break;
                case "0":
                    tv_sex.setText("保密");
                    break;
                // An unknown code leaves the previous label, but the tag below still takes the new
                // raw value.
                default:
                    break;
            }
            tv_sex.setTag(userInfoResult.getSex());
            // Characters 6 to 13 of the ID number are read as a yyyyMMdd birth date and shown as
            // yyyy-MM-dd, e.g. "19900715" becomes "1990-07-15".
            if (!TextUtils.isEmpty(userInfoResult.getId_card())) {
                String idcard = userInfoResult.getId_card().substring(6, 14);
                tv_user_brithday.setText(DateFormatUtil.strToStrForFormat(idcard, "yyyyMMdd", "yyyy-MM-dd"));
            }
            // A stored birthday, given in epoch seconds and multiplied by 1000 for Date, overrides
            // the date taken from the ID number.
            if (!TextUtils.isEmpty(userInfoResult.getBirthday())) {
                tv_user_brithday.setText(DateFormatUtil.dateToString(new Date(Long.valueOf(userInfoResult.getBirthday()) * 1000)));
            }
            String url = userInfoResult.getAvatar();
            boolean isNullUrl = TextUtils.isEmpty(url);
            // Falls back to the bundled default head image when no avatar URL exists; either way
            // the image is cropped to a circle.
            Glide.with(this).load(isNullUrl ? R.mipmap.login_user_head : (Object) url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_user_head);
        }
    }

    /**
     * Reloads the profile with the stored token. Only a code of 200 updates the screen; other
     * codes are ignored silently, and a network error shows the generic error toast.
     */
    public void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", ""));
        NetUtil.init().dowmloadByPost("https://app.example/api/User/getUserInfo", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                BaseResult<UserInfoResult> baseResult = GsonUtils.fromJsonObject(result, UserInfoResult.class);
                if (baseResult.getCode() == 200) {
                    userInfoResult = baseResult.getData();
                    showUserInfo();
                }
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(getApplicationContext());
            }
        });
    }

    /**
     * Sends the whole profile as currently displayed, so every caller must update the views (or
     * the avatar in userInfoResult) before calling. The progress dialog opened here is closed in
     * both callbacks.
     */
    private void editUserInfo() {
        showProgressDialog(null);
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", ""));
        map.put("nickname", tv_user_name.getText().toString());
        try {
            // The birthday text is parsed as yyyy-MM-dd and sent as seconds, e.g. "2000-01-01"
            // becomes local midnight of that day divided by 1000. Empty or unparsable text sends
            // no birthday; the ParseException is caught so the other fields still go out.
            if (!TextUtils.isEmpty(tv_user_brithday.getText().toString())) {
                map.put("birthday", DateFormatUtil.strToDate(tv_user_brithday.getText().toString(), "yyyy-MM-dd").getTime() / 1000 + "");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Concatenating with "" turns a missing tag into the text "null" rather than throwing.
        map.put("sex", tv_sex.getTag() + "");
        if (userInfoResult != null && userInfoResult.getAvatar() != null) {
            map.put("avatar", userInfoResult.getAvatar() + "");
        }
        NetUtil.init().dowmloadByPost("https://app.example/api/User/editUserInfo", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                dissProgressDialog();
                BaseResult baseResult = GsonUtils.getGsonInstance().fromJson(result, BaseResult.class);
                if (baseResult.getCode() == 200) {
                    // On success the profile is fetched again instead of trusting local values, so
                    // the screen shows what the server stored.
                    getUserInfo();
                } else {
                    ToastUtil.showToast(getApplicationContext(), baseResult.getMsg());
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
                ToastUtil.showErrorToast(getApplicationContext());
            }
        });
    }

    /**
     * Uploads one image file under the form field "file" with no other parameters. On success the
     * local file is shown in the given view, the returned server path becomes the avatar, and
     * editUserInfo saves it to the profile.
     */
    public void upLoad(String path, final ImageView iv) {
        showProgressDialog("上传图片中..\n请稍等..");
        HashMap<String, String> map = new HashMap<>();
        List<File> files = new ArrayList<File>();
        files.add(new File(path));
        final String pathLocal = path;
        NetUtil.init().UpdateByPost("https://app.example/admin/Upload/uploadImg", map, "file", files, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                dissProgressDialog();
                LogUtil.e(result);
                BaseResult<UpdateResult> msgResult = GsonUtils.fromJsonObject(result, UpdateResult.class);
                if (msgResult.getCode() == 200) {
                    // The view is drawn from the local path, which is already on the device, not
                    // from the returned URL.
                    Glide.with(getApplicationContext()).load(pathLocal).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv);
                    UpdateResult updateResult = msgResult.getData();
                    // Without a loaded profile the new URL has nowhere to be stored, so the
                    // following edit goes out without an avatar.
                    if (userInfoResult != null) {
                        userInfoResult.setAvatar(updateResult.getUrl_path());
                    }
                    editUserInfo();
                } else {
                    ToastUtil.showToast(getApplicationContext(), msgResult.getMsg());
                }
            }

            @Override
            public void onError() {
                // A failed upload only closes the progress dialog; no message is shown and the
                // profile is not edited.
                dissProgressDialog();
            }
        });
    }

    /**
     * Builds the birthday picker once, in init, before any click can show it. It shows year, month
     * and day only, with empty unit labels, starting at today. The range runs from 1949 to today;
     * Calendar months are zero-based, so month 1 in the start date is February.
     */
    private void initTimePicker() {
        //时间选择器
        Calendar nowTime = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1949, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH), nowTime.get(Calendar.DAY_OF_MONTH));
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_user_brithday.setText(DateFormatUtil.dateToString(date));
            }
        })
                .isDialog(true)
                .setDate(nowTime)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setRangDate(startDate, endDate)
                .setBgColor(Color.WHITE)
                .setDividerColor(Color.WHITE) //设置分割线的颜色
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setTextColorOut(getApplicationContext().getResources().getColor(R.color.grey_cccccc))
                .setLineSpacingMultiplier(1.6f) //行间距
                .setBackgroundId(Color.GRAY) //设置外部遮罩颜色
                .isCyclic(true)
                .setLayoutRes(R.layout.dialog_select_date, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvOk = v.findViewById(R.id.tv_ok);
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect, which writes the chosen date into
                                // the birthday view; it has to run before editUserInfo, which
                                // reads that view.
                                pvTime.returnData();
                                pvTime.dismiss();
                                editUserInfo();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setLineSpacingMultiplier(1.3f)
                .build();
        // In dialog mode the picker's container is stretched to full width, centred, and the
        // window gets the slide animation and a light 0.1 dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setDimAmount(0.1f);//设置遮罩度数
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.user_img_layout:
                checkPermission();
                break;
            case R.id.user_name_layout:
                // The current name goes to the editor as a CharSequence under "content"; the
                // edited value returns under the same key in onActivityResult.
                Intent intent = new Intent(getApplicationContext(), SetEditContentAcitivity.class);
                intent.putExtra("content", tv_user_name.getText());
                startActivityForResult(intent, TONAMEREQUESTCODE);
                break;
            case R.id.user_brithday_layout:
                pvTime.show(tv_user_brithday);
                break;
            case R.id.user_sex_layout:
                showSexDialog();
                break;
        }
    }

    private void checkPermission() {
        // The permission prompt appears only if at least 3 hours (60*60*3*1000 = 10,800,000 ms)
        // have passed since the last denial. Before any denial the stored time defaults to 0, so
        // the first tap always asks. Access granted meanwhile in the system settings needs no wait.
        if ((System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionCamera, 0)) > 60 * 60 * 3 * 1000 || hasPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Both the camera and the storage permission are requested together; only when both
            // are granted does the avatar source dialog open.
            requestPermission(new OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {
                            showHeardDialog();
                        }

                        @Override
                        public void onDenied(boolean isAlways) {
                            // Storing the denial time starts the wait described above before the
                            // prompt may appear again.
                            SpUtil.put(Constants.sPermersionCamera, System.currentTimeMillis());
                            ToastUtil.showToast(getApplicationContext(), "获取权限失败，请点击权限管理，允许拍照或录像，读写手机存储");
                        }
                    },
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            ToastUtil.showToast(getApplicationContext(), "获取权限失败，请点击权限管理，允许拍照或录像，读写手机存储");
        }
    }

    /**
     * Lets the user pick one sex label. The label is mapped back to the server code on the tag
     * ("2", "1", "0") before the edit is sent. The dialog starts with the female entry selected
     * whatever the current value is.
     */
    private void showSexDialog() {
        List<ItemBean> itemList = new LinkedList<>();
        ItemBean bean = new ItemBean("女");
        itemList.add(bean);
        itemList.add(new ItemBean("男"));
        itemList.add(new ItemBean("保密"));
        new ListDialog(MyUserInfoActivity.this)
                .setTitle("请选择您的性别")
                .setMeterailLayoutStyle()
                .setCustomView(R.layout.dialog_user_sex, R.layout.item_dialog_sex)
                .setItemList(itemList)
                .setChooseMode(1)
                .setSelection(bean)
                .setItemClickDismiss(false)
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setPositiveListener(new BaseListDialog.OnItemCompletedListener() {
                    @Override
                    public void onItemCompleted(BaseListDialog dialog, List<ItemBehavior> selectionList) {
                        // With nothing selected a toast asks for a choice and no edit is sent.
                        if (dialog.getSelectionList().size() == 0) {
                            ToastUtil.showToast(getApplicationContext(), "请选择您的性别~");
                            return;
                        } else {
                            ItemBean itemBean = (ItemBean) dialog.getSelectionList().get(0);
                            switch (itemBean.getTitle().toString()) {
                                case "女":
                                    tv_sex.setTag("2");
                                    break;
                                case "男":
                                    tv_sex.setTag("1");
                                    break;
                                case "保密":
                                    tv_sex.setTag("0");
                            }
                            tv_sex.setText(itemBean.getTitle());
                            editUserInfo();
                        }
                    }
                }).show();
    }

    /**
     * Offers two avatar sources. The album opens the picker for a single image with request code
     * 256. The camera writes to a new DCIM file named IMG_ plus a yyyyMMdd_HHmmss time stamp,
     * using request code 257.
     */
    private void showHeardDialog() {
        List<ItemBean> itemList = new LinkedList<>();
        itemList.add(new ItemBean("从相册选择"));
        itemList.add(new ItemBean("拍照"));
        new ListDialog(MyUserInfoActivity.this)
                .setCustomView(R.layout.layout_listdialog_xq, R.layout.item_dialog_sex)
                .setBottomLayoutStyle()
                .setItemList(itemList)
                .setItemClickDismiss(true)
                .setChooseMode(1)
                .setSelection(null)
                .setOnItemSelectedListener(new BaseListDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseListDialog dialog, ItemBehavior item) {
                        if (item.getTitle().equals("从相册选择")) {
                            Intent intent = new Intent(getApplicationContext(), ImagePickActivity.class);
                            intent.putExtra("IsNeedCamera", true);
                            intent.putExtra("MaxNumber", 1);
                            MyUserInfoActivity.this.startActivityForResult(intent, 256);
                        } else if (item.getTitle().equals("拍照")) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                            String timeStamp = simpleDateFormat.format(new Date());
                            File sd = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM);
                            File image = new File(sd.getAbsolutePath() + "/IMG_" + timeStamp + ".jpg");
                            // Kept in a field because the camera result intent does not carry the
                            // path; case 257 in onActivityResult uploads from it.
                            mImagePath = image.getAbsolutePath();

                            ContentValues contentValues = new ContentValues(1);
                            contentValues.put(MediaStore.Images.Media.DATA, mImagePath);
                            // The file path is registered with the media store, and the resulting
                            // content URI is passed as the capture output so the camera app writes
                            // the photo there.
                            Uri uri = MyUserInfoActivity.this.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // If the check fails, the photo is not taken and a toast reports that
                            // no camera app is available.
                            if (Util.detectIntent(MyUserInfoActivity.this.getApplicationContext(), intent)) {
                                MyUserInfoActivity.this.startActivityForResult(intent, 257);
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "没有可用的拍照应用");
                            }
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Routes each returned result by request code; a cancelled result (anything but RESULT_OK)
     * does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TONAMEREQUESTCODE:
                if (resultCode == RESULT_OK) {
                    // The new name is shown first, because editUserInfo reads it from this view.
                    tv_user_name.setText(data.getStringExtra("content"));
                    editUserInfo();
                }
                break;
            case 257:
                if (resultCode == RESULT_OK) {
                    upLoad(mImagePath, iv_user_head);
                }
                break;
            case 256:
                if (resultCode == RESULT_OK) {
                    // The picker was limited to one image, so the first entry of "ResultPickImage"
                    // is the chosen file.
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    ImageFile file = list.get(0);
                    upLoad(file.getPath(), iv_user_head);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path in case the activity is destroyed while the camera app is
        // in front; onRestoreInstanceState reads it back before the 257 result arrives.
        outState.putString("mImagePath", mImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImagePath = savedInstanceState.getString("mImagePath");
    }
}
