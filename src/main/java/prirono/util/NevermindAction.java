/*
 * Signals a stop on the source, using a cause chained from the request and its current result.
 */
package prirono.util;

import prirono.Request;
import prirono.StopCause;
import prirono.StopSource;

public class NevermindAction implements Runnable {
  private final StopSource source;
  private final Request request;

  @Override
  public String toString() {
    return "arNevermind on "+source;
  }
  
  NevermindAction(StopSource r, Request req) {
    this.source=r;
    this.request=req;
  }
  
  @Override
  public void run() {
      source.signalStop(StopCause.chainFrom(request,request.getResult()));
  }

}
