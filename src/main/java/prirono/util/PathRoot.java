package prirono.util;

import java.io.File;

/**
 * The named source (usually a file) shared by all PathCursors over it.
 */
public final class PathRoot {
	public final String path;
	public final File file;

	public PathRoot(String path) {
		this.path = path;
		this.file = new File(path);
	}

	/** Names the given line of this source, e.g. "config.xml:12". */
	public String pathAt(int line) {
		return path + ":" + line;
	}
}
