package prirono;

/**
 * A service provided by the platform.
 */
public interface Service {
}
