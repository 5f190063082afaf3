package AlviTro;

import JUtil.JPoint3D;

/**
 * An atom of a mol2 ligand. Its name in mol2 is its SYBYL atom type, such as O.2, and its element
 * the type's part before '.'.
 */
public class JAtomInMol2 extends JAtom {
	private String name_in_mol2;

	public JAtomInMol2(JPoint3D coordinate, String name_in_mol2) {
		// Only the text before the first '.' is kept: "C.ar" gives "C", and "Cl" stays "Cl".
		super(coordinate, name_in_mol2.split("\\.")[0]);
		this.name_in_mol2 = name_in_mol2;
	}

	public String getNameInMol2() {
		return name_in_mol2;
	}
}
