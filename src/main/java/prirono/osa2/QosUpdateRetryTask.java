/*
 * Retries a delayed QoS update with zero buffering time, still honouring the normal send interval.
 */
package prirono.osa2;

public class QosUpdateRetryTask implements Runnable {
	final QosReporter reporter;
	QosUpdateRetryTask(QosReporter reporter) {
		this.reporter = reporter;
	}
	@Override
	public void run() {
		QosReporter.sendUpdateFor(this.reporter, 0, false);
	}
}
