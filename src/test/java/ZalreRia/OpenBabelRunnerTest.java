/*
 * Runs Open Babel on the 1hpv ligand: converts PDB to mol2 and mol2 to sdf, adds hydrogens, and
 * compares hexadecimal with binary fingerprints. An sdf holding two molecules must be rejected.
 */
package ZalreRia;

import static AlviTro.JProteinTest.tmp;
import static org.junit.Assert.*;

import AlviTro.JLigand;
import AlviTro.JProteinTest;
import JUtil.JFile;
import JUtil.JMath;

import java.io.FileWriter;

import org.junit.Test;

public class OpenBabelRunnerTest {
	@Test
	public void convertsAndFingerprintsLigand() throws Exception {
		String mol2 = tmp(".mol2"), sdf = tmp(".sdf"), withH = tmp(".mol2"), two = tmp(".sdf");
		OpenBabelRunner.transferLigInfoTypes("pdb", JProteinTest.ligandPDB(), "mol2", mol2);
		JLigand lig = new JLigand("478", false, mol2);
		assertEquals(35, lig.getAtomNum());
		OpenBabelRunner.transferLigInfoTypes("mol2", mol2, "sdf", sdf);
		// $$$$ ends each sdf record, so its presence shows a molecule was written.
		assertTrue(JFile.loadAllRowContents(sdf).contains("$$$$"));

		OpenBabelRunner.addHydrogenAtoms("mol2", mol2, withH);
		assertTrue(new JLigand("478", true, withH).getAtomNum() > 35);
		// Read without hydrogens, the file with hydrogens added gives back the 35 original atoms,
		// in the same order and at the same coordinates.
		JLigand heavy = new JLigand("478", false, withH);
		assertEquals(35, heavy.getAtomNum());
		for (int i = 0; i < 35; i++) {
			assertEquals(lig.getIthAtom(i).getCoorditate(), heavy.getIthAtom(i).getCoorditate());
		}

		String hex = OpenBabelRunner.parseLigandFingerprintWithHexadecimal("sdf", sdf);
		String bin = OpenBabelRunner.parseLigandFingerprintWithBinarySystem("mol2", mol2);
		assertEquals(1024, bin.length());
		for (int i = 0; i < hex.length(); i++) {
			// Each hex digit must expand to the four bits at the same place in the 1024-bit binary
			// string.
			assertEquals(JMath.hexadecimal2binary(hex.charAt(i)), bin.substring(4 * i, 4 * i + 4));
		}

		FileWriter fw = new FileWriter(two);
		// Two copies of one record go into one file; its fingerprint is rejected with the 1024-bit
		// length message.
		for (int k = 0; k < 2; k++) {
			for (String l : JFile.loadAllRowContents(sdf)) {
				fw.write(l + "\n");
			}
		}
		fw.close();
		try {
			OpenBabelRunner.parseLigandFingerprintWithHexadecimal("sdf", two);
			fail();
		} catch (Exception e) {
			assertEquals("The length of this fingerprint is not 1024 bit!", e.getMessage());
		}
	}
}
