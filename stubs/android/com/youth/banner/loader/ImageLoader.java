// Replacement for Banner 1.x (youth5201314): loads one banner image into its page; not the real library.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, Object path, ImageView imageView);
}
