/*
 * Pairs a value with a label, prints them as the value's text, a space and the label, and can
 * itself be used as a WaitNotify.
 */
package prirono;

public class LabeledValue extends WaitNotify
{
   private final Object value;
   private final String label;

   @Override
   public String toString()
   {
      return value.toString() + " " + label;
   }

   LabeledValue(Object value, String label)
   {
      this.value = value;
      this.label = label;
   }

}
