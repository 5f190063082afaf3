package JUtil;

import java.util.Vector;

public class JMath {
	/**
	 * The mean of values.
	 */
	public static double average(Vector<Double> values) {
		double sum = 0;
		for (double v : values) {
			sum += v;
		}
		// An empty vector gives 0/0, which is NaN.
		return sum / values.size();
	}

	/**
	 * The population standard deviation of values.
	 */
	public static double standart_deviation(Vector<Double> values) {
		double mean = average(values), sum = 0;
		for (double v : values) {
			sum += (v - mean) * (v - mean);
		}
		return Math.sqrt(sum / values.size());
	}

	/**
	 * One hexadecimal digit as its 4 binary digits, such as 'a' to "1010".
	 */
	public static String hexadecimal2binary(char hex) {
		String bin = Integer.toBinaryString(Character.digit(hex, 16));
		// Left-pads to 4 digits: '3' gives "11", padded to "0011". A non-hex character throws.
		return "0000".substring(bin.length()) + bin;
	}
}
