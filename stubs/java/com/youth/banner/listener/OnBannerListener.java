// Stands in for Banner 1.4.x's click listener (com.youth.banner), which no registry serves.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index in the image list, from 0. */
    void OnBannerClick(int position);
}
