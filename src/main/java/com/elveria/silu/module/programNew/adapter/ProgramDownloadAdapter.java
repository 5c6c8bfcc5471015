/*
 * Lists a project's attached files, each with one button that either downloads the file or opens a
 * copy already saved under FileIOUtil.DocPath. convert checks for the saved file on a background
 * thread, then on the UI thread sets the button's label and its plain tag to "open" or "download".
 * A click acts only after setArtInfo has supplied the user data and the check has set a tag.
 * DownLoad then asks the server for a download URL using currentType and currentId, and passes it
 * to FileDownloadService. When the server refuses, it shows the payment dialog instead.
 */
package com.elveria.silu.module.programNew.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.Service.FileDownloadService;
import com.elveria.silu.module.programNew.bean.ProgramDetailResult;
import com.elveria.silu.util.FileIOUtil;
import com.elveria.silu.util.FileOpenUtils;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.PaymentTipsDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramDownloadAdapter extends BaseQuickAdapter<ProgramDetailResult.DataBean.FilesBean, BaseViewHolder> {
    /**
     * One dialog instance is reused for every download. If it is still attached, it is removed
     * from supportFragmentManager before being shown again.
     */
    private PaymentTipsDialog mPaymentTipsDialog;
    public static int notifyCode = 0x101;
    /**
     * Set by setArtInfo and sent as art_id with each download request. currentType is sent as
     * art_type.
     */
    private String currentId;
    private String currentType;
    /**
     * Null until setArtInfo is called. While null, clicks only show a wait toast. Once set, it is
     * passed to the payment dialog as JSON.
     */
    private ProgramDetailResult.DataBean.UserBean userBean;
    private FragmentManager supportFragmentManager;

    public ProgramDownloadAdapter(int layoutResId, FragmentManager supportFragmentManager) {
        super(layoutResId);
        this.supportFragmentManager = supportFragmentManager;
        if (mPaymentTipsDialog == null) {
            mPaymentTipsDialog = new PaymentTipsDialog();
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, final ProgramDetailResult.DataBean.FilesBean item) {
        helper.setText(R.id.tv_name, item.getCname());
        final TextView tv_down = (TextView) helper.getView(R.id.tv_down);
        // Clears the plain tag so a recycled view carries no stale open or download state until
        // the new check finishes. The bound item is stored under its own key so that recycling can
        // be detected.
        tv_down.setTag(null);
        tv_down.setTag(R.id.tv_down, item);
        //判断文件是否已经存在
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The local path is DocPath + cname + id + "." + ext. For example, cname "plan",
                // id "7" and ext "pdf" give DocPath + "plan7.pdf". The same path is rebuilt when
                // opening the file.
                if (FileIOUtil.fileIsExists(FileIOUtil.DocPath + item.getCname() + item.getId() + "." + item.getExt())) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the holder was rebound to another item before this check
                            // finished, the result for the old item is dropped.
                            if (tv_down.getTag(R.id.tv_down) != item) {
                                return;
                            }
                            tv_down.setText("打开");
                            tv_down.setTag("open");
                        }
                    });
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tv_down.getTag(R.id.tv_down) != item) {
                                return;
                            }
                            tv_down.setText("下载");
                            tv_down.setTag("download");
                        }
                    });
                }
            }
        }).start();

        tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means the existence check for this binding has not finished yet.
                if (tv_down.getTag() != null && userBean != null) {
                    //开始下载
                    if (tv_down.getTag().toString().equals("download")) {
                        DownLoad(item.getCname(), item.getId(), item.getExt());
                    } else if (tv_down.getTag().toString().equals("open")) {
                        File file = new File(FileIOUtil.DocPath + item.getCname() + item.getId() + "." + item.getExt());
                        FileOpenUtils.openFile(mContext, file);
                    } else {
                        // Any tag value other than "open" also starts a download.
                        DownLoad(item.getCname(), item.getId(), item.getExt());
                    }

                } else {
                    ToastUtil.showToast(mContext, "数据加载中,请稍等~");
                }

            }
        });
    }

    /**
     * 点击下载
     *
     * @param cname      文件名
     * @param downloadId 文件id
     */
    public void DownLoad(final String cname, final String downloadId, final String ext) {

        Map<String, String> map = new HashMap<>();
        // Unless statue is 1, the login flow starts and no request is sent.
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
            map.put("id", downloadId);
            map.put("art_type", currentType);
            map.put("art_id", currentId);
            String url = "https://app.example/api/file/download.html";
            NetUtil.init().dowmloadByPost(url, map, new NetUtil.StringCallBack() {
                @Override
                public void onSuccess(String result) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        // Code 0 carries the file URL under data.url. Any other code opens the
                        // payment dialog with the file's name, id and extension, the art type and
                        // id, and the user as JSON.
                        if (object.getInt("code") == 0) {
                            String data = object.getJSONObject("data").getString("url");
                            //开始下载
                            FileDownloadService.start(mContext, data, cname, downloadId, ext);
                        } else {
                            // A dialog that is still added is removed first, because showing a
                            // fragment that is already added throws.
                            if (mPaymentTipsDialog.isAdded()) {
                                supportFragmentManager.beginTransaction().remove(mPaymentTipsDialog).commitAllowingStateLoss();
                            }
                            mPaymentTipsDialog.setDownloadCfg(cname, downloadId, ext);
                            mPaymentTipsDialog.setPayDownload();
                            mPaymentTipsDialog.setArt(currentType, currentId, GsonUtils.getGsonInstance().toJson(userBean));
                            mPaymentTipsDialog.show(supportFragmentManager, "mPayDownloadDialog");
                        }
                    } catch (JSONException e) {
                        // A malformed response is logged and the user is told the download failed.
                        e.printStackTrace();
                        ToastUtil.showToast(mContext, "下载失败,请稍后重试");
                    }
                }

                @Override
                public void onError() {

                }
            });

        } else {
            MyApplication.login();
        }

    }

    public void setArtInfo(String currentId, String currentType, ProgramDetailResult.DataBean.UserBean userBean) {
        this.currentId = currentId;
        this.currentType = currentType;
        this.userBean = userBean;
    }
}
