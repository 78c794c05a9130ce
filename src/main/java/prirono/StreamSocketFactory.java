package prirono;

/**
 * Stream socket settings of a platform.
 */
public interface StreamSocketFactory
   {
   /**
    * @return how many connects may be pending at once; 0 or less for no limit
    */
   public int getConnectCacheSize();
   }
