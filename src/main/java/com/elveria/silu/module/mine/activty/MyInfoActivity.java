/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, real-name status,
 * masked phone, WeChat, email and masked bank card. The profile comes either from the "info"
 * intent extra or from a token-authenticated POST, and setInfo paints it into the views. The bank
 * card is fetched separately on every resume. Sex, birthday and avatar are changed in place
 * through one edit endpoint that takes a field/value pair; each updates its view only when the
 * server's JSON code is 0, then toasts the server message. Other rows open child screens whose
 * results come back through onActivityResult, and the avatar path runs through a permission check,
 * a single-image picker, a file upload and then the edit call.
 */
package com.elveria.silu.module.mine.activty;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.home.presenter.WeChatPresenter;
import com.elveria.silu.module.mine.bean.NewUserInfoResult;
import com.elveria.silu.module.mine.bean.UpFileResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.UrlUtil;
import com.xq.fasterdialog.bean.behavior.ItemBehavior;
import com.xq.fasterdialog.bean.entity.ItemBean;
import com.xq.fasterdialog.dialog.ListDialog;
import com.xq.fasterdialog.dialog.base.BaseListDialog;
import com.xq.fasterdialog.util.DateFormatUtil;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once by initTimePicker during init, so it exists before any click can call show on it.
     */
    private TimePickerView pvTime;
    /**
     * Set by setInfo, where a non-empty real name counts as verified, and passed to the real-name
     * screen as its "isShow" extra.
     */
    private boolean isVerified;
    private final int TONAMEREQUESTCODE = 1281;
    /**
     * Holds the last parsed profile, from the intent or from getUserInfo; the real-name branch of
     * onActivityResult replaces it by calling getUserInfo again.
     */
    private NewUserInfoResult userInfoResult;//用户信息

    /**
     * Request codes used with startActivityForResult here and matched again in onActivityResult;
     * each must stay distinct from the others and from UrlUtil.RealNameCode.
     */
    public static final int EditUserNameCode = 2;
    public static final int ModifyTelCode = 6;
    public static final int EditWxCode = 7;
    public static final int EditEmailCode = 8;
    ImageView ivHead;
    TextView tvName;//昵称
    TextView tvSex;//性别
    TextView tvBirthday;//生日
    /**
     * Shows the real name when one is on file, otherwise the blue "去认证" prompt set by setInfo.
     */
    TextView tvId;//真实姓名
    TextView tvTel;//绑定手机
    TextView tvWx;//绑定微信
    TextView tvEmail;//绑定邮箱
    /**
     * Filled only by getBankCardNo, always in masked form; setInfo never touches it.
     */
    TextView tvBankCard;//银行卡号


    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void findViews() {
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvId = (TextView) findViewById(R.id.tv_id);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvWx = (TextView) findViewById(R.id.tv_wx);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvBankCard = (TextView) findViewById(R.id.tv_bank_card);
    }

    @Override
    protected void initEvent() {
        // Every row shares this activity as its listener and is dispatched by view id in onClick.
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.ll_head).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_birthday).setOnClickListener(this);
        findViewById(R.id.ll_id).setOnClickListener(this);
        findViewById(R.id.ll_tel).setOnClickListener(this);
        findViewById(R.id.ll_wx).setOnClickListener(this);
        findViewById(R.id.ll_email).setOnClickListener(this);
        findViewById(R.id.ll_bank_card).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, -1);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // The picker must be built here so pvTime is non-null before the birthday row can be
        // tapped.
        initTimePicker();
    }


    @Override
    protected void loadData() {
        // A caller that already holds the profile passes it as the serializable "info" extra to
        // skip a network round trip; without it the profile is fetched with the stored token.
        userInfoResult = (NewUserInfoResult) getIntent().getSerializableExtra("info");
        if (userInfoResult == null) {
            getUserInfo();
        } else {
            setInfo(userInfoResult.getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once in loadData, so the masked card refreshes after
        // returning from the bank-card screen, which is started without a request code.
        getBankCardNo();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_head:
                // Camera and storage access are checked first; the picker opens only once access
                // is granted.
                checkPermission();//权限检测 并打开相册
                break;
            case R.id.ll_name:
                intent = new Intent(this, EditUserNameActivity.class);
                // The current nickname goes along so the edit screen can show it; the new one
                // comes back under the "username" extra.
                intent.putExtra("username", tvName.getText().toString());
                startActivityForResult(intent, EditUserNameCode);
                break;
            case R.id.ll_sex:
                showSexDialog();
                break;
            case R.id.ll_birthday:
                // The row's view is handed to the picker and comes back in onTimeSelect; the
                // chosen date is then sent by editUserBirthday.
                pvTime.show(tvBirthday);
                break;
            case R.id.ll_id:
                intent = new Intent(this, RealnameAuthenticationActivity.class);
                // Tells the real-name screen whether a name is already on file; on RESULT_OK the
                // whole profile is reloaded in onActivityResult.
                intent.putExtra("isShow", isVerified);
                startActivityForResult(intent, UrlUtil.RealNameCode);
                break;
            case R.id.ll_tel:
                startActivityForResult(new Intent(this, ModifyTelActivity.class), ModifyTelCode);
                break;
            case R.id.ll_wx:
                startActivityForResult(new Intent(this, EditWxActivity.class), EditWxCode);
                break;
            case R.id.ll_email:
                startActivityForResult(new Intent(this, EditEmailActivity.class), EditEmailCode);
                break;
            case R.id.ll_bank_card:
                // Started without a request code; the new card shows up through the getBankCardNo
                // call in onResume.
                startActivity(new Intent(this, BindingBankCarActivity.class));
                break;
            case R.id.btn_save:
                // Only shows a toast; nothing is sent from this button.
                ToastUtil.showToast(this, "保存信息~");
                break;
            default:
                break;
        }
    }

    /**
     * 获取 用户信息
     */
    public void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        // Reads the saved token, with MyApplication.token passed as the default value.
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app.backend.example/api/user/info.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                // Overwrites the field so later reads see the fresh profile; a non-zero code
                // leaves the views as they were and shows no message.
                userInfoResult = GsonUtils.getGsonInstance().fromJson(result, NewUserInfoResult.class);
                if (userInfoResult.getCode() == 0) {
                    setInfo(userInfoResult.getData());
                }
            }

            @Override
            public void onError() {
                // A failed request shows the generic error toast, while a server-side error code
                // above stays silent.
                ToastUtil.showErrorToast(MyInfoActivity.this);
            }
        });
    }

    /**
     * 获取默认银行卡号
     */
    public void getBankCardNo() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("http://app.backend.example/api/bank_card/load.html", map1, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                String bankCardNo;
                try {
                    jsonObject = new JSONObject(result);
                    // A non-zero code, or a card number of five characters or fewer, leaves the
                    // card row unchanged; a missing "data" or "no" key throws JSONException, which
                    // is only logged.
                    if (jsonObject.getInt("code") == 0) {
                        bankCardNo = jsonObject.getJSONObject("data").getString("no");
                        if (bankCardNo.length() > 5) {
                            // Keeps the last four characters behind a fixed mask, so "123456789"
                            // shows as "**** **** **** 6789" whatever the real length.
                            String last4 = bankCardNo.substring(bankCardNo.length() - 4);
                            tvBankCard.setText("**** **** **** " + last4);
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

    /**
     * Fills the profile views from one data bean and also stores the verification state in the
     * application object; a null bean changes nothing.
     */
    public void setInfo(NewUserInfoResult.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        // An empty or null real name counts as unverified; the result is mirrored into
        // MyApplication so other screens can read it without reloading.
        if (TextUtils.isEmpty(dataBean.getTruename())) {//真实姓名为空 显示去认证
            isVerified = false;
            tvId.setText("去认证");
            setTextViewBlue(tvId);
            ((MyApplication) getApplicationContext()).setIsVerified(isVerified);
        } else {
            isVerified = true;
            ((MyApplication) getApplicationContext()).setIsVerified(isVerified);
            tvId.setText(dataBean.getTruename());
            setTextViewGrey(tvId);
        }
        // Server codes are "0" for private, "1" for male and "2" for female; any other value
        // leaves the label's existing text.
        switch (dataBean.getSex()) {//设置性别
            case "0":

                tvSex.setText("保密");
                break;
            case "1":
                tvSex.setText("男");
                break;
            case "2":
                tvSex.setText("女");
                break;
        }
        // The raw code is kept on the view as its tag, which editUserSex later rewrites and sends.
        tvSex.setTag(dataBean.getSex());//设置性别标签

        /////设置头像
        final String headUrl = dataBean.getAvatar_url();
        boolean isDefault = TextUtils.isEmpty(headUrl);
        // An empty avatar URL falls back to the bundled default head image; either one is cropped
        // to a circle.
        Glide.with(this)
                .load(isDefault ? R.mipmap.login_user_head : headUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivHead);

        // An empty email keeps the layout's own text but turns it blue as a prompt; the WeChat row
        // below has no such branch and stays as laid out when empty.
        if (!TextUtils.isEmpty(dataBean.getEmail())) {
            tvEmail.setText(dataBean.getEmail());
            setTextViewGrey(tvEmail);
        } else {
            setTextViewBlue(tvEmail);
        }
        if (!TextUtils.isEmpty(dataBean.getWeixin())) {
            tvWx.setText(dataBean.getWeixin());
            setTextViewGrey(tvWx);
        }
        tvName.setText(dataBean.getNickname());//设置用户昵称
        // The phone is shown masked; setTel decides which characters are hidden.
        setTel(dataBean.getMobile());
        // Reaching this point marks the app as logged in, whichever path supplied the data.
        MyApplication.statue = 1;//登录状态

        // A birthday of 0 means none is set and leaves the row blue; otherwise the stored
        // timestamp is formatted for display and greyed.
        if (dataBean.getBirthday() != 0) {//设置生日
            tvBirthday.setText(DateFormatUtil.stampToDate(dataBean.getBirthday() + ""));
            setTextViewGrey(tvBirthday);
        } else {
            setTextViewBlue(tvBirthday);
        }
    }


    /**
     * 设置字体蓝色
     */
    public void setTextViewBlue(TextView textView) {
        // Blue marks a field the user still needs to fill or act on, as setInfo uses it for a
        // missing real name, email or birthday.
        textView.setTextColor(getResources().getColor(R.color.blue_text_color));
    }

    /**
     * 设置字体灰色
     */
    public void setTextViewGrey(TextView textView) {
        // Grey marks a field that already holds a value.
        textView.setTextColor(getResources().getColor(R.color.grey_text_color));
    }

    /**
     * 设置电话号  138****4560
     */
    public void setTel(String telNo) {
        // Numbers of seven characters or more get positions 3 to 6 replaced by '*', so
        // "12345678901" becomes "123****8901" and "1234567" becomes "123****"; shorter or empty
        // input leaves tvTel unchanged.
        if (!TextUtils.isEmpty(telNo) && telNo.length() > 6) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < telNo.length(); i++) {
                char c = telNo.charAt(i);
                if (i >= 3 && i <= 6) {
                    builder.append('*');
                } else {
                    builder.append(c);
                }
            }
            tvTel.setText(builder);
        }
    }

    /**
     * 初始化 时间选择器
     */
    private void initTimePicker() {
        // 装置时间
        Calendar now = Calendar.getInstance();
        //起始时间
        Calendar startDate = Calendar.getInstance();
        // The selectable range runs from this fixed start up to today, so a future birthday can't
        // be chosen.
        startDate.set(1949, 1, 1);
        //终止时间
        Calendar endDate = Calendar.getInstance();
        // Only year, month and day are copied from now, matching the picker type that hides hours,
        // minutes and seconds.
        endDate.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Choosing a date goes straight to editUserBirthday, which sends it to the server before
        // the label changes.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                editUserBirthday(date);
            }
        }).isDialog(true)//默认设置false ，内部实现将DecorView 作为它的父控件。
                .setDate(now)// 如果不设置的话，默认是系统时间
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒，默认全部显示
                .setLabel("年", "月", "日", "", "", "") //默认设置为年月日时分秒
                .setRangDate(startDate, endDate)
                .setBgColor(Color.WHITE) // 设置整个时间选择框父容器的背景。若设置了PickerView本身背景，这默认是一层透明蒙板
                .setDividerColor(Color.WHITE) //设置两条Divider线的颜色
                .setTextColorCenter(Color.BLACK) //设置选中项文字的颜色
                .setTextColorOut(getApplicationContext().getResources().getColor(R.color.grey_cccccc)) //设置默认未被选中的那些项的颜色
                .setLineSpacingMultiplier(1.6f)
                .setBackgroundId(Color.GRAY)
                .isCyclic(true)
                .setLayoutRes(R.layout.dialog_select_date, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_ok);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom layout's OK button must call returnData itself, since
                                // that call is what fires onTimeSelect; dismiss then only closes
                                // the dialog.
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setLineSpacingMultiplier(1.30f)
                .build();
        //设置dialog 左右间距
        Dialog dialog = pvTime.getDialog();
        // With isDialog(true) the picker lives in a Dialog; its container is made full width with
        // zero side margins and centred, and the window gets a slide animation and a light dim.
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setDimAmount(.1f);
            }
        }
    }

    /**
     * 申请打开相机权限,动态申请
     */
    private void checkPermission() {
        // The request is made again once 3 hours (10800000 ms) have passed since the last denial,
        // or at once if both permissions are already granted; otherwise only a toast appears.
        // Example: denied at time T and tapped again at T + 1 h without granting in settings, the
        // request is skipped; at T + 4 h it is asked again.
        long tTime = System.currentTimeMillis();
        // Falls back to 0 when no denial was ever stored, so the first tap always passes the time
        // test.
        long lastTime = SpUtil.getLong(Constants.sPermersionCamera, 0L);

        if (tTime - lastTime > 10800000L || hasPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {//时间间隔3小时，或已在设置里授权
            requestPermission(new OnRequestPermissionListener() {
                @Override
                public void onGranted() {
                    //配置选项 示例
                    ImagePicker.withMulti(new WeChatPresenter()) //多选
                            .setMaxCount(1) //最大选择图片数量
                            .setColumnCount(4) //预览界面每行显示个数
                            .mimeTypes(MimeType.ofImage()) // 支持的文件类型
                            .showCamera(true) // 展示相机入口
                            .setPreview(true) // 是否开启预览模式
                            .setPreviewVideo(true)// 预览视频开关
                            .setSinglePickImageOrVideoType(true)// 单选时对于视频和图片的处理方式 true时会根据用户选择 自动识别类型，false会保留最后一个类型下的多选
                            .setSinglePickWithAutoComplete(false) // 单选时，选择图片后是否直接返回结果
                            .setOriginal(true) // 原图 勾选框开关
                            .setDefaultOriginal(true) // 原图 勾选框默认值 true原图 false默认选中大小最小的
                            .setSelectMode(0) // 选择还是预览面板模式
                            .setLastImageList(null) // 已选图片列表
                            .setShieldList(null) // 设置列表屏蔽项
                            .pick(MyInfoActivity.this, new OnImagePickCompleteListener() {
                                @Override
                                public void onImagePickComplete(ArrayList<ImageItem> items) {//选择完毕回调
                                    // setMaxCount(1) means the list holds the one picked image,
                                    // which is uploaded straight away.
                                    ImageItem item = items.get(0);
                                    upLoadHeadImg(item.getPath());
                                }
                            });
                }

                @Override
                public void onDenied(boolean isPermanent) {
                    // Stores the denial time that the 3-hour check above reads on the next tap.
                    SpUtil.put(Constants.sPermersionCamera, System.currentTimeMillis());
                    ToastUtil.showToast(getApplicationContext(), "获取权限失败，请点击权限管理，允许拍照或录像，读写手机存储");
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            ToastUtil.showToast(getApplicationContext(), "获取权限失败，请点击权限管理，允许拍照或录像，读写手机存储");
        }
    }

    /**
     * 上传头像
     *
     * @param imagePath 图片 路径
     */
    public void upLoadHeadImg(String imagePath) {
        // The progress dialog is dismissed in both callbacks, so it does not stay open after the
        // upload ends either way.
        showProgressDialog("图片上传中,请稍等~");
        File file = new File(imagePath);
        List<File> files = new ArrayList<>();
        files.add(file);
        // Sends the file under the form name "file" with no other form fields; the server returns
        // the stored image's address as data.src.
        NetUtil.init().UpdateByPost("http://app.backend.example/api/file/upload", new HashMap<String, String>(), "file", files, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                dissProgressDialog();
                UpFileResult uploadResult = GsonUtils.getGsonInstance().fromJson(result, UpFileResult.class);
                if (uploadResult.getCode() == 0) {
                    String headUrl = uploadResult.getData().getSrc();
                    // The profile's avatar is only changed after the upload succeeds; a non-zero
                    // upload code stops here with no message.
                    editUserAvatar(headUrl);
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }

    /***
     * 选择性别
     */
    private void showSexDialog() {
        List<ItemBean> datas = new LinkedList<>();
        // "女" is preselected each time the dialog opens, whatever sex is currently set.
        ItemBean selected = new ItemBean("女");

        datas.add(selected);
        datas.add(new ItemBean("男"));
        datas.add(new ItemBean("保密"));
        BaseListDialog mListDialog = new ListDialog(MyInfoActivity.this)
                .setTitle("请选择您的性别")
                .setMeterailLayoutStyle()
                .setCustomView(R.layout.dialog_user_sex, R.layout.item_dialog_sex)
                .setItemList(datas)
                .setChooseMode(1)
                .setSelection(selected)
                .setItemClickDismiss(false)
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setPositiveListener(new BaseListDialog.OnItemCompletedListener() {
                    @Override
                    public void onItemCompleted(BaseListDialog dialog, List<ItemBehavior> selectionList) {
                        // The dialog stays open on item clicks, so an empty selection shows a
                        // prompt here instead of sending anything; otherwise the first selected
                        // item is used.
                        if (dialog.getSelectionList().size() == 0) {
                            ToastUtil.showToast(getApplicationContext(), "请选择您的性别~");
                        } else {
                            ItemBean itemBeant = (ItemBean) dialog.getSelectionList().get(0);
                            // The label text, not a code, goes to editUserSex, which maps it back
                            // to the server code.
                            editUserSex(itemBeant.getTitle().toString());
                        }
                    }
                });
        mListDialog.show();
    }


    /**
     * 修改用户头像
     *
     * @param headUrl 头像地址
     */
    public void editUserAvatar(final String headUrl) {
        // Saves the uploaded address as the profile's avatar_url through the generic edit
        // endpoint, which takes one field name and one value per call.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("field", "avatar_url");
        map.put("value", headUrl);
        NetUtil.init().dowmloadByPost("https://app.backend.example/api/user/edit", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                String message;
                int statu;
                try {
                    jsonObject = new JSONObject(result);
                    statu = jsonObject.getInt("code");
                    // The new head image is drawn only on code 0, while the server's msg is
                    // toasted for any code.
                    if (statu == 0) {
                        Glide.with(MyInfoActivity.this)
                                .load(headUrl)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(ivHead);
                    }
                    message = jsonObject.getString("msg");
                    ToastUtil.showToast(MyInfoActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 修改用户信息的性别选择
     *
     * @param sex 性别
     */
    public void editUserSex(final String sex) {
        // Maps the label back to the server code and stores it as the tag before the request,
        // since the request reads its value from the tag; an unknown label keeps the previous tag.
        switch (sex) {
            case "男":
                tvSex.setTag("1");
                break;
            case "女":
                tvSex.setTag("2");
                break;
            case "保密":
                tvSex.setTag("0");
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("field", "sex");
        map.put("value", (String) tvSex.getTag());
        NetUtil.init().dowmloadByPost("https://app.backend.example/api/user/edit", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                String message;
                int statu;
                try {
                    jsonObject = new JSONObject(result);
                    statu = jsonObject.getInt("code");
                    if (statu == 0) {
                        // The label changes only after the server accepts the new value.
                        tvSex.setText(sex);
                    }
                    message = jsonObject.getString("msg");
                    ToastUtil.showToast(MyInfoActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 设置出生日期
     */
    public void editUserBirthday(final Date date) {
        // Drops the last three digits of the millisecond timestamp to send whole seconds, so
        // 1234567890123 becomes "1234567890".
        String birthdayStr = String.valueOf(date.getTime()).substring(0, String.valueOf(date.getTime()).length() - 3);
        LogUtil.e("编辑出生日期 ： " + birthdayStr);
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("field", "birthday");
        map.put("value", birthdayStr);
        NetUtil.init().dowmloadByPost("https://app.backend.example/api/user/edit", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("编辑出生日期 ： " + result);
                JSONObject jsonObject;
                String message;
                int statu;
                try {
                    jsonObject = new JSONObject(result);
                    statu = jsonObject.getInt("code");
                    if (statu == 0) {
                        // The label is updated from the chosen Date itself, not from a reload of
                        // the profile.
                        tvBirthday.setText(DateFormatUtil.dateToString(date));
                    }
                    message = jsonObject.getString("msg");
                    ToastUtil.showToast(MyInfoActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child screen is ignored, including the real-name one, so the profile
        // reloads only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case TONAMEREQUESTCODE://认证
                if (data != null) {
                    tvName.setText(data.getStringExtra("content"));
                }
                break;
            case EditUserNameCode:
                if (data != null) {
                    tvName.setText(data.getStringExtra("username"));
                }
                break;
            case ModifyTelCode:
                if (data != null) {
                    // The new number is masked the same way as on load.
                    setTel(data.getStringExtra("tel"));
                }
                break;
            case EditWxCode:
                if (data != null) {
                    tvWx.setText(data.getStringExtra("wx"));
                }
                break;
            case EditEmailCode:
                if (data != null) {
                    tvEmail.setText(data.getStringExtra("email"));
                }
                break;
            case UrlUtil.RealNameCode:
                // The real-name screen's data is not read here; the whole profile is fetched again
                // so the verification state and name are refreshed.
                getUserInfo();
                break;
        }
    }

    public String mImagePath;

}
