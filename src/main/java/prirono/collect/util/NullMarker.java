/*
 * Placeholder object that prints as "(null)"; only code in this package can construct it.
 */
package prirono.collect.util;

public class NullMarker {

	NullMarker() {}

	@Override
	public String toString() {
		return "(null)";
	}
}
