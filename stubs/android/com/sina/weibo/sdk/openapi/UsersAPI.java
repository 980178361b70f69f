// Stand-in for the Sina Weibo SDK: Weibo's users API, part of its sign-in service (no Weibo here). show answers the user
// a test set with setTestAnswer, and an error otherwise; the answer arrives on the main thread. Not the real library.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    private static String answer;

    /** Test hook: the signed-in user as users/show gives it (JSON with screen_name, gender, avatar_large); null: an error. */
    public static void setTestAnswer(String user) {
        answer = user;
    }

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, final RequestListener listener) {
        final String user = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) listener.onWeiboException(new WeiboException());
                else listener.onComplete(user);
            }
        });
    }
}
