/*
 * Holds shared fixtures for the other tests: temporary files, a merged config file named by the
 * config system property, and the 1hpv ligand converted to mol2 through Open Babel. Its own tests
 * cover protein reading from PDB and mol2, saving, backbone rotation, secondary structure, residue
 * checks and pocket finding. Chains A and B of 1hpv both read as the 99-residue SEQ_A, and the
 * assertions build on that.
 */
package AlviTro;

import static org.junit.Assert.*;

import JUtil.JPoint3D;
import ZalreRia.OpenBabelRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;

public class JProteinTest {
	/**
	 * A fixed path under the PyMOL data folder; the tests need the file installed there.
	 */
	public static final String HPV = "/usr/share/pymol/data/tut/1hpv.pdb";
	/**
	 * The sequence read for chain A; the tests also expect it for chain B.
	 */
	public static final String SEQ_A = "PQITLWQRPLVTIKIGGQLKEALLDTGADDTVLEEMSLPGRWKPKMIGGIGGFIKVRQYDQILIEICGHKAIGTVLVGPTPVNIIGRNLLTQIGCTLNF";

	/**
	 * Returns the path of an empty temporary file with the given suffix, removed when the JVM
	 * exits; callers then write over it.
	 */
	public static String tmp(String suffix) throws Exception {
		File f = File.createTempFile("test", suffix);
		f.deleteOnExit();
		return f.getPath();
	}

	/**
	 * Reads chain A only, through the six-argument constructor used wherever a single chain is
	 * wanted.
	 */
	static JProtein chainA() {
		return new JProtein("1hpvA", HPV, true, 'A', true, false);
	}

	/** points the config at a file of the given lines followed by config.properties */
	public static void useConfig(String... lines) throws Exception {
		String path = tmp(".properties");
		java.io.FileWriter fw = new java.io.FileWriter(path);
		for (String l : lines) {
			fw.write(l + "\n");
		}
		// The given lines are written first, then every line of the project's config.properties,
		// read relative to the working directory.
		for (String l : JUtil.JFile.loadAllRowContents("config.properties")) {
			fw.write(l + "\n");
		}
		fw.close();
		// Tests that call this clear the property in an @After method, so later tests are back on
		// the default config.
		System.setProperty("config", path);
	}

	/** a copy of 1hpv (PDB, or mol2 from Open Babel) whose first atom's x, 13.12, cannot be read */
	public static String withBadCoordinate(String path, String suffix) throws Exception {
		String bad = tmp(suffix);
		// Only the first 13.12 becomes 13.1x, so exactly one coordinate field stops parsing as a
		// number.
		Files.write(Paths.get(bad), new String(Files.readAllBytes(Paths.get(path))).replaceFirst("13\\.12", "13.1x").getBytes());
		return bad;
	}

	/** the HETATM records of 1hpv's ligand 478, as a PDB file */
	public static String ligandPDB() throws Exception {
		String pdb = tmp(".pdb");
		java.io.FileWriter fw = new java.io.FileWriter(pdb);
		for (String l : JUtil.JFile.loadAllRowContents(HPV)) {
			// Keeps each HETATM line that contains " 478 " anywhere, which picks out the ligand's
			// records.
			if (l.startsWith("HETATM") && l.contains(" 478 ")) {
				fw.write(l + "\n");
			}
		}
		fw.close();
		return pdb;
	}

	static JLigand ligand1hpv() throws Exception {
		String mol2 = tmp(".mol2");
		// Needs Open Babel installed; the ligand is read back with false, which leaves hydrogens
		// out.
		OpenBabelRunner.transferLigInfoTypes("pdb", ligandPDB(), "mol2", mol2);
		return new JLigand("478", false, mol2);
	}

	@Test
	public void loadsChainsFromPDB() {
		JProtein a = chainA();
		assertEquals(99, a.size());
		assertEquals(SEQ_A, a.getSeq());
		// The two-argument constructor also yields 99 residues; with the last two flags false,
		// both chains are read, 198 residues.
		assertEquals(99, new JProtein("1hpv", HPV).size());
		JProtein both = new JProtein("1hpv", HPV, false, false);
		assertEquals(198, both.size());
		assertEquals(SEQ_A + SEQ_A, both.getSeq());
	}

	@Test
	public void loadsProteinFromMol2() throws Exception {
		String mol2 = tmp(".mol2");
		OpenBabelRunner.transferLigInfoTypes("pdb", HPV, "mol2", mol2);
		JProtein p = new JProtein("1hpv", mol2, false);
		assertEquals(198, p.size());
		assertEquals(SEQ_A + SEQ_A, p.getSeq());
		// An unparsable coordinate must raise a RuntimeException for mol2 and PDB input alike.
		assertThrows(RuntimeException.class, () -> new JProtein("1hpv", withBadCoordinate(mol2, ".mol2"), false));
		assertThrows(RuntimeException.class, () -> new JProtein("1hpv", withBadCoordinate(HPV, ".pdb")));
	}

	@Test
	public void savedFilesLoadBackTheSame() throws Exception {
		JProtein a = chainA();
		String saved = tmp(".pdb"), reindexed = tmp(".pdb");
		a.save(saved, 'A');
		// The reindexed copy is written as chain B, so the loop below reads it back by asking for
		// chain B.
		a.saveWithReindex(reindexed, 'B');
		for (JProtein b : new JProtein[] { new JProtein("s", saved), new JProtein("r", reindexed, true, 'B', true, false) }) {
			assertEquals(a.getSeq(), b.getSeq());
			for (int i = 0; i < a.size(); i++) {
				assertEquals(a.get(i).size(), b.get(i).size());
				assertTrue(a.get(i).coordinatesEqual(b.get(i)));
			}
		}
	}

	@Test
	public void rotatesPhiAndPsi() throws Exception {
		JProtein a = chainA(), a0 = chainA();
		assertEquals(-100.5, a0.getPhiAngle(1), 0.5);
		assertEquals(122.7, a0.getPsiAngle(1), 0.5);
		double ca_c = a.get(1).getCaAtom().distOu(a.get(1).getIthAtom(2));
		double c_n = a.get(1).getIthAtom(2).distOu(a.get(2).getIthAtom(0));
		// what a works out now it must work out anew after the rotations
		String ss = a.getSSTypes();
		assertEquals(a0.getPhiAngle(1), a.getPhiAngle(1), 0);
		assertEquals(a0.getPsiAngle(1), a.getPsiAngle(1), 0);
		a.rotateIthResBiasPhiAngle(1, 60);
		a.rotateIthResBiasPsiAngle(1, 60);
		a.rotateIthResBiasPhiAngle(89, 90); // in the helix at 87..91, far from residue 1
		String saved = tmp(".pdb");
		a.save(saved, 'A');
		JProtein b = new JProtein("b", saved);
		// IEEEremainder by 360 folds the difference into -180..180, so a turn that wraps past 180
		// still counts as exactly 60 degrees.
		assertEquals(0, Math.IEEEremainder(b.getPhiAngle(1) - a0.getPhiAngle(1) - 60, 360), 0.01);
		assertEquals(0, Math.IEEEremainder(b.getPsiAngle(1) - a0.getPsiAngle(1) - 60, 360), 0.01);
		// Bond lengths on both sides of the turned bonds must hold within 0.002, so atoms move
		// rigidly.
		assertEquals(ca_c, b.get(1).getCaAtom().distOu(b.get(1).getIthAtom(2)), 0.002);
		assertEquals(c_n, b.get(1).getIthAtom(2).distOu(b.get(2).getIthAtom(0)), 0.002);
		// The turns change the string, and a, which worked it out before turning, must now give
		// the same answer as b reloaded from file.
		assertNotEquals(ss, b.getSSTypes());
		assertEquals(b.getSSTypes(), a.getSSTypes());
		assertEquals(b.getPhiAngle(1), a.getPhiAngle(1), 0.01);
		assertEquals(b.getPsiAngle(1), a.getPsiAngle(1), 0.01);
	}

	@Test
	public void findsHelixInHelix() throws Exception {
		// its atom names start at column 13, which the PDB reader does not take for CA; mol2 it reads
		String mol2 = tmp(".mol2");
		OpenBabelRunner.transferLigInfoTypes("pdb", "/usr/share/pymol/test/dat/helix_amber.pdb", "mol2", mol2);
		String ss = new JProtein("helix", mol2, false).getSSTypes();
		// its AMBER-named CYX, HIE, HID, HIP residues are Unknown and dropped, so the helix stands after them
		assertTrue(ss, ss.matches("C+H{7}C+"));
	}

	@Test
	public void checksResiduesAndBonds() {
		JProtein a = chainA();
		// Chain A alone passes, while both chains read together are reported as missing residues.
		assertFalse(a.isResidueMissed());
		assertTrue(new JProtein("1hpv", HPV, false, false).isResidueMissed());
		assertTrue(a.isAllResiduesContainRightAtoms());
		JResidue ala = a.get(21);
		assertEquals(JResidueType.Alanine, ala.getType());
		assertTrue(ala.isContain_N_Ca_C_O_Atoms());
		StringBuffer names = new StringBuffer();
		// The CA of alanine 21 must be bonded to N, C and CB, listed in that order.
		for (JAtom at : ala.getConjointsOfIthAtom(ala.getCa_index(), false)) {
			names.append(((JAtomInPDB) at).getNameInPDB() + " ");
		}
		assertEquals("N C CB ", names.toString());
	}

	@Test
	public void findsPocketAroundLigand() throws Exception {
		JLigand lig = ligand1hpv();
		assertEquals(35, lig.getAtomNum());
		HashMap<Character, JProtein> chains = new HashMap<Character, JProtein>();
		chains.put('A', chainA());
		chains.put('B', new JProtein("1hpvB", HPV, true, 'B', true, false));
		for (JProtein p : chains.values()) {
			assertEquals(JResidueType.Asparticacid, p.get(24).getType());
			// Index 24 is an aspartic acid in both chains and lies within the 0.5 cutoff of the
			// ligand.
			assertTrue(p.get(24).isInteract(lig, 0.5));
		}
		JPocket poc = new JPocket("1hpv_478", chains, lig, 0.5);
		assertEquals(19, poc.size());
		// The record is the pocket name, a tab, then the chain letters joined by commas.
		assertEquals("1hpv_478\tA,B", poc.record());
	}
}
