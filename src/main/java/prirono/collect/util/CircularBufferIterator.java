/*
 * Walks a CircularBuffer by logical index, reading through getRaw and removing through removeAt.
 * It records the buffer's modCount and reports through Assert.reportAssertion whenever the live
 * count differs; its own remove re-reads the count afterwards so it does not trip itself. After
 * remove, index stays where it is, so the element that shifted into it is returned by the
 * following next.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assert;

/**
 * Iterator over a CircularBuffer by logical index; fresh means the element at index has not been
 * returned yet, as at start or right after remove.
 */
public final class CircularBufferIterator implements ListIterator {

  final CircularBuffer list;

  private boolean fresh;

  private Object held;

  private int index;

  private int expectedModCount;

  @Override
  public Object next() {
    checkForComodification();
    if (fresh) {
      if (index >= CircularBuffer.sizeOf(list))  throw new NoSuchElementException();
      fresh = false;
      held=null;
      return list.getRaw(index);
    }
    // Not fresh: the element at index has already been returned, so index+1 must exist before
    // stepping.
    if (index + 1 >= CircularBuffer.sizeOf(list)) throw new NoSuchElementException();
    index++;
    return list.getRaw(index);

  }

  @Override
  public Object remove() {
    checkForComodification();
    Object result;
    if (fresh) {
      result = held;
    } else {
      fresh = true;
      held = this.list.getRaw(index);
      this.list.removeAt(index);
      // removeAt bumps modCount; taking the new value keeps later calls from reporting this
      // iterator's own change.
      expectedModCount = CircularBuffer.modCountOf(list);
      result = held;
    }
    return result;
  }

  public CircularBufferIterator(CircularBuffer list,int index) {
    this.list=list;
    fresh=true; held = null;
    this.index=index;
    this.expectedModCount = CircularBuffer.modCountOf(this.list);
  }

  @Override
  public boolean hasNext() {
    boolean result = true;
    checkForComodification();
    if (fresh) {
      if (index >= CircularBuffer.sizeOf(list)) result = false;
    } else {
      if ((index+1) >= CircularBuffer.sizeOf(list)) result = false;
    }
    return result;
  }

  private void checkForComodification() {
    if (expectedModCount != CircularBuffer.modCountOf(list)) {
      Assert.reportAssertion(false,"Concurrent error. Version is " + CircularBuffer.modCountOf(list) + " expected " + expectedModCount+". Size=" + CircularBuffer.sizeOf(list)+". Index="+index);
    }
  }

  @Override
  public int size() {
    return CircularBuffer.sizeOf(list);
  }
}
