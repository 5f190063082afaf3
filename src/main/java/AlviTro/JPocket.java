package AlviTro;

import JUtil.JFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * The residues of the chains of a complex that touch a ligand.
 */
public class JPocket {
	private String name;
	private Vector<Character> chain_ids = new Vector<Character>();
	private HashMap<Character, Vector<JResidue>> chain_residues = new HashMap<Character, Vector<JResidue>>();

	/**
	 * Keeps the residues of all chains that interact with lig by JResidue.isInteract(lig,
	 * thres_bias).
	 */
	public JPocket(String name, HashMap<Character, JProtein> chains, JLigand lig, double thres_bias) {
		this.name = name;
		Vector<Character> ids = new Vector<Character>(chains.keySet());
		// Sorting gives chain_ids a fixed order, whatever the HashMap key order, so save and
		// record list chains alike.
		Collections.sort(ids);
		for (Character chain : ids) {
			Vector<JResidue> ress = new Vector<JResidue>();
			for (JResidue res : chains.get(chain).getResidues()) {
				if (res.isInteract(lig, thres_bias)) {
					ress.add(res);
				}
			}
			// Only chains with at least one interacting residue are kept, so chain_ids and
			// chain_residues hold the same keys.
			if (ress.size() > 0) {
				chain_ids.add(chain);
				chain_residues.put(chain, ress);
			}
		}
	}

	/**
	 * @return the number of pocket residues.
	 */
	public int size() {
		int ans = 0;
		for (Character chain : chain_ids) {
			ans += chain_residues.get(chain).size();
		}
		return ans;
	}

	/**
	 * Writes the pocket residues as PDB ATOM lines, each chain's as JProtein.save writes them.
	 */
	public void save(String pdb_path) throws IOException {
		FileWriter fw = new FileWriter(pdb_path);
		for (Character chain : chain_ids) {
			// Each chain is written to its own temporary file, then copied line by line into
			// pdb_path.
			File tmp = File.createTempFile("pocket", ".pdb");
			new JProtein(name, "", chain_residues.get(chain)).save(tmp.getPath(), chain);
			for (String l : JFile.loadAllRowContents(tmp.getPath())) {
				fw.write(l + "\n");
			}
			tmp.delete();
		}
		fw.close();
	}

	/**
	 * @return the pocket's name, a tab, and the letters of its chains joined by commas.
	 */
	public String record() {
		StringBuffer sb = new StringBuffer(name + "\t");
		for (int i = 0; i < chain_ids.size(); i++) {
			// e.g. a pocket named "poc" with chains A and B gives "poc\tA,B".
			sb.append((i == 0 ? "" : ",") + chain_ids.get(i));
		}
		return sb.toString();
	}
}
