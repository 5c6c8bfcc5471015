// Stands in for FasterDialog (com.xq.fasterdialog), which no registry serves.
package com.xq.fasterdialog.dialog;

import android.content.Context;

import com.xq.fasterdialog.dialog.base.BaseListDialog;

public class ListDialog extends BaseListDialog {

    public ListDialog(Context context) {
        super(context);
    }
}
