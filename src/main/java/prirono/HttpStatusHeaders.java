/*
 * Response header block that keeps the status code and reason phrase parsed from the first line;
 * HeaderParser builds it for lines starting with HTTP/.
 */
package prirono;

/**
 * The header block of an HTTP response.
 */
public final class HttpStatusHeaders extends HttpHeaders
{
   private final int statusCode;
   /**
    * Empty when the status line ends right after the code.
    */
   private final String reason;

   HttpStatusHeaders(String firstLine, int statusCode, String reason)
   {
      super(firstLine);
      this.statusCode = statusCode;
      this.reason = reason;
   }

   public int getStatusCode()
   {
      return statusCode;
   }

   public String getReason()
   {
      return reason;
   }
}
