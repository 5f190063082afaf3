/*
 * Builds a template database, a PDB library and a work folder for ModellerRunner, with the Python
 * executable taken from stubs/modeller. It checks models made for a query that is SEQ_A with LWQ
 * and GIGG altered.
 */
package ZalreRia;

import static org.junit.Assert.*;

import AlviTro.JProtein;
import AlviTro.JProteinTest;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

public class ModellerRunnerTest {
	/**
	 * String.replace changes every occurrence of each pattern in SEQ_A.
	 */
	static final String QUERY = JProteinTest.SEQ_A.replace("LWQ", "LWE").replace("GIGG", "GVGG");

	@After
	public void resetConfig() {
		System.clearProperty("config");
	}

	/**
	 * Makes a template database and PDB library of the given files' chains ({path, pdbid,
	 * chains}) and a work folder, and points the config at them.
	 */
	static File workFolder(String[]... entries) throws Exception {
		File dir = Files.createTempDirectory("modeller").toFile(), lib = new File(dir, "lib"), work = new File(dir, "work");
		lib.mkdir();
		work.mkdir();
		// One PIR entry per chain: a >P1; header with ID and chain, a structureX line with the ID
		// and chain, then the sequence ended by *.
		FileWriter pir = new FileWriter(new File(dir, "pdb_95.pir"));
		for (String[] entry : entries) {
			Files.copy(Paths.get(entry[0]), new File(lib, entry[1] + ".pdb").toPath());
			for (char chain : entry[2].toCharArray()) {
				String seq = new JProtein(entry[1], entry[0], true, chain, true, false).getSeq();
				pir.write(">P1;" + entry[1] + chain + "\nstructureX:" + entry[1] + "::" + chain + ":::::\n" + seq + "*\n");
			}
		}
		pir.close();
		// PYTHON_2_7_EXE is set to stubs/modeller/python, resolved against the working directory.
		JProteinTest.useConfig("MODELLER_DB_FOLDER_PATH=" + dir, "PDB_LIB_FOLDER_PATH=" + lib,
				"PYTHON_2_7_EXE=" + new File("stubs/modeller/python").getAbsolutePath());
		// dir is the parent of the returned work folder, and the compare-failure test appends to
		// the pdb_95.pir file there.
		return work;
	}

	static void assertModels(File work) throws Exception {
		FileWriter fa = new FileWriter(new File(work, "seq.fa"));
		// The query is split over two FASTA lines; each of the five models must still read back as
		// the whole QUERY.
		fa.write(">query\n" + QUERY.substring(0, 50) + "\n" + QUERY.substring(50) + "\n");
		fa.close();
		// With a one-record seq.fa, basicModeling returns true and writes TvLDH.B99990001 to
		// TvLDH.B99990005.
		assertTrue(new ModellerRunner(work.getPath()).basicModeling());
		for (int i = 1; i <= 5; i++) {
			assertEquals(QUERY, new JProtein("model", work + "/TvLDH.B9999000" + i + ".pdb").getSeq());
		}
	}

	@Test
	public void modelsSequenceOnBestTemplate() throws Exception {
		File work = workFolder(new String[] { JProteinTest.HPV, "1hpv", "AB" },
				new String[] { "/usr/share/pymol/test/dat/3al1.pdb", "3al1", "AB" },
				new String[] { "/usr/share/pymol/test/dat/1tii.pdb", "1tii", "ACD" });
		// Before any seq.fa exists, basicModeling returns false.
		assertFalse(new ModellerRunner(work.getPath()).basicModeling());
		assertModels(work);
		// The alignment file name shows the template chosen: either 1hpv chain, since both share
		// SEQ_A.
		assertTrue(new File(work, "TvLDH-1hpvA.ali").isFile() || new File(work, "TvLDH-1hpvB.ali").isFile());
	}

	@Test
	public void modelsSequenceOnLoneTemplate() throws Exception {
		File work = workFolder(new String[] { JProteinTest.HPV, "1hpv", "A" });
		FileWriter fa = new FileWriter(new File(work, "seq.fa"));
		fa.write(">one\n" + QUERY + "\n>two\n" + QUERY + "\n");
		fa.close();
		// With two records in seq.fa, basicModeling returns false; assertModels then overwrites
		// the file with one record.
		assertFalse(new ModellerRunner(work.getPath()).basicModeling());
		assertModels(work);
		assertTrue(new File(work, "TvLDH-1hpvA.ali").isFile());
	}

	@Test
	public void modelsNothingWhenCompareFails() throws Exception {
		File work = workFolder(new String[] { JProteinTest.HPV, "1hpv", "A" });
		// a template whose chain its PDB file does not hold: compare.py fails and picks none
		FileWriter pir = new FileWriter(new File(work.getParentFile(), "pdb_95.pir"), true);
		pir.write(">P1;1hpvZ\nstructureX:1hpv::Z:::::\n" + JProteinTest.SEQ_A + "*\n");
		pir.close();
		FileWriter fa = new FileWriter(new File(work, "seq.fa"));
		fa.write(">query\n" + QUERY + "\n");
		fa.close();
		// basicModeling returns true here even though no model file is made.
		assertTrue(new ModellerRunner(work.getPath()).basicModeling());
		assertFalse(new File(work, "TvLDH.B99990001.pdb").exists());
	}
}
