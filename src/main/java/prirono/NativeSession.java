package prirono;

/**
 * A session handled by native code of a platform.
 */
public interface NativeSession
   {
   }
