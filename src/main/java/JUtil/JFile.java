package JUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Vector;

public class JFile {
	/**
	 * @return every line of the file at path.
	 */
	public static Vector<String> loadAllRowContents(String path) throws IOException {
		Vector<String> ans = new Vector<String>();
		// Lines are read in the platform default charset, without their line terminators.
		BufferedReader br = new BufferedReader(new FileReader(path));
		String l = null;
		while ((l = br.readLine()) != null) {
			ans.add(l);
		}
		br.close();
		return ans;
	}

	/**
	 * Loads a FASTA file as id to sequence, the sequence lines joined. The id is the header's first
	 * word, or the whole header line when is_whole_header is true. A file that cannot be read
	 * gives what was read of it.
	 */
	public static HashMap<String, String> loadFasta(String path, boolean is_whole_header) {
		HashMap<String, String> ans = new HashMap<String, String>();
		try {
			String id = null;
			for (String l : loadAllRowContents(path)) {
				if (l.startsWith(">")) {
					id = is_whole_header ? l.substring(1).trim() : l.substring(1).trim().split("\\s+")[0];
					ans.put(id, "");
				} else if (id != null) {
					ans.put(id, ans.get(id) + l.trim());
				}
			}
		} catch (IOException e) {
			// The error is printed, not thrown, so a missing file gives an empty map.
			e.printStackTrace();
		}
		return ans;
	}

	/**
	 * Copies the file from to the path to, byte by byte.
	 */
	public static void copy(String from, String to) throws IOException {
		// An existing target is overwritten.
		Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * @return one string per molecule of a mol2 file, from its @<TRIPOS>MOLECULE line up to the
	 *         next one.
	 */
	public static String[] readEachLigsInfoesInMol2File(String mol2Path) throws IOException {
		Vector<String> ans = new Vector<String>();
		StringBuffer sb = null;
		for (String l : loadAllRowContents(mol2Path)) {
			if (l.startsWith("@<TRIPOS>MOLECULE")) {
				if (sb != null) {
					ans.add(sb.toString());
				}
				sb = new StringBuffer();
			}
			// Lines before the first MOLECULE header are dropped, and each string keeps its lines
			// ended by '\n'.
			if (sb != null) {
				sb.append(l + "\n");
			}
		}
		if (sb != null) {
			ans.add(sb.toString());
		}
		return ans.toArray(new String[0]);
	}
}
