// Stands in for TwinklingRefreshLayout's SinaRefreshView (com.lcodecore.tkrefreshlayout), which no registry serves.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * Shows only the state text; the library's header also holds an arrow and a loading icon.
 */
public class SinaRefreshView extends TextView implements IHeaderView {

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        setText(fraction < 1 ? "下拉刷新" : "释放刷新");
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        setText("正在刷新");
    }

    @Override
    public void reset() {
        setText("下拉刷新");
    }
}
