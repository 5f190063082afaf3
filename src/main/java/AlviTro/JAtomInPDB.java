package AlviTro;

import JUtil.JPoint3D;
import JUtil.JStr;

/**
 * An atom of a PDB file. Its element is the first letter of its PDB name, digits skipped.
 */
public class JAtomInPDB extends JAtom {
	private String name_in_pdb;
	private int index_in_orig_pdb;

	public JAtomInPDB(JPoint3D coordinate, String name_in_pdb) {
		// The element is the first character left after JStr.removeNumbers; substring(0, 1) throws
		// when nothing is left.
		super(coordinate, JStr.removeNumbers(name_in_pdb).substring(0, 1));
		this.name_in_pdb = name_in_pdb;
	}

	public String getNameInPDB() {
		return name_in_pdb;
	}

	public void setIndex_in_orig_pdb(int index_in_orig_pdb) {
		this.index_in_orig_pdb = index_in_orig_pdb;
	}

	public int getIndex_in_orig_pdb() {
		return index_in_orig_pdb;
	}

	/**
	 * Same PDB name and same coordinate.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof JAtomInPDB)) {
			return false;
		}
		JAtomInPDB at = (JAtomInPDB) obj;
		// Index and charge take no part, and hashCode below uses the same two fields, so equal
		// atoms hash alike.
		return name_in_pdb.equals(at.name_in_pdb) && getCoorditate().equals(at.getCoorditate());
	}

	public int hashCode() {
		return name_in_pdb.hashCode() ^ getCoorditate().hashCode();
	}
}
