package JUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drains a stream of a child process on its own thread, printing each line as type>line.
 */
public class StreamGobbler extends Thread {
	private InputStream is;
	private String type;

	public StreamGobbler(InputStream is, String type) {
		this.is = is;
		this.type = type;
	}

	public void run() {
		try {
			// This decodes with the platform default charset. Reading stops at end of stream or on
			// any exception.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = br.readLine()) != null) {
				System.out.println(type + ">" + line);
			}
		} catch (Exception e) {
			// the stream was closed by the process's end
		}
	}
}
