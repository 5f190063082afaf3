/*
 * Gathers protein–ligand contact statistics from PDB entries whose experimental resolution is at
 * most 2.5, then writes summary tables. For each qualifying entry, main loads each protein chain
 * and each ligand that has a mol2 file, then feeds the pair to a collector. Each collector appends
 * samples to a static map keyed by residue type, protein atom name and ligand atom name. The maps
 * build up across all calls, so a save method must run after collection ends. Each save writes
 * min, max, mean, standard deviation, bin step, count and 50 bin fractions for keys with at least
 * 300 samples.
 */
package ObvaZa;

import AlviTro.JAtomInMol2;
import AlviTro.JAtomInPDB;
import AlviTro.JLigand;
import AlviTro.JProtein;
import AlviTro.JResidue;

import JDatabase.PDBLib;

import JEnergy.ZJUTIE.JEnergyInComplexOfPocAndLig;

import JUtil.JMath;
import JUtil.JNumFormat;
import JUtil.JStr;
import JUtil.JVector;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Vector;

public class ObvaZaOfProteinLigandGenerator {
	/**
	 * Contact distances from every protein atom to every ligand atom within the cutoff, keyed like
	 * "A:O-O.2" (residue type, PDB atom name, mol2 atom name); shared by all calls until saved.
	 */
	private static HashMap<String, Vector<Double>> PROTLIG_TWO_ATOMS_INTERACTION_LENGTH_HM = new HashMap<String, Vector<Double>>();
	private static String PROTLIG_TWO_ATOMS_INTERACTION_LENGTH_HM_save_path = "./dictionary/PROTLIG_TWO_ATOMS_INTERACTION_LENGTH_HM.txt";
	/**
	 * One pseudo dihedral angle per residue in contact with the ligand, using the same key format
	 * as the distance map.
	 */
	private static HashMap<String, Vector<Double>> PROTLIG_ATOM_INTERACTION_DIHEDRAL_ANGLE_HM = new HashMap<String, Vector<Double>>();
	private static String PROTLIG_ATOM_INTERACTION_DIHEDRAL_ANGLE_HM_save_path = "./dictionary/PROTLIG_ATOM_INTERACTION_DIHEDRAL_ANGLE_HM.txt";
	
	/**
	 * Appends a distance for every atom pair, so one residue can add several samples to the same
	 * key or to different keys; ligands with separated parts or abnormal atom distances add
	 * nothing.
	 */
	private static void protLigTwoAtomsInteractionLengthInEachProteinChainLigandComplex(JProtein pc, JLigand lig) {
		if (lig.existsSeparatedPart())
			return;
		if (!lig.isNormalInAtomDist())
			return;
		for (int i = 0; i < pc.size(); i++) {
			char aa = pc.getAA(i);
			JResidue res = pc.get(i);
			for (int j = 0; j < res.size(); j++) {
				JAtomInPDB j_at = (JAtomInPDB) res.getIthAtom(j);
				Double jVdwR = j_at.getRadiusInVDW();
				// Atoms with no van der Waals radius cannot be tested against the cutoff, so they
				// are left out.
				if (jVdwR == null)
					continue;
				for (int k = 0; k < lig.getAtomNum(); k++) {
					JAtomInMol2 k_at = (JAtomInMol2) lig.getIthAtom(k);
					Double kVdwR = k_at.getRadiusInVDW();
					if (kVdwR == null)
						continue;
					double djk = j_at.distOu(k_at);
					// Contact cutoff is the sum of both radii plus 0.5; with radii of 1.5 and 1.5,
					// a pair 3.4 apart counts and one 3.6 apart does not.
					if (djk < (jVdwR+kVdwR+0.5)) {
						String key = "";
						key += aa + ":";
						key += j_at.getNameInPDB() + "-";
						key += k_at.getNameInMol2();
						Vector<Double> value = PROTLIG_TWO_ATOMS_INTERACTION_LENGTH_HM.get(key);
						// The first sample for a key creates its list; put then stores the list
						// for later samples.
						if (value == null)
							value = new Vector<Double>();
						value.add(djk);
						PROTLIG_TWO_ATOMS_INTERACTION_LENGTH_HM.put(key , value);
					} 
				}
			}
		}
	}
	
	/**
	 * Overwrites the output file on each run; the map must already be filled by the distance
	 * collector.
	 */
	private static void saveProtLigTwoAtomsInteractionLengthHm() throws Exception {
		FileWriter fw = new FileWriter(PROTLIG_TWO_ATOMS_INTERACTION_LENGTH_HM_save_path);
		
		fw.write("# 蛋白质氨基酸中原子与配体原子相互作用距离在PDB库(2019年8月之前下载的库)中的统计信息\n");
		fw.write("#\n");
		fw.write("# 第一列 : 对象相互作用，包含三个元素：{AA-TYPE}:{ATOM-NAME-IN-AA}-{ATOM-NAME-IN-LIG}, 例如, A:O-O.2\n");
		fw.write("# 第二列 : 最小值 [MIN]\n");
		fw.write("# 第三列 : 最大值 [MAX]\n");
		fw.write("# 第四列 : 平均值\n");
		fw.write("# 第五列 : 标准差\n");
		fw.write("# 第六列 : 步长 [STEP=(MAX_ANG-MIN_ANG)/50] 用于衡量第八至十六列每列的跨度\n");
		fw.write("# 第七列 : 总数目,即对象在PDB库中总数目\n");
		fw.write("# 第八至十七列 : 将MAX-MIN划分成50等份后，每份占比\n");
		fw.write("#\n");
		fw.write("# 注意：相互作用的定义为CASP9使用的： \n");
		fw.write("#     dist(a, b) < vdwR(a) + vdwR(b) + 0.5.\n");
		fw.write("# 注意：在PDB库中出现次数少于300次的，也不在此文件中\n");
		fw.write("# 注意：涉及化学键键长大于对应两个原子范德华半径和的残基，我们是没有考虑的\n");
		fw.write("# 注意：所有考虑的PDB文件中的蛋白质结构信息的分辨率都是小于等于2.5埃的\n");
		fw.write("#\n");
		// Iterates a copied key array, and HashMap order means row order can differ between runs.
		for (Object obj : PROTLIG_TWO_ATOMS_INTERACTION_LENGTH_HM.keySet().toArray()) {
			String key = (String) obj;
			Vector<Double> values = PROTLIG_TWO_ATOMS_INTERACTION_LENGTH_HM.get(key);
			// Keys with fewer than 300 samples are left out of the file, so rare contacts never
			// show up.
			if (values.size() <300)
				continue;
			double min = JVector.smallest(values);
			double max = JVector.biggest(values);
			double mean = JMath.average(values);
			double std = JMath.standart_deviation(values);
			
			int totalnum = values.size();
			// Splits the values into 50 bins between their min and max; each bin count is written
			// below as a fraction of the total.
			int [] hist_dist_1 = JVector.hist_TypeII(values , 50);
			// Pads the key to 11 characters and each number to 7, keeping columns aligned for keys
			// up to that length.
			fw.write(JStr.replenishEndWithSpace(key , 11) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(min, "#0.000") , 7) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(max, "#0.000") , 7) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(mean, "#0.000") , 7) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(std, "#0.000") , 7) + " ");
			// Bin width; for example, min 2.0 and max 4.5 give (4.5-2.0)/50 = 0.050.
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble((max-min)/50.00, "#0.000") , 7) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(totalnum, "0.00E000") , 8) + " ");
			
			for (int hi = 0; hi < hist_dist_1.length; hi++) {
				// Fraction per bin; 30 of 600 samples gives 0.050000.
				fw.write(JNumFormat.formatDouble(1.000*hist_dist_1[hi]/totalnum, "#0.000000") + " ");
			}
			fw.write("\n");
		}
		fw.close();
	}
	
	/**
	 * Unlike the distance collector, adds at most one sample per residue, taken from its closest
	 * atom pair.
	 */
	private static void protLigPseudoDihedralAngleInEachProteinChainLigandComplex(JProtein pc, JLigand lig) {
		// 每个残基只统计与配体距离最近的一对原子
		if (lig.existsSeparatedPart())
			return;
		if (!lig.isNormalInAtomDist())
			return;
		for (int i = 0; i < pc.size(); i++) {
			char aa = pc.getAA(i);
			JResidue res = pc.get(i);
			
			// Starts at Double.MAX_VALUE so the first measured pair always becomes the current
			// closest.
			double min_dist = Double.MAX_VALUE;
			JAtomInPDB corr_res_at = null;
			JAtomInMol2 corr_lig_at = null;
			for (int j = 0; j < res.size(); j++) {
				JAtomInPDB j_at = (JAtomInPDB) res.getIthAtom(j);
				Double jVdwR = j_at.getRadiusInVDW();
				if (jVdwR == null)
					continue;
				for (int k = 0; k < lig.getAtomNum(); k++) {
					JAtomInMol2 k_at = (JAtomInMol2) lig.getIthAtom(k);
					Double kVdwR = k_at.getRadiusInVDW();
					if (kVdwR == null)
						continue;
					double djk = j_at.distOu(k_at);
					if (djk < min_dist) {
						min_dist = djk;
						corr_res_at = j_at;
						corr_lig_at = k_at;
					}
				}
			}
			
			// The closest pair must still pass the same radius-sum-plus-0.5 cutoff; a residue
			// whose atoms all lack radii leaves corr_res_at null and is skipped.
			if (corr_res_at != null && min_dist < corr_res_at.getRadiusInVDW()+corr_lig_at.getRadiusInVDW()+0.5) {
				// Passes the atom indexes in the residue and in the ligand, not the atoms
				// themselves, to get the angle.
				Double dihedral_angle = JEnergyInComplexOfPocAndLig.calculateDihedralAngleBetweenIthAtomInResidueAndJthAtomInLigand(
						res, res.indexOf(corr_res_at), lig, lig.indexOf(corr_lig_at));
				// Null, NaN or infinite angles are dropped so they cannot distort the min, max,
				// mean or histogram.
				if (dihedral_angle == null || Double.isNaN(dihedral_angle) || Double.isInfinite(dihedral_angle))
					continue;
				String key = "";
				key += aa + ":";
				key += corr_res_at.getNameInPDB() + "-";
				key += corr_lig_at.getNameInMol2();
				Vector<Double> value = PROTLIG_ATOM_INTERACTION_DIHEDRAL_ANGLE_HM.get(key);
				if (value == null)
					value = new Vector<Double>();
				value.add(dihedral_angle);
				PROTLIG_ATOM_INTERACTION_DIHEDRAL_ANGLE_HM.put(key , value);
			}

		}
	}
	
	/**
	 * Writes the angle map in the same column layout as the distance file, with a header line
	 * naming the root(a)-a-b-root(b) angle.
	 */
	private static void saveProtLigPseudoDihedralAngleHm() throws Exception {
		FileWriter fw = new FileWriter(PROTLIG_ATOM_INTERACTION_DIHEDRAL_ANGLE_HM_save_path);
		
		fw.write("# 蛋白质氨基酸中原子与配体原子相互作用伪二面角在PDB库(2019年8月之前下载的库)中的统计信息\n");
		fw.write("# root(a)——a--b——root(b)\n");
		fw.write("# 第一列 : 对象相互作用，包含三个元素：{AA-TYPE}:{ATOM-NAME-IN-AA}-{ATOM-NAME-IN-LIG}, 例如, A:O-O.2\n");
		fw.write("# 第二列 : 最小值 [MIN]\n");
		fw.write("# 第三列 : 最大值 [MAX]\n");
		fw.write("# 第四列 : 平均值\n");
		fw.write("# 第五列 : 标准差\n");
		fw.write("# 第六列 : 步长 [STEP=(MAX_ANG-MIN_ANG)/50] 用于衡量第八至十六列每列的跨度\n");
		fw.write("# 第七列 : 总数目,即对象在PDB库中总数目\n");
		fw.write("# 第八至十七列 : 将MAX-MIN划分成50等份后，每份占比\n");
		fw.write("#\n");
		fw.write("# 注意：相互作用的定义为CASP9使用的： \n");
		fw.write("#     dist(a, b) < vdwR(a) + vdwR(b) + 0.5.\n");
		fw.write("# 注意：在PDB库中出现次数少于300次的，也不在此文件中\n");
		fw.write("# 注意：涉及化学键键长大于对应两个原子范德华半径和的残基，我们是没有考虑的\n");
		fw.write("# 注意：所有考虑的PDB文件中的蛋白质结构信息的分辨率都是小于等于2.5埃的\n");
		fw.write("#\n");
		for (Object obj : PROTLIG_ATOM_INTERACTION_DIHEDRAL_ANGLE_HM.keySet().toArray()) {
			String key = (String) obj;
			Vector<Double> values = PROTLIG_ATOM_INTERACTION_DIHEDRAL_ANGLE_HM.get(key);
			if (values.size() <300)
				continue;
			double min = JVector.smallest(values);
			double max = JVector.biggest(values);
			double mean = JMath.average(values);
			double std = JMath.standart_deviation(values);
			
			int totalnum = values.size();
			int [] hist_dist_1 = JVector.hist_TypeII(values , 50);
			fw.write(JStr.replenishEndWithSpace(key , 11) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(min, "#0.000") , 7) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(max, "#0.000") , 7) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(mean, "#0.000") , 7) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(std, "#0.000") , 7) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble((max-min)/50.00, "#0.000") , 7) + " ");
			fw.write(JStr.replenishHeadWithSpace(JNumFormat.formatDouble(totalnum, "0.00E000") , 8) + " ");
			
			for (int hi = 0; hi < hist_dist_1.length; hi++) {
				fw.write(JNumFormat.formatDouble(1.000*hist_dist_1[hi]/totalnum, "#0.000000") + " ");
			}
			fw.write("\n");
		}
		
		fw.close();
	}
		
	public static void main(String[] args) throws Exception {
		// Entries whose resolution is missing or above this limit are skipped before any chain is
		// loaded.
		double resolution = 2.50000;
		String ligMol2Folder = "/data0/someuser/academic/Temp/ligand_mol2/";
		
		PDBLib pdbLib = new PDBLib();
		int num = 0;
		for (Object pdbid : pdbLib.getPDBIDs()) {
			Double res = pdbLib.parseExperimentalResolution(pdbid);
			if (res == null || res > resolution)
				continue;
			// num grows only for entries that pass the resolution filter, so progress prints once
			// per 100 qualifying entries.
			if (num % 100 == 0)
				System.out.println("The " + num + "-th " + pdbid + " is processing...");
			Vector<String> lignamesInPDB = pdbLib.getLigandNamesInPDBComplex((String)pdbid);
			Vector<Character> chains = pdbLib.getProtChainIDsInPDBComplex((String)pdbid);
			
			for (int ci = 0; ci < chains.size(); ci++) {
				char chain = chains.get(ci);
				try {
					JProtein prot = pdbLib.getProteinChainInPDBComplex(pdbid, chain);
					if (prot != null) {
						for (int j = 0; j < lignamesInPDB.size(); j++) {
							String ligname = lignamesInPDB.get(j);
							String ligMol2Path = ligMol2Folder + ligname + ".mol2";
							// Ligands with no mol2 file in the folder are skipped.
							if (!(new File(ligMol2Path)).isFile())
								continue;
							String [] parts = ligname.split("_");
							// Takes the second "_"-separated field of the ligand name as the
							// ligand type; a name without "_" throws here.
							String ligtype = parts[1];
							JLigand lig = new JLigand(ligtype, false, ligMol2Path);
							// Only the dihedral collector runs here, so only the angle file is
							// written at the end.
							protLigPseudoDihedralAngleInEachProteinChainLigandComplex(prot , lig);
						}
					}
				} catch (Exception e) {
					
				}
			}
			// Any exception for a chain drops that chain's remaining ligands, and the loop moves
			// on to the next chain.
			num++;
		}
		// Runs once after all entries, when the angle map holds samples from the whole library.
		saveProtLigPseudoDihedralAngleHm();
		System.out.println("Have a good day!");
	}
}
