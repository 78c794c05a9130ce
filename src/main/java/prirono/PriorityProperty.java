package prirono;

/**
 * Priority of an address among alternatives.
 */
public final class PriorityProperty extends AddressProperty {
    PriorityProperty(String name, int code) {
        super(name, code);
    }

    @Override
    public boolean isValidValue(Object val) {
        // Only Integer values are accepted; a Long or null fails the check.
        return val instanceof Integer;
    }
}
