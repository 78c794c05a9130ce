package prirono;

/**
 * Whether empty POST requests may be sent to an address.
 */
public final class AllowEmptyPostProperty extends AddressProperty {
    AllowEmptyPostProperty(String name, int code) {
        super(name, code);
    }

    @Override
    public boolean isValidValue(Object val) {
        // Only Boolean values are valid, and null is rejected too.
        return val instanceof Boolean;
    }
}
