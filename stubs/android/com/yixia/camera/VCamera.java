// Stand-in for the Yixia VCamera recorder SDK: keeps the video cache folder; nothing to initialise without a camera.
// Not the real library.
package com.yixia.camera;

import android.content.Context;

public class VCamera {
    private static String videoCachePath;
    static Context context;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void setDebugMode(boolean enable) {
    }

    public static void initialize(Context context) {
        VCamera.context = context.getApplicationContext();
    }
}
