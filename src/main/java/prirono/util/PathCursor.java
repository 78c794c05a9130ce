/*
 * An immutable cursor over a PathRoot at a given depth. Each move returns a new cursor sharing the
 * same root, and describe asks the root for the path at that depth.
 */
package prirono.util;

import java.io.File;

public final class PathCursor extends SourceLocation {
	@Override
	public SourceLocation next() {
		return deeper();
	}
	@Override public SourceLocation advanceBy(int n) {
		return shiftLevel(n);
	}
	@Override
	public final String describe() {
		return root.pathAt(depth);
	}
	@Override public File toFile() {
		return root.file;
	}
	
	public final PathRoot root;
	private final int depth;
	public PathCursor(String path) {
		this(new PathRoot(path)); 
	}
	public PathCursor(PathRoot root) {
		this.root=root;
		depth=1;
	}
	private PathCursor(PathRoot root, int depth) {
		this.root = root;
		this.depth=depth;
	}
	public final PathCursor deeper() {
		return new PathCursor(root, depth+1);
	}
	public final PathCursor shiftLevel(int targetLevel) {
		// A zero shift returns this cursor; negative values lower the depth.
		if (targetLevel==0) return this;
		return new PathCursor(root,depth+targetLevel);
	}
}
