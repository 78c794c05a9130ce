package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Adds a description to a builder.
 */
public interface Describer
{
	public CharArrayBuilder describe(CharArrayBuilder b);
}
