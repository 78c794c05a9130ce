package prirono;

/**
 * Parameters passed with connections to an address.
 */
public final class ParamsProperty extends AddressProperty {
    ParamsProperty(String name, int code) {
        super(name, code);
    }

    @Override
    public boolean isValidValue(Object val) {
        // Only strings are accepted; null is rejected.
        return val instanceof String;
    }
}
