// Stand-in for the Yixia VCamera recorder SDK: the native (ffmpeg) recorder; no camera here, see MediaRecorderBase.
// Not the real library.
package com.yixia.camera;

public class MediaRecorderNative extends MediaRecorderBase {
}
