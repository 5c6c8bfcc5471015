/*
 * Bottom formatting toolbar for a RichEditorWeb. It inflates its own 48dp row of icon buttons,
 * routes every button click through one onClick switch to an editor command or a picker, and shows
 * or hides itself as the editor gains or loses focus. setRichEditorWeb must run before any button
 * is used, because each editor branch dereferences reWeb. A picked video goes to an optional
 * player frame registered with setInsetVideo; without one, it goes into the editor with a cached
 * thumbnail. UpImgFile uploads a local image, inserts the returned URL and records the server
 * prefix in baseUrl.
 */
package com.elveria.silu.widgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rex.editor.view.RichEditorWeb;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.module.home.presenter.WeChatPresenter;
import com.elveria.silu.module.mine.bean.UpFileResult;
import com.elveria.silu.util.FileChooseUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.ImgUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ScreenUtil;
import com.elveria.silu.util.SpUtil;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichEditorActionBarContainerNavBar extends LinearLayout implements View.OnClickListener {
    /**
     * Public and non-final, so other classes can read or replace it; it is the code handed to
     * FileChooseUtil.chooseDocFile with the hosting activity when the file button is clicked.
     */
    public static int DocFileCode = 35;
    private LinearLayout ll_bottom_toolbar, ll_action_bar_container;
    private ImageView iv_action_insert_image, iv_action_insert_video, iv_action_insert_file, iv_action_format_bold;
    private ImageView iv_action_format_underlined, iv_action_block_quote, iv_action_block_code, iv_action_format_list_bulleted;
    private ImageView iv_action_format_list_numbered, iv_action_format_gravity_center, iv_action_format_gravity_left;
    private ImageView iv_action_format_gravity_right, iv_action_format_line, iv_action_undo, iv_action_redo;
    private RichEditorWeb reWeb;
    private StandardGSYVideoPlayer videoplayer;
    private ImageView iv_video_del;
    private FrameLayout fl_video;
    /**
     * Local path of the last picked video. It is set on each video pick, cleared to an empty
     * string by the delete button, and readable or overridable through getVideoPath and
     * setVideoPath.
     */
    private String videoPath;
    /**
     * Server prefix derived from the last successful upload in UpImgFile; it stays empty until an
     * upload succeeds.
     */
    private String baseUrl = "";
    /**
     * The picker, file chooser and thumbnail paths all cast this to Activity, so those actions
     * require an Activity context.
     */
    private Context mContext;
    /**
     * Created on the first upload and reused for later ones.
     */
    private LoadingDialog mLoadingDialog;

    public RichEditorActionBarContainerNavBar(Context context) {
        this(context, null);
    }

    public RichEditorActionBarContainerNavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichEditorActionBarContainerNavBar(Context context, AttributeSet attrs,
                                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The layout is inflated without a parent, so its root's own layout params are dropped;
        // addView below supplies full width and a fixed 48dp height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rich_eidtor_actionbar_container_navbar, null);
        this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(mContext, 48)));
        // Views must be looked up before initEvent attaches listeners, or the listener calls would
        // hit null fields.
        initViews(view);
        initEvent();
    }

    /**
     * Binds the editor that every toolbar action targets, so it must be called before any button
     * is clicked. It also sets a hint and padding and ties this toolbar's visibility to the
     * editor's focus.
     */
    public void setRichEditorWeb(RichEditorWeb reWeb) {
        this.reWeb = reWeb;
        this.reWeb.setHint("请开始你的创作!");
        this.reWeb.setPadding(10, 25, 10, 0);
        reWeb.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The toolbar is visible only while the editor has focus; losing focus sets GONE,
                // so the toolbar takes no space.
                if (hasFocus) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            }
        });
        reWeb.setVisibility(View.VISIBLE);
    }

    /**
     * The frame must contain views with ids videoplayer and iv_video_del. Once it is set, picked
     * videos play here instead of being inserted into the editor.
     */
    public void setInsetVideo(FrameLayout fl_video) {
        this.fl_video = fl_video;
        videoplayer = fl_video.findViewById(R.id.videoplayer);
        iv_video_del = fl_video.findViewById(R.id.iv_video_del);
        iv_video_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除视频
                videoPath = "";
                // The player is re-pointed at the now empty path and the frame is then hidden;
                // getVideoPath returns an empty string afterwards.
                videoplayer.setUp(videoPath, true, "");
                fl_video.setVisibility(GONE);
            }
        });
    }

    /**
     * @功能描述 : 设置文件框显示
     */
    public void setUpFileCfg() {
        // The file button's handler casts mContext to Activity, so the button is revealed only for
        // an Activity context; otherwise it keeps the visibility from the layout.
        if (mContext instanceof Activity) {
            iv_action_insert_file.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        ll_bottom_toolbar = view.findViewById(R.id.ll_bottom_toolbar);
        ll_action_bar_container = view.findViewById(R.id.ll_action_bar_container);
        iv_action_insert_image = view.findViewById(R.id.iv_action_insert_image);
        iv_action_insert_video = view.findViewById(R.id.iv_action_insert_video);
        iv_action_insert_file = view.findViewById(R.id.iv_action_insert_file);
        iv_action_format_bold = view.findViewById(R.id.iv_action_format_bold);
        iv_action_format_underlined = view.findViewById(R.id.iv_action_format_underlined);
        iv_action_block_quote = view.findViewById(R.id.iv_action_block_quote);
        iv_action_block_code = view.findViewById(R.id.iv_action_block_code); //引用
        iv_action_format_list_bulleted = view.findViewById(R.id.iv_action_format_list_bulleted);
        iv_action_format_list_numbered = view.findViewById(R.id.iv_action_format_list_numbered);
        iv_action_format_gravity_center = view.findViewById(R.id.iv_action_format_gravity_center);
        iv_action_format_gravity_left = view.findViewById(R.id.iv_action_format_gravity_left);
        iv_action_format_gravity_right = view.findViewById(R.id.iv_action_format_gravity_right);
        iv_action_format_line = view.findViewById(R.id.iv_action_format_line);
        iv_action_undo = view.findViewById(R.id.iv_action_undo);
        iv_action_redo = view.findViewById(R.id.iv_action_redo);
    }

    private void initEvent() {
        iv_action_insert_image.setOnClickListener(this);
        iv_action_insert_video.setOnClickListener(this);
        iv_action_insert_file.setOnClickListener(this);
        iv_action_format_bold.setOnClickListener(this);
        iv_action_format_underlined.setOnClickListener(this);
        iv_action_block_quote.setOnClickListener(this);
        iv_action_block_code.setOnClickListener(this);
        iv_action_format_list_bulleted.setOnClickListener(this);
        iv_action_format_list_numbered.setOnClickListener(this);
        iv_action_format_gravity_center.setOnClickListener(this);
        iv_action_format_gravity_left.setOnClickListener(this);
        iv_action_format_gravity_right.setOnClickListener(this);
        iv_action_format_line.setOnClickListener(this);
        iv_action_undo.setOnClickListener(this);
        iv_action_redo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each listed id maps to one editor call or one picker, and any other id falls to default
        // and does nothing. Every editor branch dereferences reWeb.
        switch (v.getId()) {
            case R.id.iv_action_format_bold:
                reWeb.setBold();
                break;
            case R.id.iv_action_format_underlined:
                reWeb.setUnderline();
                break;
            case R.id.iv_action_block_quote:
                reWeb.setBlockquote();
                break;
            case R.id.iv_action_block_code:
                reWeb.setBlockquote();
                break;
            case R.id.iv_action_format_list_bulleted:
                reWeb.setBullets();
                break;
            case R.id.iv_action_format_list_numbered:
                reWeb.setNumbers();
                break;
            case R.id.iv_action_format_gravity_center:
                reWeb.setAlignCenter();
                break;
            case R.id.iv_action_format_gravity_left:
                reWeb.setAlignLeft();
                break;
            case R.id.iv_action_format_gravity_right:
                reWeb.setAlignRight();
                break;
            case R.id.iv_action_format_line:
                reWeb.setNewLine();
                break;
            case R.id.iv_action_undo:
                reWeb.undo();
                break;
            case R.id.iv_action_redo:
                reWeb.redo();
                break;
            case R.id.iv_action_insert_file:
                // Opens the document chooser from the hosting activity, passing DocFileCode as the
                // code.
                FileChooseUtil.chooseDocFile((Activity) mContext, DocFileCode);
                break;
            case R.id.iv_action_insert_image:
                // Single-image picker: at most one item, images only, with a camera entry and
                // original quality selected by default.
                ImagePicker
                        .withMulti(new WeChatPresenter())
                        .setMaxCount(1)
                        .setColumnCount(4)
                        .mimeTypes(MimeType.ofImage())//显示类型
                        .showCamera(true)//显示相机按钮
                        .setPreview(true)
                        .setPreviewVideo(true)
                        .setSinglePickImageOrVideoType(true)
                        .setSinglePickWithAutoComplete(false)
                        .setOriginal(true)
                        .setDefaultOriginal(true)
                        .setSelectMode(0)
                        .setLastImageList(null)
                        .setShieldList(null)
                        .pick((Activity) mContext, new OnImagePickCompleteListener() {

                            @Override
                            public void onImagePickComplete(ArrayList<ImageItem> items) {
                                // With a max count of 1 the list holds one item. Its local path is
                                // inserted as is, without going through UpImgFile.
                                ImageItem item = items.get(0);//单选图片，取第一个元素
                                reWeb.insertImage(item.getPath());
                            }
                        });
                break;
            case R.id.iv_action_insert_video:
                // Same picker settings as for images, but limited to MP4 files.
                ImagePicker
                        .withMulti(new WeChatPresenter())
                        .setMaxCount(1)
                        .setColumnCount(4)
                        .mimeTypes(MimeType.MP4)
                        .showCamera(true)
                        .setPreview(true)
                        .setPreviewVideo(true)
                        .setSinglePickImageOrVideoType(true)
                        .setSinglePickWithAutoComplete(false)
                        .setOriginal(true)
                        .setDefaultOriginal(true)
                        .setSelectMode(0)
                        .setLastImageList(null)
                        .setShieldList(null)
                        .pick((Activity) mContext, new OnImagePickCompleteListener() {

                            @Override
                            public void onImagePickComplete(ArrayList<ImageItem> items) {
                                ImageItem imageItem = items.get(0);
                                // Stored first, so getVideoPath reflects the pick whichever branch
                                // runs below.
                                videoPath = imageItem.getPath();
                                // videoplayer is non-null only after setInsetVideo. In that case
                                // the clip goes to that player and the editor is left untouched.
                                if (videoplayer != null) {
                                    fl_video.setVisibility(VISIBLE);
                                    videoplayer.setUp(imageItem.getPath(), true, " ");
                                } else {
                                    // Without a player frame, Glide loads an image from the video.
                                    // The image is saved to the cache, and that file's path is
                                    // passed to insertVideo as the thumbnail.
                                    Glide.with(mContext)
                                            .load(imageItem.getPath())
                                            .into(new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                    // Requires the loaded resource to be a
                                                    // BitmapDrawable.
                                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                                    String tmpPath = ImgUtil.saveImageToCache(mContext, bitmap);
                                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            reWeb.insertVideo(imageItem.getPath(), tmpPath);
                                                        }
                                                    });
                                                }
                                            });
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Returns the editor's current HTML; requires setRichEditorWeb to have been called.
     */
    public String getHtmlCode() {
        return reWeb.getHtml();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Uploads one local image. On success it inserts the server URL into the editor and updates
     * baseUrl; the loading dialog covers the request in both outcomes.
     */
    public void UpImgFile(String path) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        mLoadingDialog.setContent("图片上传中");
        mLoadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // Uses the stored token, or MyApplication.token when none is saved.
        map.put("token", SpUtil.getString("token", MyApplication.token));
        List<File> mFiles = new ArrayList<>();
        mFiles.add(new File(path));
        // The single file is sent under the form field "file", with the token as the only other
        // field.
        NetUtil.init().UpdateByPost("https://app.demo-service.example/api/file/upload", map, "file", mFiles, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                // On failure only the dialog is dismissed; nothing is inserted and baseUrl keeps
                // its old value.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                mLoadingDialog.dismiss();
                UpFileResult upFileResult = GsonUtils.getGsonInstance().fromJson(result, UpFileResult.class);
                // Code 0 means success. Any other code, or a null parse result, is ignored once
                // the dialog has closed.
                if (upFileResult != null && upFileResult.getCode() == 0) {
                    reWeb.insertImage(upFileResult.getData().getUrl());
                    String url = upFileResult.getData().getUrl();
                    String src = upFileResult.getData().getSrc();
                    // Removing src from url leaves the server prefix: url "P/img/a.png" with src
                    // "/img/a.png" gives "P". String.replace removes every occurrence of src, not
                    // only the trailing one.
                    baseUrl = url.replace(src, "");
                }
            }
        });
    }
}
