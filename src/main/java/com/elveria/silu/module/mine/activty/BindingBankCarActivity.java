/*
 * First step of bank-card binding. The user types a card number and name, or photographs the card
 * so the server can fill in the number. The card is then checked with the server before
 * BindingBankCarCommitActivity opens with the number, bank name and holder name. Photo capture
 * runs through checkPermission, the camera app, onActivityResult and upLoad, and mImagePath
 * carries the photo path through those steps. The screen listens on EventBus and closes itself
 * when the commit screen reports code 0.
 */
package com.elveria.silu.module.mine.activty;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vincent.filepicker.Util;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.mine.bean.BindingBankCardInfoResult;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BindingBankCarActivity extends BaseActivity implements View.OnClickListener {
    EditText etName, etId;
    Button btnNext;
    /**
     * Holds the path the camera app is asked to write. It is set in onGranted and read in
     * onActivityResult, so it must survive recreation of the activity.
     */
    public String mImagePath;

    @Override
    protected void findViews() {
        findViewById(R.id.m_back).setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etId = (EditText) findViewById(R.id.et_id);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initEvent() {
        // This registration is paired with the unregister in onDestroy. Without it,
        // BindingBankCardEvent never receives the commit screen's success event.
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are stripped, so a grouped entry such as 6222 0212 3456 is sent as
                // 622202123456. The name is kept exactly as typed.
                String no = etId.getText().toString().replace(" ", "");
                String truename = etName.getText().toString();
                if (TextUtils.isEmpty(no)) {
                    ToastUtil.showToast(BindingBankCarActivity.this, "账号不能空");
                    return;
                }
                if (TextUtils.isEmpty(truename)) {
                    ToastUtil.showToast(BindingBankCarActivity.this, "姓名不能空");
                    return;
                }
                // Both callbacks dismiss this dialog before parsing the reply, so a parse failure
                // cannot leave it showing.
                showProgressDialog("加载中..");
                HashMap<String, String> map = new HashMap<>();
                map.put("token", MyApplication.token);
                map.put("no", no);
                NetUtil.init().dowmloadByPost("http://app.backend.example/api/bank_card/val.html", map, new NetUtil.StringCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        dissProgressDialog();
                        LogUtil.e(s);
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                int type=jsonObject.getJSONObject("data").getInt("type");
                                // A data.type of 2 blocks binding with a toast; any other type
                                // goes on to the commit screen.
                                if(2==type){
                                    ToastUtil.showToast(BindingBankCarActivity.this,"不支持信用卡");
                                }else {
                                    // The commit screen sends no and truename back to the server
                                    // when it submits, and it uses bank_name to prefill its bank
                                    // field.
                                    Intent intent = new Intent(BindingBankCarActivity.this, BindingBankCarCommitActivity.class);
                                    intent.putExtra("no", no);
                                    intent.putExtra("bank_name", jsonObject.getJSONObject("data").getString("bank_cname"));
                                    intent.putExtra("truename", truename);
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtil.showToast(BindingBankCarActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        dissProgressDialog();
                    }
                });
            }
        });
    }


    /**
     * Asks for camera and storage access. Once access is granted, it launches the camera app to
     * photograph the card into a new file under the public DCIM directory.
     */
    private void checkPermission() {
        // A request is made when more than 10800000 ms (three hours) have passed since the last
        // stored denial, or when both permissions are already held. The stored time defaults to 0,
        // so the first attempt always qualifies. Otherwise only the failure toast is shown.
        if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionCamera, 0) > 10800000 || hasPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermission(new OnRequestPermissionListener() {
                @Override
                public void onGranted() {
                    Intent mCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is IMG_ plus the capture time as yyyyMMdd_HHmmss, so two shots
                    // taken in the same second map to the same path.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                    File pictureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/IMG_" + timeStamp + ".jpg");
                    mImagePath = pictureFile.getAbsolutePath();

                    // The path is registered in MediaStore, and the returned content Uri, not the
                    // raw file, is handed to the camera app as EXTRA_OUTPUT.
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, mImagePath);

                    Uri uri = getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                    mCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                    // If no installed app can handle the capture intent, the user is told and
                    // nothing is launched.
                    if (!Util.detectIntent(getApplicationContext(), mCaptureIntent)) {
                        ToastUtil.showToast(getApplicationContext(), "没有可用的拍照应用");
                        return;
                    }

                    // 257 is the request code that onActivityResult checks before uploading
                    // mImagePath.
                    startActivityForResult(mCaptureIntent, 257);
                }

                @Override
                public void onDenied(boolean never) {
                    // Storing the denial time starts the three-hour window during which
                    // checkPermission shows only the toast, unless the permissions are held.
                    SpUtil.put(Constants.sPermersionCamera, System.currentTimeMillis());
                    ToastUtil.showToast(getApplicationContext(), "获取权限失败，请点击权限管理，允许拍照或录像，读写手机存储");
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            ToastUtil.showToast(getApplicationContext(), "获取权限失败，请点击权限管理，允许拍照或录像，读写手机存储");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving mImagePath keeps the path if this activity is recreated while the camera app is
        // in front.
        outState.putString("mImagePath", mImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImagePath = savedInstanceState.getString("mImagePath");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 257 triggers an upload; a cancelled capture leaves
        // the number field unchanged.
        if (requestCode != 257 || resultCode != RESULT_OK) {
            return;
        }
        upLoad(mImagePath);
    }

    /**
     * Uploads the photo at root as the part named file. On code 0, it sends the returned data.src
     * in a second request whose reply supplies data.bank_card_number. The progress dialog opened
     * here stays up across both requests and is dismissed on each exit path.
     */
    public void upLoad(String root) {
        showProgressDialog("上传图片中..\n请稍等..");
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApplication.token);
        List<File> list = new ArrayList<>();
        list.add(new File(root));

        NetUtil.init().UpdateByPost("http://app.backend.example/api/file/upload", map, "file", list, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 0) {
                        String img_src = jsonObject.getJSONObject("data").getString("src");
                        Map<String, String> map = new HashMap<>();
                        map.put("token", MyApplication.token);
                        map.put("src", img_src);
                        NetUtil.init().dowmloadByPost("http://app.backend.example/api/ocr/bankcard.html", map, new NetUtil.StringCallBack() {
                            @Override
                            public void onSuccess(String s) {
                                dissProgressDialog();
                                LogUtil.e(s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // On code 0, the returned number overwrites whatever the user
                                    // typed in the number field; otherwise the server message is
                                    // shown.
                                    if (jsonObject.getInt("code") == 0) {
                                        //认证成功
                                        etId.setText(jsonObject.getJSONObject("data").getString("bank_card_number"));
                                    } else {
                                        ToastUtil.showToast(BindingBankCarActivity.this, jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                dissProgressDialog();
                            }
                        });
                    } else {
                        // A failed upload code dismisses the dialog here, because the second
                        // request never starts.
                        dissProgressDialog();
                        ToastUtil.showToast(BindingBankCarActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse errors also dismiss the dialog, which covers a reply without code or
                    // data.src.
                    dissProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives, on the main thread, the event that BindingBankCarCommitActivity posts after a
     * successful bind. Code "0" closes this screen as well, so both steps leave the back stack;
     * any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BindingBankCardEvent(BindingBankCardInfoResult result) {
        if (result.getCode().equals("0")) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_binding_bank_car;
    }
}
