package prirono.osa2.android;

import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.listeners.StreamHandle;

/**
 * The handle the app gets with a URL. Reports may come from any thread; they are passed to the
 * core handle on the system thread.
 */
public class PlayerStreamHandle implements MediaPlayerListener
   {

   /**
    * The adapter leads to the system that queues the reports.
    */
   final StreamPlayerAdapter adapter;
   final StreamHandle stream;


   @Override
   public void reportStreamStart()
      {
      // Passed through invokeLater, so the core handle is only called on the system thread,
      // whichever thread reports.
      adapter.player.system.invokeLater( new ReportStreamStartTask( this ) );
      }


   @Override
   public void setReportedData( boolean reportBuffering, boolean reportDropped )
      {
      adapter.player.system.invokeLater( new SetReportedDataTask( this, reportBuffering, reportDropped ) );
      }


   PlayerStreamHandle( StreamPlayerAdapter streamPlayerAdapter, StreamHandle streamHandle )
      {
      adapter = streamPlayerAdapter;
      stream = streamHandle;
      }
   }
