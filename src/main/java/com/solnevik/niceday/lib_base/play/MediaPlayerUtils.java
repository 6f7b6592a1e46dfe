package com.solnevik.niceday.lib_base.play;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import rxhttp.ServerSetting;

/**
 * One android MediaPlayer. A source is set first; start() prepares it and playback begins by itself
 * once prepared. While playing, the position (ms) goes to onSeekBarProgress every second on the main
 * thread. Once begun, the player counts as running until destory(), paused or not, so resume()
 * carries on where pause() left it.
 */
public class MediaPlayerUtils {

    private static final String TAG = "MediaPlayerUtils";
    private static final long PROGRESS_INTERVAL = 1000;

    private MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayFunctionListener functionListener;
    private MediaPlayInfoListener infoListener;
    private boolean hasSource;
    private boolean preparing;
    private boolean prepared;
    // Playback is wanted: set by start(), cleared by pause(); a source set meanwhile plays once prepared.
    private boolean playWhenReady;
    private boolean running;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                if (infoListener != null) {
                    infoListener.onSeekBarProgress(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public MediaPlayerUtils() {
        mediaPlayer.setOnPreparedListener(mp -> {
            preparing = false;
            prepared = true;
            if (functionListener != null) {
                functionListener.prepared();
            }
            if (playWhenReady) {
                play();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            if (infoListener != null) {
                infoListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(progressTask);
            // The player is unusable until a new source is set.
            hasSource = preparing = prepared = running = false;
            if (infoListener != null) {
                infoListener.onError(mp, what, extra);
            }
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (infoListener != null) {
                infoListener.onBufferingUpdate(mp, percent);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (infoListener != null) {
                infoListener.onSeekComplete(mp);
            }
        });
    }

    public void setMediaPlayFunctionListener(MediaPlayFunctionListener listener) {
        functionListener = listener;
    }

    public void setMediaPlayInfoListener(MediaPlayInfoListener listener) {
        infoListener = listener;
    }

    /** A raw resource of the app, e.g. R.raw.huxi. */
    public void setRawPlay(Context context, int resId) {
        resetSource();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.getPackageName() + "/" + resId));
            sourceSet();
        } catch (IOException e) {
            Log.e(TAG, "raw " + resId, e);
        }
    }

    /** A stream; the app's server setting applies to it as to every request. */
    public void setNetPath(String url) {
        setPath(ServerSetting.rewrite(url));
    }

    public void setFilePlay(File file) {
        setPath(file.getAbsolutePath());
    }

    private void setPath(String path) {
        resetSource();
        try {
            mediaPlayer.setDataSource(path);
            sourceSet();
        } catch (IOException e) {
            Log.e(TAG, path, e);
        }
    }

    private void resetSource() {
        handler.removeCallbacks(progressTask);
        boolean had = hasSource;
        hasSource = preparing = prepared = false;
        mediaPlayer.reset();
        if (had && functionListener != null) {
            functionListener.reset();
        }
    }

    // A source replacing one that was playing (e.g. a reload on completion) plays at once.
    private void sourceSet() {
        hasSource = true;
        if (playWhenReady) {
            prepare();
        }
    }

    private void prepare() {
        if (!preparing && !prepared) {
            preparing = true;
            mediaPlayer.prepareAsync();
        }
    }

    /** Prepares the source and plays it once prepared; plays at once if already prepared. */
    public void start() {
        if (mediaPlayer == null || !hasSource) {
            return;
        }
        playWhenReady = true;
        if (prepared) {
            play();
        } else {
            prepare();
        }
    }

    private void play() {
        mediaPlayer.start();
        running = true;
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (functionListener != null) {
            functionListener.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            if (functionListener != null) {
                functionListener.pause();
            }
        }
    }

    /** Carries on after pause(); does nothing before playback has begun. */
    public void resume() {
        if (running && prepared && !mediaPlayer.isPlaying()) {
            playWhenReady = true;
            mediaPlayer.start();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void seekTo(int ms) {
        if (prepared) {
            mediaPlayer.seekTo(ms);
        }
    }

    /** Releases the player; later calls do nothing. */
    public void destory() {
        if (mediaPlayer == null) {
            return;
        }
        handler.removeCallbacks(progressTask);
        hasSource = preparing = prepared = running = playWhenReady = false;
        mediaPlayer.release();
        mediaPlayer = null;
        if (functionListener != null) {
            functionListener.stop();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isLooping() {
        return mediaPlayer != null && mediaPlayer.isLooping();
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }
}
