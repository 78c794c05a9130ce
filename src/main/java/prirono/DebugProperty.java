package prirono;

/**
 * Debug settings of an address; a value of any type is accepted unless a value class is given.
 */
public final class DebugProperty extends AddressProperty {
    private final Object defaultValue;
    private final Class valueClass;

    DebugProperty(String name, int code, Object defaultValue, Class valueClass) {
        super(name, code);
        this.defaultValue = defaultValue;
        this.valueClass = valueClass;
    }

    @Override
    public boolean isValidValue(Object val) {
        // Null is never valid: with no value class it is rejected outright, and isInstance is
        // false for null.
        return valueClass == null ? val != null : valueClass.isInstance(val);
    }

    public Object getDefault() {
        return defaultValue;
    }
}
