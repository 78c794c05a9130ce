package prirono.collect.util;

/**
 * Node of a DoublyLinkedList ring.
 */
public final class ListNode {
  Object value;
  /**
   * In a ring, the last and first nodes link to each other.
   */
  ListNode next;
  ListNode previous;

  ListNode(Object value) {
    this.value = value;
  }
}
