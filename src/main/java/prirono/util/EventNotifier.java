/*
 * Holds Shutdown callbacks in a set and, when fire or run is called, runs a copy of them. In
 * one-shot mode the first fire sets the set to null. After that, fire returns at once, toString
 * reports fired, and addListener runs a new callback straight away on the caller's thread.
 */
package prirono.util;

import prirono.Shutdown;
import prirono.WaitNotify;
import prirono.collect.util.CircularBuffer;
import prirono.collect.util.HashSet;

/**
 * Keeps callbacks and runs them when fired. A one-shot notifier forgets its
 * callbacks after firing and runs callbacks added later at once.
 */
public final class EventNotifier extends WaitNotify implements Shutdown {

   public EventNotifier() {
	  this(false);
   }
   
   public EventNotifier(boolean oneShot) {
	   this.oneShot = oneShot;
   }
   
   public void addListener(Shutdown callback) {
	   synchronized ( this ) {
		   if ( !oneShot  ||  listeners != null ) {
			   listeners.add(callback);
			   return;
		   }
	   }
	   // Reached only once a one-shot notifier has fired, and only after the monitor is released,
	   // so the callback runs without this object's lock.
	   callback.run();
   }

   @Override
public void run() {
	   fire();
   }

   public void fire() {
	   CircularBuffer snapshot; 		
	   synchronized ( this ) {
	       if ( listeners == null ) {
	    	   return;
	       }	   
		   // Copying the keys under the lock lets Runnables.runAll run the callbacks after the
		   // lock is released, while other threads may still add listeners.
		   snapshot = new CircularBuffer(listeners.keys(),false);
	       if ( oneShot ) {
	    	   listeners = null;
	       }
	   }
	   Runnables.runAll(snapshot);
   }

   @Override
public synchronized String toString() {
	  if (listeners == null) {
		 return "Listener(" + super.toString() + "," + oneShot + ",fired)";
	  } else {
		 return "Listener(" + super.toString() + "," + oneShot + ","
				+ listeners.size() + ")";
	  }
   }

   private HashSet listeners = new HashSet(4);
   private final boolean oneShot;

}
