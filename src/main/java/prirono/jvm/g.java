package prirono.jvm;

/**
 * Specific implementation for Java 1.6 to 1.8; the management beans of {@link f} work there as
 * they do on 1.5.
 */
public final class g extends f {
}
