package ZalreRia;

import JUtil.StreamGobbler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Runs a command line through a shell script written in a work folder.
 */
public class LinuxCmdRunner {
	/**
	 * Writes work_folder/shell_name holding "cd work_folder" and cmd (which may redirect its
	 * output), runs it with sh, drains its output and waits for it to end.
	 */
	public static void run(String work_folder, String shell_name, String cmd) throws IOException {
		String shell_path = work_folder + File.separator + shell_name;
		FileWriter fw = new FileWriter(shell_path);
		// The script changes into work_folder first, so relative paths and redirections in cmd
		// resolve there.
		fw.write("cd " + work_folder + "\n" + cmd + "\n");
		fw.close();

		Process process = Runtime.getRuntime().exec(new String[] { "sh", shell_path });
		// Both streams are drained on their own threads before waitFor. Otherwise a child that
		// fills a pipe buffer blocks and never ends.
		new StreamGobbler(process.getErrorStream(), "Error").start();
		new StreamGobbler(process.getInputStream(), "Output").start();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			// An interrupt comes out as an IOException, the only checked exception run declares.
			throw new IOException(e);
		}
	}
}
