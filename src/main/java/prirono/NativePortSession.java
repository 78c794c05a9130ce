package prirono;

/**
 * A native session bound to a local port.
 */
public interface NativePortSession
   {
   }
