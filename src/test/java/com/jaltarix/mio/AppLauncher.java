/*
 * Runs the whole app against a local MioServer as one Robolectric test, printing each screen's
 * texts and saving a 480x800 PNG of it. Control passes from screen to screen through follow, which
 * builds whichever activity the last one started, using that activity's intent. Along the way the
 * login form is filled in and sent, then each tab of the main screen is clicked in turn. NATIVE
 * graphics mode makes draw put real pixels into the bitmap. The mio.server property and the server
 * last for the whole run, and the finally block clears and stops them even when a step throws.
 */
package com.jaltarix.mio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jaltarix.mio.activity.homepage.LauchActivity;
import com.jaltarix.mio.server.MioServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app (its name matches no surefire pattern): mvn -q test -Dtest=AppLauncher
 * Starts the server stand-in, launches LauchActivity, follows it to the login screen, signs in as the stand-in's
 * user 13800138000 / 123456, opens each of MainActivity's tabs, prints what each screen shows and writes
 * target/screenshots/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        MioServer server = MioServer.start();
        System.setProperty("mio.server", server.url());
        RuntimeEnvironment.getApplication().onCreate(); // its OSS client, made before, now on the stand-in
        try {
            Activity lauch = Robolectric.buildActivity(LauchActivity.class).setup().get();
            // Advances the main looper's clock by 2 s so LauchActivity's delayed start of its next
            // screen runs, since follow needs that intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity login = follow(lauch);
            show(login, "login");
            ((EditText) login.findViewById(R.id.phone_et)).setText("13800138000");
            ((EditText) login.findViewById(R.id.pass_et)).setText("123456");
            Screens.click(login.findViewById(R.id.sure_btn));
            // The login answer comes back through callbacks on the main looper, so this idles the
            // looper until the next activity has been started.
            ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            Activity main = follow(login);
            // A condition that never holds makes waitFor idle the looper for its full 10 s, which
            // gives the home tab's loads time to finish before the capture.
            ServerRule.waitFor(() -> false);
            show(main, "main-home");
            int[] tabs = {R.id.star_rb, R.id.meet_bt, R.id.my_bt};
            String[] names = {"main-star", "main-meet", "main-my"};
            for (int i = 0; i < tabs.length; i++) {
                Screens.click(main.findViewById(tabs[i]));
                ServerRule.waitFor(() -> false);
                show(main, names[i]);
            }
        } finally {
            System.clearProperty("mio.server");
            server.stop();
        }
    }

    /**
     * Requires that from has started an activity with an explicit component. next is taken off the
     * queue, and the class it names is loaded and taken through the full lifecycle with next as
     * its intent, so any extras reach it.
     */
    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        System.out.println("== " + from.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):\n" + Screens.texts(root));
        // Screens.texts leaves the tree laid out 4000 px high, so it is measured and laid out
        // again at 480x800 before the capture is drawn.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
