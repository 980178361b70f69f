/*
 * Loads network images into ImageViews through xUtils with center-crop options, and wires Banner
 * carousels to the same loader. builder sets one placeholder as both the loading and the failure
 * image. Each display method picks its placeholder and adds its shape, rounded or circular, before
 * calling build.
 */
package com.jaltarix.mio.util;

import android.content.Context;
import android.widget.ImageView;

import com.jaltarix.mio.R;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * xUtils 加载网络图片
 */
public class XutilsImageUtil {

    private static ImageOptions.Builder builder(int loadingId) {
        // The same drawable is used while loading and on failure, so a broken URL leaves the
        // placeholder visible.
        return new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(loadingId)
                .setFailureDrawableId(loadingId);
    }

    public static void display(ImageView imageView, String url) {
        x.image().bind(imageView, url, builder(R.mipmap.tupian).build());
    }

    //圆角，radius 单位 dp
    public static void display(ImageView imageView, String url, int radius) {
        // radius is converted from dp to pixels by the xUtils DensityUtil before it becomes the
        // corner radius.
        x.image().bind(imageView, url, builder(R.mipmap.tupian).setRadius(DensityUtil.dip2px(radius)).build());
    }

    //圆形
    public static void display(ImageView imageView, String url, boolean circular) {
        // Passing false gives a square crop but still uses the head placeholder.
        x.image().bind(imageView, url, builder(R.mipmap.head_loading).setCircular(circular).build());
    }

    //头像
    public static void display_head(ImageView imageView, String url) {
        x.image().bind(imageView, url, builder(R.mipmap.head_loading).setCircular(true).build());
    }

    //视频封面
    public static void display_video(ImageView imageView, String url) {
        x.image().bind(imageView, url, builder(R.mipmap.live_loading).build());
    }

    //轮播图
    public static void set_banner(Banner banner, List<String> images) {
        // Each banner item is cast to String and loaded with the default placeholder options.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                display(imageView, (String) path);
            }
        });
        banner.setImages(images);
        // start runs after the loader and the images are in place.
        banner.start();
    }
}
