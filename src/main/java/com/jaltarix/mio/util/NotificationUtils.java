/*
 * Posts a custom-layout notification for a push message, whose tap opens the screen chosen by
 * JpushUtils.jpushTo, and can later update a progress bar on it. A single lazily created instance
 * keeps the last built notification and the manager, so notificationProgress only works after
 * notify has run at least once.
 */
package com.jaltarix.mio.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.jaltarix.mio.R;
import com.jaltarix.mio.model.my.JpushExtra;

public class NotificationUtils {

    private Notification notification;
    private static NotificationUtils notificationUtils;
    private NotificationManager notificationManager;
    private NotificationUtils() {
    }
    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static NotificationUtils getInstence() {
        if (notificationUtils == null) {
            notificationUtils = new NotificationUtils();
        }
        return notificationUtils;
    }

    public void notify(Context context, String title, JpushExtra jpushExtra) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notifacation_lay_out);
        mRemoteViews.setImageViewResource(R.id.left, R.drawable.icon);
        mRemoteViews.setTextViewText(R.id.content, "蜜藕");
        mRemoteViews.setTextViewText(R.id.title,title);

        builder.setContent(mRemoteViews)
                .setContentIntent(getDefalutIntent(context,jpushExtra,title))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon);
        notification = builder.build();
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        // The id is the current time truncated to int, so calls in different milliseconds get
        // different ids and their notifications stack instead of replacing each other.
        int notifyId = (int) System.currentTimeMillis();
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Sets the bar with id progressId in the last built notification's content view to progress
     * out of 100, then reposts that notification under notificationId.
     */
    public void notificationProgress(int progress, int notificationId,int progressId) {

        notification.contentView.setProgressBar(progressId, 100, progress, false);
        notificationManager.notify(notificationId, notification);
    }

    public void cancel(int id) {
        if(notificationManager!=null){
            notificationManager.cancel(id);
        }
    }

    public void initProgress() {
    }

    public PendingIntent getDefalutIntent(Context context , JpushExtra jpushExtra, String title){
        // Must run first, because the "url" branch of jpushTo copies the stored title into the
        // intent.
        JpushUtils.setTitle(title);
        //jpushTo 会立即打开页面：这里只要它的 Intent，点通知时才打开
        Intent noticeIntent = JpushUtils.jpushTo(jpushExtra.type,jpushExtra.id,new ContextWrapper(context){
            @Override
            public void startActivity(Intent intent) {
            }
        });
        // The request code is a random value from 0 to 99. With FLAG_UPDATE_CURRENT, a matching
        // request code and an equal intent would reuse an earlier PendingIntent and overwrite its
        // extras.
        return PendingIntent.getActivity(context, (int) (Math.random()*100), noticeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
