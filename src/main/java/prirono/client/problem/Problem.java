package prirono.client.problem;

import prirono.Failure;
import prirono.Lifecycle;
import prirono.StopChain;
import prirono.collect.util.CircularBuffer;
import prirono.collect.util.IIterator;
import prirono.util.AttributeReader;
import prirono.util.CharArrayBuilder;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeRef;
import prirono.util.xml.XmlNodeView;

/**
 * A problem a session or a stream stopped with: a code, tags that class it (the first is its
 * type), hints for the user, items that name it with arguments, and a detail text. It is the
 * failure the session stops with, and travels to the peer in the close packet as a "problem"
 * child.
 */
public final class Problem implements Failure, XmlNodeRef {

	public final int code;
	private final CircularBuffer tags = new CircularBuffer();
	private final CircularBuffer hints = new CircularBuffer();
	private final CircularBuffer items = new CircularBuffer();
	private String detail;
	private boolean fatal;

	/**
	 * The log level the problem is reported at (see Log; 0x80 adds the stack).
	 */
	private int flags;

	public Problem(int code) {
		this.code = code;
	}

	public Problem tag(String tag) {
		tags.add(tag);
		return this;
	}

	public Problem hint(String hint) {
		hints.add(hint);
		return this;
	}

	public Problem item(String problemId, String[] args) {
		items.add(new ProblemItem(problemId, args));
		return this;
	}

	public Problem itemArg(String problemId, String arg) {
		return item(problemId, new String[] { arg });
	}

	public Problem detail(String message) {
		detail = message;
		return this;
	}

	public Problem detailWithFlags(CharArrayBuilder message, int flags) {
		// Concatenation takes the builder's text; a null builder gives the detail "null".
		return detail("" + message).flags(flags);
	}

	public Problem flags(int flags) {
		this.flags = flags;
		return this;
	}

	/**
	 * Marks a problem that retrying does not mend.
	 */
	public Problem fatal() {
		fatal = true;
		return this;
	}

	public Problem cause(Throwable error) {
		// A null error gives the detail "null"; otherwise the throwable's toString, its class name
		// and message.
		return detail(String.valueOf(error));
	}

	public Problem causeWithFlags(Throwable error, int flags) {
		return cause(error).flags(flags);
	}

	public boolean hasTag(String tag) {
		// Searches all tags, not only the first; use isType for the type.
		return tags.containsKey(tag);
	}

	/**
	 * True if the first tag, the type of the problem, is the given one.
	 */
	public boolean isType(String type) {
		// The isEmpty check keeps get(0) from being read on a problem without tags.
		return !tags.isEmpty() && type.equals(tags.get(0));
	}

	/**
	 * The problem as a "problem" element with "ptag", "phint" and "pitem" children.
	 */
	@Override
	public XmlNode toXmlNode() {
		XmlNode result = new XmlNode("problem");
		result.setAttribute("code", "" + code);
		// Written only when true; parse reads a missing fatal as false.
		if (fatal)
			result.setAttribute("fatal", "true");
		// Left out when null; parse then reads the detail back as null.
		if (detail != null)
			result.setAttribute("detail", detail);
		// Tags are written in order, so the first ptag stays the type after parse.
		for (int i = 0; i < tags.size(); i++)
			result.addChild(new XmlNode("ptag").setAttribute("tag", (String) tags.get(i)));
		for (int i = 0; i < hints.size(); i++)
			result.addChild(new XmlNode("phint").setAttribute("hint", (String) hints.get(i)));
		for (int i = 0; i < items.size(); i++)
			result.addChild(((ProblemItem) items.get(i)).toXmlNode());
		return result;
	}

	/**
	 * Reads a "problem" element written by {@link #toXmlNode()}.
	 */
	public static Problem parse(XmlNodeView xnv) throws OctoException {
		xnv.requireName("problem");
		Problem result = new Problem(AttributeReader.requireInt(xnv, "code"));
		if (AttributeReader.getBoolean(xnv, "fatal", false))
			result.fatal();
		result.detail(xnv.getAttribute("detail", null));
		for (IIterator i = xnv.children("ptag").iterator(); i.hasNext();)
			result.tag(((XmlNodeView) i.next()).getAttribute("tag"));
		for (IIterator i = xnv.children("phint").iterator(); i.hasNext();)
			result.hint(((XmlNodeView) i.next()).getAttribute("hint"));
		for (IIterator i = xnv.children("pitem").iterator(); i.hasNext();)
			result.items.add(ProblemItem.parse((XmlNodeView) i.next()));
		return result;
	}

	/**
	 * Adds the problem to a packet; a null problem adds nothing.
	 */
	public static void addTo(XmlNode node, Problem problem) {
		if (problem != null)
			node.addChild(problem.toXmlNode());
	}

	/**
	 * The problem a packet carries. Without one the result is {@link Problems#GENERIC_ERROR} if
	 * orGeneric is set, else null; one that cannot be read is a protocol error.
	 */
	public static Problem fromNode(XmlNodeView node, boolean orGeneric) {
		XmlNodeView child = node.child("problem", null);
		if (child == null)
			return orGeneric ? Problems.GENERIC_ERROR : null;
		try {
			// An unreadable problem is returned as a protocol error rather than thrown.
			return parse(child);
		} catch (OctoException e) {
			return Problems.protocolError("Could not read the problem of " + node + ": " + e.getMessage());
		}
	}

	/**
	 * The problem the stopped session failed with, found through its stop causes; null if it is
	 * running, ended normally or failed with something else.
	 */
	public static Problem fromSession(Lifecycle session) {
		if (session == null || session.isRunning())
			return null;
		Object failure = session.getFailure();
		// Follows getSelf links until a chain returns itself or the failure is no StopChain; the
		// self check ends the loop.
		while (failure instanceof StopChain && ((StopChain) failure).getSelf() != failure)
			failure = ((StopChain) failure).getSelf();
		return failure instanceof Problem ? (Problem) failure : null;
	}

	/**
	 * The problem the close packet of a stopped session carries: the problem it failed with, none
	 * if it ended normally, else a task failure naming its stop reason. With ownerRunning false it
	 * was stopped along with its connection, which is reported as an interruption.
	 */
	public static Problem forSession(Lifecycle session, boolean ownerRunning) {
		Problem problem = fromSession(session);
		// A running or succeeded session gets no problem; a found one is passed on as is.
		if (problem != null || session.isRunning() || session.isSucceeded())
			return problem;
		// With the owner stopped, the session's own reason is not reported.
		if (!ownerRunning)
			return Problems.interruptedLocal("The connection of the session stopped");
		return Problems.taskFailure(session.getReason(), null);
	}

	/**
	 * Renders as the code, the tags, the items and the detail, e.g.
	 * "601 unknowntype{x}" or "302 localerr,protoerr: no id attribute".
	 */
	@Override
	public String toString() {
		CharArrayBuilder result = new CharArrayBuilder();
		result.writeInt(code);
		for (int i = 0; i < tags.size(); i++)
			result.writeString(i == 0 ? " " : ",").writeString((String) tags.get(i));
		for (int i = 0; i < items.size(); i++)
			result.writeString(" ").writeObject(items.get(i));
		if (detail != null)
			result.writeString(": ").writeString(detail);
		return "" + result;
	}
}
