/*
 * Hands out fixed-size byte arrays from a pool that only grows, with every change made under one
 * lock. acquire takes slot 0 when it is free, then scans for any other free slot, and doubles the
 * pool when none is left. release finds the array by reference identity and marks its slot free.
 */
package prirono;

public final class BufferPool
{
    private final int bufferSize;
    private final WaitNotify lock = WaitNotify.create(this);

    private byte[][] buffers = new byte[1][];
    private boolean[] inUse = new boolean[1];

    public BufferPool()
    {
        // The default is 65536 bytes per buffer.
        this(65536);
    }

    public BufferPool(int size)
    {
        bufferSize = size;
        buffers[0] = new byte[bufferSize];
    }

    public byte[] acquire()
    {
        synchronized (lock)
        {
            if (inUse[0])
            {
                for (int i = 1; i < buffers.length; i++)
                {
                    if (!inUse[i])
                    {
                        inUse[i] = true;
                        // Slots added by doubling stay null until first handed out, so memory is
                        // allocated only when needed.
                        if (buffers[i] == null)
                           buffers[i] = new byte[bufferSize];
                        return buffers[i];
                    }
                }

                // no free buffers - expand pool

                int newInUseIdx = buffers.length;
                Log.log("Expands buffer pool size from " + buffers.length + " to " + (buffers.length * 2), 15, "BufPool");

                // This point is reached only when every slot is busy, so all copied slots stay
                // marked in use. For example, with 2 busy slots the pool grows to 4, slot 2 gets a
                // fresh array and is returned, and slot 3 stays null.
                byte[][] newBuffers = new byte[buffers.length * 2][];
                boolean[] newInUse = new boolean[inUse.length * 2];
                inUse = newInUse;
                for (int i = 0; i < buffers.length; i++)
                {
                    newBuffers[i] = buffers[i];
                    newInUse[i] = true;
               }
               buffers = newBuffers;
               newInUse[newInUseIdx] = true;
               return buffers[newInUseIdx] = new byte[bufferSize];
            }
            inUse[0] = true;
            return buffers[0];
        }
    }

    public void release(byte[] buffer)
    {
        synchronized (lock)
        {
            // Buffers are matched by reference, not content. An array that did not come from this
            // pool fails the assertion below.
            if (buffers[0] != buffer)
            {
                for (int i = 1; i < buffers.length; i++)
                {
                    if (buffers[i] == buffer)
                    {
                        inUse[i] = false;
                        return;
                    }
                }
                Assert.checkCondition(false, "prirono.socket2.BufferPool.java(BufferPool.java:80)");
            }
            else
            {
                inUse[0] = false;
            }
        }
    }

}
