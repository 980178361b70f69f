/*
 * Handles JPush broadcasts, branching on the intent action. Registration, custom-message and
 * notification-received events are only logged. Opening a notification sends its title and extras
 * to JpushUtils, which then routes the user. The parsed extras are kept in an instance field
 * between calls.
 */
package com.jaltarix.mio.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.model.my.JpushExtra;
import com.jaltarix.mio.util.JpushUtils;

public class MyJpushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyJpushReceiver";

	/**
	 * Holds the extras of the last intent received; openNotification is passed the same bundle as
	 * an argument.
	 */
	private Bundle bundle;
	/**
	 * Set only when an opened notification carries non-empty extras and never cleared afterwards,
	 * so it can still hold the result of an earlier call on this instance.
	 */
	private JpushExtra jpushExtra;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch below reads from this bundle, so each assumes the intent carries extras.
		bundle = intent.getExtras();
		Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息");

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");


			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户点击打开了通知");

			openNotification(context, bundle);

		}
	}

	/**
	 * Reads the message text and extras from the bundle and logs them, with no further action.
	 */
	private void receivingNotification(Context context, Bundle bundle) {
		String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		LogUtils.e(TAG, " title : " + title);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogUtils.e(TAG, "extras : " + extras);

	}

	private void openNotification(Context context, Bundle bundle) {

		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		LogUtils.e(TAG, " title : " + title);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogUtils.e(TAG, "extras : " + extras);
		if (extras != null && !TextUtils.isEmpty(extras)) {

			// Expects the extras to be a single quoted key-value pair inside braces, for example
			// {"news":"42"}. Stripping the outer characters leaves "news":"42", and splitting on
			// the colon gives "news" and "42".
			String substring = extras.substring(1, extras.length() - 1);
			jpushExtra = new JpushExtra();
			if (jpushExtra != null) {
				String[] strExtras = substring.split(":");
				// Removing the first and last character of each piece drops the quotes, so the
				// example yields type news and id 42; type takes the key and id takes the value.
				jpushExtra.type = strExtras[0].substring(1, strExtras[0].length() - 1);
				jpushExtra.id = strExtras[1].substring(1, strExtras[1].length() - 1);
			}

			LogUtils.e("额外消息" + jpushExtra.toString());

		}

		// The title is stored before jpushTo runs, so it is already set when the routing happens.
		if (title != null) {
			JpushUtils.setTitle(title);
		}
		// When the current extras are empty, this check sees whatever an earlier call on this
		// instance parsed, or null if nothing was parsed.
		if (jpushExtra != null) {
			JpushUtils.jpushTo(jpushExtra.type, jpushExtra.id, context);
		}

	}
}
