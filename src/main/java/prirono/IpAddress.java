/*
 * Converts between textual IPv4/IPv6 addresses, 4- or 16-byte arrays and 32-bit ints, and resolves
 * host names through one shared resolver. parse turns text into bytes, and IPv4-mapped IPv6
 * results come back as 4 bytes through unmapIpv4. format turns bytes back into text. readInt and
 * toBytes are inverse big-endian conversions, and toInt hashes anything longer than 4 bytes.
 */
package prirono;

import java.net.UnknownHostException;

import prirono.platform.Platforms;
import prirono.util.ArrayUtils;
import prirono.util.AttributeReader;
import prirono.util.CharArrayBuilder;
import prirono.util.JenkinsHash;
import prirono.util.OctoException;
import prirono.util.TextUtil;

/**
 * Performs various utilities related to representing IP addresses.
 */
public class IpAddress implements AddressCodec
{
   /**
    * Both resolver fields are read and set only under ipLock in resolver().
    */
   private static HostLookup resolver = null;
   private static HostLookup cachedResolver = null;
   private final static WaitNotify ipLock = WaitNotify.create("IP");

   public static byte[] parse(String s) throws OctoException
   {
      int i, n;
      byte[] bytes;

      // The name "localhost" is accepted case-insensitively and gives the loopback bytes.
      if (s.equalsIgnoreCase("localhost"))
         return OctoIP.LOOPBACK.bytes;

      if (s.startsWith("[") && s.endsWith("]"))
         s = s.substring(1, s.length() - 1);

      // We need to find out which form the ip is on,  IPv6 or IPv4
      int pos = s.lastIndexOf(':');

      // the IP is on IPv6 form
      if (pos >= 0)
      {
         // the IP is on mapped IPv6 form

         if (s.indexOf('.') > pos)
         {
            int ip = IpAddress.toInt(parse(s.substring(pos + 1)));

            s = s.substring(0, pos + 1);
            s += Integer.toHexString(ip >>> 16) + ":" + Integer.toHexString(ip & 0xFFFF);
         }

        // A lone "::" is all zeros. A leading or trailing "::" is cut to one colon, so the gap
        // shows up as one empty part.
        if (s.startsWith("::"))
         {
            if (s.length() == 2) return new byte[16];
            s = s.substring(1);
         }
         else if (s.startsWith(":"))
            throw new OctoException("An IP address cannot start with colon");
         else if (s.endsWith("::"))
            s = s.substring(0, s.length() - 1);
         String[] parts = TextUtil.split(s, ':', true);

         if (parts.length > 8)
            throw new OctoException("\"" + s + "\" has too many colons to be an IPv6 address");

         bytes = new byte[16];
         int toAdd = 8 - parts.length;
         i = n = 0;
         String hex = null;
         try
         {
            for (int j; i < parts.length; i++)
            {
               hex = parts[i];
               if (hex.length() == 0)
               {
                  // An empty part stands for itself plus all missing groups. For "::1", s becomes
                  // ":1", there are 2 parts, and toAdd is 6, so n jumps 14 bytes and "1" fills
                  // bytes 14-15.
                  n += (toAdd + 1) * 2;
                  toAdd = 0;
               }
               else
               {
                  j = Integer.parseInt(parts[i], 16);
                  // Each group must fit in 16 bits and is stored big-endian in two bytes.
                  if (j < 0 || j > 65535)
                     throw new OctoException("\"" + hex + "\" has too many bits");
                  bytes[n++] = (byte) (j >> 8);
                  bytes[n++] = (byte) j;
               }
            }
         }
         catch (NumberFormatException e)
         {
            throw new OctoException("\"" + hex + "\" is not a valid hex number");
         }

         // A non-zero toAdd means fewer than 8 groups and no gap to fill them, as in "1:2:3".
         if (toAdd != 0)
            throw new OctoException(s + " is too short for an IPv6 address");

         // we may end up giving back IPv4 mapped IPv6 address as IPv4
         return unmapIpv4(bytes);
      }


      // the IP is on IPv4 form
      String[] parts = TextUtil.split(s, '.', true);

      // IPv4 needs exactly four dot-separated parts, each from 0 to 255.
      if (parts.length != 4)
         throw new OctoException("\nWhile parsing \"" + s +
               "\":\nA dotted-decimal IP adress must have 4 components.");
      bytes = new byte[4];
      for (i = 0; i < 4; i++)
      {
         n = AttributeReader.parseInt(parts[i]);

         if (n < 0 || n > 255)
            throw new OctoException("\nWhile parsing \"" + s + "\":\nDotted-decimal " +
                  "component '" + (parts[i]) + "' is not a byte");

         bytes[i] = (byte) n;
      }
      return bytes;
   }

   // prefix of an IPv4-mapped IPv6 address
   private final static byte[] MAPPED_PREFIX = new byte[12];

   static
   {
      // This gives ten zero bytes followed by 0xFF 0xFF, the IPv4-mapped IPv6 prefix.
      MAPPED_PREFIX[10] = (byte) 255;
      MAPPED_PREFIX[11] = (byte) 255;
   }

   static byte[] unmapIpv4(byte[] arr)
   {
      // Only a 16-byte array with that prefix is cut to its last 4 bytes. Any other array is
      // returned as it is.
      if (arr.length == 16 && ArrayUtils.prefixEqual(arr, MAPPED_PREFIX, 12))
      {
         byte[] ipv4 = new byte[4];
         System.arraycopy(arr, 12, ipv4, 0, 4);
         arr = ipv4;
      }
      return arr;
   }

   public static int readInt(byte[] b, int offset)
   {
      // Adding 256 and masking with 255 makes each byte unsigned. For example, bytes 192,168,0,1
      // give 0xC0A80001.
      return (((b[offset + 0] + 256) & 255) << 24) + (((b[offset + 1] + 256) & 255) << 16) +
            (((b[offset + 2] + 256) & 255) << 8) + ((b[offset + 3] + 256) & 255);
   }
   
   public static String format(byte[] ip)
   {
      CharArrayBuilder b = new CharArrayBuilder(40);
      // Arrays that are neither 4 nor 16 bytes append nothing.
      if (ip.length == 4)
         b
               .appendInt(ip[0] & 0xFF)
               .pushChar('.')
               .appendInt(ip[1] & 0xFF)
               .pushChar('.')
               .appendInt(ip[2] & 0xFF)
               .pushChar('.')
               .appendInt(ip[3] & 0xFF);
      else if (ip.length == 16)
      {
         final int[] hex = new int[8];
         int i;
         for (i = 0; i < 8; i++)
            hex[i] = ((ip[i * 2] & 0xFF) << 8) + (ip[i * 2 + 1] & 0xFF);
         boolean leadingRun = false, hadLeadingRun = false;
         for (i = 0; i < 8; i++)
         {
            // Only the first run of two or more zero groups is compressed, and groups 0 and 7 are
            // always printed. For example, loopback formats as "0::1" and 1:0:0:0:0:0:0:0 as
            // "1::0".
            if (hex[i] == 0 && i != 0 && i != 7)
            {
               if (leadingRun)
                  continue;
               else if (!hadLeadingRun && i != 7 && hex[i + 1] == 0)
               {
                  b.writeString("::");
                  leadingRun = true;
                  continue;
               }
            }

            // The group after a compressed run gets no extra colon, because "::" already ends in
            // one.
            if (leadingRun)
            {
                leadingRun = false;
                hadLeadingRun = true;
            }
            else
            {
              if (i != 0)
                b.pushChar(':');
            }
            b.writeString(Integer.toHexString(hex[i]));
         }
      }
      return b.toString();
   }

   /**
    * Converts an IP address to a 32-bit integer. A four-byte IP is read as an int; any other
    * length is hashed with a JenkinsHash.
    */
   public static int toInt(byte[] ip)
   {
      if (ip.length == 4)
         return readInt(ip, 0);
      else
      {
         JenkinsHash h = new JenkinsHash();
         h.putBytes(ip);
         return h.getInt();
      }
   }

   static HostLookup resolver()
   {
      synchronized (ipLock)
      {
         // The lock makes concurrent first calls share a single HostResolver, and later calls
         // return the cached one.
         if (cachedResolver == null)
         {
            if (resolver == null)
            {
               resolver = new HostResolver(Platforms.getPlatform());
            }
            cachedResolver = resolver;
         }
         return cachedResolver;
      }
   }

   public static boolean looksLikeIp(String s)
   {
      return s.indexOf(':') >= 0 || ((s.length() > 0) && Character.isDigit(s.charAt(s.length() - 1))
            && s.indexOf('.') != -1);
   }

   public static byte[] toBytes(int ip)
   {
      // This is the big-endian inverse of readInt.
      return new byte[] {
         (byte) ((ip >> 24) & 255),
         (byte) ((ip >> 16) & 255),
         (byte) ((ip >> 8) & 255),
         (byte) (ip & 255),
      };
   }

   public static OctoIP[] resolve(String hostname) throws UnknownHostException
   {
      return resolver().resolve(hostname);
   }
}
