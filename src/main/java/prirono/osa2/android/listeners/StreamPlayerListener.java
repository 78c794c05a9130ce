package prirono.osa2.android.listeners;

import prirono.osa2.listeners.SeekCallback;

/**
 * The events of an Android StreamPlayer: the events of the core player, with a handle the media
 * player can report to from any thread.
 */
public interface StreamPlayerListener extends SeekCallback
   {
   /**
    * Same arguments as StreamListener.gotUrl, with a handle the media player may report to from
    * any thread.
    */
   void gotUrl( String url, long allocation, MediaPlayerListener player );

   void gotNewOnDemandStreamDuration( long duration );
   }
