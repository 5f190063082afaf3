package AlviTro;

/**
 * Covalent bond kinds, with their mol2 codes.
 */
public enum JChemBondType {
	NOBOND("nc"), SINGLE("1"), DOUBLE("2"), TRIPLE("3"), AROMATIC("ar"), AMIDE("am");

	private String code_in_mol2;

	private JChemBondType(String code_in_mol2) {
		this.code_in_mol2 = code_in_mol2;
	}

	public String getCodeInMol2() {
		return code_in_mol2;
	}

	/**
	 * @return the kind of a mol2 bond code, or NOBOND for any other code.
	 */
	public static JChemBondType byCodeInMol2(String code) {
		// Codes match case-sensitively, so "AR" is not AROMATIC; an unknown code such as "du"
		// gives NOBOND.
		for (JChemBondType t : values()) {
			if (t.code_in_mol2.equals(code)) {
				return t;
			}
		}
		return NOBOND;
	}
}
