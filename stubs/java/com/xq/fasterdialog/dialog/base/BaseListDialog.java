// Stands in for FasterDialog (com.xq.fasterdialog), which no registry serves: a dialog listing items, one row each
// from the item layout (its first TextView gets the title, a Checkable in it shows the choice), put into the
// custom layout's root together with the title and the negative/positive buttons.
package com.xq.fasterdialog.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xq.fasterdialog.bean.behavior.ItemBehavior;

import java.util.ArrayList;
import java.util.List;

public class BaseListDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(BaseListDialog dialog, ItemBehavior item);
    }

    public interface OnItemCompletedListener {
        void onItemCompleted(BaseListDialog dialog, List<ItemBehavior> selectionList);
    }

    private final Context mContext;
    private final Dialog mDialog;
    private CharSequence mTitle, mNegativeText, mPositiveText;
    private boolean mBottom, mItemClickDismiss;
    private int mMaxHeight, mLayoutId, mItemLayoutId, mChooseMode = 1;
    private final List<ItemBehavior> mItemList = new ArrayList<>();
    private final List<ItemBehavior> mSelectionList = new ArrayList<>();
    private final List<View> mItemViews = new ArrayList<>();
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnItemCompletedListener mPositiveListener;

    public BaseListDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseListDialog setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public BaseListDialog setMeterailLayoutStyle() {
        mBottom = false;
        return this;
    }

    public BaseListDialog setBottomLayoutStyle() {
        mBottom = true;
        return this;
    }

    public BaseListDialog setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        return this;
    }

    public BaseListDialog setCustomView(int layoutId, int itemLayoutId) {
        mLayoutId = layoutId;
        mItemLayoutId = itemLayoutId;
        return this;
    }

    public BaseListDialog setItemList(List<? extends ItemBehavior> list) {
        mItemList.clear();
        mItemList.addAll(list);
        return this;
    }

    /** 1 = single choice, otherwise multiple. */
    public BaseListDialog setChooseMode(int chooseMode) {
        mChooseMode = chooseMode;
        return this;
    }

    public BaseListDialog setSelection(ItemBehavior item) {
        mSelectionList.clear();
        if (item != null) {
            mSelectionList.add(item);
        }
        return this;
    }

    public BaseListDialog setItemClickDismiss(boolean itemClickDismiss) {
        mItemClickDismiss = itemClickDismiss;
        return this;
    }

    public BaseListDialog setNegativeText(CharSequence text) {
        mNegativeText = text;
        return this;
    }

    public BaseListDialog setPositiveText(CharSequence text) {
        mPositiveText = text;
        return this;
    }

    public BaseListDialog setPositiveListener(OnItemCompletedListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public BaseListDialog setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
        return this;
    }

    public List<ItemBehavior> getSelectionList() {
        return mSelectionList;
    }

    public void show() {
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        if (mTitle != null) {
            box.addView(newText(mTitle, 18, Gravity.START, null));
        }
        LinearLayout items = new LinearLayout(mContext);
        items.setOrientation(LinearLayout.VERTICAL);
        mItemViews.clear();
        for (final ItemBehavior item : mItemList) {
            View row = mItemLayoutId != 0 ? LayoutInflater.from(mContext).inflate(mItemLayoutId, items, false) : new TextView(mContext);
            TextView title = (TextView) find(row, TextView.class);
            if (title != null) {
                title.setText(item.getTitle());
            }
            View check = find(row, Checkable.class);
            if (check != null) {
                check.setClickable(false);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
            items.addView(row);
            mItemViews.add(row);
        }
        refreshChecks();
        ScrollView scroll = new ScrollView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, mMaxHeight > 0
                        ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
            }
        };
        scroll.addView(items);
        box.addView(scroll);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.END);
        if (mNegativeText != null) {
            buttons.addView(newText(mNegativeText, 16, Gravity.CENTER, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }));
        }
        if (mPositiveText != null) {
            buttons.addView(newText(mPositiveText, 16, Gravity.CENTER, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mPositiveListener != null) {
                        mPositiveListener.onItemCompleted(BaseListDialog.this, mSelectionList);
                    }
                }
            }));
        }
        box.addView(buttons);
        View root = mLayoutId != 0 ? LayoutInflater.from(mContext).inflate(mLayoutId, null) : null;
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(box);
        } else {
            root = box;
        }
        mDialog.setContentView(root);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(mBottom ? Gravity.BOTTOM : Gravity.CENTER);
        window.setLayout(mBottom ? ViewGroup.LayoutParams.MATCH_PARENT
                : mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private void onItemClick(ItemBehavior item) {
        if (mSelectionList.contains(item)) {
            mSelectionList.remove(item);
        } else {
            if (mChooseMode == 1) {
                mSelectionList.clear();
            }
            mSelectionList.add(item);
        }
        refreshChecks();
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(this, item);
        }
        if (mItemClickDismiss) {
            dismiss();
        }
    }

    private void refreshChecks() {
        for (int i = 0; i < mItemViews.size(); i++) {
            boolean checked = mSelectionList.contains(mItemList.get(i));
            mItemViews.get(i).setSelected(checked);
            View check = find(mItemViews.get(i), Checkable.class);
            if (check != null) {
                ((Checkable) check).setChecked(checked);
            }
        }
    }

    private TextView newText(CharSequence text, int sp, int gravity, View.OnClickListener listener) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(listener != null ? 0xFF1E88E5 : Color.BLACK);
        tv.setGravity(gravity);
        tv.setPadding(40, 30, 40, 30);
        tv.setOnClickListener(listener);
        return tv;
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
