/*
 * Full-screen swipeable photo viewer: it reads an image URL list, a start index and a mode flag
 * from the launching intent, shows each URL in a zoomable PhotoView page, and keeps an "n/total"
 * counter in step with the selected page. In mode 1 a toolbar saves the current image to the
 * download folder on a background thread, which reports the outcome back to the main thread
 * through a Handler and a toast. In mode 2 every image starts checked, and a check box toggles the
 * current one, posts an ImageEvent on the EventBus and updates the confirm button's count. The
 * current page index in position is shared by the counter, download and check-box handlers.
 */
package com.jaltarix.mio.activity.star.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.ImageEvent;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.Constant;
import com.jaltarix.mio.util.ImageUtil;
import com.jaltarix.mio.util.ProgressDialogUtils;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片缩放查看
 */

public class PhotoShowActivity extends BaseActivity {
    private ViewPager mViewPager;
    private SamplePagerAdapter samplePagerAdapter;
    /**
     * Bundle key under which the pager's lock flag survives recreation; onSaveInstanceState writes
     * it and onCreate reads it back.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    /**
     * Index of the page on screen, seeded from the intent and updated by onPageSelected; it picks
     * the image to download or toggle.
     */
    private int position;
    private ArrayList<String> imageList;
    private TextView show_num_tv;//显示/总数
    private ImageView back_iv;//返回
    private RelativeLayout alnum_layout;
    private ImageView download_iv;//保存
    private ImageView share_iv;//分享
    //多选布局
    private RelativeLayout photo_layout;
    private TextView check_box;
    private TextView finish_tv;
    /**
     * Mode flag from the intent: 1 shows the save/share bar and 2 the multi-select bar; any other
     * value leaves both bars as the layout defines them.
     */
    private int who;
    private static final int DOWNLOAD_SUCCESS = 1;//下载成功
    private static final int DOWNLOAD_FAILTRUE = 2;//下载失败
    /**
     * URLs checked in mode 2; it starts as a copy of imageList and shrinks or grows as the check
     * box is toggled.
     */
    private ArrayList<String> checkedList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        if (getIntent() != null) {
            who = getIntent().getIntExtra("who", 0);
            position = getIntent().getIntExtra("position", 0);
            // The launcher has to pass this extra, because later steps call size() and get() on
            // imageList.
            imageList = getIntent().getStringArrayListExtra("imageList");
        }
        // Must run first so the view fields exist before the lock flag, the listeners and the
        // adapter are applied to them.
        initView();
        boolean isLocked = false;
        if (savedInstanceState != null) {
            isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
        initListenter();
        initData();
    }

    private void initView() {
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        show_num_tv = (TextView) findViewById(R.id.show_num_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        alnum_layout = (RelativeLayout) findViewById(R.id.alnum_layout);
        download_iv = (ImageView) findViewById(R.id.download_iv);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        //设置显示
        photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
        check_box = (TextView) findViewById(R.id.check_box);
        finish_tv = (TextView) findViewById(R.id.finish_tv);

        switch (who) {
            case 1:

                alnum_layout.setVisibility(View.VISIBLE);
                photo_layout.setVisibility(View.GONE);
                break;
            case 2:
                // Mode 2 starts with every image selected.
                checkedList.addAll(imageList);
                alnum_layout.setVisibility(View.GONE);
                photo_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initListenter() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Writes the outer field, which this parameter shadows, so the click handlers act
                // on the visible page.
                PhotoShowActivity.this.position = position;
                initBottom(position, imageList.size());
                // Refreshes the check icon for the new page: gouxuan2 marks a checked image and
                // gouxuan1 an unchecked one.
                if (checkedList.contains(imageList.get(position))) {
                    check_box.setBackgroundResource(R.mipmap.gouxuan2);
                } else {
                    check_box.setBackgroundResource(R.mipmap.gouxuan1);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        download_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until the Handler receives a success or failure message.
                ProgressDialogUtils.showProgress("下载中", mContext);
                File dir = new File(Constant.DOWNLOAD_FILE);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file is named by the current time in milliseconds plus .png, inside the
                // download directory.
                downLoad(imageList.get(position), dir.getPath() + "/" + System.currentTimeMillis() + ".png");
            }
        });
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggle: a checked image is removed and announced with ImageEvent type 0;
                // otherwise it is added and announced with type 1.
                if (checkedList.contains(imageList.get(position))) {
                    check_box.setBackgroundResource(R.mipmap.gouxuan1);
                    if (checkedList.contains(imageList.get(position))) {
                        checkedList.remove(imageList.get(position));
                    }
                    EventBus.getDefault().post(new ImageEvent(0, imageList.get(position)));
                } else {
                    check_box.setBackgroundResource(R.mipmap.gouxuan2);
                    if (!checkedList.contains(imageList.get(position))) {
                        // the list may have shrunk below the page index after unchecking
                        checkedList.add(Math.min(position, checkedList.size()), imageList.get(position));
                    }
                    EventBus.getDefault().post(new ImageEvent(1, imageList.get(position)));
                }
                // The confirm button shows the running count, e.g. 确定(3) when three images are
                // checked.
                finish_tv.setText("确定(" + checkedList.size() + ")");
            }
        });

        finish_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // The counter is set directly because setCurrentItem does not report onPageSelected when
        // the target is already the current item, as with position 0.
        initBottom(position, imageList.size());
        samplePagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(samplePagerAdapter);
        // Jumps to the launcher's chosen page only after the adapter exists; a non-zero target
        // fires onPageSelected.
        mViewPager.setCurrentItem(position);
    }

    private void initBottom(int position, int total) {
        // Shows a 1-based index; position 0 of 5 images reads 1/5.
        show_num_tv.setText((position + 1) + "/" + total);
    }

    /**
     * Builds one PhotoView per page on demand; the container holds the pages until destroyItem
     * removes them.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
            // xUtils loads the URL asynchronously into the view, scaled with FIT_CENTER.
            x.image().bind(photoView, imageList.get(position), options);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of reusing
            // them.
            return POSITION_NONE;
        }
    }

    private boolean isViewPagerActive() {
        // True only when the pager exists and is the lockable subclass, which guards the cast in
        // onSaveInstanceState.
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and can
     * safely touch the dialog and toasts for messages sent from the worker in downLoad.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_SUCCESS) {
                ProgressDialogUtils.hideProgress();
                // msg.obj carries the saved file path that downLoad attached.
                ToastUtil.showToast(mContext, "已保存在" + msg.obj);
            } else if (msg.what == DOWNLOAD_FAILTRUE) {
                ProgressDialogUtils.hideProgress();
                ToastUtil.showToast(mContext, "下载失败");
            }
        }
    };

    /**
     * Fetches photoUrl and writes it to the file path downloadUrl off the main thread; each branch
     * ends with exactly one message to handler.
     */
    private void downLoad(final String photoUrl, final String downloadUrl) {

        // A new single-thread executor is created on each call, so every save runs on its own
        // worker.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = ImageUtil.getbitmap(photoUrl);
                // A null bitmap here, or a null file from savePhotoToSDCard below, counts as
                // failure.
                if (bitmap == null) {
                    handler.sendEmptyMessage(DOWNLOAD_FAILTRUE);
                } else {
                    File file = ImageUtil.savePhotoToSDCard(bitmap, downloadUrl);
                    if (file == null) {
                        handler.sendEmptyMessage(DOWNLOAD_FAILTRUE);
                    } else {
                        Message message = Message.obtain();
                        message.what = DOWNLOAD_SUCCESS;
                        message.obj = downloadUrl;
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }
}
