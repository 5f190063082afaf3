package AlviTro;

/**
 * The 20 standard amino acids, and Unknown for anything else. Each holds its heavy atoms in PDB
 * order (N, CA, C, O first, no OXT), the average partial charge of each heavy atom (its AMBER charge
 * with those of its bonded hydrogens added; for HIS the mean over HID, HIE and HIP), and the
 * covalent bonds between its heavy atoms ('-' single, '=' double, ':' aromatic).
 */
public enum JResidueType {
	/**
	 * In each constant the names and charges are split on single spaces and paired by position, so
	 * both lists need the same count. Bond tokens use those names.
	 */
	Alanine('A', "ALA", "N CA C O CB",
			"-0.1438 0.1160 0.5973 -0.5679 -0.0016",
			"N-CA CA-C CA-CB C=O"),
	Arginine('R', "ARG", "N CA C O CB CG CD NE CZ NH1 NH2",
			"-0.0732 -0.1077 0.7341 -0.5894 0.0647 0.0960 0.1860 -0.1839 0.8076 0.0329 0.0329",
			"N-CA CA-C CA-CB C=O CB-CG CG-CD CD-NE NE-CZ CZ-NH1 CZ=NH2"),
	Asparagine('N', "ASN", "N CA C O CB CG OD1 ND2",
			"-0.1438 0.1191 0.5973 -0.5679 -0.0447 0.7130 -0.5931 -0.0799",
			"N-CA CA-C CA-CB C=O CB-CG CG=OD1 CG-ND2"),
	Asparticacid('D', "ASP", "N CA C O CB CG OD1 OD2",
			"-0.2227 0.1261 0.5366 -0.5819 -0.0547 0.7994 -0.8014 -0.8014",
			"N-CA CA-C CA-CB C=O CB-CG CG=OD1 CG-OD2"),
	Cysteine('C', "CYS", "N CA C O CB SG",
			"-0.1438 0.1337 0.5973 -0.5679 0.0993 -0.1186",
			"N-CA CA-C CA-CB C=O CB-SG"),
	Glutamicacid('E', "GLU", "N CA C O CB CG CD OE1 OE2",
			"-0.2227 0.1502 0.5366 -0.5819 0.0214 -0.0714 0.8054 -0.8188 -0.8188",
			"N-CA CA-C CA-CB C=O CB-CG CG-CD CD=OE1 CD-OE2"),
	Glutamine('Q', "GLN", "N CA C O CB CG CD OE1 NE2",
			"-0.1438 0.0819 0.5973 -0.5679 0.0306 0.0059 0.6951 -0.6086 -0.0905",
			"N-CA CA-C CA-CB C=O CB-CG CG-CD CD=OE1 CD-NE2"),
	Glycine('G', "GLY", "N CA C O",
			"-0.1438 0.1144 0.5973 -0.5679",
			"N-CA CA-C C=O"),
	Histidine('H', "HIS", "N CA C O CB CG ND1 CD2 CE1 NE2",
			"-0.1203 0.0569 0.6429 -0.5751 0.0736 0.0530 -0.1080 0.1090 0.3010 -0.0997",
			"N-CA CA-C CA-CB C=O CB-CG CG:ND1 CG:CD2 ND1:CE1 CD2:NE2 CE1:NE2"),
	Isoleucine('I', "ILE", "N CA C O CB CG1 CG2 CD1",
			"-0.1438 0.0272 0.5973 -0.5679 0.1490 0.0042 -0.0558 -0.0102",
			"N-CA CA-C CA-CB C=O CB-CG1 CB-CG2 CG1-CD1"),
	Leucine('L', "LEU", "N CA C O CB CG CD1 CD2",
			"-0.1438 0.0404 0.5973 -0.5679 -0.0188 0.3170 -0.1121 -0.1121",
			"N-CA CA-C CA-CB C=O CB-CG CG-CD1 CG-CD2"),
	Lysine('K', "LYS", "N CA C O CB CG CD CE NZ",
			"-0.0732 -0.0974 0.7341 -0.5894 0.0630 0.0393 0.0763 0.2127 0.6346",
			"N-CA CA-C CA-CB C=O CB-CG CG-CD CD-CE CE-NZ"),
	Methionine('M', "MET", "N CA C O CB CG SD CE",
			"-0.1438 0.0643 0.5973 -0.5679 0.0824 0.0898 -0.2737 0.1516",
			"N-CA CA-C CA-CB C=O CB-CG CG-SD SD-CE"),
	Phenylalanine('F', "PHE", "N CA C O CB CG CD1 CD2 CE1 CE2 CZ",
			"-0.1438 0.0954 0.5973 -0.5679 0.0247 0.0118 0.0074 0.0074 -0.0274 -0.0274 0.0225",
			"N-CA CA-C CA-CB C=O CB-CG CG:CD1 CG:CD2 CD1:CE1 CD2:CE2 CE1:CZ CE2:CZ"),
	Proline('P', "PRO", "N CA C O CB CG CD",
			"-0.2548 0.0375 0.5896 -0.5748 0.0436 0.0615 0.0974",
			"N-CA N-CD CA-C CA-CB C=O CB-CG CG-CD"),
	Serine('S', "SER", "N CA C O CB OG",
			"-0.1438 0.0594 0.5973 -0.5679 0.2821 -0.2271",
			"N-CA CA-C CA-CB C=O CB-OG"),
	Threonine('T', "THR", "N CA C O CB OG1 CG2",
			"-0.1438 0.0618 0.5973 -0.5679 0.3697 -0.2659 -0.0512",
			"N-CA CA-C CA-CB C=O CB-OG1 CB-CG2"),
	Tryptophan('W', "TRP", "N CA C O CB CG CD1 CD2 NE1 CE2 CE3 CZ2 CZ3 CH2",
			"-0.1438 0.0848 0.5973 -0.5679 0.0628 -0.1415 0.0424 0.1243 -0.0006 0.1380 -0.0687 -0.1029 -0.0525 0.0283",
			"N-CA CA-C CA-CB C=O CB-CG CG:CD1 CG:CD2 CD1:NE1 CD2:CE2 CD2:CE3 NE1:CE2 CE2:CZ2 CE3:CZ3 CZ2:CH2 CZ3:CH2"),
	Tyrosine('Y', "TYR", "N CA C O CB CG CD1 CD2 CE1 CE2 CZ OH",
			"-0.1438 0.0862 0.5973 -0.5679 0.0438 -0.0011 -0.0207 -0.0207 -0.0685 -0.0685 0.3226 -0.1587",
			"N-CA CA-C CA-CB C=O CB-CG CG:CD1 CG:CD2 CD1:CE1 CD2:CE2 CE1:CZ CE2:CZ CZ-OH"),
	Valine('V', "VAL", "N CA C O CB CG1 CG2",
			"-0.1438 0.0094 0.5973 -0.5679 0.2688 -0.0819 -0.0819",
			"N-CA CA-C CA-CB C=O CB-CG1 CB-CG2"),
	/**
	 * Unknown holds no atoms, so every name gets charge 0 and every pair NOBOND.
	 */
	Unknown('X', "UNK", "", "", "");

	private char type_in_one_word;
	private String type_in_three_word;
	private String[] atom_names_in_pdb;
	private double[] charges;
	private String[] bonds;

	private JResidueType(char type_in_one_word, String type_in_three_word, String atom_names, String charges,
			String bonds) {
		this.type_in_one_word = type_in_one_word;
		this.type_in_three_word = type_in_three_word;
		this.atom_names_in_pdb = atom_names.isEmpty() ? new String[0] : atom_names.split(" ");
		String[] charge_strs = charges.split(" ");
		// There is one charge per atom name. Extra charge fields are ignored, and too few make the
		// enum fail when it is first loaded.
		this.charges = new double[atom_names_in_pdb.length];
		for (int i = 0; i < this.charges.length; i++) {
			this.charges[i] = Double.parseDouble(charge_strs[i]);
		}
		// Each token is "A-B", "A=B" or "A:B", with A and B from the atom list.
		this.bonds = bonds.split(" ");
	}

	/**
	 * @param three_letters such as "ALA"
	 * @return the type, or Unknown.
	 */
	public static JResidueType byString(String three_letters) {
		for (JResidueType t : values()) {
			// The input is trimmed and compared ignoring case, so " ala" finds Alanine and "UNK"
			// finds Unknown itself.
			if (t.type_in_three_word.equalsIgnoreCase(three_letters.trim())) {
				return t;
			}
		}
		return Unknown;
	}

	/**
	 * @param one_letter such as 'A'
	 * @return the type, or Unknown.
	 */
	public static JResidueType byChar(char one_letter) {
		for (JResidueType t : values()) {
			// The letter is upper-cased first, so 'a' finds Alanine; 'X' or any other letter gives
			// Unknown.
			if (t.type_in_one_word == Character.toUpperCase(one_letter)) {
				return t;
			}
		}
		return Unknown;
	}

	/**
	 * This returns the stored array itself; changing it changes the constant for every caller.
	 */
	public String[] getAtom_names_in_pdb() {
		return atom_names_in_pdb;
	}

	public char getType_in_one_word() {
		return type_in_one_word;
	}

	public String getType_in_three_word() {
		return type_in_three_word;
	}

	/**
	 * @return the average charge of the heavy atom atom_name, or 0 for a name this type does not
	 *         hold.
	 */
	public double getAveChargeValueByAtomNameInPDB(String atom_name) {
		for (int i = 0; i < atom_names_in_pdb.length; i++) {
			// Names compare case-sensitively, so "ca" and OXT both give 0.
			if (atom_names_in_pdb[i].equals(atom_name)) {
				return charges[i];
			}
		}
		return 0;
	}

	/**
	 * @return the bond between the heavy atoms a and b of this type, in either order, or NOBOND.
	 */
	public JChemBondType getChemBondTypeBetweenTwoAtoms(String a, String b) {
		String[] kinds = { "-", "=", ":" };
		JChemBondType[] types = { JChemBondType.SINGLE, JChemBondType.DOUBLE, JChemBondType.AROMATIC };
		// Kinds are tried in the order single, double, aromatic, and each token must match whole.
		// Alanine's "O" and "C" give DOUBLE from "C=O", and "N" with "C" matches nothing.
		for (int i = 0; i < kinds.length; i++) {
			for (String bond : bonds) {
				if (bond.equals(a + kinds[i] + b) || bond.equals(b + kinds[i] + a)) {
					return types[i];
				}
			}
		}
		return JChemBondType.NOBOND;
	}
}
