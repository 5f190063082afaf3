/*
 * Builds a minimal DUDE folder in a temporary directory: one target, ace, with an empty receptor
 * file, two actives and no decoys. It points the config at that folder and checks the paths and
 * molecule blocks that DUDE reports.
 */
package JDatabase;

import static org.junit.Assert.*;

import AlviTro.JProteinTest;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;

public class DUDETest {
	@After
	public void resetConfig() {
		System.clearProperty("config");
	}

	@Test
	public void readsDUDEFolder() throws Exception {
		File db = Files.createTempDirectory("dude").toFile(), ace = new File(db, "all/ace");
		ace.mkdirs();
		new File(ace, "receptor.pdb").createNewFile();
		FileWriter fw = new FileWriter(new File(ace, "actives_final.mol2"));
		// Two molecule blocks with empty atom sections; each one comes back as its own string,
		// starting at its MOLECULE line.
		fw.write("@<TRIPOS>MOLECULE\nm1\n@<TRIPOS>ATOM\n@<TRIPOS>MOLECULE\nm2\n@<TRIPOS>ATOM\n");
		fw.close();
		JProteinTest.useConfig("DUDE_DB_FOLDER_PATH=" + db);
		DUDE dude = new DUDE();
		assertEquals(db + "/all/ace/receptor.pdb", dude.getRecPDBPath("ace"));
		// No decoy file was written, so both decoy lookups give null.
		assertNull(dude.getDecoyLigsMol2Path("ace"));
		assertNull(dude.getDecoyLigsMol2Infoes("ace"));
		assertArrayEquals(new String[] { "@<TRIPOS>MOLECULE\nm1\n@<TRIPOS>ATOM\n", "@<TRIPOS>MOLECULE\nm2\n@<TRIPOS>ATOM\n" },
				dude.getActiveLigsMol2Infoes("ace"));
		String[] names = dude.getForSearchParamNameList();
		// The search names must hold no duplicates and must contain four known targets.
		assertEquals(names.length, new HashSet<String>(Arrays.asList(names)).size());
		assertTrue(Arrays.asList(names).containsAll(Arrays.asList("gcr", "pparg", "aces", "kith")));
	}
}
