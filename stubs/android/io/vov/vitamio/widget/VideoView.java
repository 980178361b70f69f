// Stand-in for the Vitamio player (io.vov.vitamio): keeps the uri it is given, reports prepared once shown and completed
// right after start (nothing is decoded, so the duration is 0); never buffers. Not the real library.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * A plain View here, unlike Vitamio's VideoView, which is a SurfaceView.
 */
public class VideoView extends View {
    private final MediaPlayer player;
    private Uri uri;
    private boolean playing;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new MediaPlayer(context);
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        post(new Runnable() {
            @Override
            public void run() {
                if (uri != null && onPrepared != null) onPrepared.onPrepared(player);
            }
        });
    }

    /** The original scales the picture (layout 2: stretch); nothing is drawn here. */
    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
    }

    public void start() {
        if (uri == null) return;
        playing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!playing) return;
                playing = false;
                if (onCompletion != null) onCompletion.onCompletion(player);
            }
        });
    }

    public void pause() {
        playing = false;
    }

    /** Releases the player: start does nothing until a new path is set. */
    public void stopPlayback() {
        playing = false;
        uri = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isBuffering() {
        return false;
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public void seekTo(long msec) {
    }
}
