/*
 * Walks an array front to back: next returns the element at position and advances it, so current
 * reads the element next just returned and fails if next was never called.
 */
package prirono.collect.util;

public class ArrayIterator implements IIterator {
	private final Object[] elements;
	private int position;

	public final Object current() {
		Object result = elements[position - 1];
		return result;
	}

	public ArrayIterator(Object[] elements) {
		this.elements = elements;
		position = 0;
	}

	@Override
	public final Object next() {
		Object result;
		result = elements[position++];
		return result;
	}
	@Override
	public final int size() {
		return elements.length;
	}
	@Override
	public final boolean hasNext() {
		return position < elements.length;
	}
}
