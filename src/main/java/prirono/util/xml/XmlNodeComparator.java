/*
 * Orders node views by name, then value, then attribute count, child count and attribute contents,
 * and last by the children, which are compared recursively with this same comparator. The cheap
 * size checks run before the deeper map and collection comparisons, so trees that differ in shape
 * part early without walking their contents.
 */
package prirono.util.xml;

import prirono.Assert;
import prirono.collect.util.CollectionComparator;
import prirono.collect.util.Comparators;
import prirono.collect.util.MapComparator;
import prirono.collect.util.ObjectComparator;

public class XmlNodeComparator implements ObjectComparator
{
	XmlNodeComparator()
	{
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		// Identical references, including two nulls, are equal; a single null sorts first.
		if (o1 == o2)
			return 0;
		if (o1 == null)
			return -1;
		if (o2 == null)
			return 1;

		XmlNodeView xn1 = (XmlNodeView) o1;
		XmlNodeView xn2 = (XmlNodeView) o2;

		// Names are compared by reference first. Equal text under different references raises an
		// assertion, since names are expected to be interned, and the comparison then goes on.
		if (xn1.getName() != xn2.getName())
		{
			int diff = Comparators.DEFAULT.compare(xn1.getName(), xn2.getName());
			if (diff != 0)
				return diff;
			Assert.reportAssertion(false, "XmlNode names not properly interned!");
		}

		if (xn1.getValue() != xn2.getValue())
		{
			int diff = Comparators.DEFAULT.compare(xn1.getValue(), xn2.getValue());
			if (diff != 0)
				return diff;
		}

		// Sizes are compared by subtraction: a node with 2 attributes against one with 5 gives -3.
		int diff = xn1.getAttributes().size() - xn2.getAttributes().size();
		if (diff != 0)
			return diff;
		diff = xn1.getChildCount() - xn2.getChildCount();
		if (diff != 0)
			return diff;
		diff = attributeComparator.compare(xn1.getAttributes(), xn2.getAttributes());
		if (diff != 0)
			return diff;
		diff = childComparator.compare(xn1.getChildren(), xn2.getChildren());
		if (diff != 0)
			return diff;
		return 0;
	}
	
	private final ObjectComparator attributeComparator = new MapComparator(Comparators.DEFAULT, Comparators.DEFAULT);
	private final ObjectComparator childComparator = new CollectionComparator(this);
}
