/*
 * Describes a stop with a fixed text, but takes its code and cause from the wrapped lifecycle, so
 * the code follows that lifecycle's status at each call.
 */
package prirono;

import prirono.util.TextSink;

/**
 * A reason with a text, wrapping the reason of the part that stopped.
 */
final class TextReason implements Reason, ChainedReason
{
    private final Lifecycle source;
    private final String text;

    TextReason(Lifecycle source, String text)
    {
        this.source = source;
        this.text = text;
    }

    @Override
    public int getCode()
    {
        return source.getStatus();
    }

    @Override
    public Object asObject()
    {
        return this;
    }

    @Override
    public Object getDescription()
    {
        return text;
    }

    @Override
    public Object getCause()
    {
        // The cause is looked up through the reason factory on each call rather than kept.
        return ReasonFactory.reasonOf(source);
    }

    @Override
    public void describeTo(TextSink out)
    {
        out.writeString(text);
    }

    @Override
    public String toString()
    {
        return text;
    }
}
