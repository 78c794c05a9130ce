/*
 * Keeps a circular doubly linked list in which the head node's previous link is the last node, so
 * appending and reading the last element need no walk. Each node is created through newNode, which
 * counts it in size and modCount before it is linked, and each removal goes through removeNode,
 * which unlinks it and passes it to recycle. Removed nodes are kept in a singly linked free list
 * for reuse, growing to at most the larger of poolMinimum and size/poolDivisor.
 * DoublyLinkedListIterator reaches nodes and removal through the package-level static helpers.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.util.CharArrayBuilder;

public final class DoublyLinkedList implements ObjectList {

  private ListNode head=null;
  private int size=0;
  private int modCount=0;
  private ListNode freeList=null;
  private int freeCount=0;
  private final int poolDivisor;
  private final int poolMinimum;

  private final void recycle(ListNode node) {
    // A node is pooled while the free list is below 8 or below size/128; with size 2000 that
    // allows up to 15 nodes, and any others are dropped.
    if (freeCount<poolMinimum||freeCount<size/poolDivisor) {
      freeCount++;
      node.next=freeList;
      // Pooled nodes hold no value or back link, so they keep no removed element alive.
      node.previous=null;
      node.value=null;
      freeList=node;
    }
  }

  @Override
  public String toString() {
    if (size!=0) {
      CharArrayBuilder stringBuilder = new CharArrayBuilder();
      ListNode first=head;
      // Writes the first size-1 values each followed by a comma, then the last one without it,
      // leaving first on the last node.
      stringBuilder.pushChar('{');for (int a=0;a<size-1;a++) { stringBuilder.writeObject((first.value)); stringBuilder.pushChar(','); first=((first.next)); }
      stringBuilder.writeObject((first.value)); stringBuilder.pushChar('}');return stringBuilder.toString();
    }
    return "{}";
  }

  public int copyTo(Object[] buf, int startOfs) {
    ListNode node=head;
    for (int a=0;a<size;a++) {
      buf[startOfs]=node.value; node=node.next;
      startOfs++;
    }
    return size;
  }

  @Override
  public Object[] keys() {
    Object[] result = new Object[size];
    copyTo(result,0);
    return result;
  }

  private ListNode nodeAt(int position) {
    if (position<0||position>=size) throw new IndexOutOfBoundsException("Linkedlist does not have an entry "+position+". Size is "+size); 
    // Walks from whichever end is nearer: forward via next, or backward from head via previous.
    // With size 10 and position 8, two backward steps reach head.previous (index 9) and then index
    // 8.
    if (position<=(size>>>1)) {
      ListNode result = head;
      for (int a=0;a<position;a++) result=result.next;
      return(result);
    } else {
      ListNode result = head;
      int count = size-position;
      for (int a=0;a<count;a++) result=result.previous;
      return(result);
    }
  }

  /**
   * Links the node before head and then makes it head, so it ends up first.
   */
  public void addFirst(Object prototype) {
    ListNode db = newNode(prototype);
    if (head==null) {
      initHead(db);
    } else {
      db.next=head;
      // The new node takes the old last node as its previous link, so the ring stays closed before
      // head is moved onto it.
      db.previous=head.previous;
      head.previous.next=db;
      head.previous=db;
      head=db;
    }
  }

  private final ListNode findNode(Object prototype) {
    ListNode result=head;
    if (prototype==null) {
      for (int a=0;a<size;a++) {
        if (result.value==null) return result; else result=result.next;
      }
    } else {
      for (int a=0;a<size;a++) {
        // Identity is checked before equals, so an element whose equals rejects itself is still
        // found.
        if (prototype==(result.value)||prototype.equals(result.value)) return result; else result=result.next;
      }
    }
    return null;
  }

  static int modCountOf(DoublyLinkedList cb) {
    return cb.modCount;
  }

  public DoublyLinkedList() {
    this.poolDivisor=128;
    this.poolMinimum=8;
  }

  static void removeNodeOf(DoublyLinkedList cb, ListNode node) {
    cb.removeNode(node);
  }

  public Object removeHead() {
    if (size==0) throw new NoSuchElementException();
    return this.removeAt(0);
  }

  public boolean addAllList(DoublyLinkedList cbItem) {
    
    boolean result = false;
    ListNode cn = cbItem.head;
    for (int a=0;a<cbItem.size;a++) {
      add(cn.value);
      cn=cn.next;
    }
    if (cbItem.size != 0) result = true;
    return result;
  }

  @Override
  public ListIterator listIterator() {
    return isEmpty()?ArraySetIterator.EMPTY:new DoublyLinkedListIterator(this,0);
  }

  @Override
  public ListIterator iterator() {
    return listIterator();
  }

  @Override
  public boolean isEmpty() {
    return size==0;
  }

  @Override
  public boolean addAll(Collection keys) {
    IIterator iterator = keys.iterator();
    while(iterator.hasNext()) add(iterator.next());
    return true;
  }

  private final ListNode newNode(Object prototype) {
    modCount++;
    // size and modCount count the node here, before the caller links it in.
    size++;
    ListNode result = null;
    if (freeCount==0) {
      result = (new ListNode(prototype));
    } else {
      result = freeList;
      freeList=freeList.next;
      freeCount--;
      result.value = prototype;
    }
    return result;
  }

  private boolean initHead(ListNode db) {
    // A lone node links to itself in both directions, which keeps the ring rules true for one
    // element.
    head=db;db.next=db;db.previous=db;
    return true;
  }

  @Override
  public boolean add(Object prototype) {
    return linkNode(newNode(prototype));
  }

  static ListNode nodeOf(DoublyLinkedList db, int position) {
    return db.nodeAt(position);
  }

  public Object removeAt(int index) {
    final ListNode node = nodeAt(index);
    final Object result = node.value;removeNode(node);
    return result;
  }

  @Override
  public int size() {
    return size;
  }

  static int sizeOf(DoublyLinkedList d) {
    return d.size;
  }

  @Override
  public Object get(int position) {
    return nodeAt(position).value;
  }

  @Override
  public int keys(Object[] buffer) {
    return copyTo(buffer, 0);
  }

  @Override
  public Object getLast() {
    if (size==0) throw new NoSuchElementException();
    return head.previous.value;
  }

  @Override
  public Object getFirstKey() {
    if (size==0) throw new NoSuchElementException();
    return head.value;
  }

  public boolean removeValue(Object prototype) {
    boolean result=false;
    ListNode node=findNode(prototype);
    if (node==null) result=false;else {removeNode(node);result=true;}
    return result;
  }

  @Override
  public boolean containsKey(Object prototype) {
    return findNode(prototype)!=null;
  }

  private boolean linkNode(ListNode db) {
    boolean result;
    if (head==null) {
      result=initHead(db);
    } else {
      // Inserting just before head makes the node the new last element.
      db.next=head;
      db.previous=head.previous;
      head.previous.next=db;
      head.previous=db;
      result=true;
    }
    return result;
  }

  private void removeNode(ListNode db) {
    modCount++;
    size--;
    if (size==0) head=null; else {
      // When head itself is removed, head moves to its successor; when the list empties, only head
      // is cleared.
      db.next.previous=db.previous;db.previous.next=db.next;if (head==db) head=head.next;
    }
    recycle(db);
  }

}
