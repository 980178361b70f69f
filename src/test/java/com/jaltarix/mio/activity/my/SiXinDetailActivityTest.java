/*
 * Tests private letters end to end. conversation() caches the user id and password hash, creates a
 * SocketService, and registers its binder so that the activity's bindService receives it. It then
 * drives the activity's lifecycle in an order that lets the bind complete before layout. One test
 * checks that a sent letter reaches the other user's conversation. The other checks that, after an
 * earlier service instance connected and was destroyed, a letter is still delivered exactly once.
 */
package com.jaltarix.mio.activity.my;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltarix.mio.IBackService;
import com.jaltarix.mio.R;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.my.chart.SocketService;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.SHA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// a private letter through SocketService and the letter socket of the server stand-in
@RunWith(RobolectricTestRunner.class)
public class SiXinDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Shared by every helper and test here, so the cached user keys and the bindService mapping
     * all live on the same application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // logs in as the user, starts the socket service as the system would and opens the conversation with the other
    private RecyclerView conversation(String me, int other) {
        // The cached "wpuser_id" selects which user the service and screen act as; the password is
        // stored as the SHA-1 of "123456".
        ACache.get(app).put("wpuser_id", me);
        ACache.get(app).put("password", SHA.getSHA1("123456"));
        SocketService service = Robolectric.setupService(SocketService.class);
        // Every later bindService call for this component gets this service's binder, so the
        // activity talks to the instance created one line above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class), service.onBind(null));
        Intent intent = new Intent(app, SiXinDetailActivity.class).putExtra("user_id", other).putExtra("user_name", "");
        // the screen asks for the history 1 s after onCreate: the service is bound (onStart) first, layout after
        ActivityController<SiXinDetailActivity> screen = Robolectric.buildActivity(SiXinDetailActivity.class, intent).create().start();
        // Idling the main looper delivers the service connection queued during start before
        // postCreate and resume run.
        shadowOf(Looper.getMainLooper()).idle();
        SiXinDetailActivity activity = screen.postCreate(null).resume().visible().get();
        return (RecyclerView) activity.findViewById(R.id.recy_sixin);
    }

    private static boolean shows(RecyclerView list, String text) {
        // Measuring and laying out at a fixed 480 by 4000 makes the RecyclerView create its child
        // views; without a layout pass getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView right = (TextView) list.getChildAt(i).findViewById(R.id.tv_content_right);
            TextView left = (TextView) list.getChildAt(i).findViewById(R.id.tv_content_left);
            // && binds tighter than ||, so a match on either the right or the left bubble counts.
            if (right != null && text.equals(right.getText().toString()) || left != null && text.equals(left.getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void sentLetterShowsInTheReceiversConversation() throws Exception {
        RecyclerView sender = conversation("1", 2);
        assertTrue(ServerRule.waitFor(() -> shows(sender, "好呀，票已经抢到了")));
        // The input bar opens a comment dialog; the letter is typed and sent there.
        sender.getRootView().findViewById(R.id.chart_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_et)).setText("周末见面会见！");
        dialog.findViewById(R.id.comment_send_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> shows(sender, "周末见面会见！")));

        // A second service and activity are built in the same test, now cached as user 2 talking
        // to user 1, and the new letter must reach this conversation.
        RecyclerView receiver = conversation("2", 1);
        assertTrue(ServerRule.waitFor(() -> shows(receiver, "周末见面会见！")));
    }

    /**
     * Unlike shows, count skips hidden bubbles and counts every matching bubble, so a letter
     * delivered twice counts as 2.
     */
    private static int count(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.tv_content_left, R.id.tv_content_right}) {
                TextView content = (TextView) list.getChildAt(i).findViewById(id);
                if (content != null && content.getVisibility() == View.VISIBLE && text.equals(content.getText().toString())) n++;
            }
        }
        return n;
    }

    /**
     * Wraps the checked RemoteException in an AssertionError so the call can sit inside a waitFor
     * lambda.
     */
    private static boolean sends(IBackService service, String message) {
        try {
            return service.sendMessage(message);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aLetterComesOnceAfterTheListStoppedItsServiceBefore() throws Exception {
        // the letters list started the service, which connected, and stopped it as it closed
        ACache.get(app).put("wpuser_id", "1");
        ACache.get(app).put("password", SHA.getSHA1("123456"));
        ServiceController<SocketService> earlier = Robolectric.buildService(SocketService.class).create();
        IBackService connection = IBackService.Stub.asInterface(earlier.get().onBind(null));
        // Polls until sendMessage("") returns true, that is until the earlier service reports it
        // can send.
        assertTrue(ServerRule.waitFor(() -> sends(connection, "")));
        // Destroys the earlier service before any conversation is opened.
        earlier.destroy();

        // The receiver's conversation is opened first, so it is already listening when user 2
        // sends.
        RecyclerView receiver = conversation("1", 2);
        assertTrue(ServerRule.waitFor(() -> shows(receiver, "好呀，票已经抢到了")));
        RecyclerView sender = conversation("2", 1);
        assertTrue(ServerRule.waitFor(() -> shows(sender, "好呀，票已经抢到了")));
        sender.getRootView().findViewById(R.id.chart_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_et)).setText("今晚八点见");
        dialog.findViewById(R.id.comment_send_tv).performClick();
        // Waits for at least one copy of the letter to appear.
        assertTrue(ServerRule.waitFor(() -> count(receiver, "今晚八点见") > 0));
        // Sleeping and then idling the looper gives a second delivery time to arrive and be
        // posted, so the count below would catch a duplicate.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(receiver, "今晚八点见"));
    }
}
