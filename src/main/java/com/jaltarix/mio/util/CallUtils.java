/*
 * Opens the dialer with the number filled in but places no call. When no installed app handles the
 * dial intent, nothing happens.
 */
package com.jaltarix.mio.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CallUtils {
    /**
     * 打开拨号界面
     */
    public static void dialPhoneNumber(String phone, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Without this check, startActivity would throw ActivityNotFoundException on devices
        // lacking a dialer.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
