/*
 * Immutable snapshot built in one constructor call and read through getters only.
 */
package com.jaltarix.mio.model.my;

/**
 * 视频上传进度
 */
public class UploadEvent {
    private int type;
    private int videoId;
    /**
     * progress and max are long, so counts beyond 2147483647 fit. A ratio such as 512 of 2048
     * giving 25 percent needs a guard for max 0.
     */
    private long progress;
    private long max;

    public UploadEvent(int type, int videoId, long progress, long max) {
        this.type = type;
        this.videoId = videoId;
        this.progress = progress;
        this.max = max;
    }

    public int getType() {
        return type;
    }

    public int getVideoId() {
        return videoId;
    }

    public long getProgress() {
        return progress;
    }

    public long getMax() {
        return max;
    }
}
