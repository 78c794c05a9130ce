package prirono;

import prirono.util.CharArrayBuilder;

/**
 * A Describer that adds nothing and returns the builder it got.
 */
public final class PassThroughDescriber implements Describer
{
   @Override
   public CharArrayBuilder describe(CharArrayBuilder b)
   {
      return b;
   }
}
