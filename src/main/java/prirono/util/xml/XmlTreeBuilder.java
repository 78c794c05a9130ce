/*
 * Collects the output of an XML parse as a list of nodes, merging runs of characters into text
 * nodes. Characters go into one shared buffer through appendChar or beginText. Any call that adds
 * a node or returns the list first flushes that buffer, so buffered text always lands before the
 * node that follows it.
 */
package prirono.util.xml;

import prirono.collect.util.DoublyLinkedList;
import prirono.util.CharArrayBuilder;
import prirono.util.SourceLocation;

public final class XmlTreeBuilder
{
	public XmlTreeBuilder(XmlParser context)
	{
		this.context = context;
		output = new DoublyLinkedList();
		pendingKey = null;
		lastValue = null;
		textBuffer = new CharArrayBuilder();
	}

	private SourceLocation pendingKey;
	private SourceLocation lastValue;
	private final CharArrayBuilder textBuffer;
	private final DoublyLinkedList output;

	public void writeNode(XmlNodeView node)
	{
		flushPending();
		output.add(node);
	}

	// Emits the buffered text as a text node and resets the buffer.
	private void flushPending()
	{
		// A run opened with beginText is tagged with its key and marks that an entry was written.
		// A run of bare characters becomes a node only once such an entry exists; otherwise its
		// text is dropped by the clear below.
		if (pendingKey != null)
		{
			output.add(new XmlTextNode(pendingKey, textBuffer.toString()));
			wroteEntry = true;
		}
		else if (lastValue != null && wroteEntry)
			output.add(new XmlTextNode(lastValue, textBuffer.toString()));
		textBuffer.clear();
		pendingKey = null;
		lastValue = null;
	}

	public void appendChar(char c)
	{
		textBuffer.pushChar(c);
		lastValue = context.source;
	}

	public CharArrayBuilder beginText(SourceLocation pendingKey)
	{
		// Only the first key of a run is kept, until the next flush.
		if (this.pendingKey == null)
			this.pendingKey = pendingKey;
		return textBuffer;
	}

	public DoublyLinkedList getOutput()
	{
		flushPending();
		return output;
	}

	public void appendFrom(XmlTreeBuilder node)
	{
		flushPending();
		output.addAllList(node.getOutput());
	}
	
	final XmlParser context;
	boolean wroteEntry;
}
