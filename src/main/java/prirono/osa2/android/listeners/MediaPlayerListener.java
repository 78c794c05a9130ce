package prirono.osa2.android.listeners;

import prirono.osa2.listeners.StreamHandle;

/**
 * Handed to the app with each URL: the media player that plays the URL reports to it. It may be
 * called from any thread.
 */
public interface MediaPlayerListener extends StreamHandle
   {
   }
