package prirono;

/**
 * First handler of an {@link OperationReadHttpHeaders}: reads the first header block.
 */
public final class InitialHandler implements ReadHandler
{
   private final OperationReadHttpHeaders owner;

   InitialHandler(OperationReadHttpHeaders owner)
   {
      this.owner = owner;
   }

   @Override
   public void onReadable()
   {
      owner.readHeaders(true);
   }
}
