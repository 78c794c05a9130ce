package prirono.osa2;

import prirono.Completable;
import prirono.EventOperation;
import prirono.collect.util.IIterator;
import prirono.util.AttributeReader;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * The play controller of a pull session, and the listen information the client sends for it.
 * <p>
 * As an operation it covers the choice of the player: it completes once the client has chosen
 * one of the player types offered (selplayertype), or at once when none are offered. The listen
 * information comes with each listeninfo command of the client:
 * {@code <e cmd="listeninfo" url allocation octolink [start end duration]><option octolink/>...</e>}:
 * the URL the media player plays, the octolink of the stream and one octolink per quality option.
 */
public final class ListenInfoState extends EventOperation implements Completable {
	private final PullStreamSession session;
	private PlayerType player;
	boolean nativeSeek, osaSeek, cuepoints;

	private String url;
	/**
	 * -1 stands for a missing attribute here and in duration.
	 */
	private long allocation = -1;
	private long duration = -1;
	private String octolink;
	/**
	 * Empty, not null, so getOptionUrl works before the first update.
	 */
	private String[] options = new String[0];
	private final RangeInfo range = new RangeInfo();

	ListenInfoState(PullStreamSession session) {
		super(session.component);
		this.session = session;
	}

	@Override
	protected void onStart() {
		// Finishes at once if the player was chosen before start or none is offered.
		if (player != null || !session.hasPlayerTypes()) finish(40001);
	}

	void setPlayer(PlayerType player, boolean nativeSeek, boolean osaSeek, boolean cuepoints) {
		session.log("Client chose player " + player.name + " (nativeseek " + nativeSeek + ", osaseek " + osaSeek + ", cuepoints " + cuepoints + ")", 15);
		this.player = player;
		this.nativeSeek = nativeSeek;
		this.osaSeek = osaSeek;
		this.cuepoints = cuepoints;
		// Before start only the choice is kept; onStart then finishes.
		if (isStarted() && isRunning()) finish(40001);
	}

	/** True if seeks are done by the client: the chosen player says so, or none was chosen. */
	boolean isOsaSeek() {
		return player == null || osaSeek;
	}

	void update(XmlNode listenInfo) {
		// Each listeninfo replaces every value; a missing attribute clears it rather than keeping
		// the old one.
		url = listenInfo.getAttribute("url", (String) null);
		allocation = AttributeReader.getLong(listenInfo, "allocation", -1);
		duration = AttributeReader.getLong(listenInfo, "duration", -1);
		octolink = listenInfo.getAttribute("octolink", (String) null);
		range.setRange(AttributeReader.getLong(listenInfo, "start", -1), AttributeReader.getLong(listenInfo, "end", -1));
		final String[] found = new String[listenInfo.children("option").size()];
		final IIterator i = listenInfo.children("option").iterator();
		// An option without octolink leaves a null, which getOptionUrl returns for its index.
		for (int j = 0; j < found.length; j++) found[j] = ((XmlNodeView) i.next()).getAttribute("octolink", (String) null);
		options = found;
	}

	String getUrl() { return url; }

	long getAllocation() { return allocation; }

	long getDuration() { return duration; }

	RangeInfo getRangeInfo() { return range; }

	/** The octolink of the quality option with the index, null if there is none. */
	public String getOptionUrl(int index) {
		return index >= 0 && index < options.length ? options[index] : null;
	}

	/** The octolink of the stream shifted back by shift milliseconds, null if there is none. */
	public String buildUrl(long shift) {
		if (octolink == null) return null;
		// E.g. shift 5000 turns "x/s" into "x/s?timeshift=5000" and "x/s?a=1" into
		// "x/s?a=1&timeshift=5000".
		return octolink + (octolink.indexOf('?') == -1 ? "?" : "&") + "timeshift=" + shift;
	}
}
