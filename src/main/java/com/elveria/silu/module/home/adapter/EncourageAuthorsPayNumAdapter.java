/*
 * Shows coin amounts as buttons for a single choice and reports each change of choice through
 * CallBack. Items with a nonzero coin are preset amounts that toggle on tap. An item with coin 0
 * opens InputCustomCoinDialog; once a value comes back, the value is stored on the item and the
 * item is selected. The choice lives in mSelectedItem, and every bound button is kept in mBtnList
 * so a tap can repaint all of them at once. convert repaints each row from mSelectedItem when it
 * is rebound. setCustomCallBack must be called before any tap, since the listeners call mCallBack
 * directly.
 */
package com.elveria.silu.module.home.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.CoinPayResult;
import com.elveria.silu.util.keyboard.KeyboardUtils;
import com.elveria.silu.widgt.InputCustomCoinDialog;

import java.util.ArrayList;
import java.util.List;

public class EncourageAuthorsPayNumAdapter extends BaseQuickAdapter<CoinPayResult.DataBean, BaseViewHolder> {

    private CallBack mCallBack;
    /**
     * Only read and written through its getter and setter; nothing else in this adapter uses it.
     */
    private int PreviousPos = 0;

    /**
     * Created on the first custom-amount tap and reused for every later one.
     */
    InputCustomCoinDialog mInputCustomCoinDialog;

    public interface CallBack {
        void getSelectedItem(CoinPayResult.DataBean data);
    }

    private CoinPayResult.DataBean mSelectedItem;
    /**
     * A button is added only if not already present and is never removed. A recycled holder keeps
     * its Button, so the list grows only with the number of row views created.
     */
    List<Button> mBtnList = new ArrayList<>();
    private FragmentManager supportFragmentManager;

    public EncourageAuthorsPayNumAdapter(int layoutResId, FragmentManager supportFragmentManager) {
        super(layoutResId);
        this.supportFragmentManager = supportFragmentManager;
    }

    public int getPreviousPos() {
        return PreviousPos;
    }

    public void setPreviousPos(int previousPos) {
        PreviousPos = previousPos;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CoinPayResult.DataBean item) {
        final Button btn_num = helper.getView(R.id.btn_num);
        final EditText customNumEdit = helper.getView(R.id.et_custom_num);
        // Visibility is reset on every bind because rows are recycled; this adapter never shows
        // the EditText.
        btn_num.setVisibility(View.VISIBLE);
        customNumEdit.setVisibility(View.GONE);
        // The adapter position tag is what the click handler uses to tell the tapped button from
        // the others.
        btn_num.setTag(helper.getAdapterPosition());
        if (!mBtnList.contains(btn_num)) {
            mBtnList.add(btn_num);
        }
        // Red with white text marks the selected item, matched by reference. Grey is used for
        // every other item, and for all items when nothing is selected.
        if (mSelectedItem != null) {
            if (mSelectedItem == item) {
                helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.white))
                        .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_red_5);
            } else {
                helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.grey_text_color))
                        .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_grey_5);
            }
        } else {
            helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.grey_text_color))
                    .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_grey_5);
        }
        // A nonzero coin is a preset amount; coin 0 marks the custom-amount entry handled in the
        // else branch.
        if (item.getCoin() != 0) {
            btn_num.setText(item.getCname());
            // 按钮操作
            btn_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext must be an Activity for this cast to succeed.
                    KeyboardUtils.hideSoftInput((Activity) mContext);
                    // Every known button is painted grey except the one whose tag matches this
                    // row's, which is painted red.
                    for (Button button : mBtnList) {
                        if (button.getTag() == null || button.getTag() != btn_num.getTag()) {
                            button.setBackgroundResource(R.drawable.bg_rectangle_grey_5);
                            button.setTextColor(mContext.getResources().getColor(R.color.grey_text_color));
                        } else {
                            button.setBackgroundResource(R.drawable.bg_rectangle_red_5);
                            button.setTextColor(mContext.getResources().getColor(R.color.white));
                        }
                    }
                    // Tapping the item that is already selected deselects it: the row goes back to
                    // grey and the callback receives null. Otherwise this item becomes the
                    // selection and is passed to the callback.
                    if (mSelectedItem != null && mSelectedItem == item) {
                        helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.grey_text_color))
                                .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_grey_5);
                        mSelectedItem = null;
                        mCallBack.getSelectedItem(mSelectedItem);
                    } else {
                        helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.white))
                                .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_red_5);
                        mSelectedItem = item;
                        mCallBack.getSelectedItem(mSelectedItem);
                    }
                }
            });
        } else {
            // A custom amount of 0 means none has been entered yet, so the item's cname is shown.
            // Otherwise the stored amount is shown followed by 丝币, e.g. 50 gives "50丝币".
            if (item.getCoin() == 0 && (TextUtils.isEmpty(String.valueOf(item.getCustomCoin())) || item.getCustomCoin() == 0)){
                btn_num.setText(item.getCname());
            }else {
                btn_num.setText(item.getCustomCoin() + "丝币");
            }
            // 按钮操作
            btn_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One dialog instance is shared by all custom rows and taps.
                    if (mInputCustomCoinDialog == null) {
                        mInputCustomCoinDialog = new InputCustomCoinDialog();
                    }
                    mInputCustomCoinDialog.show(supportFragmentManager, "InputCustomCoinDialog");
                    // The dialog's callback is replaced on each tap, so an entered value goes to
                    // the row tapped last.
                    mInputCustomCoinDialog.setCustomCallBack(new InputCustomCoinDialog.CallBack() {
                        @Override
                        public void getCustomCoin(int CustomCoin) {
                            // The amount is written onto the data item itself, so it survives
                            // rebinding and is what the label branch above shows next time.
                            item.setCustomCoin(CustomCoin);
                            btn_num.setText(item.getCustomCoin() + "丝币");
                            // Unlike a preset, a custom amount always selects and never toggles
                            // off. All buttons turn grey, then this row turns red.
                            for (Button button : mBtnList) {
                                button.setBackgroundResource(R.drawable.bg_rectangle_grey_5);
                                button.setTextColor(mContext.getResources().getColor(R.color.grey_text_color));
                            }
                            helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.white))
                                    .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_red_5);
                            mSelectedItem = item;
                            mCallBack.getSelectedItem(mSelectedItem);
                        }
                    });
                }
            });
        }
    }

    public void setCustomCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

}
