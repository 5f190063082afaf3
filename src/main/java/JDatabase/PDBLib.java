package JDatabase;

import AlviTro.JAtomInPDB;
import AlviTro.JLigand;
import AlviTro.JProtein;
import AlviTro.JResidueType;

import JUtil.ConfigUtil;
import JUtil.JFile;
import JUtil.JLog;
import JUtil.JPoint3D;

import ZalreRia.OpenBabelRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * A local library of PDB files: the folder PDB_LIB_FOLDER_PATH holds <pdbid>.pdb, the id in lower
 * case. A ligand is named <pdbid>_<HET code>_<chain and residue number>.
 */
public class PDBLib {
	/**
	 * Read once per instance, when the field initialiser runs before the constructor body.
	 */
	private String pdb_lib_folder = ConfigUtil.getConfig("PDB_LIB_FOLDER_PATH");

	public PDBLib() {
		// A missing config key or missing folder ends the JVM, as in DUDE.
		if (pdb_lib_folder == null || !new File(pdb_lib_folder).exists()) {
			System.out.println("PDBLib says : PDB_LIB_FOLDER_PATH is not in the config file");
			JLog.dayRunLog("PDBLib says : PDB_LIB_FOLDER_PATH is not in the config file", new Date());
			System.exit(-1);
		}
	}

	/**
	 * @return the sorted ids of the library's PDB files.
	 */
	public Object[] getPDBIDs() {
		Vector<String> ids = new Vector<String>();
		for (String f : new File(pdb_lib_folder).list()) {
			if (f.endsWith(".pdb")) {
				// Strips ".pdb", so "1abc.pdb" gives "1abc"; other files are skipped.
				ids.add(f.substring(0, f.length() - 4));
			}
		}
		Collections.sort(ids);
		return ids.toArray();
	}

	/**
	 * @return the path of the PDB file, or null when there is no such file.
	 */
	public String getPDBFilePath(String pdbid) {
		// The id is used as given, with no change of case.
		String ans = pdb_lib_folder + File.separator + pdbid + ".pdb";
		if (!new File(ans).isFile()) {
			return null;
		}
		return ans;
	}

	/**
	 * @return the resolution of REMARK   2 RESOLUTION., or null when absent or not a number.
	 */
	public Double parseExperimentalResolution(Object pdbid) throws Exception {
		// getPDBFilePath gives null for a missing file and reading a null path throws, so only a
		// file that exists can answer null.
		for (String l : JFile.loadAllRowContents(getPDBFilePath((String) pdbid))) {
			if (l.startsWith("REMARK   2 RESOLUTION.")) {
				try {
					// The value starts at column 23: " 2.10 ANGSTROMS." gives 2.1, and "NOT
					// APPLICABLE." gives null.
					return Double.parseDouble(l.substring(22).trim().split("\\s+")[0]);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * @return the chain ids of the standard-residue ATOM records, in file order.
	 */
	public Vector<Character> getProtChainIDsInPDBComplex(String pdbid) throws Exception {
		Vector<Character> ans = new Vector<Character>();
		for (String l : JFile.loadAllRowContents(getPDBFilePath(pdbid))) {
			// Columns 18-20 hold the residue name and column 22 the chain id. Chains holding only
			// non-standard residues are left out.
			if (l.startsWith("ATOM") && l.length() > 21 && JResidueType.Unknown != JResidueType.byString(l.substring(17, 20))
					&& !ans.contains(l.charAt(21))) {
				ans.add(l.charAt(21));
			}
		}
		return ans;
	}

	/**
	 * @return the chain of the complex, or null when the file or the chain is missing.
	 */
	public JProtein getProteinChainInPDBComplex(Object pdbid, char chain) {
		String path = getPDBFilePath((String) pdbid);
		if (path == null) {
			return null;
		}
		// The protein is named by the id plus the chain letter, e.g. "1abcA".
		JProtein ans = new JProtein((String) pdbid + chain, path, true, chain, true, false);
		// A chain with no residues counts as missing.
		return ans.size() == 0 ? null : ans;
	}

	/**
	 * @return every protein chain of the complex by its id.
	 */
	public HashMap<Character, JProtein> getProteinChainsInPDBComplex(String pdbid) throws Exception {
		HashMap<Character, JProtein> ans = new HashMap<Character, JProtein>();
		for (Character chain : getProtChainIDsInPDBComplex(pdbid)) {
			JProtein prot = getProteinChainInPDBComplex(pdbid, chain);
			if (prot != null) {
				ans.put(chain, prot);
			}
		}
		return ans;
	}

	private static String ligandName(String pdbid, String hetatm_line) {
		// Residue name from columns 18-20, then chain, residue number and insertion code from
		// columns 22-27 with spaces removed, e.g. "1abc_ATP_A501".
		return pdbid + "_" + hetatm_line.substring(17, 20).trim() + "_" + hetatm_line.substring(21, 27).replace(" ", "");
	}

	/**
	 * @return one name per HETATM group that is not water, or null when there is none.
	 */
	public Vector<String> getLigandNamesInPDBComplex(String pdbid) throws Exception {
		Vector<String> ans = new Vector<String>();
		for (String l : JFile.loadAllRowContents(getPDBFilePath(pdbid))) {
			// Lines shorter than 27 characters are skipped because ligandName reads up to column
			// 27.
			if (l.startsWith("HETATM") && l.length() >= 27
					&& !Arrays.asList("HOH", "WAT", "DOD", "H2O").contains(l.substring(17, 20).trim())
					&& !ans.contains(ligandName(pdbid, l))) {
				ans.add(ligandName(pdbid, l));
			}
		}
		return ans.size() == 0 ? null : ans;
	}

	/**
	 * @return the ligand's HETATM group converted to mol2 by Open Babel, when it has 5 to 150 heavy
	 *         atoms; otherwise null.
	 */
	public JLigand getLigandInMol2FormatWith5to150Atoms(String lig_name) throws Exception {
		// The id is the text before the first '_', so an id holding '_' would be cut short.
		String pdbid = lig_name.split("_")[0];
		File folder = Files.createTempDirectory("pdblib").toFile();
		File pdb = new File(folder, "lig.pdb"), mol2 = new File(folder, "lig.mol2");
		FileWriter fw = new FileWriter(pdb);
		int heavy_atom_num = 0;
		for (String l : JFile.loadAllRowContents(getPDBFilePath(pdbid))) {
			if (l.startsWith("HETATM") && l.length() >= 27 && ligandName(pdbid, l).equals(lig_name)) {
				fw.write(l + "\n");
				// The atom name is in columns 13-16, and JAtomInPDB's first-letter rule decides
				// hydrogen.
				if (!new JAtomInPDB(new JPoint3D(), l.substring(12, 16).trim()).isHydrogenAtom()) {
					heavy_atom_num++;
				}
			}
		}
		fw.close();
		JLigand ans = null;
		// Only heavy atoms are counted, but every matching line, hydrogens too, goes to Open
		// Babel.
		if (heavy_atom_num >= 5 && heavy_atom_num <= 150) {
			OpenBabelRunner.transferLigInfoTypes("pdb", pdb.getPath(), "mol2", mol2.getPath());
			// Hydrogens are left out again when the mol2 is loaded.
			ans = new JLigand(lig_name, false, mol2.getPath());
		}
		// The files are deleted before the folder because File.delete only removes an empty
		// folder. This runs on both branches.
		pdb.delete();
		mol2.delete();
		folder.delete();
		return ans;
	}
}
