package AlviTro;

public enum JProteinSecondaryStructureType {
	Helix, Strand, Turn, Coil, Unknown;

	/**
	 * "H" is Helix, "E" Strand, "T" Turn, "C" Coil, anything else Unknown.
	 */
	public static JProteinSecondaryStructureType byString(String s) {
		// Matching is exact and case-sensitive, so "h" gives Unknown. A null s throws.
		switch (s) {
		case "H":
			return Helix;
		case "E":
			return Strand;
		case "T":
			return Turn;
		case "C":
			return Coil;
		default:
			return Unknown;
		}
	}
}
