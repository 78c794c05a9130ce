package prirono;

import prirono.util.EndOfDataException;
import prirono.util.OctoBuffer;
import prirono.util.OctoException;

/**
 * Parses HTTP header blocks and the bodies after them from a buffer that fills as data arrives.
 * State 0 expects a header block, state 1 is inside a body.
 */
public final class HeaderParser
{
   private final OctoBuffer buffer;
   private final boolean strict;
   private final int maxLineSize;
   private int state = 0;
   /** Body bytes left: -1 until end of stream, -2 for chunked bodies */
   private long bodyLeft;
   /** Bytes left in the current chunk of a chunked body */
   private long chunkLeft = 0;

   HeaderParser(OctoBuffer buffer, boolean strict, int maxLineSize)
   {
      this.buffer = buffer;
      this.strict = strict;
      this.maxLineSize = maxLineSize;
   }

   public int getState()
   {
      return state;
   }

   /**
    * @return the next complete header block, or null if it has not fully arrived
    */
   public HttpHeaders nextHeaders(boolean tryPersistent) throws OctoException
   {
      // While a body is being read the buffer holds body bytes, not headers.
      if (state != 0)
         return null;
      // Empty lines before a header block are skipped.
      int end;
      for (;;)
      {
         // lineEnd returns 0 only for an empty line, so any other non-negative result is a line
         // with content.
         end = lineEnd(0);
         if (end != 0)
            break;
         // An empty line is either CR LF or a bare LF.
         buffer.skip(buffer.getByteAt(0) == '\r' ? 2 : 1);
      }
      // Nothing is consumed on an incomplete block; the next call scans it again from the start.
      if (end < 0)
         return null;
      // The block is only taken when its terminating empty line has arrived.
      int pos = 0;
      // Walks line ends without consuming until the empty line, so a partial block is never half
      // read.
      while (end > 0)
      {
         pos = next(pos);
         end = lineEnd(pos);
         if (end < 0)
            return null;
      }
      String first = readLine();
      HttpHeaders h = parseFirstLine(first);
      // The block is complete, so every readLine here finds a line feed; the empty line ends the
      // loop and is consumed.
      for (String line = readLine(); line.length() > 0; line = readLine())
      {
         int colon = line.indexOf(':');
         // Covers both a line without a colon and an empty name; outside strict mode the line is
         // dropped.
         if (colon <= 0)
         {
            if (strict)
               throw new OctoException("Bad header line: " + line);
            continue;
         }
         h.addField(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
      }
      startBody(h, tryPersistent);
      return h;
   }

   /**
    * Moves body bytes into the target.
    *
    * @return number of bytes moved, 0 if more must arrive, or -1 at the end of the body
    */
   public int parse(OctoBuffer into, int max) throws OctoException
   {
      if (state != 1)
         return -1;
      // Chunked body: each chunk is a hex size line, the data, then a line end.
      if (bodyLeft == -2)
      {
         // Zero means a size line is expected next, either at the start or after a chunk was fully
         // moved.
         if (chunkLeft == 0)
         {
            int end = lineEnd(0);
            // The size line has not arrived; return 0 so the caller waits for more.
            if (end < 0)
               return 0;
            String size = readLine();
            // The line ending the previous chunk; the size line of the next one may follow.
            if (size.length() == 0)
               return parse(into, max);
            // Chunk extensions after a semicolon are ignored.
            int semi = size.indexOf(';');
            try
            {
               // Hex: "1a" gives 26 bytes.
               chunkLeft = Long.parseLong((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
            }
            catch (NumberFormatException e)
            {
               throw new OctoException("Bad chunk size: " + size);
            }
            // A zero size ends the body; the state returns to 0 so the next header block can be
            // read.
            if (chunkLeft == 0)
            {
               // The last chunk; the trailer ends with an empty line.
               while (lineEnd(0) > 0)
                  readLine();
               if (lineEnd(0) == 0)
                  readLine();
               state = 0;
               return -1;
            }
         }
         // The cast is in range because the result is at most max, an int.
         int n = move(into, (int) Math.min(max, chunkLeft));
         // Fewer bytes than asked may have arrived, so only what was moved is counted.
         chunkLeft -= n;
         return n;
      }
      // The -1 for the end comes on the call after the last bytes were moved, not with them.
      if (bodyLeft == 0)
      {
         state = 0;
         return -1;
      }
      // A body running to the end of the stream takes everything, and never reaches -1 here.
      int n = move(into, bodyLeft < 0 ? max : (int) Math.min(max, bodyLeft));
      if (bodyLeft > 0)
         bodyLeft -= n;
      return n;
   }

   private int move(OctoBuffer into, int max)
   {
      // Returns 0 when the buffer is empty, which callers read as "wait for more".
      int n = Math.min(max, buffer.available());
      if (n > 0)
         into.writeFrom(buffer, n);
      return n;
   }

   private HttpHeaders parseFirstLine(String first) throws OctoException
   {
      // Anything not starting with HTTP/ is taken as a request line.
      if (!first.startsWith("HTTP/"))
         return new HttpHeaders(first);
      int sp = first.indexOf(' ');
      int sp2 = sp < 0 ? -1 : first.indexOf(' ', sp + 1);
      try
      {
         // "HTTP/1.1 200 OK" gives code 200 and reason "OK"; "HTTP/1.1 204" gives 204 with an
         // empty reason.
         String code = sp2 < 0 ? first.substring(sp + 1) : first.substring(sp + 1, sp2);
         return new HttpStatusHeaders(first, Integer.parseInt(code.trim()), sp2 < 0 ? "" : first.substring(sp2 + 1));
      }
      catch (RuntimeException e)
      {
         throw new OctoException("Bad status line: " + first);
      }
   }

   private void startBody(HttpHeaders h, boolean tryPersistent) throws OctoException
   {
      String te = h.getField("Transfer-Encoding");
      String cl = h.getField("Content-Length");
      boolean response = h instanceof HttpStatusHeaders;
      int code = response ? ((HttpStatusHeaders) h).getStatusCode() : 0;
      // 1xx, 204 and 304 responses never carry a body, whatever their headers say.
      if (response && (code < 200 || code == 204 || code == 304))
         bodyLeft = 0;
      else if (te != null && te.toLowerCase().indexOf("chunked") >= 0)
         bodyLeft = -2;
      else if (cl != null)
      {
         try
         {
            bodyLeft = Long.parseLong(cl.trim());
         }
         catch (NumberFormatException e)
         {
            throw new OctoException("Bad Content-Length: " + cl);
         }
      }
      // A response without a length runs to the end of the stream, unless the connection is
      // to be kept, in which case it has none; a request without a length has none.
      else
         bodyLeft = response && !tryPersistent ? -1 : 0;
      chunkLeft = 0;
      // With no body the parser stays ready for the next header block.
      state = bodyLeft == 0 ? 0 : 1;
   }

   /**
    * @return the position of the line feed ending the line that starts at pos, relative to the
    *         read position of the buffer, or -1 if it has not arrived
    */
   private int lineEnd(int pos) throws OctoException
   {
      int lf = buffer.indexOf((byte) '\n', pos);
      // Throws only once more than maxLineSize bytes follow pos without a line feed; a shorter
      // partial line just waits.
      if (lf < 0 && buffer.available() - pos > maxLineSize)
         throw new OctoException("Header line longer than " + maxLineSize);
      if (lf < 0)
         return -1;
      int len = lf - pos;
      if (len > 0 && buffer.getByteAt(lf - 1) == '\r')
         len--;
      // lf is at least pos + 1 for a line with content, so it can never be mistaken for 0.
      return len == 0 ? 0 : lf;
   }

   private int next(int pos)
   {
      return buffer.indexOf((byte) '\n', pos) + 1;
   }

   /**
    * Reads a line without its line end.
    */
   private String readLine() throws OctoException
   {
      int lf = buffer.indexOf((byte) '\n', 0);
      try
      {
         String s = buffer.readString(lf + 1);
         // Strips either CR LF or a bare LF.
         return s.endsWith("\r\n") ? s.substring(0, s.length() - 2) : s.substring(0, s.length() - 1);
      }
      catch (EndOfDataException e)
      {
         throw new OctoException("Header line incomplete");
      }
   }
}
