/*
 * Wraps a node view so that children which are XmlNode instances come back wrapped as well, while
 * every other query passes straight to the wrapped view. Children are wrapped lazily on the first
 * getChildren call and held in a cache. Later calls return that same buffer, so later changes to
 * the inner children are not seen through this view.
 */
package prirono.util.xml;

import prirono.collect.util.CircularBuffer;
import prirono.collect.util.ICollection;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.util.SourceLocation;

/**
 * Delegating view that wraps XmlNode children in further wrapping views.
 */
public final class WrappingXmlNodeView extends XmlNodeView
{
	WrappingXmlNodeView(XmlNodeView toWrap)
	{
		wrapped = toWrap;
	}

	@Override
	public ICollection getChildren()
	{
		// Built once: the inner children are copied in their order into a buffer sized to their
		// count, and each passes through wrapNode.
		if (childCache == null)
		{
			ICollection inner = wrapped.getChildren();
			CircularBuffer cache = new CircularBuffer(inner.size());

			IIterator xmlModelCollectionIter = inner.iterator();
			while (xmlModelCollectionIter.hasNext())
			{
				cache.add(wrapNode((XmlNodeView) xmlModelCollectionIter.next()));
			}
			childCache = cache;
		}
		return childCache;
	}

	/**
	 * Only XmlNode children get a new wrapper; views of any other type are returned unchanged.
	 */
	static XmlNodeView wrapNode(XmlNodeView child)
	{
		return (child instanceof XmlNode ? new WrappingXmlNodeView(child) : child);
	}

	@Override
	public String getAttributeOr(String name, String defaultValue)
	{ return wrapped.getAttributeOr(name, defaultValue); }

	@Override
	public IMapIterator getAttributeIterator()
	{ return wrapped.getAttributeIterator(); }

	@Override
	public MapCollection getAttributes()
	{ return wrapped.getAttributes(); }

	@Override
	public SourceLocation getDocument()
	{ return wrapped.getDocument(); }
	
	@Override
	public String getName()
	{ return wrapped.getName(); }

	@Override
	public boolean hasAttribute(String name)
	{ return wrapped.hasAttribute(name); }

	@Override
	public String getValue()
	{ return wrapped.getValue(); }

	@Override
	public void setPreserveSpace(boolean preserveSpace)
	{ wrapped.setPreserveSpace(preserveSpace); }

	private XmlNodeView wrapped;
	private CircularBuffer childCache;
}
