package prirono;

/**
 * Whether connections to an address are handled in the socket core.
 */
public final class InSocketCoreProperty extends AddressProperty {
    InSocketCoreProperty(String name, int code) {
        super(name, code);
    }

    @Override
    public boolean isValidValue(Object val) {
        return val instanceof Boolean;
    }
}
