package prirono.platform;

import prirono.util.OctoBuffer;

/**
 * Writes platform information into a buffer.
 */
final public class PlatformInfoWriter
   {

   /**
    * Populates the buffer with platform information.
    * @param buffer The buffer to populate with osInfo.
    * @return The buffer passed in populated with information.
    */
   public static OctoBuffer populateInfo( final OctoBuffer buffer )
      {
      // The OS id goes first, then the OS-specific block, then client info; the reader depends on
      // this order.
      final OsInfo osInfo = Platforms.getOsInfo();
      buffer.writeVarLong(osInfo.getOsId());
      osInfo.writeInfo(buffer);
      ClientInfo.writeInfo( buffer );
      return buffer;
      }

   }
