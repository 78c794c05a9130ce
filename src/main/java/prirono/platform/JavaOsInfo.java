/*
 * Pure-Java OS description that writes an empty length-prefixed block and reports OS id 6.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

final public class JavaOsInfo extends OsInfo
   {

   @Override
   public void writeInfo( final OctoBuffer buffer )
      {
      buffer.writeShortLength( buffer.reserveShortLength());
      }


   @Override
   public String toString()
      {
      return "OS name: Java";
      }

   @Override
   public int getOsId()
      {
      return 6;
      }
   }
