package prirono;

/**
 * A local address handed out for connections to one target.
 */
public final class PortLease
{
   private final Endpoint local;
   private final HostPort target;

   public PortLease(Endpoint local, HostPort target)
   {
      this.local = local;
      this.target = target;
   }

   @Override
   public String toString()
   {
      // Reads as "<local> for <target>"; a null part prints as null.
      return local + " for " + target;
   }
}
