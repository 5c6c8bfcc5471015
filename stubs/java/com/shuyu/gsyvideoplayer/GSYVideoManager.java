// Stands in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: tracks the player in full screen.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    static StandardGSYVideoPlayer sFullPlayer;

    public static void setFullPlayer(StandardGSYVideoPlayer player) {
        sFullPlayer = player;
    }

    /** Leaves full screen if a player is in it; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer player = sFullPlayer;
        if (player == null) {
            return false;
        }
        sFullPlayer = null;
        player.quitFullscreen();
        return true;
    }

    public static void releaseAllVideos() {
        if (sFullPlayer != null) {
            sFullPlayer.release();
        }
        sFullPlayer = null;
    }
}
