package AlviTro;

import JUtil.JFile;
import JUtil.JPoint3D;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * A ligand read from the first molecule of a mol2 file: its atoms, with coordinate, SYBYL type and
 * charge, and its bonds. Hydrogens and their bonds are left out unless asked for.
 */
public class JLigand {
	private String name;
	private Vector<JAtom> atoms = new Vector<JAtom>();
	private Vector<int[]> bonds = new Vector<int[]>();
	private Vector<JChemBondType> bond_types = new Vector<JChemBondType>();

	/**
	 * Atoms are indexed from 0 in the order they are kept, and bonds hold those indexes, not mol2
	 * ids.
	 */
	public JLigand(String name, boolean is_load_hydrogen, String mol2_path) throws IOException {
		this.name = name;
		HashMap<String, Integer> index_of_id = new HashMap<String, Integer>();
		String section = "";
		int molecule_num = 0;
		for (String l : JFile.loadAllRowContents(mol2_path)) {
			if (l.startsWith("@<TRIPOS>")) {
				section = l.trim();
				// Reading stops at the second MOLECULE header, so only the first molecule of a
				// multi-molecule file is loaded.
				if (section.equals("@<TRIPOS>MOLECULE") && ++molecule_num > 1) {
					break;
				}
				continue;
			}
			String[] lc = l.trim().split("\\s+");
			// Fields are id, name, x, y, z and SYBYL type, with the charge as the optional ninth;
			// shorter lines are skipped.
			if (section.equals("@<TRIPOS>ATOM") && lc.length >= 6) {
				JAtomInMol2 at = new JAtomInMol2(new JPoint3D(Double.parseDouble(lc[2]), Double.parseDouble(lc[3]),
						Double.parseDouble(lc[4])), lc[5]);
				// A skipped hydrogen gets no entry in index_of_id, so its bonds are dropped below.
				if (!is_load_hydrogen && at.isHydrogenAtom()) {
					continue;
				}
				if (lc.length >= 9) {
					at.setCharge(Double.parseDouble(lc[8]));
				}
				at.setIndexInContainerOnce(atoms.size());
				// Maps the mol2 atom id to its position in atoms; a repeated id overwrites the
				// earlier entry.
				index_of_id.put(lc[0], atoms.size());
				atoms.add(at);
			} else if (section.equals("@<TRIPOS>BOND") && lc.length >= 4) {
				Integer a = index_of_id.get(lc[1]), b = index_of_id.get(lc[2]);
				// Bonds to atoms not loaded are dropped, so bonds and bond_types always have the
				// same length.
				if (a != null && b != null) {
					bonds.add(new int[] { a, b });
					bond_types.add(JChemBondType.byCodeInMol2(lc[3]));
				}
			}
		}
	}

	public int getAtomNum() {
		return atoms.size();
	}

	public JAtom getIthAtom(int i) {
		return atoms.get(i);
	}

	/**
	 * @return the index of at in this ligand, or -1.
	 */
	public int indexOf(JAtom at) {
		return atoms.indexOf(at);
	}

	/**
	 * @return the atoms bonded to the ith atom, hydrogens only when is_care_hydrogen is true.
	 */
	public Vector<JAtom> getConjointsOfIthAtom(int ith, boolean is_care_hydrogen) {
		Vector<JAtom> conjoints = new Vector<JAtom>();
		for (int[] bond : bonds) {
			if (bond[0] == ith || bond[1] == ith) {
				JAtom at = atoms.get(bond[0] == ith ? bond[1] : bond[0]);
				if (is_care_hydrogen || !at.isHydrogenAtom()) {
					conjoints.add(at);
				}
			}
		}
		return conjoints;
	}

	/**
	 * @return true when the bond graph has more than one connected part.
	 */
	public boolean existsSeparatedPart() {
		// each atom takes the least index of its part
		int[] part = new int[atoms.size()];
		for (int i = 0; i < part.length; i++) {
			part[i] = i;
		}
		boolean is_changed = true;
		// Each pass gives both ends of every bond the smaller label, and passes repeat until none
		// changes. Every atom then holds the least index of its part.
		while (is_changed) {
			is_changed = false;
			for (int[] bond : bonds) {
				int least = Math.min(part[bond[0]], part[bond[1]]);
				if (part[bond[0]] != least || part[bond[1]] != least) {
					part[bond[0]] = part[bond[1]] = least;
					is_changed = true;
				}
			}
		}
		for (int p : part) {
			// Atom 0's part has label 0, so any other label means a second part. An empty ligand
			// gives false.
			if (p != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return false when some bond is longer than the sum of its two atoms' van der Waals radii.
	 */
	public boolean isNormalInAtomDist() {
		for (int[] bond : bonds) {
			Double ra = atoms.get(bond[0]).getRadiusInVDW(), rb = atoms.get(bond[1]).getRadiusInVDW();
			// A bond with an element missing from the radius table is not checked.
			if (ra != null && rb != null && atoms.get(bond[0]).distOu(atoms.get(bond[1])) > ra + rb) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes this ligand as a mol2 file.
	 */
	public void save(String mol2_path) throws IOException {
		FileWriter fw = new FileWriter(mol2_path);
		fw.write("@<TRIPOS>MOLECULE\n" + name + "\n" + atoms.size() + " " + bonds.size() + " 0 0 0\n"
				+ "SMALL\nUSER_CHARGES\n\n@<TRIPOS>ATOM\n");
		for (int i = 0; i < atoms.size(); i++) {
			// The cast holds because the constructor only adds JAtomInMol2 atoms.
			JAtomInMol2 at = (JAtomInMol2) atoms.get(i);
			JPoint3D pt = at.getCoorditate();
			// The atom name is the element plus the 1-based serial, e.g. "C3"; substructure 1 and
			// the name LIG are fixed.
			fw.write((i + 1) + " " + at.getNameInMol2().split("\\.")[0] + (i + 1) + " " + pt.getX() + " " + pt.getY()
					+ " " + pt.getZ() + " " + at.getNameInMol2() + " 1 LIG " + at.getCharge() + "\n");
		}
		fw.write("@<TRIPOS>BOND\n");
		for (int i = 0; i < bonds.size(); i++) {
			// Atom indexes are written 1-based to match the atom serials above.
			fw.write((i + 1) + " " + (bonds.get(i)[0] + 1) + " " + (bonds.get(i)[1] + 1) + " "
					+ bond_types.get(i).getCodeInMol2() + "\n");
		}
		fw.close();
	}
}
