package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.OctoBuffer;
import prirono.util.TextSink;

/**
 * Copies data from a readable endpoint to a channel through a bounded buffer. It reads the source
 * in onReadable until the sink returns 0, then switches to onWritable until the buffer empties and
 * source reading resumes. An optional peer tunnel coordinates shutdown: end of file finishes this
 * tunnel only when there is no peer or the peer has also hit end of file, and stopping flushes or
 * closes both sides. A non-zero pending makes each step call scheduleDelayed with it.
 */
public final class Tunnel extends RepeatingTask implements ReadHandler, WriteHandler
{
   private final ReadableEndpoint source;
   private final int bufferLimit;
   private final Channel sink;
   private final OctoBuffer buffer;
   public int pending;
   private boolean eof;
   private long bytesCopied = 0L;
   private Tunnel peer = null;
   public boolean closeWhenIdle = true;

   public Tunnel(ReadableEndpoint source, int bufferLimit, Channel sink)
   {
      this(source, bufferLimit, null, sink);
   }

   public Tunnel(ReadableEndpoint source, int bufferLimit, OctoBuffer buffer, Channel sink)
   {
      super(source.getComponent());
      // The source and sink must share this task's component, otherwise the assertion fails.
      if (sink.getComponent() != component)
      {
         Assert.checkCondition(false, "prirono.syncexec2.operations.OperationTunnel.java(OperationTunnel.java:64)");
      }
      if (buffer == null)
         buffer = new OctoBuffer(bufferLimit);
      this.source = source;
      // The limit is raised to the buffer's capacity when that is larger. For example, a limit of
      // 4080 with an 8192-capacity buffer gives 8192.
      this.bufferLimit = Math.max(bufferLimit, buffer.capacity());
      this.sink = sink;
      this.buffer = buffer;
      addChildAndRegister(source);
      addChildAndRegister(sink);
   }

   public Tunnel(ReadableEndpoint source, Channel sink)
   {
      // The default buffer limit is 4080.
      this(source, 4080, sink);
   }

   @Override
   public String toString()
   {
      CharArrayBuilder b = new CharArrayBuilder();
      describe(b);
      return b.toString();
   }

   @Override
   public void onReadable()
   {
      // The read is capped at the room left under the limit. For example, with a limit of 4080 and
      // available() at 1000, at most 3080 bytes are read.
      int nr = source.readInto(buffer, bufferLimit - buffer.available());
      if (nr == 0) return;
      if (nr < 0)
      {
         source.clearReadHandler(this);
         eof = true;
         // With a live peer the tunnel only flushes and keeps waiting, so the other direction can
         // still finish.
         if (peer == null || peer.eof)
         {
            Log.log("Shut down " + this + ": end-of-file reached", 15, "tunnel");
            finish(40001);
            return;
         }
         sink.flush();
         return;
      }
      bytesCopied += nr;
      if (buffer.isEmpty())
         Assert.checkCondition(false, "Got " + nr + " bytes from " + source + ", but buffer is still empty!");
      flushPending();
      for (; ; )
      {
         // When the sink returns 0, reading pauses and the tunnel listens on the sink until
         // onWritable drains the buffer.
         int n2 = sink.readAvailable(buffer);
         if (n2 == 0)
         {
            source.clearReadHandler(this);
            sink.addListener(this);
            return;
         }
         if (buffer.isEmpty()) return;
      }
   }

   @Override
   public void onWritable()
   {
      flushPending();
      for (; ; )
      {
         int n2 = sink.readAvailable(buffer);
         if (n2 == 0)
         {
            return;
         }
         // Once the buffer is empty, the roles swap back: the sink listener is dropped and source
         // reading resumes.
         if (buffer.isEmpty())
         {
            sink.removeListener(this);
            source.setReadHandler(this);
            return;
         }
      }
   }

   public TextSink describe(TextSink b)
   {
      b.writeString("Tunnel ");
      if (source instanceof ConnectionHandle)
         b.writeObject((((ConnectionHandle) source).getDescription()));
      else
         b.writeObject(source);
      b.writeString(" -> ");
      if (sink instanceof ConnectionHandle)
         b.writeObject((((ConnectionHandle) sink).getDescription()));
      else
         b.writeObject(sink);
      return b;
   }
   
   @Override
   protected void onStart()
   {
      flushPending();
      // A buffer that starts full, such as one passed in, begins by waiting on the sink instead of
      // reading.
      if (buffer.available() >= bufferLimit)
         sink.addListener(this);
      else
         source.setReadHandler(this);
   }

   private void flushOrClose()
   {
      // After end of file, any buffered data is handed to CarefulSocketCloser with the sink;
      // otherwise the sink is closed directly.
      if (eof)
         CarefulSocketCloser.closeCarefully(sink, buffer);
      else sink.close();
   }
   
   @Override
   protected void onStopping()
   {
      source.clearReadHandler(this);
      // A finished peer is just cancelled. Otherwise the peer's sink is flushed or closed, the
      // source connection is closed only when there is no peer and closeWhenIdle is set, and this
      // tunnel's sink is closed last.
      if (peer != null && peer.isFinished())
      {
         peer.cancel();
      }
      else
      {
         if (peer != null)
         {
            peer.flushOrClose();
         }
         else if (closeWhenIdle)
         {
            source.closeConnection();
         }
         flushOrClose();
      }
   }

   private void flushPending()
   {
      if (pending != 0)
         scheduleDelayed(pending);
   }
}
