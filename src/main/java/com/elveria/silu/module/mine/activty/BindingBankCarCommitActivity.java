/*
 * Second step of bank-card binding. It receives the card number, bank name and holder name as
 * intent extras from BindingBankCarActivity. The user can change the bank from a server-supplied
 * list, then submits the card with a phone number. tv_type is both the displayed bank and the
 * value submitted as bank_cname. A successful submit posts a BindingBankCardInfoResult with code
 * "0" on EventBus before finishing, which also closes the first step.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.bean.BindingBankCardInfoResult;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.ScreenUtil;
import com.elveria.silu.util.ToastUtil;
import com.xq.fasterdialog.bean.behavior.ItemBehavior;
import com.xq.fasterdialog.bean.entity.ItemBean;
import com.xq.fasterdialog.dialog.ListDialog;
import com.xq.fasterdialog.dialog.base.BaseListDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BindingBankCarCommitActivity extends BaseActivity implements View.OnClickListener {
    EditText et_id;
    TextView tv_type;

    @Override
    protected void findViews() {
        et_id = (EditText) findViewById(R.id.et_id);
        // tv_type is bound to the tv_filter_2 view, which onClick also uses to open the bank list.
        tv_type = (TextView) findViewById(R.id.tv_filter_2);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_filter_2).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        Intent intent=getIntent();
        // Prefills the bank field with the bank name passed from the previous screen; without that
        // extra the field starts blank.
        tv_type.setText(intent.getStringExtra("bank_name"));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_binding_bank_car_commit;
    }


    /**
     * Loads the bank list with an empty parameter map. If at least one bank comes back, it shows a
     * list dialog whose confirm button copies the chosen name into tv_type.
     */
    private void showCityDialog() {
        Map<String, String> params = new HashMap<>();
        showProgressDialog("加载中...");
        NetUtil.init().dowmloadByPost("http://app.backend.example/api/bank/load", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                dissProgressDialog();
                LogUtil.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray object2 = jsonObject.getJSONArray("data");
                    List<ItemBehavior> items = new LinkedList<>();
                    // Each element of data adds its cname as one list item, in the order the
                    // server sent them.
                    for (int i = 0; i < object2.length(); i++) {
                        JSONObject object3 = object2.getJSONObject(i);
                        items.add(new ItemBean(object3.getString("cname")));
                    }

                    // An empty data array shows no dialog and no message, and the current bank
                    // stays as it was.
                    if (items.size() > 0) {
                        new ListDialog(BindingBankCarCommitActivity.this).setTitle("请选择您的银行")
                                .setMeterailLayoutStyle()
                                .setMaxHeight(ScreenUtil.dp2px(BindingBankCarCommitActivity.this, 350))
                                .setCustomView(R.layout.dialog_bank, R.layout.item_dialog_sex)
                                .setItemList(items)
                                .setChooseMode(1)
                                .setSelection(items.get(0))
                                .setItemClickDismiss(false)
                                .setNegativeText("取消")
                                .setPositiveText("确定")
                                .setPositiveListener(new BaseListDialog.OnItemCompletedListener() {
                                    @Override
                                    public void onItemCompleted(BaseListDialog dialog, List<ItemBehavior> selectionList) {

                                        // With nothing selected the dialog shows a prompt;
                                        // otherwise the first selected item's title replaces
                                        // tv_type's text.
                                        if (dialog.getSelectionList().size() == 0) {
                                            ToastUtil.showToast(getApplicationContext(), "请选择您的银行~");
                                        } else {
                                            tv_type.setText(((ItemBean) dialog.getSelectionList().get(0)).getTitle().toString());
                                        }

                                    }
                                }).show();
                    }

                } catch (Exception e) {
                    // A non-JSON reply, or a missing data or cname, lands here and shows a
                    // load-failure toast.
                    e.printStackTrace();
                    ToastUtil.showToast(BindingBankCarCommitActivity.this, "银行列表加载失败");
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
                finish();
                break;
            case R.id.tv_filter_2:
                showCityDialog();
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    /**
     * Requires a non-empty et_id value, which is sent as mobile. The card number and holder name
     * come from the intent extras, and the bank comes from tv_type's current text.
     */
    private void commit() {
        String mobile = et_id.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this, "请填写手机号码");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        showProgressDialog("加载中...");
        Intent intent=getIntent();
        map.put("token", MyApplication.token);
        map.put("no", intent.getStringExtra("no"));
        map.put("truename", intent.getStringExtra("truename"));
        map.put("bank_cname", tv_type.getText().toString());
        map.put("type", "1");
        map.put("mobile", mobile);
        NetUtil.init().dowmloadByPost("https://app.backend.example/api/bank_card/edit.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                dissProgressDialog();
                LogUtil.e(s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // The server message is shown for both success and failure; only code 0 closes
                    // the screen.
                    ToastUtil.showToast(BindingBankCarCommitActivity.this, jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 0) {
                        // Posting this event makes the still-registered BindingBankCarActivity
                        // finish, so a successful bind closes both steps of the flow.
                        EventBus.getDefault().post(new BindingBankCardInfoResult("0", "绑定成功~"));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(BindingBankCarCommitActivity.this, "提交失败，请稍后重试");
                }
            }

            @Override
            public void onError() {
                // On a network error only the dialog is dismissed, and the form stays filled for
                // another attempt.
                dissProgressDialog();
            }
        });
    }
}
