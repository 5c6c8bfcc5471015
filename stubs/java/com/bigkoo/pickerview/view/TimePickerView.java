// Stands in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a dialog with one wheel per
// shown field (year, month, day, hour, minute, second) under the caller's custom layout. The wheels go into the
// layout's view "timepicker" if it has one, else below it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final PickerOptions mPickerOptions;
    private final Dialog mDialog;
    private final LinearLayout mContentContainer;
    private final WheelView[] mWheels = new WheelView[6];
    private final int[] mMin = {1900, 1, 1, 0, 0, 0};
    private View mClickView;

    public TimePickerView(PickerOptions options) {
        mPickerOptions = options;
        Context context = options.context;
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        int[] max = {2100, 12, 31, 23, 59, 59};
        if (options.startDate != null && options.endDate != null) {
            mMin[0] = options.startDate.get(Calendar.YEAR);
            max[0] = options.endDate.get(Calendar.YEAR);
        }
        mContentContainer = new LinearLayout(context);
        mContentContainer.setOrientation(LinearLayout.VERTICAL);
        mContentContainer.setBackgroundColor(options.bgColorWheel);
        ViewGroup wheels = new LinearLayout(context);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, mContentContainer, false);
            mContentContainer.addView(custom);
            View box = custom.findViewById(context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
            if (box instanceof ViewGroup) {
                wheels = (ViewGroup) box;
            }
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        }
        if (wheels.getParent() == null) {
            mContentContainer.addView(wheels);
        }
        for (int i = 0; i < 6; i++) {
            if (options.type[i]) {
                mWheels[i] = newWheel(context, mMin[i], max[i], options.labels[i]);
                mWheels[i].setValue(Math.min(Math.max(date.get(FIELDS[i]) + (i == 1 ? 1 : 0), mMin[i]), max[i]) - mMin[i]);
                wheels.addView(mWheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(options.outSideColor);
        root.addView(mContentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private WheelView newWheel(Context context, final int min, final int max, final String label) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return max - min + 1;
            }

            @Override
            public String getItem(int index) {
                return (min + index) + label;
            }

            @Override
            public int indexOf(String o) {
                return -1;
            }
        });
        wheel.setCyclic(mPickerOptions.cyclic);
        wheel.setTextColor(mPickerOptions.textColorCenter);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                mPickerOptions.textSizeContent, context.getResources().getDisplayMetrics()));
        return wheel;
    }

    /** Hands the chosen time (within the range) to the OnTimeSelectListener with the view given to show(). */
    public void returnData() {
        Calendar c = Calendar.getInstance();
        if (mPickerOptions.date != null) {
            c.setTime(mPickerOptions.date.getTime());
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] != null) {
                int value = mMin[i] + mWheels[i].getCurrentItem() - (i == 1 ? 1 : 0);
                if (i == 2) {
                    day = value;
                } else {
                    c.set(FIELDS[i], value);
                }
            }
        }
        // Unlike the library, the day wheel always offers 1 to 31 whatever the month, and the day
        // is capped here instead. For example, 31 with April gives April 30. DAY_OF_MONTH is set
        // to 1 first so that setting the month cannot roll over.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (mPickerOptions.startDate != null && c.before(mPickerOptions.startDate)) {
            c = mPickerOptions.startDate;
        }
        if (mPickerOptions.endDate != null && c.after(mPickerOptions.endDate)) {
            c = mPickerOptions.endDate;
        }
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), mClickView);
        }
    }

    public void show(View v) {
        mClickView = v;
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContentContainer;
    }
}
