package prirono;

/**
 * Handles view messages in native code of a platform.
 */
public interface NativeViewHandler
   {
   }
