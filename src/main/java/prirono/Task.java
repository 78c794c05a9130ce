package prirono;

/**
 * A piece of work that a platform may wrap, for example to measure it.
 */
public interface Task extends Runnable {
}
