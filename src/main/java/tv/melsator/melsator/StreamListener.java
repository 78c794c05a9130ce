/*
 * Callback contract for stream playback: a DVR seek offset, initial stream properties, and the
 * prepared URI with its media-player listener.
 */
package tv.melsator.melsator;

import android.net.Uri;

import prirono.osa2.android.listeners.MediaPlayerListener;

public interface StreamListener {

        public void DVRSeekOffsetUpdate(int playbackWindowOffset);

        public void onInit(boolean isAudio, boolean fullscreenForbidden,boolean DVREnabled,long timestampFromStartChunkInSeconds);

        public void onPrepared(Uri uri, MediaPlayerListener rtmpListener);

}
