package prirono;

/**
 * Reads the socket of an {@link OperationReadHttpHeaders} into its buffer and runs its handler.
 */
public final class InnerReadHandler implements ReadHandler
{
   private final OperationReadHttpHeaders owner;

   InnerReadHandler(OperationReadHttpHeaders owner)
   {
      this.owner = owner;
   }

   @Override
   public void onReadable()
   {
      // Reads at most 64 KiB per readiness event.
      int nr = OperationReadHttpHeaders.fillBuffer(owner, 65536);
      // The flag is set only when bytes arrived, never cleared here.
      if (nr > 0)
         OperationReadHttpHeaders.setBufferHasData(owner, true);
      // End of stream is news for the handler as well.
      if (OperationReadHttpHeaders.checkPendingData(owner))
         OperationReadHttpHeaders.callReadHandler(owner);
   }
}
