package JEnergy.ZJUTIE;

import AlviTro.JAtom;
import AlviTro.JLigand;
import AlviTro.JResidue;

import JUtil.JPoint3D;

import java.util.Vector;

public class JEnergyInComplexOfPocAndLig {
	/**
	 * The pseudo dihedral root(a)-a...b-root(b) in degrees, a the ith atom of res, b the jth atom of
	 * lig, and root(x) the first heavy atom bonded to x.
	 * 
	 * @return null when a or b has no bonded heavy atom.
	 */
	public static Double calculateDihedralAngleBetweenIthAtomInResidueAndJthAtomInLigand(JResidue res, Integer i,
			JLigand lig, int j) {
		// Only heavy neighbours count, and the first one listed is the root, so the angle depends
		// on bond order.
		Vector<JAtom> res_roots = res.getConjointsOfIthAtom(i, false);
		Vector<JAtom> lig_roots = lig.getConjointsOfIthAtom(j, false);
		if (res_roots.size() == 0 || lig_roots.size() == 0) {
			return null;
		}
		return JPoint3D.dihedralAngle4FourPoints(res_roots.get(0).getCoorditate(), res.getIthAtom(i).getCoorditate(),
				lig.getIthAtom(j).getCoorditate(), lig_roots.get(0).getCoorditate());
	}
}
