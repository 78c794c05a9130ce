package prirono.util;

import java.io.File;

/** Represents the current directory. */
public final class CurrentDir {
    /**
     * The relative path resolves against the process working directory when used, not at class
     * load.
     */
    public static final File currentDirectory = new File(".");
}
