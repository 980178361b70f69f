/*
 * Starts the camera or the gallery picker for a result. When the host Activity passes that result
 * back, it turns it into a Bitmap, writes it as a JPEG in the app cache directory and gives the
 * file path and the Bitmap to a listener. The two request codes link the start methods to
 * dealWithUploadImageOnActivityResult, which ignores any other code, so the host must forward its
 * onActivityResult arguments here unchanged.
 */
package com.jaltarix.mio.activity.my.tools.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像：拍照或从相册选图，压缩后存成 jpg，把路径和图片交给回调
 */
public class UploadImageUtil {

    /**
     * The request codes are private, so callers never compare them; they just forward every
     * result.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    /**
     * Upper limit in pixels for the longer side of a gallery image after power-of-two subsampling.
     */
    private static final int MAX_SIZE = 800;

    public static void doTakePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startForResult(activity, intent, CAMERA_WITH_DATA);
    }

    public static void doPickPhotoFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(activity, intent, PHOTO_PICKED_WITH_DATA);
    }

    /**
     * If no installed app can handle the intent, the start call throws; this turns that into a
     * short toast instead of a crash.
     */
    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在 onActivityResult 里调用，不是拍照/选图的结果时什么也不做；
     * 读图、存文件和回调都在子线程里（回调里可以直接上传，改界面要 post 回主线程）
     */
    public static void dealWithUploadImageOnActivityResult(final Activity activity, final int requestCode, int resultCode,
                                                           final Intent data, final OnCompleteListener listener) {
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != CAMERA_WITH_DATA && requestCode != PHOTO_PICKED_WITH_DATA)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A camera result carries its bitmap in the extras under "data"; a gallery
                    // result is a content Uri decoded with subsampling. Either source can be
                    // missing, which gives null.
                    Bitmap bitmap = requestCode == CAMERA_WITH_DATA
                            ? (data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data"))
                            : (data.getData() == null ? null : decode(activity, data.getData()));
                    // With nothing to save, the listener is not called and no toast appears.
                    if (bitmap == null) {
                        return;
                    }
                    // The timestamp in the name gives each capture its own file, so a path handed
                    // out earlier is not overwritten.
                    File file = new File(activity.getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    // Quality 90 of 100 applies only to the file; the Bitmap passed to the
                    // listener is the decoded one.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    listener.onComplete(file.getAbsolutePath(), bitmap);
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reads the Uri twice: the first pass reads only the size, and the second decodes with the
     * chosen sample size on a reopened stream, because the first pass used up the first one.
     * Example: for a 3000x2000 image, 3000/1 and 3000/2=1500 are both over 800, 3000/4=750 is not,
     * so inSampleSize ends at 4 and the bitmap comes out about 750x500.
     */
    private static Bitmap decode(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    public interface OnCompleteListener {
        void onComplete(String imgPath, Bitmap bitmap);
    }
}
