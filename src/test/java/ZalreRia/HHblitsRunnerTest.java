/*
 * Builds a tiny HHblits database with the hhsuite tools from three one-sequence a3m files: chains
 * A and B of 1hpv and chain D of 1tii. It then searches it with chain A of 1hpv and expects both
 * 1hpv chains found and 1tii not.
 */
package ZalreRia;

import static org.junit.Assert.*;

import AlviTro.JProtein;
import AlviTro.JProteinTest;
import JUtil.JFile;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class HHblitsRunnerTest {
	@After
	public void resetConfig() {
		System.clearProperty("config");
	}

	@Test
	public void findsHomologuesInDatabase() throws Exception {
		File dir = Files.createTempDirectory("hhblits").toFile(), seqs = new File(dir, "seqs");
		seqs.mkdir();
		String hpv = "/usr/share/pymol/data/tut/1hpv.pdb", tii = "/usr/share/pymol/test/dat/1tii.pdb";
		String[][] entries = { { "query", hpv, "A" }, { "seqs/hpvA", hpv, "A" }, { "seqs/hpvB", hpv, "B" },
				{ "seqs/tiiD", tii, "D" } };
		for (String[] e : entries) {
			// The query is written as FASTA in the folder root and the entries as a3m files in
			// seqs/, each headed by its file name.
			FileWriter fw = new FileWriter(new File(dir, e[0] + (e[0].equals("query") ? ".fa" : ".a3m")));
			fw.write(">" + new File(e[0]).getName() + "\n"
					+ new JProtein(e[0], e[1], true, e[2].charAt(0), true, false).getSeq() + "\n");
			fw.close();
		}
		// Every database file takes the prefix db: the a3m index, HMMs made per entry by hhmake,
		// and the context-state files from cstranslate. The tool and data paths are fixed install
		// locations.
		String build = "ffindex_build -s db_a3m.ffdata db_a3m.ffindex seqs/"
				+ " && ffindex_apply db_a3m.ffdata db_a3m.ffindex -i db_hhm.ffindex -d db_hhm.ffdata -- hhmake -i stdin -o stdout -v 0"
				+ " && /usr/libexec/hhsuite/bin/cstranslate -f -x 0.3 -c 4 -I a3m -i db_a3m -o db_cs219"
				+ " -A /usr/share/hhsuite/data/cs219.lib -D /usr/share/hhsuite/data/context_data.lib";
		// The build must exit with 0; inheritIO sends its output to the test log.
		assertEquals(0, new ProcessBuilder("sh", "-c", build).directory(dir).inheritIO().start().waitFor());
		JProteinTest.useConfig("HHBLITS_DB_PATH=" + dir + "/db");

		HHblitsRunner.run(dir + "/query.fa", dir + "/out.a3m", 2, 1, 100, 0.001, 0);
		String a3m = JFile.loadAllRowContents(dir + "/out.a3m").toString();
		assertTrue(a3m, a3m.contains(">hpvA") && a3m.contains(">hpvB"));
		assertFalse(a3m, a3m.contains(">tiiD"));
	}
}
