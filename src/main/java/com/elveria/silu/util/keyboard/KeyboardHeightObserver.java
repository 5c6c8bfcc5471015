/*
 * Callback that receives a keyboard height together with a screen orientation.
 */
package com.elveria.silu.util.keyboard;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation);
}
