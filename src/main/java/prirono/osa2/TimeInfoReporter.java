/*
 * Turns live time info from a probetime reply into a status on a shared ProbeReport and hands that
 * report to a StatusListener; other kinds of time info are ignored.
 */
package prirono.osa2;

import prirono.osa2.listeners.TimeInfoListener;

public class TimeInfoReporter implements TimeInfoListener {
	final PlaySession session;
	private final ProbeReport probeReport;
	private final StatusListener dataSink;
	@Override
	public void gotTimeInfo(TimeInfo timeInfo) {
		if (timeInfo instanceof TimeInfoLive) {
			TimeInfoLive ti = (TimeInfoLive) timeInfo;
			this.probeReport.setDataMap(ti.dataMap);
			// If either value is -1, the info is reported as lagging with no description.
			if(ti.currentdownloaded == -1 || ti.maxLive == -1) {
				reportLagging(ti, "No description available. ", "Time-info message had no currentdownloaded or maxlive set. ");
			} else if (ti.currentdownloaded - ti.maxLive >= 10000) {
				this.probeReport.setStatus("Downloading data. ", 4, "Play session is running OK. " + ProbeReport.describe(ti), true);
				this.dataSink.onStatus(probeReport);
			} else {
				reportLagging(ti, "Not downloading data fast enough. ", "Downloading is less than 10 seconds ahead of max-live. " + ProbeReport.describe(ti));
			}
		}
	}
	TimeInfoReporter(PlaySession session, ProbeReport probeReport, StatusListener probeSink) {
		this.session = session;
		this.probeReport = probeReport;
		this.dataSink = probeSink;
	}
	/**
	 * Lagging is always reported with status code 0.
	 */
	private void reportLagging(TimeInfoLive ti, String userDescription, final String logDescription) {
		this.probeReport.setStatus(userDescription, 0,
				logDescription + ". (" 
				+ "maxlive:" + ti.maxLive
				+ ", currentdownloaded:" + ti.currentdownloaded 
				+ ", now:" + ti.wallClock
				+ ")",
				true);
		this.dataSink.onStatus(this.probeReport);
	}
}
