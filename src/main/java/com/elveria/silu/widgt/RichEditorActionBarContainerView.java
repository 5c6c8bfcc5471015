/*
 * LinearLayout with one context-only constructor that also implements View.OnClickListener; its
 * onClick has only an empty default branch.
 */
package com.elveria.silu.widgt;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class RichEditorActionBarContainerView extends LinearLayout implements View.OnClickListener {

    public RichEditorActionBarContainerView(Context context) {
        super(context);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
