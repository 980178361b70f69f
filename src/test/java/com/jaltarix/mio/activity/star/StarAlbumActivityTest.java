/*
 * Tests the star album screen for star 1. Tapping an album's header loads its pictures into that
 * row. Tapping a picture opens PhotoShowActivity with every picture of the album and shows the
 * tapped picture's position. Paging of the album list is checked with
 * StarListsTest.pagesOnThroughFailures, and every album must appear only once.
 */
package com.jaltarix.mio.activity.star;

import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonParser;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.star.photo.PhotoShowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarAlbumActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void anAlbumShowsItsPicturesAndAPictureOpensFullScreen() throws Exception {
        StarAlbumActivity albums = Robolectric.buildActivity(StarAlbumActivity.class, new Intent().putExtra("star_id", 1)).setup().get();
        View list = albums.findViewById(R.id.recyclerView);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("演唱会")));
        // The expected count is taken from the store's pictures for album 2, the album shown as
        // 演唱会, so the checks follow whatever the seed holds.
        int pictures = rule.server.store.where("picture", "album_id", "2").size();

        row(list, "演唱会").findViewById(R.id.head_layout).performClick();
        assertTrue(ServerRule.waitFor(() -> ((ViewGroup) row(list, "演唱会").findViewById(R.id.image_layout)).getChildCount() == pictures));
        ((ViewGroup) row(list, "演唱会").findViewById(R.id.image_layout)).getChildAt(1).performClick();
        Intent show = shadowOf(albums).getNextStartedActivity();
        assertEquals(pictures, show.getStringArrayListExtra("imageList").size());

        PhotoShowActivity photos = Robolectric.buildActivity(PhotoShowActivity.class, show).setup().get();
        // The counter reads position/total, e.g. 2/5 for five pictures, followed by the newline
        // the joined texts add.
        assertEquals("2/" + pictures + "\n", Screens.texts(photos.findViewById(R.id.show_num_tv)));
    }

    @Test
    public void theAlbumsPageOnThroughFailuresToTheirEndEachShownOnce() throws Exception {
        RecyclerView list = StarListsTest.pagesOnThroughFailures(rule, () -> Robolectric.buildActivity(StarAlbumActivity.class,
                new Intent().putExtra("star_id", 1)).setup().get(), R.id.recyclerView, "Common.wp/Album/getAlbumList", "往期相册1", store -> {
            for (int i = 1; i <= 10; i++) {
                // Days are 10 + i, so i from 1 to 10 gives 2000-01-11 through 2000-01-20, always
                // two digits and a valid date.
                store.add("album", JsonParser.parseString("{star_id:1,title:'往期相册" + i + "',cover:'album01',time:'2000-01-" + (10 + i) + " 10:00:00'}").getAsJsonObject());
            }
        });
        // The inner adapter excludes the wrapper's header and footer. 21 is the ten albums added
        // here plus the seeded ones, so a page asked for again after its failure must not add its
        // rows twice.
        assertEquals(21, ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount());
    }
}
