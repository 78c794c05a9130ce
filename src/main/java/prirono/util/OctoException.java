package prirono.util;

import prirono.util.xml.XmlElement;

/**
 * An Exception with a simple text message and an optional context prefix.
 */
public class OctoException extends java.lang.Exception {

    private Throwable cause = null;
    private final String message;
    private String prefix;

    /** Returns the message prefix.
     * @return the prefix followed by a separator, or an empty string
     */
    private String messagePrefix() {
        // Prefixes up to 100 chars are followed by ": ", longer ones by ":\n", so the message
        // starts on its own line.
        return prefix == null ? "" :
            prefix.length() <= 100 ?
                new StringBuilder().append(prefix).append(": ")
                    .toString() :
                new StringBuilder().append(prefix).append(":\n")
                    .toString();
    }

    /** Provides additional context. The context is only used as <code>defaultContext.describe()</code>
     * for standard rendering in <code>getMessage</code>, if no other context has been
     * set before.
     */
    public final OctoException withDefaultContext(ContentNode defaultContext) {
        // Has effect only when no prefix is set yet; a later withContext still overrides it.
        if (prefix == null && defaultContext != null)
            prefix = defaultContext.describe();
        return this;
    }

    /** Creates a new OctoException with the supplied message.
     * @param message the message
     */
    public OctoException(String message) {
        // The prefix stays null, so getMessage returns the plain message.
        super(message);
        this.message = message;
        this.prefix = null;
    }

    /** Sets the cause. */
    @Override
    public final Throwable initCause(Throwable t) {
        // Unlike Throwable.initCause, this may be called more than once and accepts any cause.
        this.cause = t;
        return this;
    }

    /** @return the cause or <code>null</code> */
    @Override
    public final Throwable getCause() {
        return cause;
    }

    /** @return the Exception's message */
    @Override
    public final String getMessage() {
        // getMessage always uses message even when a cause is set; toString shows the cause
        // instead.
        return new StringBuilder().append(messagePrefix()).append(message).toString();
    }

    /** Provides additional context. This is rendered as
     * <code>context.describe()</code> in <code>getMessage</code>.
     */
    public final OctoException withContext(ContentNode context) {
        // A null context leaves any existing prefix in place.
        if (context != null)
            this.prefix = context.describe();
        return this;
    }

    /** Uses the value of the node's attribute as message prefix.
     * @param linkNode context node
     * @param linkAttr name of the node's attribute
     * @param message message string
     */
    public OctoException(XmlElement linkNode, String linkAttr, String message) {
        // linkNode must not be null; the attribute value becomes the prefix.
        this(linkNode.getAttribute(linkAttr), message);
    }

    /** Creates a new OctoException with the supplied context and message.
     * @param context context node (renderable)
     * @param message message string
     */
    public OctoException(ContentNode context, String message) {
        this(context != null ? context.describe() : null, message);
    }

    /** Returns the prefix followed by the cause's string rendering, or by the message if there's no cause.  */
    @Override
    public final String toString() {
        return new StringBuilder().append(messagePrefix())
            .append(cause != null ? cause.toString() : message).toString();
    }

    /** Combines the supplied prefix string and message to a full Exception message.
     * @param prefix the message prefix
     * @param message the rest of the message
     */
    public OctoException(String prefix, String message) {
        super(message);
        this.prefix = prefix;
        this.message = message;
    }
}
