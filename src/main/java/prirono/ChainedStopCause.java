package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.Formattable;
import prirono.util.TextSink;

/**
 * A StopCause that records a location label and a detail (an originator class, a string, or the
 * value itself) and writes them as text. wrap keeps the label and detail but swaps in a new value.
 * toString and describeChain print the value found at the end of the chain.
 */
public final class ChainedStopCause extends StopCause implements StopChain, Formattable
{
   final String label;
   final Object detail;

   @Override
   public void describe(TextSink b)
   {
      b.writeString("..");
      if (label != null)
         b.writeString(label);
      // A Class detail prints its name. A detail that is the very same object as the value prints
      // "(just stop)", which is the case StopCause.of creates.
      if (detail instanceof Class)
         b.writeString(((Class<?>) detail).getName());
      else if (detail == value)
         b.writeString("(just stop)");
      else if (detail == null)
         b.writeString("(null)");
      else
         b.writeObject(detail);
   }

   ChainedStopCause(String label, Object detail, Object value)
   {
      // The second argument is ignored by that StopCause constructor.
      super(value, null);
      this.label = label;
      this.detail = detail;
   }

   @Override
   public String toString()
   {
      CharArrayBuilder b = new CharArrayBuilder();
      describeChain(b);
      return b.toString();
   }

   @Override
   public StopCause wrap(Object value)
   {
      return new ChainedStopCause(label, detail, value);
   }

   @Override
   public Object getSelf()
   {
      return value;
   }

   @Override
   public TextSink describeChain(TextSink b)
   {
      // resolve follows nested ChainedStopCause values to the first value that is not one, so only
      // the innermost reason is printed after the marker.
      return b.writeString("[..]").writeObject(resolve());
   }
}
