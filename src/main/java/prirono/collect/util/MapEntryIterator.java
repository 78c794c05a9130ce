package prirono.collect.util;

/**
 * Iterator over a list; removeNext removes the element returned last and returns it.
 */
public interface MapEntryIterator extends IIterator {

  Object removeNext();

}
