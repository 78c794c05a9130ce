/*
 * Keeps a set of Runnables and runs them when fire() or run() is called. In one-shot mode the
 * first fire drops the set, and null then means "fired": later add calls run the action at once,
 * and remove returns false. A repeating listener keeps its set and runs a copy of it each time.
 */
package prirono.util;

import prirono.Assert;
import prirono.collect.util.CircularBuffer;
import prirono.collect.util.Collection;
import prirono.collect.util.HashArraySet;

public final class Listener implements Runnable {

  private HashArraySet listeners = new HashArraySet(4);

  private final boolean oneShot;

  /**
   * A single action runs directly, and several run through Runnables.runAll. A one-shot listener
   * nulls its set before running anything, so an action that calls add on this listener runs the
   * new action immediately instead of storing it.
   */
  public void fire() {
    if (listeners != null) {
      Collection recipients;
      if (listeners.isEmpty()) {
        if (oneShot) {
          listeners = null;
        }
      } else if (listeners.size() == 1) {
        Runnable action = (Runnable) listeners.getFirstKey();
        if (oneShot) {
          listeners = null;
        }
        action.run();
      } else {
        if (oneShot) {
          recipients = listeners;
          listeners = null;
        } else {
          // Run a copy of the listeners, not the live set
          recipients = new CircularBuffer(listeners.keys(), false);
        }
        Runnables.runAll(recipients);
      }
    }
  }

  public Listener(boolean oneShot) {
    this.oneShot = oneShot;
  }

  public void add(Runnable l) {
    if (oneShot && listeners == null) {
      l.run();
    } else {
      listeners.add(l);
    }
  }

  public boolean remove(Runnable l) {
    return listeners != null ? listeners.removeKey(l) : false;
  }

  @Override
  public String toString() {
    return listeners == null ? "Listener(" + super.toString() + "," + oneShot + ",fired)"
            : "Listener(" + super.toString() + "," + oneShot + "," + listeners.size() + ")";
  }

  public boolean isFired() {
    Assert.reportAssertion(oneShot, "prirono.util.Listener.java(Listener.java:41)");
    return listeners == null;
  }

  @Override
  public void run() {
    this.fire();
  }

}
