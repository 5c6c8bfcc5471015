/*
 * Lets the user submit a real-name check made of a name, an ID number and photos of both sides of
 * the ID card. Tapping a photo slot opens a pick dialog, and the choice starts ImagePickActivity
 * with that slot's request code. onActivityResult hands the chosen path to upLoad, which stores
 * the server's relative path in iv_url_positive or iv_url_back. The commit button runs
 * isOkToCommit and then toCommit, which sends both stored paths. When started with the "isShow"
 * extra set to true, the screen is read-only and has no commit button.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.module.mine.bean.UserInfoResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.IDCardUtil;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.xq.fasterdialog.bean.behavior.ItemBehavior;
import com.xq.fasterdialog.bean.entity.ItemBean;
import com.xq.fasterdialog.dialog.ListDialog;
import com.xq.fasterdialog.dialog.base.BaseListDialog;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RealnameAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    ImageView m_back, iv_id_positive, iv_id_back;
    EditText et_realname, et_id;
    Button btn_commit;
    /**
     * True when the screen is opened for display only; it is read once from the launching intent
     * in init.
     */
    private boolean isShow = false;
    /**
     * Server-relative paths of the uploaded front and back photos. Each stays null until its
     * upload succeeds, and isOkToCommit refuses to submit while either is empty.
     */
    String iv_url_positive, iv_url_back;
    /**
     * Request codes passed to selectId and matched in onActivityResult, so each picked image is
     * tied to the right side of the card.
     */
    private static final int IMAGE_ID_POSITIVE_CODE = 1;
    private static final int IMAGE_ID_BACK_CODE = 2;

    @Override
    protected void findViews() {
        m_back = (ImageView) findViewById(R.id.m_back);
        iv_id_positive = (ImageView) findViewById(R.id.iv_id_positive);
        iv_id_back = (ImageView) findViewById(R.id.iv_id_back);
        et_realname = (EditText) findViewById(R.id.et_realname);
        et_id = (EditText) findViewById(R.id.et_id);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initEvent() {
        m_back.setOnClickListener(this);
        iv_id_positive.setOnClickListener(this);
        iv_id_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);

        isShow = getIntent().getBooleanExtra("isShow", false);
        // With focus removed from both fields the user can't type in them or raise the keyboard,
        // and with the button hidden there is no way to reach toCommit.
        if (isShow) {
            et_id.setFocusable(false);
            et_id.setFocusableInTouchMode(false);
            et_realname.setFocusable(false);
            et_realname.setFocusableInTouchMode(false);
            btn_commit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
    }

    /**
     * 获取用户认证信息
     */
    public void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        // Sends an empty token if none is stored.
        map.put("token", SpUtil.getString("token", ""));
        NetUtil.init().dowmloadByPost("https://verify.example/api/User/getVerifiedInfo", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                BaseResult<UserInfoResult> mUserInfo = GsonUtils.fromJsonObject(response, UserInfoResult.class);
                // Fills the two text fields only on code 200; any other code, or a network error,
                // leaves them as they are.
                if (mUserInfo.getCode() == 200) {
                    et_id.setText(mUserInfo.getData().getId_card());
                    et_realname.setText(mUserInfo.getData().getTrue_name());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 上传图片
     *
     * @param pathLocal 路径
     */
    public void upLoad(String pathLocal, ImageView iv) {
        // The dialog stays up until the upload answers, and both callbacks dismiss it.
        showProgressDialog("上传图片中..\n请稍等..");
        HashMap<String, String> map = new HashMap<>();
        // The upload helper takes a list, which here always holds the single picked file, sent
        // under the form field "file".
        List<File> file = new ArrayList<>();
        file.add(new File(pathLocal));
        NetUtil.init().UpdateByPost("https://service.example/api/file/upload", map, "file", file, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                dissProgressDialog();
                LogUtil.e(response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // Code 0 means success for this endpoint. Any other code shows the server's
                    // msg, and a body that fails to parse lands in the catch with a generic retry
                    // toast.
                    if (code == 0) {
                        String src = object.getJSONObject("data").getString("src");
                        String url = object.getJSONObject("data").getString("url");
                        String basePathUrl = url.replace(src, "");
                        // The preview is loaded from the local file rather than the uploaded URL,
                        // and only after the server has accepted the image.
                        Glide.with(getApplicationContext()).load(pathLocal).into(iv);
                        // The id of the target view decides which path field is set, so upLoad
                        // must be called with one of these two image views.
                        if (iv.getId() == R.id.iv_id_back) {
                            iv_url_back = url.replace(basePathUrl, "");
                        } else if (iv.getId() == R.id.iv_id_positive) {
                            iv_url_positive = url.replace(basePathUrl, "");
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getApplicationContext(), "图片上传失败，请重试");
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }

    public void toCommit() {
        // All five values are posted as entered; the two photo entries are the relative paths kept
        // by upLoad.
        showProgressDialog(null);
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", ""));
        map.put("idcard_no", et_id.getText().toString());
        map.put("idcard[front]", iv_url_positive);
        map.put("idcard[back]", iv_url_back);
        map.put("truename", et_realname.getText().toString());
        NetUtil.init().dowmloadByPost("https://service.example/api/user/auth.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(response);
                dissProgressDialog();
                BaseResult mUpdateNicheng = GsonUtils.getGsonInstance().fromJson(response, BaseResult.class);
                // On code 0 the app-wide verified flag is set and RESULT_OK is returned before the
                // screen closes. Any other code only shows the server message and keeps the screen
                // open.
                if (mUpdateNicheng.getCode() == 0) {
                    ToastUtil.showToast(getApplicationContext(), mUpdateNicheng.getMsg());
                    ((MyApplication) getApplicationContext()).setIsVerified(true);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(getApplicationContext(), mUpdateNicheng.getMsg());
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                onBackPressed();
                break;
            case R.id.iv_id_positive:
                //身份证正面
                selectId(IMAGE_ID_POSITIVE_CODE);
                break;
            case R.id.iv_id_back:
                //身份证反面
                selectId(IMAGE_ID_BACK_CODE);
                break;
            case R.id.btn_commit:
                // The form is submitted only when every check in isOkToCommit passes.
                if (isOkToCommit()) {
                    toCommit();
                }
                break;
        }
    }

    /**
     * Runs its checks in this order and stops at the first failure, each with its own toast: ID
     * number filled, name filled, ID number format, front photo uploaded, back photo uploaded.
     */
    public boolean isOkToCommit() {
        if (TextUtils.isEmpty(et_id.getText())) {
            ToastUtil.showToast(getApplicationContext(), "身份证号不可为空");
            return false;
        }
        if (TextUtils.isEmpty(et_realname.getText())) {
            ToastUtil.showToast(getApplicationContext(), "真实姓名不可为空");
            return false;
        }
        try {
            // The number is upper-cased and trimmed before validation, so a lowercase check letter
            // or stray spaces still pass. The text field itself is not changed.
            if (!IDCardUtil.IDCardValidate(et_id.getText().toString().toUpperCase().trim())) {
                ToastUtil.showToast(getApplicationContext(), "身份证号不合格，请输入正确的身份证号码");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(iv_url_positive)) {
            ToastUtil.showToast(getApplicationContext(), "请上传身份证正面照");
            return false;
        }

        if (TextUtils.isEmpty(iv_url_back)) {
            ToastUtil.showToast(getApplicationContext(), "请上传身份证背面照");
            return false;
        }
        return true;
    }

    public void selectId(final int Code) {
        List<ItemBean> list = new LinkedList<>();
        list.add(new ItemBean("从相册选择"));
        list.add(new ItemBean("拍照"));
        // The dialog offers two items, album and camera, plus a cancel button. The request code is
        // captured so the later result reaches the right photo slot.
        ListDialog dialog = new ListDialog(RealnameAuthenticationActivity.this);
        dialog.setBottomLayoutStyle()
                .setCustomView(R.layout.dialog_auth_select_image, R.layout.item_classical)
                .setItemList(list)
                .setItemClickDismiss(true)
                .setChooseMode(1)
                .setSelection(null)
                .setNegativeText("取消")
                .setOnItemSelectedListener(new BaseListDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseListDialog baseListDialog, ItemBehavior behavior) {
                        // Items are told apart by their title text, so these strings must match
                        // the ones added to the list above.
                        if (behavior.getTitle().equals("从相册选择")) {
                            //打开选择,本次允许选择的数量
                            Intent intent1 = new Intent(getApplicationContext(), ImagePickActivity.class);
                            intent1.putExtra("IsNeedCamera", true);
                            intent1.putExtra("MaxNumber", 1);
                            startActivityForResult(intent1, Code);
                        } else if (behavior.getTitle().equals("拍照")) {
                            Intent intent1 = new Intent(getApplicationContext(), ImagePickActivity.class);
                            // Uses the same picker as the album branch, with ToCamera added so it
                            // goes straight to the camera. MaxNumber 1 limits the result to one
                            // image.
                            intent1.putExtra("ToCamera", true);
                            intent1.putExtra("IsNeedCamera", true);
                            intent1.putExtra("MaxNumber", 1);
                            startActivityForResult(intent1, Code);
                        }
                        baseListDialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_ID_POSITIVE_CODE:
                // A cancelled pick returns a non-OK result and leaves the slot untouched.
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> list5 = data.getParcelableArrayListExtra("ResultPickImage");
                    // Hides the placeholder layout over the slot before the upload starts; the
                    // first image in the result list is the one uploaded.
                    findViewById(R.id.ll_positive).setVisibility(View.INVISIBLE);
                    upLoad(list5.get(0).getPath(), iv_id_positive);
                }
                break;
            case IMAGE_ID_BACK_CODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> list6 = data.getParcelableArrayListExtra("ResultPickImage");
                    findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
                    upLoad(list6.get(0).getPath(), iv_id_back);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_realname_authentication;
    }
}
