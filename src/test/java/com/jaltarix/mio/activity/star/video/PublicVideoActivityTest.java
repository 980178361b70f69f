/*
 * Tests video publishing against the rule's server. It covers the shooting screen without a
 * camera, picking a local file that opens PublicVideoActivity, linking stars through
 * RelativeStarActivity, form validation, creating the video with its cover, and the upload service
 * that stores the file and shows progress on MyVedioActivity's uploading list. setUp logs in,
 * writes a 300 KB file, and registers its size, duration and one frame with the metadata retriever
 * shadow so a cover can be taken. Screens are chained by hand: each started intent is read from a
 * shadow to build the next activity or service, and results come back through receiveResult.
 */
package com.jaltarix.mio.activity.star.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.my.MyVedioActivity;
import com.jaltarix.mio.activity.my.fragment.UploadingVideoFragment;
import com.jaltarix.mio.activity.star.RelativeStarActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicVideoActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private final File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dance.mp4");
    private final byte[] bytes = new byte[300 * 1024];      // two parts of a resumable upload

    @Before
    public void setUp() throws Exception {
        Screens.login();
        // Makes the content non-zero, so the byte comparison after upload can tell the real file
        // apart from a zero-filled one.
        bytes[7] = 7;
        Files.write(video.toPath(), bytes);
        // the phone's video: its first frame makes the cover
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame is keyed at 1,000,000 microseconds, which is one second into the 2000 ms
        // duration given above.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1_000_000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void theShootingScreenSaysThereIsNoCameraAndALocalVideoGoesToPublishing() throws Exception {
        ShootingVideoActivity shoot = Robolectric.buildActivity(ShootingVideoActivity.class).setup().get();
        // The toast is expected straight after setup, before any tap.
        assertEquals("没有可用的摄像头", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next check can only pass if the record tap shows it again.
        ShadowToast.reset();
        Screens.click(shoot.findViewById(R.id.record_iv));
        assertEquals("没有可用的摄像头", ShadowToast.getTextOfLatestToast());
        // The record button keeps its idle label, which shows that no recording started.
        assertEquals("拍摄", ((TextView) shoot.findViewById(R.id.record_iv)).getText().toString());

        Screens.click(shoot.findViewById(R.id.native_layout));
        Intent pick = shadowOf(shoot).getNextStartedActivityForResult().intent;
        // The started intent wraps the pick request in EXTRA_INTENT, as a chooser does, so the
        // type is read from the inner intent.
        assertEquals("video/*", ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Answers the pick with a file URI. The screen is expected to start publishing with that
        // file's plain path.
        shadowOf(shoot).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent publish = shadowOf(shoot).getNextStartedActivity();
        assertEquals(PublicVideoActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(video.getPath(), publish.getStringExtra("path"));
    }

    private PublicVideoActivity open() {
        return Robolectric.buildActivity(PublicVideoActivity.class, new Intent().putExtra("path", video.getPath())).setup().get();
    }

    /**
     * Each value in rows is a child index in the loaded star list. In the publish test, rows 1 and
     * 2 produce the star ids "1" and "2".
     */
    private void addStars(PublicVideoActivity publish, int... rows) throws Exception {
        GridView stars = (GridView) publish.findViewById(R.id.photo_gv);
        // Called so the grid's cells exist before its last child is read.
        Screens.texts(stars);
        stars.getChildAt(stars.getChildCount() - 1).findViewById(R.id.phone_iv).performClick();     // the plus
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        // The picker is built from the exact intent that publish started, so it sees the same
        // extras.
        RelativeStarActivity relative = Robolectric.buildActivity(RelativeStarActivity.class, pick.intent).setup().get();
        ViewGroup list = (ViewGroup) relative.findViewById(R.id.recyclerView);
        // Waits until the star list has arrived from the server before any row is tapped.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("林小雨")));
        for (int row : rows) list.getChildAt(row).findViewById(R.id.add_tv).performClick();
        Screens.click(relative.findViewById(R.id.complete_tv));
        // Passes the picker's result code and intent back to publish, as the system would deliver
        // them.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(relative).getResultCode(), shadowOf(relative).getResultIntent());
    }

    private void fill(PublicVideoActivity publish, String title, String intro) {
        ((EditText) publish.findViewById(R.id.title_et)).setText(title);
        ((EditText) publish.findViewById(R.id.content_et)).setText(intro);
    }

    @Test
    public void aPublishedVideoIsCreatedAndItsFileUploadsWithProgressOnTheUploadingList() throws Exception {
        PublicVideoActivity publish = open();
        addStars(publish, 1, 2);
        fill(publish, "我的翻跳", "第一次跳完整首");
        Screens.click(publish.findViewById(R.id.public_tv));
        // Publishing is expected to finish the activity once the server has created the video.
        // waitFor polls until that happens.
        assertTrue(ServerRule.waitFor(publish::isFinishing));

        List<JsonObject> videos = rule.server.store.all("video");
        // The newest record is the last one in the store.
        JsonObject created = videos.get(videos.size() - 1);
        assertEquals("我的翻跳", created.get("title").getAsString());
        // Stars are sent as a list of id strings, one for each tapped row.
        assertEquals("[\"1\",\"2\"]", created.get("star_list").toString());
        assertEquals("上传中", created.get("status").getAsString());
        // The cover frame has been uploaded under the key that the record names.
        assertTrue(rule.server.files.containsKey(created.get("cover").getAsString()));

        Intent mine = shadowOf(publish).getNextStartedActivity();
        assertEquals(MyVedioActivity.class.getName(), mine.getComponent().getClassName());
        MyVedioActivity list = Robolectric.buildActivity(MyVedioActivity.class, mine).setup().get();
        View uploading = null;
        // The uploading list is found by its type among the activity's fragments.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) if (f instanceof UploadingVideoFragment) uploading = f.getView();
        // Copied into a local variable that is never reassigned so the lambdas below can capture
        // it, because uploading is reassigned inside the loop.
        View rows = uploading;
        assertTrue(ServerRule.waitFor(() -> Screens.texts(rows).contains("我的翻跳\n上传中")));

        Intent upload = shadowOf(publish).getNextStartedService();
        // Starts the service by hand from the intent that publish queued, with flags 0 and startId
        // 1.
        UploadVideoService service = Robolectric.buildService(UploadVideoService.class, upload).create().startCommand(0, 1).get();
        String key = upload.getStringExtra("key");
        // The object key begins with the created video's id followed by a slash.
        assertTrue(key.startsWith(created.get("video_id").getAsString() + "/"));
        // the OSS client completed the upload: the service stops itself (a failure tells the server instead)
        assertTrue(ServerRule.waitFor(() -> shadowOf(service).isStoppedBySelf() && rule.server.files.containsKey(key) && Screens.texts(rows).contains("300KB/300KB")));
        // The stored bytes match exactly, including the marker at index 7, across both parts of
        // the upload.
        assertArrayEquals(bytes, rule.server.files.get(key));
        ((LRecyclerView) rows.findViewById(R.id.recy_uploaded)).setRefreshing(true);      // uploaded: sent for review
        // Reads the status from created again, so this relies on that object reflecting the
        // server's later update. The video must also disappear from the uploading list.
        assertTrue(ServerRule.waitFor(() -> "审核中".equals(created.get("status").getAsString()) && !Screens.texts(rows).contains("我的翻跳")));
        // Fragment index 1 is taken to be the list of uploaded videos.
        View uploaded = list.getSupportFragmentManager().getFragments().get(1).getView();
        ((LRecyclerView) uploaded.findViewById(R.id.recy_uploaded)).setRefreshing(true);
        // The row shows the title, then a line of digits, dashes, colons and spaces, then the
        // status. The (?s) flag lets .* match across the newlines.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(uploaded).matches("(?s).*我的翻跳\\n[-0-9: ]+\\n审核中.*")));
    }

    @Test
    public void aVideoWithoutStarsTitleOrContentIsNotPublished() throws Exception {
        // Counted first so the end of the test can prove that none of the three refused taps
        // created a video.
        int before = rule.server.store.all("video").size();
        PublicVideoActivity publish = open();
        fill(publish, "我的翻跳", "第一次跳完整首");
        Screens.click(publish.findViewById(R.id.public_tv));
        // Title and content are both filled here, so this toast shows the star check comes before
        // them.
        assertEquals("还没有关联明星哟！", ShadowToast.getTextOfLatestToast());

        addStars(publish, 1);
        // With a star linked, an empty title is the next thing refused.
        fill(publish, "", "第一次跳完整首");
        Screens.click(publish.findViewById(R.id.public_tv));
        assertEquals("为你的视频加个标题吧！", ShadowToast.getTextOfLatestToast());
        fill(publish, "我的翻跳", "");
        Screens.click(publish.findViewById(R.id.public_tv));
        assertEquals("为你的视频加点内容吧！", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this waits out the whole poll and gives any stray request
        // time to reach the server before the count is checked.
        ServerRule.waitFor(() -> false);
        assertEquals(before, rule.server.store.all("video").size());
        // No cover was uploaded either.
        assertTrue(rule.server.files.isEmpty());
    }

    @Test
    public void aFailedUploadTellsTheServer() throws Exception {
        // The path names a file that does not exist, so the upload cannot read it.
        Intent upload = new Intent().putExtra("video_id", 16).putExtra("key", "16/gone").putExtra("path", video.getPath() + ".gone");
        Robolectric.buildService(UploadVideoService.class, upload).create().startCommand(0, 1);
        // The failure is reported by changing video 16's status on the server, and no file is
        // stored.
        assertTrue(ServerRule.waitFor(() -> "上传失败".equals(rule.server.store.get("video", "16").get("status").getAsString())));
        assertTrue(rule.server.files.isEmpty());
    }
}
