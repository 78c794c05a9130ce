/*
 * Holds a list of objects in a ring array: head is the slot of element 0, tail the slot just after
 * the last element, and count the number of elements, so logical index i lives at slot head+i,
 * wrapped once by the array length. Growth copies the live range into a new array starting at slot
 * 0. Removal at either end only moves head or tail, while removal in the middle shifts whichever
 * side is shorter. advanceTail, growHead, dropHead and dropTail bump modCount, and clear bumps it
 * directly, which lets CircularBufferIterator detect changes made outside it. Once count reaches
 * 0, head and tail are reset to 0.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.KeyedCollection;
import prirono.util.ArrayUtils;
import prirono.util.Container;

public final class CircularBuffer implements ObjectList, Container, KeyedCollection {
  private int modCount = 0;

  protected Object[] elements;

  private int tail;

  private int head;

  private int count;

  public Object removeAt(int index) {
    if (index < 0 || index >= count) throw new IndexOutOfBoundsException(new StringBuilder(String.valueOf(index)).append(" of ").append(count).toString());
    Object result;
    if (index == count) {
      return removeLast();
    }
    else if (index == 0) {
      return removeHead();
    }
    // Slot of the removed element; it is cleared at once, and one side of the ring then shifts
    // over it.
    int i = slotOf(index);
    result = elements[i];
    elements[i]=null;
    // Shifts the shorter side. Below count/2, the index elements before it move one slot toward
    // tail and head advances; otherwise the elements after it move one slot toward head and tail
    // retreats. With count 10 and index 3, only 3 elements move.
    boolean moveFromHead = index < (count / 2);
    int movedElements;
    if (moveFromHead) {
      movedElements=index;
      // head < i means the elements before the removed one sit contiguously from head, so one copy
      // shifts them up by one; otherwise they wrap through the array end and are moved in three
      // steps.
      if (head < i) {
        System.arraycopy(elements, head, elements, head+1, movedElements);
      } else {
        // move from zero
        System.arraycopy(elements, 0, elements, 1 , i);
        // copy last to start
        elements[0] = elements[elements.length-1];
        // move from head to end
        if (head != (elements.length-1)) System.arraycopy(elements, head, elements, head+1, elements.length-head-1);
      }
      // The vacated head slot is cleared before head advances, so the array does not keep a second
      // reference.
      elements[head]=null;
      dropHead(1);
    } else {
      movedElements = count - index;
      // movedElements counts the removed slot plus those after it; when tail-movedElements is not
      // negative, slot i is exactly that value and the later elements are contiguous, so one copy
      // moves them down.
      if ((tail-movedElements) >= 0) {
        // we have room at the top
        System.arraycopy(elements, (tail-movedElements)+1, elements,(tail-movedElements), movedElements-1);
      } else {
        // we have to use space in front
        System.arraycopy(elements, i+1, elements,i,elements.length-i-1);
        if (tail != 0) {
          elements[elements.length-1]=elements[0];
          System.arraycopy(elements, 1, elements, 0, tail-1);
        }
      }
      // dropTail returns the new tail slot, which after the shift still holds a duplicate of the
      // last element and must be cleared.
      int oldTail = dropTail(1);
      elements[oldTail]=null;
    }
    return result;
  }

  public CircularBuffer(int initialSize,boolean reserveLastElement) {
    if (initialSize<0) Assert.checkCondition(false,"Arraylist must be initialized with at least 0 elements. Was "+initialSize);
    // A size of 0 shares ArrayUtils.EMPTY_OBJECTS; the first add then resizes to max(0, 0+1*2) = 2
    // slots.
    if (initialSize==0) elements=ArrayUtils.EMPTY_OBJECTS;else if (reserveLastElement) elements=new Object[initialSize]; else elements=new Object[initialSize];
    tail=head=count=0;
  }

  public boolean addArray(Object[] keys) {
    boolean result = false;
    if (keys!=null&&keys.length!=0) {
      ensureCapacity(keys.length);
      // fromFirst is how many keys fit between tail and the array end; the rest wrap to slot 0.
      // With length 8, tail 6 and 3 keys, slots 6 and 7 get two keys and slot 0 the third.
      int fromFirst = Math.min(keys.length,elements.length-tail);


      System.arraycopy(keys, 0, elements, tail, fromFirst);
      if (keys.length>fromFirst) System.arraycopy(keys,fromFirst, elements, 0 , keys.length-fromFirst);

      advanceTail(keys.length);
      result = true;
    }


    return result;
  }

  private int dropTail(int count) {
    modCount++;
    tail-=count;
    if (tail < 0) tail+=elements.length;
    this.count-=count;
    // The returned slot is taken before the reset to 0 on emptying, so callers still clear the
    // slot of the element that just left.
    int result = tail;
    if (this.count==0) head=tail=0;
    return result;
  }

  private void growHead(int positions) {
    modCount++;
    head-=positions;
    if (head <0) head+=elements.length;
    count+=positions;
  }

  private void ensureCapacity(int space) {
    if (count+space>elements.length) {
      // The new length is the larger of 1.5 times the current length or count plus twice the
      // request; for length 4, count 4 and space 1 this is max(6, 6) = 6.
      resize(Math.max(((elements.length*3)/2),count+space*2));
    }
  }


  public int indexOfFrom(int startAfter, Object value) {
    int result = -1;
    if (count !=0 && startAfter<count) {
      int start = slotOf(startAfter);
      // The element at logical index startAfter is itself compared. If its slot is below tail, the
      // live run is contiguous up to tail; otherwise the scan runs to the array end and then from
      // slot 0 up to tail. null matches by identity, other values by value.equals.
      int end = start < tail ?  tail : elements.length;
      if (value == null) {
        for (int a=start;a<end;a++) { if (elements[a]==null) return (logicalIndex(a)); }
        if (start >= tail) { for (int a=0;a<tail;a++) { if (elements[a]==null) return  (logicalIndex(a) );}}
      } else {
        for (int a=start;a<end;a++) { if (value.equals(elements[a])) return  logicalIndex(a) ;}
        if (start >= tail) { for (int a=0;a<tail;a++) { if (value.equals(elements[a])) return  logicalIndex(a); }}
      }
    }
    return result;

  }

  @Override
  public Object getFirstKey() {
    if (count == 0) throw new NoSuchElementException();
    return elements[head];
  }

  public int copyTo(Object[] keys, int start) {
    if(keys==null) Assert.checkCondition(false,"toArray called with nullpointer");
    // The first copy takes the run from head to the array end, at most count elements, and the
    // second takes the wrapped part from slot 0; keys needs room for start+count entries.
    int tail = Math.min(count, elements.length-head);
    System.arraycopy(elements, head, keys, start, tail);
    if (tail != count) {
      System.arraycopy(elements, 0, keys, start+tail, count-tail);
    }

    return count;
  }

  static int sizeOf(CircularBuffer c) {
    return c.count;
  }

  public void appendAll(CircularBuffer stream) {
    // Drains the argument from its head, so stream is left empty and its elements are appended in
    // order.
    ensureCapacity(stream.size());
    while (stream.size()>0) add(stream.removeHead());
  }

  public void clear() {
    if (count!=0) {
      final int aLength = head+count;
      final int bounds = Math.min(elements.length,aLength );
      // A live range that passes the array end wraps, so slots 0 up to tail are cleared as well as
      // those from head to the end.
      if (elements.length<aLength) {
        for (int a=0;a<tail;a++) { elements[a] = null; } 
      }
      for (int a=head;a<bounds;a++) { elements[a] = null; }
      tail = 0;
      head = 0;
      count = 0;
      modCount++;
        
    }
  }

  @Override public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof CircularBuffer) {
      CircularBuffer cbB = (CircularBuffer) obj;
      if (count == cbB.size()) {
        for (int a=0;a<count;a++) {
          Object objA = get(a), objB = cbB.get(a);
          // Elements are compared pairwise in logical order, with two nulls counted as equal.
          if (objA == null?objB != null : !objA.equals(objB)) return result;
        }
        result = true;
      }
    }
    return result;
  }

  @Override
  public int size() {
    return count;
  }

  private void dropHead(int count) {
    modCount++;
    head+=count;
    if (head>=elements.length) head = head-elements.length;
    this.count-=count;
    if (this.count==0) head=tail=0;
  }

  public CircularBuffer(Collection keys) {
    // The array is sized exactly to the collection, so advanceTail wraps tail back to 0 when it is
    // full.
    elements = new Object[keys.size()];
    keys.keys(elements);
    advanceTail(keys.size());
  }

  @Override
  public boolean add(Object object) {
    ensureCapacity(1);
    elements[tail] =object;
    advanceTail(1);
    return true;
  }

  public CircularBuffer(Object[] elements,int offs, int initialSize,boolean copy) {
    if (elements==null) Assert.checkCondition(false,"Arraylist created with nullpointer."); 
    if (offs < 0) Assert.checkCondition(false,"Arraylist must be with a positiv offset.");
    if (initialSize < 0) Assert.checkCondition(false,"Arraylist cannot be initialized with a negative size of elements");  
    if (copy) {
      this.elements = new Object[initialSize];
      System.arraycopy(elements, offs, this.elements, 0, initialSize);
      this.head=0;
    } else {
      // Without copy the caller's array becomes the ring itself, with element 0 at slot offs.
      this.elements=elements;
      this.head=offs;
    }
    this.tail=this.head;
    advanceTail(initialSize);
  }

  public CircularBuffer() {
    this(30);
  }

  public Object removeHead() {
    if (count==0) throw new NoSuchElementException();
    Object result = elements[head];
    elements[head]=null;
    dropHead(1);
    return result;
  }

  public void addFirst(Object arg) {
    ensureCapacity(1);
    // ensureCapacity runs first, so the slot head moves back into is guaranteed free.
    growHead(1);
    elements[head] = arg;
  }

  private void advanceTail(int positions) {
    modCount += 1;
    tail+=positions;
    if (tail>=elements.length) tail-=elements.length;
    count+=positions;
  }

  @Override
  public Object getLast() {
    if (count==0) throw new NoSuchElementException();
    final int tail = slotOf(count-1);
    return elements[tail];
  }

  public boolean addAllIndexed(IndexedCollection list) {
    boolean result = true;
    if (list == null || list.isEmpty()){
      result = false;
    } else {
      ensureCapacity(list.size());
      for (int a=0,count=list.size();a<count;a++) {
        // Writes straight at tail, which is safe to index because ensureCapacity reserved room for
        // the whole list.
        elements[tail] = list.get(a);
        advanceTail(1);
      }
    }
    return result;
  }

  private void resize(int newLength) {
    Object[] elements2 = new Object[newLength];
    // Unwraps the ring so element 0 lands at slot 0 and tail becomes count; modCount is not
    // changed here.
    final int fromHead = Math.min(count, elements.length-head);
    System.arraycopy(elements,head, elements2, 0, fromHead);
    if (fromHead != count) {
      System.arraycopy(elements,0, elements2, fromHead, count-fromHead);
    }
    head = 0;
    tail = count;
    elements = elements2;
  }

  @Override
  public ListIterator listIterator() {
    return isEmpty()?ArraySetIterator.EMPTY:new CircularBufferIterator(this,0);
  }

  @Override
  public boolean containsKey(Object prototype) {
    return indexOfFrom(0,prototype)>=0;
  }

  private int logicalIndex(int i) {
    final int logicalIndex = i-head;
    // Inverse of slotOf: a slot below head belongs to the wrapped part, so the array length is
    // added back.
    return logicalIndex<0?logicalIndex+elements.length:logicalIndex;
  }

  public boolean removeValue(Object v) {
    final int i = indexOfFrom(0,v);
    if (i>=0) { removeAt(i); return true; }
    return false;
  }

  @Override
  public boolean addAll(Collection keys) {
    Assert.requireNonNull(keys);
    return addArray(keys.keys());
  }

  @Override
  public Object[] keys() {
    Object[] result = new Object[count];
    copyTo(result, 0);
    return result;
  }

  @Override
  public Object get(int position) {
    if (position < 0 || position >= count) throw new IndexOutOfBoundsException(position + " of " + count + " ("+head+")");
    final int tail = slotOf(position);
    return elements[tail];
  }

  public Object removeLast() {
    if (count==0) throw new NoSuchElementException();
    int tail = dropTail(1);
    Object result = elements[tail];
    elements[tail] = null;
    return result;
  }

  static int modCountOf(CircularBuffer c) {
    return c.modCount;
  }

  @Override
  public boolean isEmpty() {
    return count == 0;
  }

  public CircularBuffer(int initialSize) {
    this(initialSize,false);
  }

  private int slotOf(int idx) {
    // A single subtraction is enough because head and idx are each below the array length.
    int tail = head+idx;
    return (tail>=elements.length)?tail-elements.length:tail;
  }

  public CircularBuffer(Object[] keys, boolean copy) {
    this(keys,0,keys.length, copy);
  }

  @Override
  public IIterator iterator() {
    return listIterator();
  }

  @Override
  public int keys(Object[] buffer) {
    return copyTo(buffer, 0);
  }

  protected Object getRaw(int index) {
    final int slot = slotOf(index);
    return elements[slot];
  }

  public int indexOf(Object key) {
    return indexOfFrom(0,key);
  }

}
