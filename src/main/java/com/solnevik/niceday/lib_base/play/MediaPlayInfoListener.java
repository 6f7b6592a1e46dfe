package com.solnevik.niceday.lib_base.play;

import android.media.MediaPlayer;

/**
 * Playback information of a {@link MediaPlayerUtils}: the player's own events, and the position in
 * ms reported on the main thread while playing.
 */
public interface MediaPlayInfoListener {
    void onError(MediaPlayer mp, int what, int extra);

    void onCompletion(MediaPlayer mp);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onSeekComplete(MediaPlayer mp);

    void onSeekBarProgress(int progress);
}
