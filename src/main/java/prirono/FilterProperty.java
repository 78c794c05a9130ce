package prirono;

/**
 * Filter applied to connections to an address.
 */
public final class FilterProperty extends AddressProperty {
    FilterProperty(String name, int code) {
        super(name, code);
    }

    @Override
    public boolean isValidValue(Object val) {
        // Only strings pass; null fails the instanceof test.
        return val instanceof String;
    }
}
