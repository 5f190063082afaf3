/*
 * Obtains DSSP output for one PDB file and turns its per-residue table into three parallel lists:
 * secondary structure class, absolute accessibility, and a buried/intermediate/exposed class. The
 * output comes either from a saved DSSP file or from running the DSSP binary named in config. Each
 * public accessor parses lazily on first use, and parseOutContents calls run when no output is
 * held yet, so the constructors do no work. Index i in every list refers to the same table row,
 * counted from the row after the header line. When a DSSP path is given and the run exits with 0,
 * the output is written there so later instances can reuse it.
 */
package ZalreRia;

import AlviTro.JProtein;
import AlviTro.JProteinSecondaryStructureType;
import AlviTro.JProteinSolventAccessibilityType;
import AlviTro.JResidueType;

import JUtil.ConfigUtil;
import JUtil.JFile;
import JUtil.JLog;
import JUtil.StreamGobbler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Vector;

public class DSSPRunner {

	private String pdb_file_path;
	private String dssp_file_path;

	/**
	 * Raw output lines, read from the saved file or captured from the process; null until run
	 * fills it.
	 */
	private Vector<String> out_contents;

	/**
	 * Filled together by parseOutContents with one entry per residue row; -1.0 marks a row whose
	 * accessibility field is blank.
	 */
	private Vector<Double> solvent_accessibilty_areas;
	private Vector<JProteinSolventAccessibilityType> solvent_types;
	private Vector<JProteinSecondaryStructureType> sec_types;

	public DSSPRunner(String pdb_file_path) {
		this.pdb_file_path = pdb_file_path;
		this.dssp_file_path = null;
	}

	/**
	 * If dssp_file_path names an existing file, run reads it instead of invoking DSSP; otherwise
	 * it is where the output of a successful run is saved.
	 */
	public DSSPRunner(String pdb_file_path, String dssp_file_path) {
		this.pdb_file_path = pdb_file_path;
		this.dssp_file_path = dssp_file_path;
	}

	/**
	 * Rebuilds all three lists from scratch on each call, so they never collect duplicate entries.
	 * A checked failure from run is rethrown as a RuntimeException.
	 */
	private void parseOutContents() {
		if (out_contents == null) {
			try {
				run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		solvent_accessibilty_areas = new Vector<>();
		solvent_types = new Vector<>();
		sec_types = new Vector<>();
		// Lines before the header are summary text and are skipped; every line after it is handled
		// as one residue row.
		boolean is_start = false;
		for (int i = 0; i < out_contents.size(); i++) {
            String l = out_contents.get(i);
			if (l.contains("#  RESIDUE AA STRUCTURE")) {
				is_start = true;
			} else if (is_start) {
				char sec_type = l.charAt(16);
				switch(sec_type) {
				case 'B':case 'E':
					sec_types.add(JProteinSecondaryStructureType.Strand); break;
				case 'G':case 'H':case 'I':
					sec_types.add(JProteinSecondaryStructureType.Helix); break;
				case 'S':case 'T':
					sec_types.add(JProteinSecondaryStructureType.Turn); break;
				case ' ':
					sec_types.add(JProteinSecondaryStructureType.Coil); break;
				default:
					sec_types.add(JProteinSecondaryStructureType.Unknown); break;
				}

				JResidueType res_type = JResidueType.byChar(l.charAt(13));
				// absolute accessibility (ACC column) of the residue
				String ACC = l.substring(34, 38).trim();
				// A blank field still adds -1.0 and Unknown, which keeps these lists the same
				// length as sec_types.
				if (ACC.length() == 0) {
					solvent_accessibilty_areas.add(-1.0);
					solvent_types.add(JProteinSolventAccessibilityType.Unknown);
				} else {
					double acc = Double.parseDouble(ACC);
					solvent_accessibilty_areas.add(acc);
					JProteinSolventAccessibilityType solvent_type = JProteinSolventAccessibilityType.Unknown;
					// maximum accessible surface area of each residue type
					double fen_mu = -1;
					
					switch(res_type) {
					case Alanine:
						fen_mu = 115;break;
					case Arginine:
						fen_mu = 225;break;
					case Asparagine:
						fen_mu = 160;break;
					case Asparticacid:
						fen_mu = 150;break;
					case Cysteine:
						fen_mu = 135;break;
					case Glutamicacid:
						fen_mu = 190;break;
					case Glutamine:
						fen_mu = 180;break;
					case Glycine:
						fen_mu = 75;break;
					case Histidine:
						fen_mu = 195;break;
					case Isoleucine:
						fen_mu = 175;break;
					case Leucine:
						fen_mu = 170;break;
					case Lysine:
						fen_mu = 200;break;
					case Methionine:
						fen_mu = 185;break;
					case Phenylalanine:
						fen_mu = 210;break;
					case Proline:
						fen_mu = 145;break;
					case Serine:
						fen_mu = 115;break;
					case Threonine:
						fen_mu = 140;break;
					case Tryptophan:
						fen_mu = 255;break;
					case Tyrosine:
						fen_mu = 230;break;
					case Valine:
						fen_mu = 155;break;
					default:
						fen_mu = -1;break;
					}
					// The ratio is a percentage of the residue's maximum area. For example,
					// Alanine with acc 23 gives 23/115*100 = 20, which is above 9 and at most 36,
					// so Intermediate. Residue types not in the switch keep Unknown.
					if (-1 != fen_mu) {
						double ratio = acc / fen_mu * 100.0;
						if (ratio <= 9) {
							solvent_type = JProteinSolventAccessibilityType.Buried;
						} else if (ratio <= 36) {	
							solvent_type = JProteinSolventAccessibilityType.Intermediate;
						} else {
							solvent_type = JProteinSolventAccessibilityType.Expose;
						}
					}
					solvent_types.add(solvent_type);
				}
			}
		}
	}
	
	/**
	 * Indexes follow table row order from 0; an index out of range throws from Vector.get.
	 */
	public JProteinSecondaryStructureType getIthSecondaryStructureType(int index) {
		if (sec_types == null) {
			parseOutContents();
		}
		return sec_types.get(index);
	}
	
	/**
	 * Counts the rows after the header, which is also the length of the other two lists.
	 */
	public int size() {
		if (sec_types == null) {
			parseOutContents();
		}
		return sec_types.size();
	}

	public JProteinSolventAccessibilityType getIthSolventType(int index) {
		if (solvent_types == null) {
			parseOutContents();
		}
		return solvent_types.get(index);
	}

	public Double getIthSolvent_accessibilty_area(int index) {
		if (solvent_accessibilty_areas == null) {
			parseOutContents();
		}
		return solvent_accessibilty_areas.get(index);
	}

	@SuppressWarnings("resource")
	private void run() throws Exception {
		if (dssp_file_path != null && (new File(dssp_file_path)).isFile()) {
			out_contents = JFile.loadAllRowContents(dssp_file_path);
			return;
		}
		
		String dsspbin = ConfigUtil.getConfig("DSSP_BIN_PATH");
		if (dsspbin == null) {
			System.out.println(
					"Please ensure the Config params: DSSP_BIN_PATH");
			JLog.visitedLog("DSSPRunner : Please ensure the Config params: DSSP_BIN_PATH");
			// A missing DSSP_BIN_PATH ends the whole JVM rather than throwing.
			System.exit(-1);
		}

		String cmd = dsspbin + " " + "-i" + " " + pdb_file_path;
		Process process = Runtime.getRuntime().exec(cmd);
		StreamGobbler errorGobbler = new StreamGobbler(
				process.getErrorStream(), "Error");
		errorGobbler.start();

		InputStreamReader isr = new InputStreamReader(process.getInputStream());
		BufferedReader outputBr = new BufferedReader(isr);
		String line = null;
		out_contents = new Vector<>();
		while ((line = outputBr.readLine()) != null) {
			out_contents.add(line);
		}
		outputBr.close();
		// Output is fully read before waiting; only the output of a run that exits with 0 is cached.
		int exit_code = process.waitFor();

		// On a non-zero exit, the captured output is still kept in memory for parsing but is not
		// written to disk.
		if (dssp_file_path != null && exit_code == 0) {
			FileWriter fw = new FileWriter(dssp_file_path);
            for (String l : out_contents) {
	            fw.write(l + "\n");
            }
			fw.close();
		}
	}
		
	/**
	 * Prints the three values for each residue of a sample file. It then prints the DSSP row count
	 * next to the residue count of a JProtein built from the same PDB.
	 */
	public static void main(String[] args) throws Exception {
        String pdb = "/data0/someuser/library/ProtFrag/3/1t3aB.pdb";
        String dssp = "/data0/someuser/library/ProtFrag/3/1t3aB.dssp";
        DSSPRunner ds = new DSSPRunner(pdb, dssp);
	    for (int i = 0; i < ds.size(); i++) {
            System.out.println(ds.getIthSecondaryStructureType(i) + "\t" + ds.getIthSolvent_accessibilty_area(i) + "\t" + ds.getIthSolventType(i));
		}

        System.out.println(ds.size());
        System.out.println((new JProtein("xxx", pdb)).size());

	}
}
