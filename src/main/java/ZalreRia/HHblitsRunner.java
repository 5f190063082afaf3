/*
 * Runs the hhblits executable once to build an a3m alignment from an input FASTA file. The
 * executable and database paths come from config, and the remaining search options are passed as
 * command-line flags. Standard output is echoed to the console while a StreamGobbler thread takes
 * standard error, and the call blocks until the process ends.
 */
package ZalreRia;

import JUtil.ConfigUtil;
import JUtil.JLog;
import JUtil.StreamGobbler;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class HHblitsRunner {

	/**
	 * The arguments map directly to -n, -cpu, -id, -e and -cov, and memory is fixed at -maxmem 8.
	 * A missing config value exits the JVM.
	 */
	public static void run(String input_fa_path, String out_a3m_path, int iter_num,
					int cpu_num, int idcut, double eval, int cov)
			throws Exception {
		String hhblits_exe = ConfigUtil.getConfig("HHBLITS_EXE_PATH");
		if (hhblits_exe == null) {
			System.out.println(
					"Please ensure the Config params: HHBLITS_EXE_PATH");
			JLog.visitedLog("HHblitsRunner : Please ensure the Config params: HHBLITS_EXE_PATH");
			System.exit(-1);
		}
		String hhblits_db = ConfigUtil.getConfig("HHBLITS_DB_PATH");
		if (hhblits_db == null) {
			System.out.println(
					"Please ensure the Config params: HHBLITS_DB_PATH");
			JLog.visitedLog("HHblitsRunner : Please ensure the Config params: HHBLITS_DB_PATH");
			System.exit(-1);
		}

		
		String cmd = hhblits_exe + " " +
					 "-i " + input_fa_path + " " +
					 "-d " + hhblits_db + " " +
					 "-n " + iter_num + " " +
					 "-cpu " + cpu_num + " " +
					 "-id " + idcut + " " +
					 "-e " + eval + " " +
					 "-cov " + cov + " " +
		             "-maxmem 8 " +
					 "-oa3m " + out_a3m_path;

		System.out.println(cmd);

		Process process = Runtime.getRuntime().exec(cmd);
		StreamGobbler errorGobbler = new StreamGobbler(
				process.getErrorStream(), "Error");
		errorGobbler.start();

		InputStreamReader isr = new InputStreamReader(process.getInputStream());
		BufferedReader outputBr = new BufferedReader(isr);
		String line = null;
		while ((line = outputBr.readLine()) != null) {
			System.out.println(line);
		}
		outputBr.close();
		// Called after stdout reaches end of stream; a failed run throws.
		if (process.waitFor() != 0) {
			throw new Exception("HHblitsRunner : hhblits failed: " + cmd);
		}

	}
}
