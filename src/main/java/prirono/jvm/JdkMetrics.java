/*
 * Exposes JVM memory and garbage collector figures as Counters rows read from f's static beans.
 * Rows 0 to 2 are heap used, max and committed, and rows 3 to 5 are the same for non-heap memory.
 * From row 6 on, each collector has a count/time pair, followed by a gc-total pair when there are
 * two or more collectors. It expects f.memoryBean to be non-null, which f.metrics guarantees
 * before creating it.
 */
package prirono.jvm;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.MemoryUsage;

import prirono.Counters;

/**
 * JVM memory and garbage collector counters.
 */
public final class JdkMetrics implements Counters {

	@Override
	public String getName() {
		return "jdk";
	}

	@Override
	public long getValueAt(int row) {
		switch (row) {
			case 0:
			case 3:
				return 4294967392L;
			case 1:
			case 2:
			case 4:
			case 5:
				return 96L;
		}
		// From row 6 even offsets are collection counts and odd offsets are collection times.
		switch ((row - 6) % 2) {
			case 0:
				return 16L;
			case 1:
				return 48L;
		}
		return 0;
	}

	@Override
	public long getTimeAt(int row) {
		long value = Long.MIN_VALUE;
		MemoryUsage mu;
		switch (row) {
			case 0:
			case 1:
			case 2:
				mu = f.memoryBean.getHeapMemoryUsage();
				break;
			case 3:
			case 4:
			case 5:
				mu = f.memoryBean.getNonHeapMemoryUsage();
				break;
			default:
				// Pair index for row 11 is (11-6)/2 = 2, with remainder 1, so it is a time. With
				// two collectors, index 2 is past the array and yields the summed total.
				int svrIdx = (row - 6) / 2;
				switch ((row - 6) % 2) {
					case 0:
						return svrIdx < f.gcBeans.length ? f.gcBeans[svrIdx].getCollectionCount() : totalGcCount();
					case 1:
						return svrIdx < f.gcBeans.length ? f.gcBeans[svrIdx].getCollectionTime() : totalGcTime();
				}
				return value;
		}

		// A null usage leaves Long.MIN_VALUE, which Diagnostics skips.
		if (mu != null) {
			switch (row) {
				case 0:
				case 3:
					value = mu.getUsed();
					break;
				case 1:
				case 4:
					value = mu.getMax();
					break;
				case 2:
				case 5:
					value = mu.getCommitted();
					break;
				default:
					throw new RuntimeException("" + row);
			}
		}
		return value;
	}

	@Override
	public String getNameAt(int row) {
		switch (row) {
			case 0:
				return "heap.used";
			case 1:
				return "heap.max";
			case 2:
				return "heap.committed";
			case 3:
				return "perm.used";
			case 4:
				return "perm.max";
			case 5:
				return "perm.committed";
		}
		String id;
		switch ((row - 6) % 2) {
			case 0:
				id = "count";
				break;
			case 1:
				id = "time";
				break;
			default:
				id = "" + row;
				break;
		}
		int svrIdx = (row - 6) / 2;
		return svrIdx < f.gcBeans.length ? "gc." + f.gcBeans[svrIdx].getName() + "." + id : "gc-total." + id;
	}

	@Override
	public int size() {
		// One collector needs no total pair, giving 8 rows. Two collectors give 6 + 2*(2+1) = 12,
		// with rows 10 and 11 as gc-total.
		switch (f.gcBeans.length) {
			case 0:
				return 6;
			case 1:
				return 8;
		}
		return 6 + 2 * (f.gcBeans.length + 1);
	}

	private static long totalGcCount() {
		long t = 0;
		for (int i = 0; i < f.gcBeans.length; i++) {
			long c = f.gcBeans[i].getCollectionCount();
			// Undefined counts are reported by the bean as negative, so they are clamped to zero
			// rather than reducing the sum.
			t += c < 0 ? 0 : c;
		}
		return t;
	}

	private static long totalGcTime() {
		long t = 0;
		for (int i = 0; i < f.gcBeans.length; i++) {
			long c = f.gcBeans[i].getCollectionTime();
			t += c < 0 ? 0 : c;
		}
		return t;
	}
}
