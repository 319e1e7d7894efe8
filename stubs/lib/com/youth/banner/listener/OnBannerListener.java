// Stand-in for OnBannerListener of Banner 1.x (com.youth.banner), which no registry serves.
// position is the 0-based index of the clicked image in the list given to Banner.setImages.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
