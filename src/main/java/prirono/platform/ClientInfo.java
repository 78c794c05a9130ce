/*
 * Writes the client identification block into an OctoBuffer as a short length prefix, four
 * NUL-terminated strings and one variable-length long.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

final public class ClientInfo
   {

   public static void writeInfo( final OctoBuffer buffer )
      {
      // The reserved length slot is filled in at the end, so every field must be written between
      // these two calls.
      long lenPos = buffer.reserveShortLength();
      setProperty(buffer, Platforms.getPlatformName()); // Platform name
      setProperty(buffer,  "1410300@v326"); // Client version
      setProperty(buffer,  "v326");
      setProperty(buffer,  "android-sdk");
      buffer.writeVarLong( 1414671142913L );
      buffer.writeShortLength(lenPos);
      }


   private static int setProperty( final OctoBuffer buffer, final String value )
      {
      // Null becomes an empty string, so each property still takes one NUL-terminated slot and the
      // field order is kept.
      final String s = ((value == null) ? "" : value);
      return buffer.writeStringNul(s);
      }


   }
