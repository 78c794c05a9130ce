package prirono;

public abstract class PlatformCheck implements Describer
{
   /* Checks String.indexOf on a known input; returns true if the result is not the expected one. */
   public static boolean checkIndexOf()
   {
      final String s1 = "foobar";
      final String s2 = "obar";
      // With a correct indexOf this returns false, since "obar" starts at index 2 in "foobar".
      return new StringBuilder(s1).toString().indexOf(s2) != 2;
   }
}
