/*
 * Lets the user either pick images from the album or take a photo, then returns the result to the
 * starting activity. The caller supplies mode and an imageList extra, which pickPhoto forwards to
 * PhotoSelectActivity, while takePhoto starts the camera with a file under Constant.IMAGE_CACHE as
 * its output. onActivityResult turns either outcome into a result intent and then finishes in
 * every case.
 */
package com.jaltarix.mio.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.photo.PhotoSelectActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.image_select_layout)
public class SelectPhotoDialog extends BaseActivity {
    /**
     * These request codes are also sent back as result codes, so the caller tells album from
     * camera by resultCode rather than by RESULT_OK.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    @ViewInject(R.id.album_tv)
    private TextView album_tv;
    @ViewInject(R.id.take_tv)
    private TextView take_tv;
    @ViewInject(R.id.cancel_tv)
    private TextView cancel_tv;

    /**
     * 当前mode
     */
    private int mode;
    /**
     * 已选择的图片路径
     */
    private ArrayList<String> imageList = new ArrayList<>();

    @Event(type = View.OnClickListener.class, value = {R.id.album_tv, R.id.take_tv,
            R.id.cancel_tv, R.id.layout})
    private void onClick(View view) {
        // Any click other than the album or camera options, including R.id.layout, closes with no
        // result set.
        switch (view.getId()) {
            case R.id.album_tv://从相册选取
                pickPhoto();
                break;
            case R.id.take_tv://拍照
                takePhoto();
                break;
            case R.id.cancel_tv:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // mode defaults to 1 and is passed on as select_count_mode.
            mode = getIntent().getIntExtra("mode", 1);
        }

    }

    /**
     * Set only in takePhoto; the camera branch of onActivityResult reads it.
     */
    File imageFile;
    private Uri photoUri; //原始图片Uri

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        //执行拍照前，应该先判断SD卡是否可用
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named by the current milliseconds, so repeated shots do not overwrite
            // each other.
            imageFile = new File(Constant.IMAGE_CACHE, System.currentTimeMillis() + ".jpg");
            photoUri = Uri.fromFile(imageFile);
            System.out.println("拍照返回--->" + photoUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            Toast.makeText(SelectPhotoDialog.this, "内存卡不存在", Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(mContext, PhotoSelectActivity.class);
        intent.putExtra("show_camera", false);
        // At most 6 images; the caller's imageList extra is sent as the default selection.
        intent.putExtra("max_select_count", 6);
        intent.putExtra("select_count_mode", mode);
        intent.putExtra("default_list", getIntent().getStringArrayListExtra("imageList"));
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                // 选择图库
                List<String> path = data
                        .getStringArrayListExtra("select_result");
                // imageList starts empty on each creation, so it returns just this selection under
                // image.
                imageList.addAll(path);
                Intent intent = new Intent();
                intent.putExtra("image", imageList);
                setResult(SELECT_PIC_BY_PICK_PHOTO, intent);

            } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
                //因为拍照是在外部应用程序中的，所以拍照完毕后，需要通知系统图库更新一下，否则相册中看不到自己家拍的照片
                this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));

                Intent intent = new Intent();
                // The camera result carries only the absolute file path, under url.
                intent.putExtra("url", imageFile.getAbsolutePath());
                setResult(SELECT_PIC_BY_TACK_PHOTO, intent);
            }
        }
        // Runs for every result, so the screen also closes when the picker or camera was
        // cancelled.
        finish();
    }
}
