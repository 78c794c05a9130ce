package prirono.platform;

import prirono.util.OctoBuffer;

/**
 * The platforms API for information about the operating system.
 */
public abstract class OsInfo
   {

   /**
    * Implementations write their OS-specific block into the buffer, and getOsId gives the id
    * written in front of it.
    */
   public abstract void writeInfo( final OctoBuffer buffer );
   public abstract int getOsId();
   }
