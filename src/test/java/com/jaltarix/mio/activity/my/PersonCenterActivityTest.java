package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.homepage.MainActivity;
import com.jaltarix.mio.activity.login.FinishInfoActivityTest;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.util.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** What another activity receives: Android hands over a copy of the extras, Robolectric the same objects. */
    private static Intent copy(Intent intent) {
        // writeToParcel then createFromParcel gives the copy. The position must be reset to 0
        // first, or the read starts at the end of what was written.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The main screen's my tab, its avatar tapped: the profile the main screen fetched. */
    private PersonCenterActivity open() throws Exception {
        Screens.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The my tab shows the profile only after the main screen has cached it.
        assertTrue(ServerRule.waitFor(() -> CacheUtil.getMyDetail(main) != null));
        Screens.click(main.findViewById(R.id.my_bt));
        // img_head exists only once the my tab's page has been inflated.
        assertTrue(ServerRule.waitFor(() -> main.findViewById(R.id.img_head) != null));
        Screens.click(main.findViewById(R.id.img_head));
        // The copy gives the profile screen its own extras, so a change made there cannot reach
        // the main screen's intent.
        return Robolectric.buildActivity(PersonCenterActivity.class, copy(shadowOf(main).getNextStartedActivity())).setup().get();
    }

    private static Intent next(Activity a) {
        return copy(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Every child must be a TextView or the cast fails. A missing text throws an AssertionError
     * that names it.
     */
    private static View byText(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (((TextView) g.getChildAt(i)).getText().toString().equals(text)) return g.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    @Test
    public void showsTheProfile() throws Exception {
        String shown = Screens.texts(open().getWindow().getDecorView());
        for (String s : new String[]{"米粒儿", "女", "1990-01-10", "北京 北京", "今天也要元气满满", "吃货", "颜控", "我的粉丝:11"}) {
            // The trailing newline stops a prefix from passing: "米粒\n" is not found in "米粒儿\n".
            assertTrue(s, shown.contains(s + "\n"));
        }
    }

    @Test
    public void aSaveTriedAgainAfterARefusalSendsEveryLabel() throws Exception {
        PersonCenterActivity center = open();
        center.findViewById(R.id.img_edit).performClick();
        PersonCenterEditActivity edit = Robolectric.buildActivity(PersonCenterEditActivity.class, next(center)).setup().get();
        List<String> sent = new CopyOnWriteArrayList<>();
        // Each try records the labels it sent and is then refused, so both saves fail and both are
        // recorded.
        rule.server.on("Auth.wp/UCenter/alterUserInfo", r -> {
            sent.add(r.array("label").toString());
            throw new MioServer.Fail("保存失败");
        });
        edit.findViewById(R.id.tv_complete).performClick();
        // The test waits for the first refusal before clicking again, so the second click is a
        // retry, not a double tap.
        assertTrue(ServerRule.waitFor(() -> sent.size() == 1));
        edit.findViewById(R.id.tv_complete).performClick();
        assertTrue(ServerRule.waitFor(() -> sent.size() == 2));
        // The retry must send the same two labels as the first try, with none lost or added twice.
        assertEquals("[\"吃货\",\"颜控\"]", sent.get(0));
        assertEquals(sent.get(0), sent.get(1));
    }

    @Test
    public void editingSavesEveryFieldAndTheProfileShowsThem() throws Exception {
        PersonCenterActivity center = open();
        center.findViewById(R.id.img_edit).performClick();
        Intent toEdit = next(center);
        PersonCenterEditActivity edit = Robolectric.buildActivity(PersonCenterEditActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.tv_edit_name)).setText("米粒");
        ((EditText) edit.findViewById(R.id.tv_gexing_qianming)).setText("新的一天");
        edit.findViewById(R.id.radio_man).performClick();
        edit.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (1992, 2, 3) is 3 March, stored as 1992-03-03.
        date.updateDate(1992, 2, 3);
        // This confirms the date the way the dialog's OK button does.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        edit.findViewById(R.id.tv_address).performClick();
        Dialog city = ShadowDialog.getLatestDialog();
        ((NumberPicker) city.findViewById(R.id.city_city_np)).setValue(2);
        city.findViewById(R.id.city_sure_tv).performClick();

        ViewGroup labels = (ViewGroup) edit.findViewById(R.id.flowlayout);
        // The last child of the label flow opens the label screen.
        labels.getChildAt(labels.getChildCount() - 1).performClick(); // "+"
        Intent toLabels = next(edit);
        LableActivity lable = Robolectric.buildActivity(LableActivity.class, toLabels).setup().get();
        ViewGroup all = (ViewGroup) lable.findViewById(R.id.flow_all_lable);
        // The labels load from the server, so the test waits before picking one.
        assertTrue(ServerRule.waitFor(() -> all.getChildCount() > 0));
        byText(all, "学霸").performClick();
        lable.findViewById(R.id.tv_save).performClick();
        // The result of a separately built activity is passed back by hand. It is copied so the
        // edit screen gets its own extras.
        shadowOf(edit).receiveResult(toLabels, shadowOf(lable).getResultCode(), copy(shadowOf(lable).getResultIntent()));

        edit.findViewById(R.id.img_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_choose_tv).performClick();
        File photo = FinishInfoActivityTest.photo(new File(edit.getCacheDir(), "album.jpg"));
        // The gallery pick is answered with the file's uri, as a chosen photo would be.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView head = (ImageView) edit.findViewById(R.id.img_head);
        // The test waits for the bitmap decoded from the chosen file; 40 is the width that photo
        // is expected to give.
        assertTrue(ServerRule.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40));
        edit.findViewById(R.id.tv_complete).performClick();
        // Finishing shows the save was accepted and the edit screen closed.
        assertTrue(ServerRule.waitFor(edit::isFinishing));

        JsonObject user = rule.server.store.get("wpuser", "1");
        assertEquals("米粒", user.get("username").getAsString());
        assertEquals("男", user.get("gender").getAsString());
        assertEquals("1992-03-03", user.get("birthdate").getAsString());
        // The location is stored as a two-element array, not as the "北京市 朝阳区" text shown.
        assertEquals("[\"北京市\",\"朝阳区\"]", user.get("location").toString());
        assertEquals("新的一天", user.get("signature").getAsString());
        // The new label is appended after the two the user already had.
        assertEquals("[\"吃货\",\"颜控\",\"学霸\"]", user.get("label").toString());
        // head_pic must name a file the server actually received.
        assertTrue(rule.server.files.containsKey(user.get("head_pic").getAsString()));
        // The profile shows the new values only from the edit screen's result, passed back like
        // the label result.
        shadowOf(center).receiveResult(toEdit, shadowOf(edit).getResultCode(), copy(shadowOf(edit).getResultIntent()));
        String shown = Screens.texts(center.getWindow().getDecorView());
        for (String s : new String[]{"米粒", "男", "1992-03-03", "北京市 朝阳区", "新的一天", "学霸"}) {
            assertTrue(s, shown.contains(s + "\n"));
        }
    }
}
