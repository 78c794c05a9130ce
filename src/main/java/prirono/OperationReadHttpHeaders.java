/*
 * Reads HTTP header blocks and then message bodies from a socket through a HeaderParser that
 * shares this object's buffer. parseHeaders and readHeaders work in state 0 and move to state 1
 * when the parser's state is non-zero after a block. read drains the body in state 1 and goes back
 * to state 0 when the parser signals the end, and state 2 marks end of input. A consumer
 * ReadHandler is run through invokeReadHandler, which drops it if it neither read nor cleared
 * itself. The package-level static accessors open private state to other code in the package.
 */
package prirono;

import prirono.util.OctoBuffer;
import prirono.util.OctoException;

public final class OperationReadHttpHeaders extends RepeatingTask implements ReadOperator
{
   private final ConnectionHandle socket;
   private final HeaderParser parser;
   // 0: reading headers, 1: reading body, 2: end of input reached
   private int state = 0;
   private final OctoBuffer buffer = new OctoBuffer();
   private final Runnable wakeupTask = new WakeupTask(this);
   private boolean inputEnded = false;
   private ReadHandler readHandler = null;
   private boolean bufferHasData = false;
   private final ReadHandler innerHandler = new InnerReadHandler(this);
   private boolean handlerInvoked = false;
   private final Scheduler scheduler = new SchedulerImpl(this, this);

   public OperationReadHttpHeaders(ConnectionHandle socket, boolean strict)
   {
      // The default maximum line size is 65536.
      this(socket, strict, 65536);
   }

   public OperationReadHttpHeaders(ConnectionHandle socket, boolean strict, int maxLineSize)
   {
      super(socket.getComponent());
      // A non-positive line size is reported as an assertion.
      if (maxLineSize <= 0)
      {
         Assert.reportAssertion(false,
               "prirono.syncexec2.operations.OperationReadHttpHeaders.java(OperationReadHttpHeaders.java:71)");
      }
      addChildAndRegister(socket);

      this.socket = socket;
      // wakeupTask is built with this object and is handed to the socket as its wakeup.
      socket.setWakeup(wakeupTask);
      this.parser = new HeaderParser(buffer, strict, maxLineSize);

      clearReadHandler(new InitialHandler(this));
   }

   @Override
   public int read(OctoBuffer into, int max)
   {
      // Body reads are refused outside state 1, and a negative max reads nothing.
      if (state != 1) return -1;
      if (max < 0) return 0;

      // This marks the current handler's call as productive, so invokeReadHandler keeps it.
      handlerInvoked = true;
      int moved;
      try
      {
         moved = parser.parse(into, max);
      }
      catch (OctoException e)
      {
         finish(40104);
         return 0;
      }
      if (moved > 0)
         return moved;
      if (moved < 0)
      {
         // Bytes left after the body belong to the next message, and bufferHasData lets
         // hasPendingData report them without a new socket read.
         bufferHasData = !buffer.isEmpty();
         state = 0;
         return -1;
      }
      bufferHasData = false;
      // With no data and no more input, the operation enters state 2. A closed socket is reported
      // as a named event, and unparsed leftover bytes raise code 40103.
      if (inputEnded)
      {
         state = 2;
         if (socket.isClosed())
         {
            raiseEvent(createNamedEvent(socket, "socket"));
         }
         else if (!buffer.isEmpty())
         {
            raiseEvent(createDefaultEvent(40103));
         }
         // When the parser is in state 1 at end of input, -1 ends the body; otherwise 0 is
         // returned.
         if (parser.getState() == 1)
         {
            return -1;
         }
      }
      return 0;
   }
   
   @Override
   public int readBuffer(OctoBuffer into)
   {
      // One call moves at most 100000 bytes.
      return read(into, 100000);
   }
   
   public HttpHeaders parseHeaders(boolean tryPersistent)
   {
      if (state != 0)
         return null;

      handlerInvoked = true;
      HttpHeaders h;
      try
      {
         // A syntax error finishes the whole operation with code 40104 instead of returning a
         // failure to the caller.
         h = parser.nextHeaders(tryPersistent);
      }
      catch (OctoException e)
      {
         Log.log("Shutting down " + this + " due to bad header syntax: " + e.getMessage(), 15, "OpRdHdrs");
         finish(40104);
         return null;
      }

      if (h != null)
      {
         // After a header block, a non-zero parser state switches to body reading.
         if (parser.getState() != 0)
            state = 1;
         bufferHasData = !buffer.isEmpty();
      }
      else
      {
         bufferHasData = false;
         if (inputEnded)
         {
            state = 2;
            if (socket.isClosed())
            {
               raiseEvent(createNamedEvent(socket, "socket"));
            }
            else if (!buffer.isEmpty())
            {
               raiseEvent(createDefaultEvent(40103));
            }
         }
      }
      return h;
   }

   public HttpHeaders readHeaders(boolean tryPersistent)
   {
      for (;;)
      {
         HttpHeaders h = parseHeaders(tryPersistent);

         // Status codes up to 199, the interim 1xx responses, are logged and skipped, and the next
         // block is parsed. Anything else, including null or a switch out of state 0, is returned.
         if (state != 0 || !(h instanceof HttpStatusHeaders))
            return h;

         HttpStatusHeaders sh = (HttpStatusHeaders) h;
         if (sh.getStatusCode() > 199)
            return h;

         Log.log("Ignoring " + sh.getReason() + " from " + socket, 15, "OpRdHdrs");
      }
   }
   
   public int getState()
   {
      return state;
   }
   
   /**
    * On end of input (-1) this stops socket read callbacks and sets inputEnded, so later parse
    * calls can finish with state 2.
    */
   private int readFromSocket(int size)
   {
      int nr = socket.readInto(buffer, size);

      if (nr == -1)
      {
         socket.clearReadHandler(innerHandler);
         inputEnded = true;
      }

      return nr;
   }
   
   private boolean hasPendingData()
   {
      return inputEnded | bufferHasData;
   }
   
   private boolean invokeReadHandler()
   {
      if (readHandler != null)
      {
         // The handler is copied so the code can tell whether onReadable replaced it. If the
         // handler neither did work nor changed, it is unset and socket callbacks stop, which
         // keeps an idle handler from being called again.
         ReadHandler h = readHandler;
         handlerInvoked = false;
         h.onReadable();
         if (!handlerInvoked && h == readHandler)
         {
            Log.log("Read handler " + h + " did not justify invocation for " + this + " and will be unset",
                  5, "OpRdHdrs");
            readHandler = null;
            socket.clearReadHandler(innerHandler);
         }
         return true;
      }
      return false;
   }

   @Override
   public void setReadHandler(ReadHandler c)
   {
      // Handlers are ignored once the operation has stopped.
      if (isStopped())
         return;

      if (readHandler != null)
      {
         if (readHandler != c)
         {
            Log.log(readHandler + " already interested in reading " + this + ". Discards in favor of " + c,
                  5, "OpRdHdrs");
         }
      }

      // A new handler replaces any earlier one, even a different one. Only innerHandler is
      // registered with the socket.
      readHandler = c;
      socket.setReadHandler(innerHandler);
      scheduler.trigger();
   }

   @Override
   public boolean hasReadHandler()
   {
      return readHandler != null;
   }
   
   @Override
   public void clearReadHandler(ReadHandler rc)
   {
      // A non-null rc that is not the current handler is refused. A null rc clears whatever
      // handler is set.
      if (rc != null && readHandler != rc && readHandler != null)
      {
         Log.log("Attempt to unset read handler " + rc + ", but current handler is " + readHandler, 5, "OpRdHdrs");
      }
      else
      {
         // Clearing counts as justified work for invokeReadHandler.
         handlerInvoked = true;
         readHandler = null;
         if (socket.isReading())
            socket.clearReadHandler(innerHandler);
      }
   }
   
   @Override
   public String toString()
   {
      return "OperationReadHttpHeaders ( " + socket.getDescription() + " -> " + socket.getRemoteName() + " )";
   }

   /**
    * These static accessors let package code read and drive the private state of a given instance.
    */
   static void setBufferHasData(OperationReadHttpHeaders op, boolean value)
   {
      op.bufferHasData = value;
   }

   static ReadHandler getReadHandler(OperationReadHttpHeaders op)
   {
      return op.readHandler;
   }

   static boolean checkPendingData(OperationReadHttpHeaders op)
   {
      return op.hasPendingData();
   }

   static boolean getBufferHasData(OperationReadHttpHeaders op)
   {
      return op.bufferHasData;
   }

   static boolean callReadHandler(OperationReadHttpHeaders op)
   {
      return op.invokeReadHandler();
   }

   static ReadHandler getInnerHandler(OperationReadHttpHeaders op)
   {
      return op.innerHandler;
   }

   static ConnectionHandle getSocket(OperationReadHttpHeaders op)
   {
      return op.socket;
   }

   static int fillBuffer(OperationReadHttpHeaders op, int size)
   {
      return op.readFromSocket(size);
   }

   static boolean isInputEnded(OperationReadHttpHeaders op)
   {
      return op.inputEnded;
   }

   static Runnable namedEvent(OperationReadHttpHeaders op, StatusSource source, String name)
   {
      return op.createNamedEvent(source, name);
   }

   static Scheduler getScheduler(OperationReadHttpHeaders op)
   {
      return op.scheduler;
   }
}
