// Stands in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: what the builder collects.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Holds time-picker settings in public fields; defaults set the first three type flags true.
 */
public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public Calendar date, startDate, endDate;
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public int bgColorWheel = Color.WHITE;
    public int outSideColor = 0x60000000;
    public int textColorCenter = 0xFF2A2A2A;
    public int textSizeContent = 18;
    public boolean cyclic;
    public int layoutRes;
    public CustomListener customListener;
}
