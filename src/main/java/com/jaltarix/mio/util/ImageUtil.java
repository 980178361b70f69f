/*
 * Static helpers that load, shrink, download, compress, save and rescale Bitmaps. getSBitmap
 * limits memory by subsampling large files, and imageFileCompress builds on it to write a JPEG
 * near a size target.
 */
package com.jaltarix.mio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * 按比例缩小读取本地图片（长边不超过 1280）
     */
    public static Bitmap getSBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size, so the real decode below can pick a
        // power-of-two subsample.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long side fits. E.g. for 4000x3000, 4000 and 2000 exceed
        // 1280 but 1000 does not, so sample is 4 and the bitmap is about 1000x750. An unreadable
        // file reports size -1, which keeps sample 1, and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        // Center-crops and scales to width by height; the recycle option frees the full-size
        // frame.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 下载网络图片，失败返回 null
     */
    public static Bitmap getbitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect wait is limited, to ten seconds; the call blocks, so it cannot run
            // on the main thread.
            conn.setConnectTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 压缩图片到 maxSizeKb 以内，写到 outPath
     */
    public static void imageFileCompress(String srcPath, String outPath, int maxSizeKb) {
        Bitmap bitmap = getSBitmap(srcPath);
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 from 100 down to a floor of 10. The file is written even if it is
        // still over the limit. The size check uses whole KB, so 1500 bytes counts as 1.
        while (baos.size() / 1024 > maxSizeKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            baos.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片，失败返回 null
     */
    public static File savePhotoToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A .png path is saved as PNG, and anything else as JPEG at quality 90.
                bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The axes scale separately, so the aspect ratio is not kept: 200x100 to 100x100 scales x
        // by 0.5 and y by 1.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
