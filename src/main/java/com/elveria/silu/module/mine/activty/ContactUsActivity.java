/*
 * Fetches the company contact details from the server once on load and fills the page with them.
 * Each phone and QQ line becomes tappable: a phone number opens the dialer, and a QQ number opens
 * a chat when the QQ app is installed or is copied to the clipboard otherwise. The WeChat and
 * address views copy their text, and the two QR images open ImgDetailsActivity. Listeners for
 * these views are attached only after a successful reply, so until then a tap does nothing.
 */
package com.elveria.silu.module.mine.activty;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.home.activty.ImgDetailsActivity;
import com.elveria.silu.module.mine.bean.GetContactUsResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactUsActivity extends BaseActivity {
    private TextView tv_company_intro,tv_tel, tv_qq, tv_wx,tv_add,tv_website;
    private ImageView m_back,iv_qrcode_1,iv_qrcode_2;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void findViews() {
        m_back = findViewById(R.id.m_back);
        tv_company_intro=findViewById(R.id.tv_company_intro);
        tv_tel = findViewById(R.id.tv_tel);
        tv_qq = findViewById(R.id.tv_qq);
        tv_wx =  findViewById(R.id.tv_wx);
        tv_add=findViewById(R.id.tv_add);
        tv_website=findViewById(R.id.tv_website);
        iv_qrcode_1=findViewById(R.id.iv_qrcode_1);
        iv_qrcode_2=findViewById(R.id.iv_qrcode_2);
    }

    @Override
    protected void initEvent() {
        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // Keeps the keyboard hidden on entry and lets the window resize if the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void loadData() {
        getAboutUs();
    }

    public void getAboutUs(){
        Map<String,String> maps=new HashMap<>();
        // The request is posted with an empty parameter map.
        NetUtil.init().dowmloadByPost("http://app-server.example/api/about/index.html",maps,new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                final GetContactUsResult object= GsonUtils.getGsonInstance().fromJson(result,GetContactUsResult.class);
                // Gson yields null for an empty body; the page then keeps its layout defaults.
                if (object == null) {
                    return;
                }
                if (object.getCode() == 0) {
                    if(!TextUtils.isEmpty(object.getData().getDesc()))
                        tv_company_intro.setText(object.getData().getDesc());
                    // Each line of the tel field becomes one clickable span. Offsets come from
                    // indexOf on the full text, so a repeated line gets the span of its first
                    // occurrence: for "123\n123" both spans cover indices 0 to 3.
                    final String [] telStrs=object.getData().getTel().split("\n");
                    SpannableString spannableString = new SpannableString(object.getData().getTel());
                    for (int i = 0; i < telStrs.length;i++) {
                        int start=object.getData().getTel().indexOf(telStrs[i]);
                        int end=start+telStrs[i].length();
                        final int finalI = i;
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                //跳转拨号
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL only opens the dialer with the number filled in. No
                                // call is placed, and no call permission is needed.
                                dialIntent.setData(Uri.parse("tel:" + telStrs[finalI]));
                                startActivity(dialIntent);
                            }
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                // Overrides the default link look with the blue text colour from
                                // resources.
                                ds.setColor(getResources().getColor(R.color.blue_text_color));    //设置文字颜色
                                ds.setUnderlineText(false);
                            }
                        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // Without LinkMovementMethod, the ClickableSpans receive no taps.
                    tv_tel.setMovementMethod(LinkMovementMethod.getInstance());
                    tv_tel.setText(spannableString);

                    // QQ numbers get one span per line, with offsets found the same way as the
                    // phone spans.
                    final String [] qqStrs=object.getData().getQq().split("\n");
                    SpannableString spannableStringQq = new SpannableString(object.getData().getQq());
                    for (int i = 0; i < qqStrs.length;i++) {
                        int start=object.getData().getQq().indexOf(qqStrs[i]);
                        int end=start+qqStrs[i].length();
                        final int finalI = i;
                        spannableStringQq.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                // When the QQ package is missing, the number is copied instead,
                                // because the chat URI would find no app to open it.
                                if (checkApkExist(ContactUsActivity.this, "com.tencent.mobileqq")) {
                                    //跳转QQ
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqStrs[finalI] + "&version=1"));
                                    startActivity(intent);
                                } else {
                                    //复制QQ号
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText("qq",qqStrs[finalI] ));
                                    ToastUtil.showToast(ContactUsActivity.this, "QQ号复制成功~");
                                }
                            }
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(getResources().getColor(R.color.blue_text_color));    //设置文字颜色
                                ds.setUnderlineText(false);      //取消下划线
                            }
                        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    tv_qq.setMovementMethod(LinkMovementMethod.getInstance());
                    tv_qq.setText(spannableStringQq);
                    tv_wx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //复制微信号
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies whatever the view currently shows; this reply does not set
                            // its text.
                            cmb.setPrimaryClip(ClipData.newPlainText("wx", tv_wx.getText()));
                            ToastUtil.showToast(ContactUsActivity.this, "微信号复制成功~");
                        }
                    });
                    tv_add.setText(object.getData().getAddress());
                    tv_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("address", tv_add.getText().toString()));
                            ToastUtil.showToast(ContactUsActivity.this, "地址复制成功~");
                        }
                    });
                    tv_website.setText(object.getData().getWebsite());

                    // The same image is shown while loading and when a load fails.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_no_banner)
                            .error(R.mipmap.ic_no_banner);
                    // With the application context, the loads follow the application's lifecycle
                    // rather than this activity's.
                    Glide.with(getApplicationContext()).load(object.getData().getMp()).apply(options).into(iv_qrcode_1);
                    Glide.with(getApplicationContext()).load(object.getData().getApp()).apply(options).into(iv_qrcode_2);
                    iv_qrcode_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ImgDetailsActivity receives the single URL as a one-item
                            // ImgPathList, together with tag 0.
                            List<String> ImgPathList=new ArrayList<>();
                            ImgPathList.add(object.getData().getMp());
                            Intent intent=new Intent(ContactUsActivity.this,ImgDetailsActivity.class);
                            intent.putExtra("tag",0);
                            intent.putStringArrayListExtra("ImgPathList", (ArrayList<String>) ImgPathList);
                            startActivity(intent);
                        }
                    });
                    iv_qrcode_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> ImgPathList=new ArrayList<>();
                            ImgPathList.add(object.getData().getApp());
                            Intent intent=new Intent(ContactUsActivity.this,ImgDetailsActivity.class);
                            intent.putExtra("tag",0);
                            intent.putStringArrayListExtra("ImgPathList", (ArrayList<String>) ImgPathList);
                            startActivity(intent);
                        }
                    });

                }
            }
            @Override
            public void onError() {

            }
        });
    }
    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return true 安装, false 无安装
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name counts as not installed.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which maps
            // to false. The GET_UNINSTALLED_PACKAGES flag also matches packages that were removed
            // but kept their data.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
