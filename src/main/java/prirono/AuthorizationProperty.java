package prirono;

/**
 * Credentials sent when connecting to an address.
 */
public final class AuthorizationProperty extends AddressProperty {
    AuthorizationProperty(String name, int code) {
        super(name, code);
    }

    @Override
    public boolean isValidValue(Object val) {
        // Only String values are valid, and null is rejected too.
        return val instanceof String;
    }
}
