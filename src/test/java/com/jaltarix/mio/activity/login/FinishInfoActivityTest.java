/*
 * Walks sign-up in LoginActivity into FinishInfoActivity and checks the profile form: an avatar
 * from the album or the camera through SelectPhotoDialog, the sex through SelectSexDialog and the
 * birth date through a DatePickerDialog. The test then checks the saved user and the uploaded
 * photo. Activities started for a result are driven by hand: each started intent is built as its
 * own activity, and its result code and intent are handed back with receiveResult. Further tests
 * check that a missing avatar or nickname is refused and that skipping opens main logged in.
 */
package com.jaltarix.mio.activity.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.homepage.MainActivity;
import com.jaltarix.mio.activity.star.photo.PhotoSelectActivity;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.MD5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FinishInfoActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A photo on the device, as the album or the camera leaves it. */
    public static File photo(File file) throws Exception {
        // A 40 by 40 bitmap in one colour is saved as a JPEG at quality 90; mkdirs lets any new
        // folder be used.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff8800);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the avatar, then the dialog's button; what that starts answers result and data. Returns what it started. */
    private static Intent avatar(FinishInfoActivity info, int button, int result, Intent data) throws Exception {
        Screens.click(info.findViewById(R.id.photoIv));
        Intent ask = shadowOf(info).getNextStartedActivity();
        SelectPhotoDialog dialog = Robolectric.buildActivity(SelectPhotoDialog.class, ask).setup().get();
        Screens.click(dialog.findViewById(button));
        Intent started = shadowOf(dialog).getNextStartedActivity();
        shadowOf(dialog).receiveResult(started, result, data);
        shadowOf(info).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return started;
    }

    @Test
    public void registerWithTheSmsCodeThenCompleteTheProfileIntoMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login.findViewById(R.id.register_tv));
        type(login, R.id.rg_phone_et, "13900001111");
        Screens.click(login.findViewById(R.id.rg_send_tv));
        assertTrue(ServerRule.waitFor(() -> "已发送！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(((TextView) login.findViewById(R.id.rg_send_tv)).getText().toString().endsWith("秒后重发"));
        // smsCode reads the code the server issued for this phone, so the test can type it in.
        type(login, R.id.rg_code_et, rule.server.smsCode("13900001111"));
        type(login, R.id.rg_pass_et, "abc123");
        Screens.click(login.findViewById(R.id.sure_btn));
        // Sign-up finishes asynchronously, so peek waits without consuming the intent that the
        // next line builds.
        assertTrue(ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        FinishInfoActivity info = Robolectric.buildActivity(FinishInfoActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        File file = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"));
        Intent album = avatar(info, R.id.album_tv, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath()))));
        assertEquals(PhotoSelectActivity.class.getName(), album.getComponent().getClassName());
        type(info, R.id.nick_et, "新来的");
        Screens.click(info.findViewById(R.id.sex_et));
        Intent sex = shadowOf(info).getNextStartedActivity();
        SelectSexDialog sexDialog = Robolectric.buildActivity(SelectSexDialog.class, sex).setup().get();
        Screens.click(sexDialog.findViewById(R.id.woman_tv));
        shadowOf(info).receiveResult(sex, shadowOf(sexDialog).getResultCode(), shadowOf(sexDialog).getResultIntent());
        Screens.click(info.findViewById(R.id.birth_et));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May and the stored date becomes 2000-05-06.
        date.updateDate(2000, 4, 6);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        Screens.click(info.findViewById(R.id.sure_btn));

        // Submitting finishes the info screen, starts MainActivity, finishes the login screen and
        // leaves the user logged in.
        assertTrue(ServerRule.waitFor(info::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(CacheUtil.isLogin(info));
        JsonObject user = rule.server.store.find("wpuser", "phone", "13900001111");
        assertEquals("新来的", user.get("username").getAsString());
        assertEquals("女", user.get("gender").getAsString());
        assertEquals("2000-05-06", user.get("birthdate").getAsString());
        // the compressed photo went up through OSS and comes back at its image URL
        byte[] sent = Files.readAllBytes(file.toPath());
        File served = new File(file.getParent(), "served.jpg");
        // MD5.geturl turns the stored head_pic into a URL; the download must match the local file
        // byte for byte.
        try (InputStream in = new URL(MD5.geturl(user.get("head_pic").getAsString())).openStream()) {
            Files.copy(in, served.toPath());
        }
        assertArrayEquals(sent, Files.readAllBytes(served.toPath()));
    }

    @Test
    public void aCameraPhotoIsTheAvatarAndEmptyFieldsAreRefused() throws Exception {
        // Built directly with user id 2; submitting with no avatar is refused first.
        FinishInfoActivity info = Robolectric.buildActivity(FinishInfoActivity.class, new Intent().putExtra("wpuser_id", "2")).setup().get();
        Screens.click(info.findViewById(R.id.sure_btn));
        assertEquals("请你修改头像！", ShadowToast.getTextOfLatestToast());

        // External storage is marked mounted before the camera button is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = avatar(info, R.id.take_tv, Activity.RESULT_OK, new Intent());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns an empty intent, yet the avatar now counts as set, so the next
        // refusal is about the nickname, and nothing has been uploaded.
        Screens.click(info.findViewById(R.id.sure_btn));
        assertEquals("请你填写昵称！", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.server.files.isEmpty());
    }

    @Test
    public void skipOpensMainLoggedIn() throws Exception {
        FinishInfoActivity info = Robolectric.buildActivity(FinishInfoActivity.class, new Intent().putExtra("wpuser_id", "2")).setup().get();
        // Skipping opens MainActivity and leaves the user logged in.
        info.findViewById(R.id.title_right_tv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CacheUtil.isLogin(info));
    }
}
