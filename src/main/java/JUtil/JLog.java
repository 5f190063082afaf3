package JUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends time-stamped lines to the log files under ./log/.
 */
public class JLog {
	/**
	 * Appends msg to log/<yyyy-MM-dd>.log, the day of date.
	 */
	public static void dayRunLog(String msg, Date date) {
		// Both the file's day and the line's time stamp come from date, not the current clock.
		append("log/" + new SimpleDateFormat("yyyy-MM-dd").format(date) + ".log", msg, date);
	}

	/**
	 * Appends msg to log/visited.log.
	 */
	public static void visitedLog(String msg) {
		append("log/visited.log", msg, new Date());
	}

	private static void append(String path, String msg, Date date) {
		try {
			// Creates log/ under the working directory when needed. Failures are printed and never
			// reach the caller.
			new File(path).getParentFile().mkdirs();
			FileWriter fw = new FileWriter(path, true);
			fw.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "\t" + msg + "\n");
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
