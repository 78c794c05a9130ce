package prirono;

/**
 * Base for statuses that carry a numeric code, starting at 10000, and an optional payload. The
 * message is the payload's text when one is set, otherwise the StatusCodes description of the
 * code. The temporary and failure checks come from StatusCodes, and end of file means exactly code
 * 40001.
 */
public abstract class StatusResult extends AbstractStopper implements StatusInfo
{
   protected Object payload;
   protected int code = 10000;

   @Override
   public final boolean isTemporary()
   {
      return StatusCodes.isRunningStatus(code);
   }

   @Override
   public final String getMessage()
   {
      return payload != null ? payload.toString() : StatusCodes.describe(code);
   }

   @Override
   public final int getCode()
   {
      return code;
   }

   @Override
   public final boolean isEndOfFile()
   {
      return this.code == 40001;
   }

   @Override
   public final boolean isFailure()
   {
      return StatusCodes.isFailureCode(code);
   }

   @Override
   public final Object getPayload()
   {
      return payload;
   }
}
