// Stand-in for the Yixia VCamera recorder SDK: the system MediaRecorder variant; no camera here, see MediaRecorderBase.
// Not the real library.
package com.yixia.camera;

public class MediaRecorderSystem extends MediaRecorderBase {
}
