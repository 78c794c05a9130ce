package prirono;

/**
 * Marks a prefix stream whose far side answers with the prefix.
 */
public final class SymmetricProperty extends AddressProperty {
    SymmetricProperty(String name, int code) {
        super(name, code);
    }

    @Override
    public boolean isValidValue(Object val) {
        // Only Boolean values are valid; null fails the instanceof check.
        return val instanceof Boolean;
    }
}
