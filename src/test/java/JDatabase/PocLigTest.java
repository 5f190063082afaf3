/*
 * Builds a pocket-ligand database from a temporary PDB library holding 1hpv and 3al1. It checks
 * the list row, ligand, pocket file and chains stored for entry 1hpv_478_200, and that a water
 * entry yields null.
 */
package JDatabase;

import static org.junit.Assert.*;

import AlviTro.JProteinTest;
import JUtil.JFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class PocLigTest {
	@After
	public void resetConfig() {
		System.clearProperty("config");
	}

	@Test
	public void buildsPocketLigandDatabase() throws Exception {
		File lib = Files.createTempDirectory("pdblib").toFile(), db = Files.createTempDirectory("poclig").toFile();
		Files.copy(Paths.get(JProteinTest.HPV), new File(lib, "1hpv.pdb").toPath());
		Files.copy(Paths.get("/usr/share/pymol/test/dat/3al1.pdb"), new File(lib, "3al1.pdb").toPath());
		JProteinTest.useConfig("PDB_LIB_FOLDER_PATH=" + lib, "POCLIG_FOLDER_PATH=" + db);
		// a build that fails on an unreadable entry leaves no partial list; the next run builds it all
		File bad = new File(lib, "2bad.pdb");
		Files.copy(Paths.get(JProteinTest.withBadCoordinate(JProteinTest.HPV, ".pdb")), bad.toPath());
		// The constructor returns without throwing while the bad entry is present, but no list
		// file exists afterwards.
		assertFalse(new File(new PocLig().getList_path()).exists());
		bad.delete();
		PocLig pl = new PocLig();
		Vector<String> list = JFile.loadAllRowContents(pl.getList_path());
		// A list row holds the name, the chains and their sequences, tab separated, with commas
		// inside the last two fields.
		assertTrue(list.toString(), list.contains("1hpv_478_200\tA,B\t" + JProteinTest.SEQ_A + "," + JProteinTest.SEQ_A));
		assertEquals(35, pl.getLigand("1hpv_478_200", false).getAtomNum());
		assertTrue(new File(pl.getPocketPDBPath("1hpv_478_200")).isFile());
		assertEquals(Arrays.asList('A', 'B'), pl.getPocProteinChains("1hpv_478_200"));
		// Water, HOH, gets no entry, so both of its lookups give null.
		assertNull(pl.getPocProteinChains("1hpv_HOH_201"));
		assertNull(pl.getLigandMol2Path("1hpv_HOH_201"));
	}
}
