package com.elveria.silu.module.home.presenter;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 图片/视频选择器（微信样式）的 presenter。选择器的界面与提示由选择器自己处理，此处无需定制。
 */
public class WeChatPresenter implements IPickerPresenter {
}
