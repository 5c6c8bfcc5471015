/*
 * A form screen for applying to publish content: the user picks an article or video type from a
 * dropdown, enters a real name, a phone number and an introduction, and submits it by POST.
 * findViews binds the widgets that initEvent then attaches to this activity's onClick and to a
 * text watcher. The type_flag field is shared across the onClick cases so that opening and closing
 * the dropdown stay in step. joinUs reads the chosen label and the trimmed fields, stops at the
 * first empty one, and sends a form map, showing the server's message in a toast.
 */
package com.elveria.silu.module.mine.activty;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.bean.GetJoinUsResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入我们
 */
public class JoinUsActivity extends BaseActivity implements View.OnClickListener {
    ImageView m_back;
    LinearLayout ll_type;
    LinearLayout ll_type_list;
    TextView tv_type;
    TextView tv_type_article;
    TextView tv_type_video;
    ImageView iv_type;
    EditText et_realname;
    EditText et_tel;
    RelativeLayout rl_intro;
    EditText et_intro;
    TextView tv_intro_sum;
    Button btn_commit;
    /**
     * True while ll_type_list is shown. Every path that hides the list sets it back to false, so
     * the next ll_type click opens the list again.
     */
    private boolean type_flag = false;//类型筛选
    @Override
    protected void findViews() {
        m_back = (ImageView) findViewById(R.id.m_back);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_type_list = (LinearLayout) findViewById(R.id.ll_type_list);
        tv_type = (TextView) findViewById(R.id.tv_filter_2);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        tv_type_article = (TextView) findViewById(R.id.tv_type_article);
        tv_type_video = (TextView) findViewById(R.id.tv_type_video);
        et_realname = (EditText) findViewById(R.id.et_realname);
        et_tel = (EditText) findViewById(R.id.et_tel);
        rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);
        et_intro = (EditText) findViewById(R.id.et_intro);
        tv_intro_sum = (TextView) findViewById(R.id.tv_intro_sum);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_join_us;
    }

    /**
     * This dereferences the fields bound in findViews, so it needs findViews to have run first or
     * it throws NullPointerException.
     */
    @Override
    protected void initEvent() {
        m_back.setOnClickListener(this);
        rl_intro.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        iv_type.setOnClickListener(this);
        tv_type_article.setOnClickListener(this);
        tv_type_video.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        et_intro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check is for exactly 300 characters, so the toast appears each time an edit
                // lands on 300. For example, typing the 300th character shows the toast and the
                // counter reads "300/300".
                if (s.length()==300){
                    Toast.makeText(getApplicationContext(),"您输入的字数已经达到300字限制！",Toast.LENGTH_SHORT).show();
                }
                // The counter is rewritten on every change, including deletions, so it always
                // shows the current length against 300.
                tv_intro_sum.setText(s.length()+"/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void init() {
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.rl_intro:
                // requestFocus does nothing on a view that is not focusable, so both focus flags
                // are set before it. The keyboard is then shown for et_intro.
                et_intro.setFocusable(true);
                et_intro.setFocusableInTouchMode(true);
                et_intro.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_intro,0);
                break;
            case R.id.ll_type:
                // Each click flips the list between open and closed. The arrow turns to 90 degrees
                // when the list opens and back to 0 when it closes.
                if (type_flag==false){
                    ll_type_list.setVisibility(View.VISIBLE);
                    iv_type.animate().rotation(90);
                    type_flag = true;//修改状态
                }else {
                    ll_type_list.setVisibility(View.GONE);
                    iv_type.animate().rotation(0);
                    type_flag=false;
                }
                break;
            // The chosen item's label is copied into tv_type, which joinUs later reads to get the
            // type. The list is then closed the same way ll_type closes it, so type_flag stays
            // accurate.
            case R.id.tv_type_article:
                tv_type.setText(tv_type_article.getText());
                tv_type.setTextColor(getResources().getColor(R.color.black_text_color));
                ll_type_list.setVisibility(View.GONE);
                iv_type.animate().rotation(0);
                type_flag=false;
                break;
            case R.id.tv_type_video:
                tv_type.setText(tv_type_video.getText());
                tv_type.setTextColor(getResources().getColor(R.color.black_text_color));
                ll_type_list.setVisibility(View.GONE);
                iv_type.animate().rotation(0);
                type_flag=false;
                break;
            case R.id.btn_commit:
                joinUs();
                break;
            default:
                break;
        }
    }

    public void joinUs(){
        String typestr = tv_type.getText().toString().trim();
        String realname = et_realname.getText().toString().trim();
        String phone = et_tel.getText().toString().trim();
        String introString = et_intro.getText().toString().trim();
        // The label is still the placeholder "类型" if no item was picked. The two item labels map
        // to "1" and "2", and any other text would be sent unchanged.
        if (TextUtils.equals(typestr,"类型")){
            ToastUtil.showToast(this,"请选择发布类型！");
            return;
        }else if (TextUtils.equals(typestr,"文章发布")){
            typestr = "1";
        }else if (TextUtils.equals(typestr,"视频发布")){
            typestr = "2";
        }
        // Fields are checked in this order and only the first empty one is reported. Because
        // values are trimmed, input made only of spaces counts as empty.
        if (TextUtils.isEmpty(realname)){
            ToastUtil.showToast(this,"请输入您的真实姓名！");
            return;
        }else if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this,"请输入手机号码！");
            return;
        }else if (TextUtils.isEmpty(introString)){
            ToastUtil.showToast(this,"简介不能为空哦！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // A token is added only when MyApplication.statue is 1. Otherwise the request goes out
        // without a token key.
        if (MyApplication.statue==1){
            map.put("token", SpUtil.getString("token",""));
        }
        // These keys are the server's form field names. "type" holds the code mapped from the
        // label, not the label itself.
        map.put("type",typestr);
        map.put("mobile",phone);
        map.put("true_name",realname);
        map.put("intro",introString);
        NetUtil.init().dowmloadByPost("http://join-api.example/api/User/joinUs", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                // The response body is parsed into GetJoinUsResult, and the server's msg is shown
                // as a toast whatever the code is.
                GetJoinUsResult result = GsonUtils.getGsonInstance().fromJson(s, GetJoinUsResult.class);
                if (result.getCode()==200){
                    ToastUtil.showToast(JoinUsActivity.this,result.getMsg());
                }else {
                    ToastUtil.showToast(JoinUsActivity.this,result.getMsg());
                }
            }

            @Override
            public void onError() {

            }
        });
    }
}
