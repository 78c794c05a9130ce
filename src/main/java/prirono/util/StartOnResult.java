/*
 * Stops the listener: a non-null request result gives a cause chained from it, and a null result
 * gives plain STOP for the request.
 */
package prirono.util;

import prirono.Request;
import prirono.StopCause;
import prirono.Target;

public class StartOnResult implements Runnable {
  private final Request request;
  private final Target listener;

  StartOnResult(Request request, Target listener) {
    this.request=request;
    this.listener=listener;
  }
  @Override
  public void run() {
    Object result=request.getResult();
    if (result!=null) {
      listener.handleStop(StopCause.chainFrom(request,result));
    }else {
      listener.handleStop(StopCause.STOP.of(request));
    }
  }


}
