package prirono;

/**
 * An Event that carries a stop reason and always reports error code 40004. chain, chainFrom and
 * chainWith wrap a value together with the originator's class and an optional label in a
 * ChainedStopCause. resolve walks those wrappers back to the innermost plain value.
 */
public class StopCause implements Event
{
   final Object value;

   public static final StopCause STOP = new StopCause("Stop called");
   public static final StopCause SHUTDOWN_STOP = new StopCause("SHUTDOWN_STOP_CALLED");

   /**
    * The second argument is ignored.
    */
   StopCause(Object value, StopCause unused)
   {
      this(value);
   }

   final Object resolve()
   {
      Object o;

      // The loop has an empty body and follows value links. For example, chain() on a plain cause
      // gives a wrapper whose value is that cause, and resolve returns it.
      for (o = value; o instanceof ChainedStopCause; o = ((ChainedStopCause) o).value);
      return o;
   }

   @Override
   public final Object asObject()
   {
      return this;
   }

   @Override
   public final int getErrorCode()
   {
      return 40004;
   }

   @Override
   public final int getCode()
   {
      return getErrorCode();
   }

   public final StopCause chain(String where, Target originator)
   {
      return new ChainedStopCause(where, nameOf(originator), this);
   }

   public static StopCause chainFrom(Target originator, Object value)
   {
      return new ChainedStopCause(null, nameOf(originator), value);
   }

   private static Object nameOf(Target t)
   {
      // A null originator is recorded as the text "(null)", otherwise as its class.
      return t == null ? "(null)" : t.getClass();
   }

   private StopCause(Object value)
   {
      this.value = value;
   }

   StopCause wrap(Object value)
   {
      return new StopCause(value);
   }

   public StopCause(String value)
   {
      this((Object) value);
   }

   @Override
   public String toString()
   {
      return value.toString();
   }

   public final StopCause chainWith(Target originator)
   {
      return chainFrom(originator, this);
   }

   public static final StopCause of(Object value)
   {
      // Value and detail are the same object here, so ChainedStopCause.describe prints "(just
      // stop)".
      return new ChainedStopCause(null, value, value);
   }
}
