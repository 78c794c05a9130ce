/*
 * Builds the client's standard Problem values by chaining a numeric code with tags, hints, a
 * detail text, flags and a fatal mark. The reader methods message, httpStatus and isUserStop later
 * classify any Problem by checking its tags. Tags therefore act as the shared vocabulary between
 * the factories and the readers.
 */
package prirono.client.problem;

import prirono.ProblemCodes;
import prirono.ProblemKeys;
import prirono.ReasonFactory;
import prirono.util.CharArrayBuilder;

/**
 * Factory methods for the client's standard problems.
 */
public final class Problems implements ProblemCodes, ProblemKeys {

	/**
	 * Carries the same code as create, but has no detail.
	 */
	public static final Problem GENERIC_ERROR = new Problem(307);

	/**
	 * Attaches the caller's array as the arguments of a "playbyosa" item.
	 */
	public static Problem playByOsa(String[] args) {
		return new Problem(2402).item("playbyosa", args);
	}

	public static Problem versionMismatch() {
		return new Problem(2401).tag("version").hint("StreamNotAvailable");
	}

	public static Problem localInterruptedError(String message) {
		return new Problem(2409).tag("localerr").tag("interr").detail(message).flags(5).hint("StreamNotAvailable");
	}

	public static Problem unknownType(String type) {
		return new Problem(601).itemArg("unknowntype", type).fatal();
	}

	public static Problem taskFailure(Object cause, Object topLevelTask) {
		CharArrayBuilder reason = new CharArrayBuilder();
		// Writes the chain of cause joined by newlines; the top-level task line is added only when
		// topLevelTask is given.
		ReasonFactory.writeChain(reason, cause, "\n");
		if (topLevelTask != null)
			reason.writeString("\ntop-level task is ").writeObject(topLevelTask);
		// The chain text and the optional task line go in as the detail, together with flags 5.
		return new Problem(306).tag("localerr").tag("interr").hint("StreamNotAvailable").detailWithFlags(reason, 5);
	}

	public static Problem connectIoError(String message) {
		return new Problem(2400).tag("connect").tag("ioerr").detail(message).hint("UserShouldMakePrironoReady").hint("StreamNotAvailable");
	}

	public static Problem localProtocolError(String message) {
		return new Problem(302).tag("localerr").tag("protoerr").detail(message).hint("StreamNotAvailable").flags(138);
	}

	public static Problem protocolError(String message) {
		return new Problem(2406).tag("protoerr").detail(message).hint("StreamNotAvailable");
	}

	/**
	 * A problem with only a message, for errors in the use of the library.
	 */
	public static Problem create(String message) {
		// Uses the same code as GENERIC_ERROR, adding the caller's message as detail.
		return new Problem(307).detail(message);
	}

	/**
	 * Shares code 2408 with userStop, and the two differ only in their first tag.
	 */
	public static Problem closedByUser() {
		return new Problem(2408).tag("userclose").tag("normal");
	}

	public static Problem userStop() {
		return new Problem(2408).tag("userstop").tag("normal");
	}

	/**
	 * A "normal" tag is checked first and yields null even when "admin" is also present. Otherwise
	 * "admin" with "geofilter" gives the area text, e.g. code 2402 becomes "This stream is not
	 * allowed to be viewed in your area (2402)". "admin" alone gives the permission text, and
	 * anything else gives the unavailable text.
	 */
	public static String message(Problem problem) {
		return problem.hasTag("normal") 
			? null 
			: problem.hasTag("admin")
			? problem.hasTag("geofilter")
			? "This stream is not allowed to be viewed in your area ("
			+ problem.code
			+ ")"
			: "You do not have permission to view this stream ("
			+ problem.code
			+ ")"
			: "This stream is currently unavailable ("
			+ problem.code
			+ ")";
	}

	/**
	 * Carries the same pair of hints as fromCode, but adds fixed code 2410 and connect/parseerr
	 * tags.
	 */
	public static Problem parseError(String message) {
		return new Problem(2410).tag("connect").tag("parseerr").detail(message).hint("ConfigurationErrorSiteOwner").hint("StreamNotAvailable");
	}

	public static Problem retryError() {
		return new Problem(305).tag("localerr").tag("protoerr").tag("retry").hint("StreamNotAvailable").flags(138);
	}

	public static Problem protocolFailure(String message) {
		return new Problem(2407).tag("protoerr").detail(message).hint("StreamNotAvailable");
	}

	public static Problem interruptedLocal(String message) {
		return new Problem(301).tag("localerr").tag("interr").detail(message).hint("StreamNotAvailable").flags(5);
	}

	/**
	 * A null problem is not a user stop. Either tag set by closedByUser or userStop counts as one.
	 */
	public static boolean isUserStop(Problem problem) {
		return problem != null && (problem.hasTag("userclose") || problem.hasTag("userstop"));
	}

	public static Problem serviceBindError() {
		return new Problem(2500).tag("service").tag("bind").hint("ErrorStartingService").hint("StreamNotAvailable").fatal();
	}

	public static Problem serviceConnectError() {
		return new Problem(2502).tag("service").tag("conn").hint("ErrorStartingService").hint("StreamNotAvailable").fatal();
	}

	public static Problem serviceShutdown() {
		return new Problem(2501).tag("service").tag("shutdown").hint("ServiceShutdown").hint("StreamNotAvailable").fatal();
	}

	public static Problem unsupportedArchitecture(String arch) {
		// The architecture name is embedded in the hint, e.g. "arm" gives
		// "UnsupportedArchitecture:arm".
		return new Problem(2501).tag("service").tag("shutdown").hint("UnsupportedArchitecture:" + arch).hint("StreamNotAvailable").fatal();
	}

	public static Problem mediaPlayerMalformed(int what, int extra) {
		// The two numbers are appended to the hint text, e.g. what=1 and extra=-1004 give
		// "MediaPlayerErrorMalformed:1,-1004". The other media player factories follow the same
		// pattern.
		return new Problem(2605).tag("mplayer").hint("MediaPlayerErrorMalformed:" + what + "," + extra).hint("StreamNotAvailable").fatal();
	}

	public static Problem progressiveNotValid(int what, int extra) {
		return new Problem(2602).tag("mplayer").hint("MediaPlayerErrorNotValidForProgressivePlayback:" + what + "," + extra).hint("StreamNotAvailable").fatal();
	}

	public static Problem mediaPlayerError(int what, int extra) {
		return new Problem(2600).tag("mplayer").hint("MediaPlayerError:" + what + "," + extra).hint("StreamNotAvailable").fatal();
	}

	public static Problem timedOut(int what, int extra) {
		return new Problem(2607).tag("mplayer").hint("MediaPlayerErrorTimedOut:" + what + "," + extra).hint("StreamNotAvailable").fatal();
	}

	/**
	 * 404 needs both "link" and "notfound", so a problem tagged only "notfound" maps to 503.
	 * Without that pair, "admin" gives 403, and every other problem gives 503.
	 */
	public static int httpStatus(Problem problem) {
		return problem.hasTag("link") && problem.hasTag("notfound") 
			? 404 
			: problem.hasTag("admin") 
			? 403 
			: 503;
	}

	public static Problem unknownMediaError(int what, int extra) {
		return new Problem(2601).tag("mplayer").hint("MediaPlayerErrorUnknown:" + what + "," + extra).hint("StreamNotAvailable").fatal();
	}

	public static Problem serverDied(int what, int extra) {
		return new Problem(2603).tag("mplayer").hint("MediaPlayerErrorServerDied:" + what + "," + extra).hint("StreamNotAvailable").fatal();
	}

	/**
	 * The caller supplies the code, and no tags are added, so message reports it as unavailable
	 * and httpStatus as 503.
	 */
	public static Problem fromCode(int code, String message) {
		return new Problem(code).detail(message).hint("ConfigurationErrorSiteOwner").hint("StreamNotAvailable");
	}

	public static Problem fromThrowable(Throwable error) {
		return new Problem(302).tag("localerr").tag("protoerr").cause(error).hint("StreamNotAvailable").causeWithFlags(error, 138);
	}

	public static Problem ioError(int what, int extra) {
		return new Problem(2006).tag("mplayer").hint("MediaPlayerErrorIO:" + what + "," + extra).hint("StreamNotAvailable").fatal();
	}

	public static Problem unsupportedMedia(int what, int extra) {
		return new Problem(2604).tag("mplayer").hint("MediaPlayerErrorUnsupported:" + what + "," + extra).hint("StreamNotAvailable").fatal();
	}
}
