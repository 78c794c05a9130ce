package prirono.collect.util;

/**
 * Collection as handed out for reading only, e.g. the children of an XML node.
 */
public interface ICollection extends Collection {

}
