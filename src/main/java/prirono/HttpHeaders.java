package prirono;

import prirono.collect.util.ArrayMap;
import prirono.collect.util.IMapIterator;
import prirono.util.OctoBuffer;

/**
 * The header block of an HTTP request: the first line and the header fields.
 */
public class HttpHeaders
{
   private final String firstLine;
   private final ArrayMap fields = new ArrayMap();

   HttpHeaders(String firstLine)
   {
      this.firstLine = firstLine;
   }

   void addField(String name, String value)
   {
      // Names are stored in lower case, which makes getField ignore case.
      String key = name.toLowerCase();
      String old = (String) fields.get(key);
      // Repeated fields are joined with commas, as HTTP allows.
      fields.put(key, old == null ? value : old + ", " + value);
   }

   /**
    * @return the value of the field, or null if it is missing; names are compared ignoring case
    */
   public final String getField(String name)
   {
      return (String) fields.get(name.toLowerCase());
   }

   /**
    * Writes the block as it goes on the wire: the first line, the fields (with lower case names)
    * and the empty line that ends it.
    */
   public final void writeTo(OctoBuffer out)
   {
      out.writeString(firstLine + "\r\n");
      for (IMapIterator i = fields.mapIterator(); i.hasNext();)
      {
         String name = (String) i.next();
         out.writeString(name + ": " + i.currentValue() + "\r\n");
      }
      out.writeString("\r\n");
   }

   @Override
   public String toString()
   {
      return firstLine;
   }
}
