// Stands in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: player callbacks with empty defaults.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
