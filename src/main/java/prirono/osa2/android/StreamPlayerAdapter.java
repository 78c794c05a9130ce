/*
 * Relays stream events from the osa2 layer to an Android StreamPlayerListener. When a stream URL
 * arrives, the raw handle is stored on the shared StreamPlayer, and the listener gets a
 * PlayerStreamHandle that wraps this adapter and that handle instead of the raw handle. The
 * duration and seek-resolution callbacks are passed to the listener unchanged.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.StreamPlayerListener;

public class StreamPlayerAdapter implements prirono.osa2.listeners.StreamListener
   {


   final StreamPlayer player;
   private final StreamPlayerListener listener;


   @Override
   public void gotUrl( String url, long allocation, prirono.osa2.listeners.StreamHandle stream )
      {
      // Stored before the listener is called, so the player already holds the handle if the
      // listener acts on the new stream during this callback.
      player.stream = stream;
      listener.gotUrl( url, allocation, new PlayerStreamHandle(this,stream));
      }


   @Override
   public void gotNewOnDemandStreamDuration( long duration )
      {
      listener.gotNewOnDemandStreamDuration(duration);
      }


   @Override
   public void resolvedNativeSeek( boolean changed, String reason )
      {
      listener.resolvedNativeSeek(changed, reason);
      }


   @Override
   public void resolvedOsaSeek( boolean wasClientsideSeek, long offset, String reason )
      {
      listener.resolvedOsaSeek(wasClientsideSeek, offset, reason);
      }


   @Override
   public void resolvedNoSeek( boolean wasClientsideSeek, String reason )
      {
      listener.resolvedNoSeek(wasClientsideSeek, reason);
      }


   StreamPlayerAdapter(StreamPlayer streamPlayer, StreamPlayerListener streamPlayerListener )
      {
      player = streamPlayer;
      listener = streamPlayerListener;
      }
   }
