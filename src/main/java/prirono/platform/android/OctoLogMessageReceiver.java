package prirono.platform.android;

/**
 * Receives the log messages of the local client, e.g. to pass them to the platform's log.
 */
public interface OctoLogMessageReceiver
   {
   /**
    * The tag names the source of the message, as a platform log tag does.
    */
   void log( String tag, String message );
   }
