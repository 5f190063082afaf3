package JUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class JNumFormat {
	/**
	 * Formats v with a DecimalFormat pattern, always with '.' as the decimal point.
	 */
	public static String formatDouble(double v, String pattern) {
		// Locale.US keeps '.' as the decimal point under any default locale; 1.5 with "0.00" gives
		// "1.50".
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(v);
	}
}
