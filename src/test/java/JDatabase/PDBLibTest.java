/*
 * Fills a temporary PDB library with two PyMOL test files and points the config at it. It checks
 * what PDBLib reports for IDs, resolution, chains and ligands, and that absent entries, chains and
 * data give null.
 */
package JDatabase;

import static org.junit.Assert.*;

import AlviTro.JProteinTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class PDBLibTest {
	@After
	public void resetConfig() {
		System.clearProperty("config");
	}

	@Test
	public void answersEntriesChainsAndLigands() throws Exception {
		File lib = Files.createTempDirectory("pdblib").toFile();
		Files.copy(Paths.get("/usr/share/pymol/test/dat/3al1.pdb"), new File(lib, "3al1.pdb").toPath());
		Files.copy(Paths.get("/usr/share/pymol/test/dat/helix_amber.pdb"), new File(lib, "amber.pdb").toPath());
		JProteinTest.useConfig("PDB_LIB_FOLDER_PATH=" + lib);
		PDBLib pl = new PDBLib();
		// IDs are the file names without .pdb, in the order shown.
		assertArrayEquals(new Object[] { "3al1", "amber" }, pl.getPDBIDs());
		assertNull(pl.getPDBFilePath("1abc"));
		assertEquals(0.75, pl.parseExperimentalResolution("3al1"), 0);
		// amber has no resolution to parse and no ligands, and both cases give null.
		assertNull(pl.parseExperimentalResolution("amber"));
		assertEquals(Arrays.asList('A', 'B'), pl.getProtChainIDsInPDBComplex("3al1"));
		assertEquals("ELLKKLLEELKG", pl.getProteinChainInPDBComplex("3al1", 'B').getSeq());
		assertNull(pl.getProteinChainInPDBComplex("3al1", 'Z'));
		assertNull(pl.getProteinChainInPDBComplex("1abc", 'A'));
		assertNull(pl.getLigandNamesInPDBComplex("amber"));
		// Each name starts with the PDB ID and the residue name; three of the five names drop the
		// chain letter and keep only the number.
		assertEquals(Arrays.asList("3al1_ACE_A100", "3al1_ACE_B200", "3al1_MPD_400", "3al1_ETA_501", "3al1_ETA_506"),
				pl.getLigandNamesInPDBComplex("3al1"));
		// three heavy atoms and three hydrogens
		assertNull(pl.getLigandInMol2FormatWith5to150Atoms("3al1_ACE_A100"));
	}
}
