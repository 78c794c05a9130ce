/*
 * Holds a status, reason, cause and code; the static helpers walk cause chains for an existing
 * status and wrap a value only when none is found, so nothing that already carries a nonzero
 * status is wrapped again.
 */
package prirono;

import prirono.util.Describable;
import prirono.util.TextSink;

/**
 * Wraps a cause object together with an HTTP-like status, a reason and a code. A StatusEvent
 * cause contributes its value and code.
 */

final public class StatusError implements Describable, StatusSource, Causal, StatusEvent {
	@Override
	public Object asObject() {
		return this;
	} // asObject

	@Override
	public void writeSuggestion(TextSink o) {
		o.writeString("(suggest HTTP status ").writeInt(this.status).writeString(")");
	} // writeSuggestion

	public StatusError(int status, String reason, Object cause) {
		this.status = status;
		this.reason = reason;
		// A StatusEvent cause is unwrapped through asObject and lends its code unless it unwraps
		// to EmptyValue.NONE; any other cause, null included, gets 40099.
		if (cause instanceof StatusEvent) {
			final StatusEvent c2 = (StatusEvent) cause;
			this.cause = c2.asObject();
			if (this.cause == EmptyValue.NONE)
				this.code = 40099;
			else
				this.code = c2.getCode();
		} else {
			this.cause = cause;
			this.code = 40099;
		}
	} // StatusError

	@Override
	public Object getCause() {
		return this.cause;
	} // getCause

	@Override
	public int getCode() {
		return this.code;
	} // getCode

	@Override
	public int getStatus() {
		return this.status;
	} // getStatus

	@Override
	public String toString() {
		return String.valueOf(this.cause);
	} // toString

	@Override
	public TextSink describe(TextSink o) {
		return o.writeObject(this.cause);
	} // describe

	private final int status;
	private final String reason;
	private final Object cause;
	private final int code;


	public static int statusOf(Object obj) {
		final StatusSource source = findStatusSource(obj);
		return source == null ? 0 : source.getStatus();
	} // statusOf


	public static StopCause wrapResult(int statusCode, String messageString, StopCause reason) {
		final Object result = reason.resolve();
		// Returns the StopCause unchanged when its resolved result already has a nonzero status;
		// otherwise rewraps that result in a new StatusError.
		return statusOf(result) == 0 ? reason.wrap(new StatusError(statusCode, messageString,
				result)) : reason;
	} // wrapResult


	public static StatusEvent wrap(int statusCode, Object v) {
		return wrap(statusCode, null, v);
	} // wrap
	
	
	public static StatusEvent wrap(int statusCode, String messageString, Object v) {
		// Stop causes go to wrapResult; values with a nonzero status are kept if they are
		// StatusEvents, else tagged with 40099; anything else becomes a new StatusError.
		return v instanceof StopCause ? wrapResult(statusCode, messageString, (StopCause)v) :
			statusOf(v) != 0 ? v instanceof StatusEvent ? (StatusEvent)v :
				new TaggedError(40099, v) :
					new StatusError(statusCode, messageString, v);
		
	}

	public static StatusSource findStatusSource(Object obj) {
		// Follows getCause links until a StatusSource appears; a null or non-Causal object ends
		// the walk with null, which statusOf reports as 0.
		while (!(obj instanceof StatusSource)) {
			if (!(obj instanceof Causal))
				return null;
			obj = ((Causal)obj).getCause();
		}
		return ((StatusSource)obj);
	} // findStatusSource

} // StatusError
