package prirono.platform;

/**
 * Holds the platform API that the Prirono core runs on.
 */

public final class Platforms
   {

    /**
     * Every call below delegates to this single instance, which reports the name "java".
     */
    private static PlatformApi platform = new JavaPlatform("java");

   /**
    * Returns a string with the platform name.
    * @return String
    */
   public static String getPlatformName()
      {
      return platform.getName();
      }


   public static OsInfo getOsInfo()
      {
      return platform.getOsInfo();
      }

   /**
    * Returns the platform API that is used by the Prirono Core.
    * @return PlatformApi
    */
   public static PlatformApi getPlatform()
      {
      return platform;
      }

   }
