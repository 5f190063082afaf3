package JUtil;

import java.util.Vector;

public class JVector {
	/**
	 * The least of values.
	 */
	public static double smallest(Vector<Double> values) {
		// An empty values returns Double.MAX_VALUE.
		double ans = Double.MAX_VALUE;
		for (double v : values) {
			ans = Math.min(ans, v);
		}
		return ans;
	}

	/**
	 * The greatest of values.
	 */
	public static double biggest(Vector<Double> values) {
		// This starts at -Double.MAX_VALUE, not Double.MIN_VALUE, which is positive. An empty
		// values returns it.
		double ans = -Double.MAX_VALUE;
		for (double v : values) {
			ans = Math.max(ans, v);
		}
		return ans;
	}

	/**
	 * Counts values in bin_num equal bins over [min, max]. Every value is counted once, the max in
	 * the last bin; when all values are equal they all fall in the first bin.
	 */
	public static int[] hist_TypeII(Vector<Double> values, int bin_num) {
		int[] ans = new int[bin_num];
		double min = smallest(values), max = biggest(values);
		for (double v : values) {
			// With min -1, max 4 and 5 bins, 0 falls in bin 1. The max itself would give bin_num,
			// so the index is clamped to the last bin.
			int bin = max == min ? 0 : (int) ((v - min) / (max - min) * bin_num);
			ans[Math.min(bin, bin_num - 1)]++;
		}
		return ans;
	}
}
