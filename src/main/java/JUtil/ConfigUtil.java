package JUtil;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads the settings of config.properties in the working directory, or of the file named by the
 * system property "config": KEY=VALUE lines, '#' starts a comment. The file is read at each call.
 */
public class ConfigUtil {
	/**
	 * @param key
	 * @return the value of key, or null when the key or the file is missing.
	 */
	public static String getConfig(String key) {
		// Passing -Dconfig=path to the JVM selects another file.
		String path = System.getProperty("config", "config.properties");
		try {
			BufferedReader br = new BufferedReader(new FileReader(path));
			String l = null;
			while ((l = br.readLine()) != null) {
				l = l.trim();
				int pos = l.indexOf('=');
				// Comment lines and lines without '=' are skipped. The first matching key wins,
				// and the value may itself hold '='.
				if (l.startsWith("#") || pos < 0) {
					continue;
				}
				if (l.substring(0, pos).trim().equals(key)) {
					br.close();
					return l.substring(pos + 1).trim();
				}
			}
			br.close();
		} catch (Exception e) {
			// a missing config file answers null
		}
		return null;
	}
}
