/*
 * Runs the dihedral dictionary generator end to end and checks each data row of the dictionary
 * file it writes. The library holds 160 symlinked copies of 1hpv, each with a mol2 copy of its
 * ligand. The ligand folder is a fixed absolute path, so the test creates it and afterwards
 * removes only the directories it made.
 */
package ObvaZa;

import static org.junit.Assert.*;

import AlviTro.JProteinTest;
import JUtil.JFile;
import ZalreRia.OpenBabelRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

public class ObvaZaOfProteinLigandGeneratorTest {
	@After
	public void resetConfig() {
		System.clearProperty("config");
	}

	@Test
	public void writesDihedralDictionary() throws Exception {
		File lib = Files.createTempDirectory("pdblib").toFile();
		File ligs = new File("/data0/someuser/academic/Temp/ligand_mol2"), made = ligs;
		// made ends as the highest ancestor that does not yet exist, so cleanup removes no
		// directory that was there before.
		while (!made.getParentFile().exists()) {
			made = made.getParentFile();
		}
		ligs.mkdirs();
		String mol2 = JProteinTest.tmp(".mol2");
		OpenBabelRunner.transferLigInfoTypes("pdb", JProteinTest.ligandPDB(), "mol2", mol2);
		// each of the two chains gives a key of ASP25 in each copy: 160 copies give 320 of it
		for (int i = 100; i < 260; i++) {
			Files.createSymbolicLink(new File(lib, "hpv" + i + ".pdb").toPath(), Paths.get(JProteinTest.HPV));
			Files.copy(Paths.get(mol2), new File(ligs, "hpv" + i + "_478_200.mol2").toPath());
		}
		JProteinTest.useConfig("PDB_LIB_FOLDER_PATH=" + lib);
		try {
			ObvaZaOfProteinLigandGenerator.main(new String[0]);
		} finally {
			for (int i = 100; i < 260; i++) {
				new File(ligs, "hpv" + i + "_478_200.mol2").delete();
			}
			// Deletes upward from the ligand folder until the highest created directory is gone;
			// the mol2 files go first so that each folder is empty.
			for (File f = ligs; made.exists(); f = f.getParentFile()) {
				f.delete();
			}
		}
		int rows = 0;
		for (String l : JFile.loadAllRowContents("dictionary/PROTLIG_ATOM_INTERACTION_DIHEDRAL_ANGLE_HM.txt")) {
			if (l.startsWith("#")) {
				continue;
			}
			String[] lc = l.trim().split("\\s+");
			// A row has 57 fields. Fields 1 to 3 are min, max and mean, and field 6 must be at
			// least 300, against the 320 keys above. Fields 7 to 56 are 50 shares that must sum to
			// 1.
			assertEquals(57, lc.length);
			double min = Double.parseDouble(lc[1]), max = Double.parseDouble(lc[2]), mean = Double.parseDouble(lc[3]);
			assertTrue(l, min <= mean && mean <= max && Double.parseDouble(lc[6]) >= 300);
			double sum = 0;
			for (int i = 7; i < 57; i++) {
				sum += Double.parseDouble(lc[i]);
			}
			assertEquals(1, sum, 1e-5);
			rows++;
		}
		assertTrue(rows > 0);
	}
}
