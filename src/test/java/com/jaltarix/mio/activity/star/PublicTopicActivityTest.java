/*
 * Drives PublicTopicActivity, which publishes a topic with photos for the star in its extras.
 * Photos are made as files and then picked from the album. The pick goes through the add-picture
 * cell, SelectPhotoDialog and the album's result, in that order. Tests check that each photo is
 * uploaded before the post is stored, that a failed upload stores no post, and that a refused post
 * can be sent again. They also check that a title and a content are required.
 */
package com.jaltarix.mio.activity.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.login.FinishInfoActivityTest;
import com.jaltarix.mio.activity.login.SelectPhotoDialog;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.util.MD5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicTopicActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Logs in and opens the activity for star 1.
     */
    private PublicTopicActivity open() {
        Screens.login();
        return Robolectric.buildActivity(PublicTopicActivity.class, new Intent().putExtra("star_id", 1)).setup().get();
    }

    private static void type(Activity a, String title, String content) {
        ((EditText) a.findViewById(R.id.title_et)).setText(title);
        ((EditText) a.findViewById(R.id.content_et)).setText(content);
    }

    /** Photos (new files of these names) picked from the album through the add-picture cell; the grid's cells after. */
    private static int pick(PublicTopicActivity publish, String... names) throws Exception {
        List<String> photos = new ArrayList<>();
        // Each name becomes a new photo file in the app's cache dir, and its path goes into the
        // album result.
        for (String name : names) photos.add(FinishInfoActivityTest.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), name)).getPath());
        ViewGroup grid = (ViewGroup) publish.findViewById(R.id.photo_gv);
        Screens.texts(grid);
        // Cell 0 holds the add-picture button while no photo is picked.
        grid.getChildAt(0).findViewById(R.id.phone_iv).performClick();
        // The activity asks SelectPhotoDialog by starting it; the dialog is built from that
        // intent.
        Intent ask = shadowOf(publish).getNextStartedActivity();
        SelectPhotoDialog dialog = Robolectric.buildActivity(SelectPhotoDialog.class, ask).setup().get();
        Screens.click(dialog.findViewById(R.id.album_tv));
        Intent album = shadowOf(dialog).getNextStartedActivity();
        // The album's answer is the list of paths under select_result, delivered to the dialog as
        // the result of the album it started.
        shadowOf(dialog).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(photos)));
        // The dialog's result code and intent are passed on as the result of the first request,
        // which fills the grid.
        shadowOf(publish).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // The count includes the add cell while there is room: two photos give 3 cells, while six
        // give 6.
        return ((android.widget.GridView) grid).getAdapter().getCount();
    }

    @Test
    public void publishesATopicWithPhotosPickedFromTheAlbum() throws Exception {
        PublicTopicActivity publish = open();
        type(publish, "应援手幅", "做好了，见面会见");
        assertEquals(3, pick(publish, "a.jpg", "b.jpg"));

        // The title's right button sends the topic.
        publish.findViewById(R.id.title_right_iv).performClick();
        assertTrue(ServerRule.waitFor(publish::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        JsonObject post = rule.server.store.find("post", "title", "应援手幅");
        assertEquals("1", post.get("star_id").getAsString());
        assertEquals(2, post.getAsJsonArray("image_list").size());
        // Each name in image_list must be a key among the server's files, that is, an uploaded
        // photo.
        for (int i = 0; i < 2; i++) assertTrue(rule.server.files.containsKey(post.getAsJsonArray("image_list").get(i).getAsString()));
    }

    @Test
    public void sixPickedPhotosAllGoWithTheTopic() throws Exception {
        PublicTopicActivity publish = open();
        type(publish, "六宫格", "全部返图");
        assertEquals(6, pick(publish, "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg"));
        publish.findViewById(R.id.title_right_iv).performClick();
        assertTrue(ServerRule.waitFor(publish::isFinishing));
        assertEquals(6, rule.server.store.find("post", "title", "六宫格").getAsJsonArray("image_list").size());
    }

    @Test
    public void aPhotoThatFailsToUploadPublishesNothing() throws Exception {
        PublicTopicActivity publish = open();
        type(publish, "三张图", "第二张传不上去");
        pick(publish, "x.jpg", "y.jpg", "z.jpg");
        String second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "y.jpg").getPath();
        // The handler is keyed by the image path plus the MD5 of the file's path, so only the
        // second photo's upload fails.
        rule.server.on("wopu-image/" + MD5.getMessageDigest(second.getBytes()), r -> {
            throw new RuntimeException("down");
        });
        publish.findViewById(R.id.title_right_iv).performClick();
        // The progress dialog closes after the failed upload, the activity stays open and no post
        // is stored.
        assertTrue(ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(ServerRule.waitFor(publish::isFinishing));
        assertNull(rule.server.store.find("post", "title", "三张图"));
    }

    @Test
    public void aRefusedTopicClosesTheProgressAndAgainSendsEachPhotoOnce() throws Exception {
        PublicTopicActivity publish = open();
        type(publish, "再发一次", "第一次被拒");
        pick(publish, "m.jpg", "n.jpg");
        rule.server.on("Auth.wp/Circle/createPost", r -> {
            // A Fail carries a message, which the app shows as a toast.
            throw new MioServer.Fail("失败");
        });
        publish.findViewById(R.id.title_right_iv).performClick();
        assertTrue(ServerRule.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int port = URI.create(rule.server.url()).getPort();
        // Restarting on the same port leaves createPost without the failing handler.
        rule.server.stop();
        rule.server = MioServer.start(port);
        publish.findViewById(R.id.title_right_iv).performClick();
        assertTrue(ServerRule.waitFor(publish::isFinishing));
        // The new post holds two images, one for each picked photo.
        assertEquals(2, rule.server.store.find("post", "title", "再发一次").getAsJsonArray("image_list").size());
    }

    @Test
    public void aTopicNeedsATitleAndAContent() throws Exception {
        PublicTopicActivity publish = open();
        publish.findViewById(R.id.title_right_iv).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(publish, "只有标题", "");
        publish.findViewById(R.id.title_right_iv).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this only waits out the timeout, giving any request time
        // to arrive.
        ServerRule.waitFor(() -> false);
        assertFalse(publish.isFinishing());
        // The stored posts stay at 18, the count without this test's topic, so nothing was
        // published.
        assertEquals(18, rule.server.store.all("post").size());
    }
}
