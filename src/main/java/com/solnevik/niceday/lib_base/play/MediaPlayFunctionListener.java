package com.solnevik.niceday.lib_base.play;

/**
 * State changes of a {@link MediaPlayerUtils}: prepared (playback then begins by itself), started,
 * paused, stopped (released) and reset (a new source replaced the old one).
 */
public interface MediaPlayFunctionListener {
    void prepared();

    void start();

    void pause();

    void stop();

    void reset();
}
