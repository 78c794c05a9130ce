package prirono.platform.android.dalvik;

/**
 * The Java end of the control channel to one connection of the client process.
 */
public interface DalvikEndpoint
   {
   }
