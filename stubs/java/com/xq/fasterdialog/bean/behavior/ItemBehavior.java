// Stands in for FasterDialog (com.xq.fasterdialog), which no registry serves: an entry of a list dialog.
package com.xq.fasterdialog.bean.behavior;

public interface ItemBehavior {

    CharSequence getTitle();
}
