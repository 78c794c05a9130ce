package prirono.osa2;

import prirono.client.StatusRegistry;
import prirono.collect.util.MapCollection;

/**
 * The result of a status probe of a stream session. The level follows StatusRegistry.levelName,
 * from 0 (error) to 4 (ok).
 */
public final class ProbeReport {
	private final String session;
	private final byte probeType;
	private String userDescription;
	private String logDescription;
	/**
	 * Read through getLevel(), which may lower it when the report is not decisive.
	 */
	private int level;
	/** False when the statuses of the registry decide the level rather than the code set. */
	private boolean decisive;
	private StatusRegistry registry;
	private MapCollection data;

	ProbeReport(String session, byte probeType) {
		this.session = session;
		this.probeType = probeType;
	}

	void setStatus(String userDescription, int level, String logDescription, boolean decisive) {
		this.userDescription = userDescription;
		this.level = level;
		this.logDescription = logDescription;
		this.decisive = decisive;
	}

	void setStatusRegistry(StatusRegistry registry) {
		this.registry = registry;
	}

	void setDataMap(MapCollection data) {
		this.data = data;
	}

	/**
	 * Only the three timing fields of the info go into the text.
	 */
	static String describe(TimeInfoLive ti) {
		return "maxlive:" + ti.maxLive + ", currentdownloaded:" + ti.currentdownloaded + ", now:" + ti.wallClock;
	}

	/**
	 * The level set, or the lowest level of the statuses the client reported when those decide.
	 */
	public int getLevel() {
		// Example: level 4 set non-decisively with a registry minimum of 1 gives 1; if decisive,
		// or with no registry, it gives 4.
		return !decisive && registry != null ? Math.min(level, registry.minLevel()) : level;
	}

	public String getUserDescription() {
		return userDescription;
	}

	@Override
	public String toString() {
		// Uses getLevel(), so the printed level can be lower than the one set.
		return session + " (probe " + probeType + "): " + StatusRegistry.levelName(getLevel()) + ", " + userDescription
				+ (logDescription == null ? "" : " [" + logDescription + "]") + (data == null ? "" : " " + data);
	}
}
