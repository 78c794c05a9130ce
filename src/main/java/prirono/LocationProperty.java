package prirono;

/**
 * Where an address was configured; the value is the configuration node.
 */
public final class LocationProperty extends AddressProperty {
    LocationProperty(String name, int code) {
        super(name, code);
    }

    @Override
    public boolean isValidValue(Object val) {
        // Anything else, null included, is rejected.
        return val instanceof prirono.util.ContentNode;
    }
}
