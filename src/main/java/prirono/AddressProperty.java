/*
 * Defines a fixed set of address properties, each a name plus an int code, built as static
 * constants when the class initializes. The constructor checks the code's bit layout, adds the
 * instance to a shared static table and clears the cached registry array. The base checks accept
 * any String value and any connection; subclasses may override isValidValue and isValidFor.
 */
package prirono;

import prirono.collect.util.CircularBuffer;

public class AddressProperty {
    /**
     * The constructor reports an assertion if this is already set, and resets it to null after
     * each addition, so every property must be constructed while it is still empty.
     */
    private static AddressProperty[] registry;
    /**
     * Declared above the constants on purpose: static fields initialize in textual order, and each
     * constant's constructor adds itself here, so the table must already exist.
     */
    private static final CircularBuffer table = new CircularBuffer();

    public static final AddressProperty SERVER_ID = new AddressProperty(
            "*SERVERID*", 67);

    public static final AddressProperty LOCATION = new LocationProperty(
            "*LOCATION*", 71);

    public static final AddressProperty PRIORITY = new PriorityProperty("priority",
            10);

    public static final AddressProperty PNET = new PnetProperty("pnet", 39);

    public static final AddressProperty FILTER = new FilterProperty("filter", 148);

    public static final AddressProperty AUTHORIZATION = new AuthorizationProperty(
            "authorization", 146);

    public static final AddressProperty PARAMS_SERVER = new ParamsProperty(
            "paramsServer", 20);

    public static final AddressProperty PARAMS_CLIENT = new ParamsProperty(
            "paramsClient", 18);

    public static final AddressProperty SYMMETRIC = new SymmetricProperty("symmetric",
            22);

    public static final AddressProperty ALLOW_EMPTY_POST = new AllowEmptyPostProperty(
            "allowEmptyPost", 18);

    public static final AddressProperty DEBUG = new DebugProperty("DEBUG", 14, null,
            null);

    public static final AddressProperty IN_SOCKET_CORE = new InSocketCoreProperty(
            "inSocketCore", 34);
    public final String name;
    public final int code;

    @Override
    public final String toString() {
        return "address property '" + this.name + "'";
    }

    public final String asString(Object val) {
        return val.toString();
    }

    public boolean isValidValue(Object val) {
        return val instanceof String;
    }

    public boolean isValidFor(Connection connection) {
        return true;
    }

    AddressProperty(String name, int code) {
        this.name = name;
        this.code = code;

        // Bits 3 to 6 (mask 0x78) must hold exactly one set bit: 8, 16, 32 or 64. For example, 67
        // is 0x43, and 0x43 & 0x78 gives 64; 10 & 0x78 gives 8.
        int mode = code & 0x78;
        if ((mode != 64) && (mode != 8) && (mode != 16) && (mode != 32)) {
            Assert
                    .reportAssertion(
                            false,
                            "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:299)");
        }

        // At least one of bits 1 and 2 must be set; 67 & 0x6 gives 2, so it passes.
        if ((code & 0x6) == 0) {
            Assert
                    .reportAssertion(
                            false,
                            "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:303)");
        }

        if (registry != null) {
            Assert
                    .reportAssertion(
                            false,
                            "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:305)");
        }

        // Registering the instance makes any cached registry array stale, so the cache is dropped.
        table.add(this);
        registry = null;
    }
}
