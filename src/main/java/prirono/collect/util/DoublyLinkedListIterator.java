/*
 * Walks a DoublyLinkedList by keeping both a position, cursor, and the node at that position, so
 * each step is a single link hop rather than an indexed lookup. fresh marks that the node at
 * cursor has not been returned yet, as at the start or after remove, and next then returns it
 * without moving. The list's modCount is checked on next and hasNext, and remove refreshes the
 * stored count after its own change.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assert;

public final class DoublyLinkedListIterator implements ListIterator {

  final DoublyLinkedList list;

  private boolean fresh;

  private Object pendingValue;

  private int expectedModCount;

  private int cursor;

  private ListNode node;

  public DoublyLinkedListIterator(DoublyLinkedList list,int index) {
    this.list = list;
    fresh = true;
    pendingValue = null;
    this.expectedModCount = DoublyLinkedList.modCountOf(this.list);
    if (DoublyLinkedList.sizeOf(this.list)== 0) {
      this.cursor = 0;
      this.node = null;
    } else if (index >= 0) {
      this.cursor = index;
      this.node = DoublyLinkedList.nodeOf(this.list,this.cursor);
    } else {
      // A negative index counts from the end. With size 5, index -2 gives cursor 4, the last node;
      // index -1 gives cursor 5, which hasNext already treats as past the end, and node is set to
      // head.
      this.cursor = DoublyLinkedList.sizeOf(this.list)+index+1;
      if (this.cursor == DoublyLinkedList.sizeOf(this.list)) {
        this.node = DoublyLinkedList.nodeOf(this.list, 0);
      } else {
        this.node = DoublyLinkedList.nodeOf(this.list,this.cursor);
      }

    }
  }

  @Override
  public boolean hasNext() {
    boolean result = true;
    checkForComodification();
    if (fresh) {
      if (this.cursor >= DoublyLinkedList.sizeOf(list)) result = false;
    } else {
      if ((this.cursor+1) >= DoublyLinkedList.sizeOf(list)) result = false;
    }
    return result;
  }

  @Override
  public int size() {
    return DoublyLinkedList.sizeOf(list);
  }

  private void checkForComodification() {
    if (expectedModCount != DoublyLinkedList.modCountOf(list)) {
      Assert.reportAssertion(false, "Concurrent error in LinkedList, got " + DoublyLinkedList.modCountOf(list) + " expected " + expectedModCount+" after "+cursor);
    }
  }

  @Override
  public Object remove() {
    Object result;
    if (fresh) {
      result = pendingValue;
    } else {
      fresh=true;
      this.pendingValue = this.node.value;
      // The successor is taken before removal, because a recycled node gets its next link
      // overwritten with the free list.
      ListNode unlinked = this.node;
      this.node = this.node.next;
      DoublyLinkedList.removeNodeOf(this.list, unlinked);
      this.expectedModCount=DoublyLinkedList.modCountOf(this.list);
      result = pendingValue;
    }
    return result;
  }

  @Override
  public Object next() {
    checkForComodification();
    if (!hasNext()) throw new NoSuchElementException();
    Object result;
    // fresh: the node at cursor has not been returned yet, so it is returned without moving.
    if (fresh) {
      fresh=false;
      pendingValue = null;
      result = this.node.value;
    } else {
      this.cursor++;
      this.node = this.node.next;
      result = this.node.value;
    }
    return result;
  }
}
