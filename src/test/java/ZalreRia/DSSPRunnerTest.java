/*
 * Runs DSSP on 1hpv with a cache file, then swaps the binary for a command that prints nothing.
 * Results must then come from the cache, for the runner already made and for a new one. Without a
 * cache, or with the cache path of a failed run, size is 0.
 */
package ZalreRia;

import static org.junit.Assert.*;

import AlviTro.JProteinSecondaryStructureType;
import AlviTro.JProteinSolventAccessibilityType;
import AlviTro.JProteinTest;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class DSSPRunnerTest {
	@After
	public void resetConfig() {
		System.clearProperty("config");
	}

	@Test
	public void runsDSSPAndReadsItsCache() throws Exception {
		File cache = File.createTempFile("1hpv", ".dssp");
		// The file is deleted at once, so the first runner finds no cache and must run DSSP
		// itself.
		cache.delete();
		cache.deleteOnExit();
		String pdb = "/usr/share/pymol/data/tut/1hpv.pdb";
		DSSPRunner run = new DSSPRunner(pdb, cache.getPath());
		// The real DSSP run gives 199 entries for this file.
		assertEquals(199, run.size());
		// a DSSP that prints nothing: only the cache can answer now
		JProteinTest.useConfig("DSSP_BIN_PATH=false");
		for (DSSPRunner ds : new DSSPRunner[] { run, new DSSPRunner(pdb, cache.getPath()) }) {
			assertEquals(199, ds.size());
			assertEquals(JProteinSecondaryStructureType.Coil, ds.getIthSecondaryStructureType(0));
			assertEquals(JProteinSecondaryStructureType.Strand, ds.getIthSecondaryStructureType(1));
			// Residue 1 has an area of 128 and is Expose; residue 24 has 14 and is Intermediate,
			// so the three classes come from the area.
			assertEquals(128.0, ds.getIthSolvent_accessibilty_area(1), 0);
			assertEquals(JProteinSolventAccessibilityType.Expose, ds.getIthSolventType(1));
			assertEquals(JProteinSolventAccessibilityType.Buried, ds.getIthSolventType(23));
			assertEquals(14.0, ds.getIthSolvent_accessibilty_area(24), 0);
			assertEquals(JProteinSolventAccessibilityType.Intermediate, ds.getIthSolventType(24));
		}
		// No cache path is given and the configured command prints nothing, so the result is
		// empty.
		assertEquals(0, new DSSPRunner(pdb).size());
		// a failed run leaves no cache to be taken for its answer later
		File failed = new File(cache.getPath() + ".failed");
		assertEquals(0, new DSSPRunner(pdb, failed.getPath()).size());
		assertFalse(failed.exists());
	}
}
