/*
 * Checks ligand reading from mol2 in two ways. A ligand of 1hpv is saved and read back, and it
 * must match atom for atom. A small hand-written file with two molecules, a far-off pair of atoms
 * and one hydrogen checks which atoms are kept and what the separation and distance checks report.
 */
package AlviTro;

import static org.junit.Assert.*;

import java.io.FileWriter;

import org.junit.Test;

public class JLigandTest {
	@Test
	public void savesWhatItReadsBack() throws Exception {
		JLigand lig = JProteinTest.ligand1hpv();
		String mol2 = JProteinTest.tmp(".mol2");
		lig.save(mol2);
		JLigand back = new JLigand("back", false, mol2);
		assertEquals(lig.getAtomNum(), back.getAtomNum());
		for (int i = 0; i < lig.getAtomNum(); i++) {
			// Atoms are compared by index, so saving must keep the atom order; each atom is cast
			// to JAtomInMol2 to reach its mol2 name.
			JAtomInMol2 a = (JAtomInMol2) lig.getIthAtom(i), b = (JAtomInMol2) back.getIthAtom(i);
			assertEquals(a.getCoorditate(), b.getCoorditate());
			assertEquals(a.getNameInMol2(), b.getNameInMol2());
			assertEquals(a.getCharge(), b.getCharge(), 0);
			assertEquals(lig.getConjointsOfIthAtom(i, true).size(), back.getConjointsOfIthAtom(i, true).size());
		}
		assertFalse(back.existsSeparatedPart());
		assertTrue(back.isNormalInAtomDist());
	}

	@Test
	public void findsSeparatedPartsLongBondsAndHydrogens() throws Exception {
		String mol2 = JProteinTest.tmp(".mol2");
		FileWriter fw = new FileWriter(mol2);
		// Only the first molecule, x, is read: three heavy atoms, plus H4 when the second
		// constructor argument is true. O3 sits 20 units off and its only bond goes to the
		// hydrogen, so without hydrogens it has no neighbours and forms a separate part, while C1
		// and C2 lie 5 apart.
		fw.write("@<TRIPOS>MOLECULE\nx\n@<TRIPOS>ATOM\n1 C1 0 0 0 C.3 1 X 0.1\n2 C2 5 0 0 C.3 1 X 0.2\n"
				+ "3 O3 20 0 0 O.3 1 X -0.3\n4 H4 20 1 0 H 1 X 0.0\n@<TRIPOS>BOND\n1 1 2 1\n2 3 4 1\n"
				+ "@<TRIPOS>MOLECULE\ny\n@<TRIPOS>ATOM\n1 C1 0 0 0 C.3 1 Y 0.1\n");
		fw.close();
		JLigand lig = new JLigand("x", false, mol2);
		assertEquals(3, lig.getAtomNum());
		assertEquals(4, new JLigand("x", true, mol2).getAtomNum());
		assertEquals(0, lig.getConjointsOfIthAtom(2, true).size());
		assertEquals(-0.3, lig.getIthAtom(2).getCharge(), 0);
		assertTrue(lig.existsSeparatedPart());
		assertFalse(lig.isNormalInAtomDist());
	}
}
