// Replacement for Banner 1.x (youth5201314): a click on a banner page, positions counted from 1; not the real library.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
