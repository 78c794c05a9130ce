package prirono.platform.android.dalvik;

/**
 * The local streaming client process, as {@link PrironoClientCreator} gives it.
 */
public interface PrironoClient
   {
   /**
    * The port the client listens on for the streaming connection; 0 until the client reported it.
    */
   int getOsaPort();

   /**
    * 0 while running, 1 after success, 2 after failure or stop.
    */
   int status();

   /**
    * Runs the handler when the client has stopped.
    */
   void registerCompletionHandler( Runnable handler );

   /**
    * Stops the client from any thread: its sessions are told at once, the rest stops 10 seconds
    * later.
    */
   void signalAndStopMT( String reason );
   }
