package prirono;

/**
 * Name of the network an address belongs to.
 */
public final class PnetProperty extends AddressProperty {
    PnetProperty(String name, int code) {
        super(name, code);
    }

    @Override
    public boolean isValidValue(Object val) {
        // Only String values are accepted; null fails the instanceof check.
        return val instanceof String;
    }
}
