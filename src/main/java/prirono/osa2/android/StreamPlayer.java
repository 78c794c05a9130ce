package prirono.osa2.android;

import prirono.osa2.PrironoSystem;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.StreamHandle;

/**
 * A core StreamPlayer whose events go to a StreamPlayerListener. The player is used directly for
 * everything else (start, pause, seek, options).
 */
public class StreamPlayer
   {

   public final prirono.osa2.StreamPlayer player;

   final PrironoSystem system;

   /**
    * The handle of the URL given last, as the core gave it.
    */
   StreamHandle stream;


   public StreamPlayer( PrironoSystem system, String streamId, StreamPlayerListener listener )
      {
      this.system = system;
      // The core player's events reach the listener only through the adapter that is set right
      // after creation.
      player = system.createStreamPlayer( streamId );
      player.setListener( new StreamPlayerAdapter( this, listener ) );
      }
   }
