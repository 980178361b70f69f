/*
 * Runs PhotoSelectActivity against a content provider registered under the media store authority,
 * which returns two image paths. Each test opens the activity with a limit of six, a select mode
 * and one path already chosen, taps a grid cell, and checks the path list in the result intent. In
 * mode 1 the pick is confirmed by tapping the title's right text, and the result lists the earlier
 * path first. In mode 0 the tap on its own sets the result.
 */
package com.jaltarix.mio.activity.star.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {
    /** The device's images: no media store here, so a provider under its authority answers with two. */
    public static class Images extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The projection, selection and sort are ignored, so every query gets these same two
            // rows in this order. The tests expect grid position 0 to show b.jpg and position 1 to
            // show a.jpg.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{"/sdcard/DCIM/b.jpg"});
            c.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void images() {
        // Runs before each test so that the activity's media store query reaches Images instead of
        // finding no provider.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    private PhotoSelectActivity open(int mode) {
        // The default_list entry is the path the multi-select result is expected to list ahead of
        // the new pick.
        return Robolectric.buildActivity(PhotoSelectActivity.class, new Intent().putExtra("max_select_count", 6)
                .putExtra("select_count_mode", mode)
                .putExtra("default_list", new ArrayList<>(Arrays.asList("/sdcard/old.jpg")))).setup().get();
    }

    private void pick(PhotoSelectActivity activity, int position) {
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.photo_select_recycle);
        // The returned text is unused. The call is made so the grid's cells exist before
        // getChildAt reads them.
        Screens.texts(grid);
        grid.getChildAt(position).performClick();
    }

    @Test
    public void handsBackTheChosenImagesWithTheOnesAlreadyChosen() {
        PhotoSelectActivity activity = open(1);
        pick(activity, 1);
        // Confirms the multi-selection. In mode 1 the result is read only after this tap.
        activity.findViewById(R.id.title_right_tv).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The path that was already chosen comes first, followed by the one tapped at position 1.
        assertEquals(Arrays.asList("/sdcard/old.jpg", "/sdcard/DCIM/a.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void singleModeHandsBackTheOneImageTapped() {
        PhotoSelectActivity activity = open(0);
        // There is no confirm tap here because in mode 0 the single tap is expected to set the
        // result by itself.
        pick(activity, 0);

        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"), shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
