/*
 * Shows every gallery image in a three-column grid and keeps a list of chosen paths that starts
 * from the caller's defaults. Each tap changes that list, updates the count in the title and
 * redraws the whole grid so the check marks match the list. The right title text, or any tap in
 * single mode, returns the list through setResult. Leaving with the back icon finishes without a
 * result.
 */
package com.jaltarix.mio.activity.star.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.TitleView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 从相册选择图片：select_count_mode 0 为单选，1 为多选（最多 max_select_count 张），
 * default_list 为已选的图片，选好后以 select_result 返回全部已选图片路径
 */
@ContentView(R.layout.activity_photo_select)
public class PhotoSelectActivity extends BaseActivity {
    @ViewInject(R.id.photo_select_title)
    private TitleView titleView;
    @ViewInject(R.id.photo_select_recycle)
    private RecyclerView recyclerView;

    private CommonAdapter<String> adapter;
    private List<String> images = new ArrayList<>();
    /**
     * Chosen paths in tap order. It is an ArrayList because it goes straight into the result
     * Intent.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private int max;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the Intent lacks these extras, the defaults are a limit of 9 images and
        // multi-select mode.
        max = getIntent().getIntExtra("max_select_count", 9);
        mode = getIntent().getIntExtra("select_count_mode", 1);
        // Preloaded paths count toward max: with 3 defaults and max 9, six more taps can add
        // images.
        if (getIntent().getStringArrayListExtra("default_list") != null) {
            selected.addAll(getIntent().getStringArrayListExtra("default_list"));
        }
        titleView.setCenterText("选择图片");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
        titleView.setRightTvListener(new TitleView.RightTvClickListener() {
            @Override
            public void click(View view) {
                finish_select();
            }
        });
        // Called before the grid is built so the title shows the starting count, e.g. 完成(3/9) with
        // three defaults.
        set_count();
        load_images();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CommonAdapter<String>(this, R.layout.photo_select_item, images) {
            @Override
            protected void convert(ViewHolder holder, String path, int position) {
                XutilsImageUtil.display((ImageView) holder.getView(R.id.photo_select_item_img), path);
                ((ImageView) holder.getView(R.id.photo_select_item_check)).setImageResource(selected.contains(path) ? R.mipmap.gouxuan2 : R.mipmap.gouxuan1);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // In single mode the tap replaces the list and returns at once. In multi mode it
                // toggles the path and refuses a new one once the list holds max entries; e.g.
                // with max 9, a tenth pick only shows a toast.
                String path = images.get(position);
                if (mode == 0) {
                    selected.clear();
                    selected.add(path);
                    finish_select();
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= max) {
                    ToastUtil.showToast(mContext, "最多只能选择" + max + "张图片");
                } else {
                    selected.add(path);
                }
                set_count();
                // The whole grid is refreshed because the untoggled image can be in any cell, and
                // convert checks selected for every cell.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    //相册中的全部图片，最新的在前
    private void load_images() {
        // Only the file-path column is requested. A null cursor leaves the list empty, which gives
        // an empty grid.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void set_count() {
        // Single mode shows no counter because a tap already returns the choice; multi mode shows
        // chosen/max, e.g. 完成(2/9).
        titleView.setRightText(mode == 0 ? "" : "完成(" + selected.size() + "/" + max + ")");
    }

    private void finish_select() {
        Intent intent = new Intent();
        // The whole list goes back, including the defaults, not just the images picked on this
        // screen.
        intent.putStringArrayListExtra("select_result", selected);
        setResult(RESULT_OK, intent);
        finish();
    }
}
