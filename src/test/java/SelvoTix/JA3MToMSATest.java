/*
 * Converts an a3m folder to plain alignments and checks both the MSA and the per-column insertion
 * counts written for it.
 */
package SelvoTix;

import static org.junit.Assert.*;

import JUtil.JFile;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class JA3MToMSATest {
	@Test
	public void dropsInsertionsAndCountsThem() throws Exception {
		File in = Files.createTempDirectory("a3m").toFile(), out = new File(in, "msa"), prev = new File(in, "prev");
		out.mkdir();
		prev.mkdir();
		FileWriter fw = new FileWriter(new File(in, "q.a3m"));
		// Lowercase letters are insertions: each is dropped and counted at the next kept residue's
		// column. s1's mm before C counts 2 at column 1, and s2's w before H counts 1 at column 6.
		// A sequence may span lines, as s1 does.
		fw.write("#comment\n>q\nACDEFGH\n>s1\nAmmCDE-\nGH\n>s2\n-CDEFGwH\n");
		fw.close();
		JA3MToMSA.main(new String[] { in.getPath(), out.getPath(), prev.getPath() });
		assertEquals(Arrays.asList("ACDEFGH", "ACDE-GH", "-CDEFGH"), JFile.loadAllRowContents(out + "/q.a3m"));
		assertEquals(Arrays.asList("0, 0, 0, 0, 0, 0, 0", "0, 2, 0, 0, 0, 0, 0", "0, 0, 0, 0, 0, 0, 1"),
				JFile.loadAllRowContents(prev + "/q.a3m"));
	}
}
