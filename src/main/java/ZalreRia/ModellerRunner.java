/*
 * Drives a Modeller homology-modelling run for one protein sequence inside a work folder. It
 * writes Python scripts, runs them through LinuxCmdRunner and reads back the files they produce.
 * basicModeling sets the order: checkWorkFolder loads the single sequence from seq.fa, and
 * saveTvLDH_ali_File writes it as a PIR alignment. The profile search then fills the six best_*
 * slots, the structure comparison picks final_templ_name from them, and the last two scripts align
 * the sequence to that template and build models. Each step reads what the one before left in
 * fields or in the work folder, and steps from the comparison onward return early when their input
 * is absent.
 */
package ZalreRia;

import AlviTro.JProtein;

import JDatabase.PDBLib;

import JUtil.ConfigUtil;
import JUtil.JFile;
import JUtil.JLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * The basic implementation of ModellerRunner
 * 
 * ensure location of the file named seq.fa, and the sequence can be read successfully in the fasta file.
 *
 */
public class ModellerRunner {
	
	/**
	 * Folder holding seq.fa; every generated script, result file and copied template PDB file is
	 * placed in it.
	 */
	private String work_folder;
	/**
	 * Upper bound on sequence identity as a fraction, compared against the profile's percent
	 * column divided by 100, so the default of 1.00 lets every identity through.
	 */
	private double seqid_cut;
	
	/**
	 * Set by checkWorkFolder from the single FASTA record. prot_seq is the residue string written
	 * to the PIR file, and prot_name prefixes the shell file names passed to LinuxCmdRunner.
	 */
	private String prot_name;
	private String prot_seq;
	/**
	 * Parallel arrays of six slots kept sorted by ascending e-value by orderlyInsert, where index
	 * k describes the same template in all four arrays. Filled slots occupy the lowest indices,
	 * and unfilled ones keep a null name and a Double.MAX_VALUE e-value, so any real e-value sorts
	 * ahead of them.
	 */
	private String[] best_templs;
	private double[] best_evalues;
	private double[] best_seqids;
	private int[] best_alinums;
	public static final String fasta_file_name = "seq.fa";
	/**
	 * Serves both as the query's alignment code and as the stem of its alignment files, so the
	 * .ali written by saveTvLDH_ali_File, the names inside every script and the
	 * TvLDH-<template>.ali checked before modelling must all agree.
	 */
	private static final String TvLDH_name = "TvLDH";
	
	/**
	 * Modeller script doing a fast local alignment against the sequence database to pick up templates.
	 */
	private static final String build_profile_python = "build_profile.py";
	/**
	 * The file is used to save the result of build_profile.py. Only the six best templates are kept.
	 */
	private static final String build_profile_prf_name = "build_profile.prf";
	/**
	 * Modeller script comparing the selected templates to select the best one as the template.
	 */
	private static final String compare_python = "compare.py";
	/**
	 * The file is used to save the result of compare.py.
	 */
	private static final String compare_log = "compare.log";
	/**
	 * Read as a four-character PDB id followed by a chain character at index 4. It stays null
	 * until parseCompareLogToSelectFinalTemplName chooses one, and while it is null
	 * runAlign2DPython does nothing.
	 */
	private String final_templ_name;
	/**
	 * Modeller script building the alignment of the query target to the best template.
	 */
	private static final String align2d_python = "align2d.py";
	/**
	 * Modeller script building models of the target query.
	 */
	private static final String model_single_py = "model-single.py";
	
	/**
	 * args[0] is the work folder; the boolean returned by basicModeling is not examined.
	 */
	public static void main(String[] args) throws Exception {
		ModellerRunner r = new ModellerRunner(args[0]);
		r.basicModeling();
	}
	
	/**
	 * The e-value slots start at Double.MAX_VALUE so the first templates parsed find room in them.
	 */
	public ModellerRunner(String work_folder){
		this.work_folder = work_folder;
		this.seqid_cut = 1.00;
		
		best_templs = new String[6];
		best_seqids = new double[6];
		best_alinums = new int[6];
		best_evalues = new double[6];
		for(int i=0; i<best_evalues.length; i++){
			best_evalues[i] = Double.MAX_VALUE;
		}
	}
	
	/**
	 * The seqid_cut is limited to be at least 0.3.
	 * @param work_folder
	 * @param seqid_cut
	 */
	public ModellerRunner(String work_folder, double seqid_cut){
		this.work_folder = work_folder;
		this.seqid_cut = seqid_cut;
		// A requested cut below 0.30 is raised to it; for example, 0.2 becomes 0.30, which admits
		// templates up to 30% identity.
		if(seqid_cut < 0.30){
			this.seqid_cut = 0.30;
		}
		
		best_templs = new String[6];
		best_seqids = new double[6];
		best_alinums = new int[6];
		best_evalues = new double[6];
		for(int i=0; i<best_evalues.length; i++){
			best_evalues[i] = Double.MAX_VALUE;
		}
	}
	
	/**
	 * Succeeds only when the folder exists, seq.fa in it is a regular file and JFile.loadFasta
	 * yields exactly one record, so an empty file or a file with two sequences both fail. On
	 * success it stores that record's id and sequence, which every later step relies on, so it
	 * must run first.
	 */
	private boolean checkWorkFolder(){
		if(!new File(this.work_folder).exists()){
			return false;
		}
		
		if(!new File(this.work_folder+File.separator+fasta_file_name).isFile()){
			return false;
		}else{
			HashMap<String, String> seqhm = JFile.loadFasta(this.work_folder+File.separator+fasta_file_name, false);
			if(seqhm.size() != 1){
				return false;
			}else{
				Object[] ids = seqhm.keySet().toArray();
				this.prot_name = (String) ids[0];
				this.prot_seq = seqhm.get(ids[0]);
			}
		}
		
		return true;
	}
	
	public void deleteTempFiles(){
		// Do nothing
	}
	
	/**
	 * Writes the query in PIR form: a '>P1;' code line, a 'sequence:' description line, then the
	 * residues wrapped after every 75th and closed by '*'. An 80-residue sequence gives one line
	 * of 75, then 5 residues followed directly by '*'; with exactly 150 residues the '*' lands on
	 * its own line.
	 */
	private void saveTvLDH_ali_File() throws Exception{
		FileWriter fw = new FileWriter(this.work_folder+File.separator+TvLDH_name+".ali");
		fw.write(">P1;"+TvLDH_name+"\n");
		fw.write("sequence:"+TvLDH_name+":::::::0.00: 0.00\n");
		
		char[] seqChars = this.prot_seq.toCharArray();
		for(int i=0; i<seqChars.length; i++){
			fw.write(seqChars[i]);
			if((i+1)%75 == 0){
				fw.write("\n");
			}
		}
		fw.write("*\n");
		
		fw.close();
	}
	
	/**
	 * Writes build_profile.py and runs it with the configured Python. A missing config key or a
	 * missing pdb_95.pir ends the whole JVM through System.exit rather than throwing.
	 */
	private void runBuildProfilePython() throws Exception{
		String MODELLER_DB_FOLDER_PATH = ConfigUtil.getConfig("MODELLER_DB_FOLDER_PATH");
		if(MODELLER_DB_FOLDER_PATH == null){
			System.out.println("The Config File does not contain MODELLER_DB_FOLDER_PATH");
			JLog.dayRunLog("The Config File does not contain MODELLER_DB_FOLDER_PATH", new Date());
			System.exit(-1);
		}else{
			if(!new File(MODELLER_DB_FOLDER_PATH+File.separator+"pdb_95.pir").isFile()){
				System.out.println("The file with name of "+MODELLER_DB_FOLDER_PATH+"/pdb_95.pir is not exists");
				JLog.dayRunLog("The file with name of "+MODELLER_DB_FOLDER_PATH+"/pdb_95.pir is not exists",
						new Date());
				System.exit(-1);
			}
		}
		String modeller_pdb_95_pir_path = MODELLER_DB_FOLDER_PATH+File.separator+"pdb_95.pir";
		String modeller_pdb_95_bin_path = MODELLER_DB_FOLDER_PATH+File.separator+"pdb_95.bin";
		
		FileWriter fw = new FileWriter(this.work_folder+File.separator+build_profile_python);
		fw.write("from modeller import *\n"+"\n"
				+"log.verbose()\n"+"env = environ()\n"+"\n"
				+"#-- Prepare the input files\n"+"\n"
				+"#-- Read in the sequence database\n"+"sdb = sequence_db(env)\n");
		// When pdb_95.bin is absent, the script first reads the PIR database and writes the binary
		// form, so later runs skip that conversion.
		if(!new File(modeller_pdb_95_bin_path).isFile()){
			fw.write("sdb.read(seq_database_file='"+modeller_pdb_95_pir_path+"', seq_database_format='PIR',\n"
					+"         chains_list='ALL', minmax_db_seq_len=(30, 4000), clean_sequences=True)\n"+"\n");
			fw.write("#-- Write the sequence database in binary form\n"
					+"sdb.write(seq_database_file='"+modeller_pdb_95_bin_path+"', seq_database_format='BINARY',\n"
					+"          chains_list='ALL')\n"+"\n");
		}
		
		fw.write("#-- Now, read in the binary database\n"
				+"sdb.read(seq_database_file='"+modeller_pdb_95_bin_path+"', seq_database_format='BINARY',\n"
				+"         chains_list='ALL')\n"+"\n");
		
		// File names inside the script are relative, while parseBestTemplateName looks for
		// build_profile.prf under work_folder, so the two meet only when the script runs with
		// work_folder as its current directory.
		fw.write("#-- Read in the target sequence/alignment\n"
				+"aln = alignment(env)\n"
				+"aln.append(file='"+TvLDH_name+".ali', alignment_format='PIR', align_codes='ALL')\n"+"\n");
		
		fw.write("#-- Convert the input sequence/alignment into\n"+"#   profile format\n"
				+"prf = aln.to_profile()\n"+"\n");
		fw.write("#-- Scan sequence database to pick up homologous sequences\n"
				+"prf.build(sdb, matrix_offset=-450, rr_file='${LIB}/blosum62.sim.mat',\n"
				+"          gap_penalties_1d=(-500, -50), n_prof_iterations=1,\n"
				+"          check_profile=False, max_aln_evalue=0.01)\n"+"\n");
		
		fw.write("#-- Write out the profile in text format\n"
				+"prf.write(file='"+build_profile_prf_name+"', profile_format='TEXT')\n"+"\n");
		fw.write("#-- Convert the profile back to alignment format\n"+"aln = prf.to_alignment()\n"
				+"\n"+"#-- Write out the alignment file\n"+"aln.write(file='build_profile.ali', alignment_format='PIR')\n");
		
		fw.close();
		
		String PYTHON_2_7_EXE = ConfigUtil.getConfig("PYTHON_2_7_EXE");
		if(PYTHON_2_7_EXE == null){
			System.out.println("The Config File does not contain PYTHON_2_7_EXE");
			JLog.dayRunLog("The Config File does not contain PYTHON_2_7_EXE", new Date());
			System.exit(-1);
		}
		String cmd = PYTHON_2_7_EXE+" "+work_folder+File.separator+build_profile_python;
		LinuxCmdRunner.run(work_folder, prot_name+".build_profily.shell", cmd);
	}
	
	/**
	 * Reads each non-comment profile line as whitespace-separated columns: column 1 is the
	 * template code, 9 goes into alinum, 10 is a percent identity and 11 the e-value. A line with
	 * 45.0 in column 10 gives seqid 0.45, which the default cut of 1.00 keeps. A template also
	 * needs a PDB file found by PDBLib under its first four characters in lower case, and
	 * survivors go through orderlyInsert.
	 */
	private void parseBestTemplateName() throws Exception{
		PDBLib pdblib = new PDBLib();
		
		if(!new File(this.work_folder+File.separator+build_profile_prf_name).isFile()){
			return ;
		}
		BufferedReader br = new BufferedReader(new FileReader(this.work_folder+File.separator+build_profile_prf_name));
		String l = null;
		while((l = br.readLine()) != null){
			if(l.startsWith("#")){
				continue;
			}else{
				String[] lc = l.trim().split(" +|\t+");
				String templ_name = lc[1];
				int alinum = Integer.parseInt(lc[9]);
				double seqid = Double.parseDouble(lc[10])/100.0;
				double templ_evalue = Double.parseDouble(lc[11]);
				// skip templates above the sequence identity cut
				if(seqid > this.seqid_cut){
					continue;
				}
				if(pdblib.getPDBFilePath(templ_name.substring(0, 4).toLowerCase()) == null){
					continue;
				}else{
					this.orderlyInsert(templ_name, templ_evalue, alinum, seqid);
				}
			}
		}
		br.close();
		
		// save the template PDB files to the work folder
		for(int i=0; i<best_evalues.length; i++){
			if(this.best_templs[i] != null){
				JFile.copy(pdblib.getPDBFilePath(this.best_templs[i].substring(0, 4).toLowerCase()), 
						this.work_folder+File.separator+this.best_templs[i].substring(0, 4)+".pdb");
			}
		}
	}
	
	/**
	 * Insertion step into the six sorted slots: walking down from the last slot, each slot with a
	 * larger e-value is shifted up by one, dropping the last slot's entry, and the new template
	 * goes just above where the walk stopped. With e-values 1e-50, 1e-30 and then empty slots,
	 * inserting 1e-40 stops at index 0 and fills index 1. Because the test is strict, equal
	 * e-values stay behind existing ones, and the method returns false without changes when the
	 * value is not below the last slot's.
	 */
	private boolean orderlyInsert(String templ_name, double eval_score, int alinum, double seqid){
		int i = best_evalues.length-1;
		while(i>=0 && eval_score < best_evalues[i]){
			if(i != 0){
				this.best_templs[i] = this.best_templs[i-1];
				this.best_evalues[i] = this.best_evalues[i-1];
				this.best_seqids[i] = this.best_seqids[i-1];
				this.best_alinums[i] = this.best_alinums[i-1];
			}
			
			i--;
		}
		
		// Examine the insert information
		if(i == best_evalues.length-1){
			return false;
		}else{
			this.best_templs[i+1] = templ_name;
			this.best_evalues[i+1] = eval_score;
			this.best_seqids[i+1] = seqid;
			this.best_alinums[i+1] = alinum;
			
			return true;
		}
	}
	
	/**
	 * Writes compare.py over all filled slots and runs it with stdout redirected into compare.log.
	 * Each code is split into PDB id and chain at index 4, so '1abcA' becomes ('1abc', 'A').
	 * Nothing is written when no template was kept.
	 */
	private void runComparePython() throws Exception{
		if(this.best_templs[0] == null){
			return ;
		}
		
		FileWriter fw = new FileWriter(this.work_folder+File.separator+compare_python);
		fw.write("from modeller import *\n"+"\n"+"env = environ()\n"+"aln = alignment(env)\n");
		fw.write("for (pdb, chain) in (");
		for(int i=0; i<this.best_templs.length; i++){
			String name = this.best_templs[i];
			if(name == null){
				continue;
			}else{
				// The tuple is closed after the last non-empty slot. The slots are filled from
				// index 0 with no gaps, so a null next slot marks the end. The trailing comma keeps a
				// lone template a tuple of pairs.
				if(i == this.best_templs.length-1 || best_templs[i+1] == null){
					fw.write("('"+name.substring(0, 4)+"', '"+name.substring(4)+"'),):\n");
				}else{
					fw.write("('"+name.substring(0, 4)+"', '"+name.substring(4)+"'),");		
				}
			}
		}
		fw.write("    m = model(env, file=pdb, model_segment=('FIRST:'+chain, 'LAST:'+chain))\n"
				+"    aln.append_model(m, atom_files=pdb, align_codes=pdb+chain)\n"
				+"aln.malign()\n"
				+"aln.malign3d()\n"
				+"aln.compare_structures()\n"
				+"aln.id_table(matrix_file='family.mat')\n"
				+"env.dendrogram(matrix_file='family.mat', cluster_cut=-1.0)");
		
		fw.close();
		
		String PYTHON_2_7_EXE = ConfigUtil.getConfig("PYTHON_2_7_EXE");
		if(PYTHON_2_7_EXE == null){
			System.out.println("The Config File does not contain PYTHON_2_7_EXE");
			JLog.dayRunLog("The Config File does not contain PYTHON_2_7_EXE", new Date());
			System.exit(-1);
		}
		String cmd = PYTHON_2_7_EXE+" "+work_folder+File.separator+compare_python+" > "+work_folder+File.separator
				+compare_log;
		LinuxCmdRunner.run(work_folder, prot_name+".compare.shell", cmd);
	}
	
	/**
	 * Scans compare.log from the dendrogram header onward and reads each line containing '@' at
	 * fixed columns. Columns 68-73 hold the five-character code, 75-78 a resolution and 81-89 a
	 * structural diversity, which defaults to 100.0 on lines of 89 characters or fewer. The first
	 * such line sets the candidate, and a later line replaces it when at least two of these hold:
	 * lower resolution, higher best_seqids value, higher diversity. The outcome can therefore
	 * depend on line order.
	 */
	private void parseCompareLogToSelectFinalTemplName() throws Exception{
		if(!new File(this.work_folder+File.separator+compare_log).isFile()){
			return ;
		}
		int best_templ_index = -1;
		double corr_resolution = Double.MAX_VALUE;
		double corr_str_diversity = 0.0;
		
		BufferedReader br = new BufferedReader(new FileReader(this.work_folder+File.separator+compare_log));
		String l = null;
		boolean is_start = false;
		while((l = br.readLine()) != null){
			if(l.startsWith("#")){
				continue;
			}else{
				if(l.contains("Weighted pair-group average clustering based on a distance matrix")){
					is_start = true;
				}
				if(!is_start){
					continue;
				}else{
					if(l.contains("@")){
						String name = l.substring(68, 73);
						// full 3jtlA_1_   56.981   56.981       0.000   51.018   27.333   23.684      39.747
						//      1.050     -1.000
						double resolution = Double.parseDouble(l.substring(75, 78));
						double str_diversity = 100.0;
						if(l.length()>89){
							str_diversity = Double.parseDouble(l.substring(81, 89));
						}
						
						int index = indexOf(name);
						if(best_templ_index == -1){
							best_templ_index = index;
							corr_resolution = resolution;
							corr_str_diversity = str_diversity;
						}else{
							// All three improvements together; the two-of-three test below covers
							// this case as well.
							if(resolution < corr_resolution && best_seqids[index] > best_seqids[best_templ_index] &&
									str_diversity > corr_str_diversity){
								best_templ_index = index;
								corr_resolution = resolution;
								corr_str_diversity = str_diversity;
							}else{
								// Any two of the three comparisons against the current candidate
								// are enough to replace it.
								if((resolution < corr_resolution && best_seqids[index] > best_seqids[best_templ_index])
										|| (best_seqids[index] > best_seqids[best_templ_index] && 
										str_diversity > corr_str_diversity) ||
										(resolution < corr_resolution &&
												str_diversity > corr_str_diversity)){
									best_templ_index = index;
									corr_resolution = resolution;
									corr_str_diversity = str_diversity;
								}else{
									continue;
								}
							}
						}
					}else{
						continue;
					}
				}
			}
		}
		br.close();
		
		// With no dendrogram line with '@' parsed, best_templ_index is still -1 and no final
		// template is chosen, so the later steps return early.
		if(best_templ_index != -1){
			this.final_templ_name = this.best_templs[best_templ_index];
		}
	}
	
	/**
	 * Linear search for an exact, case-sensitive match of the code read from the log; returns -1
	 * when no slot matches.
	 */
	private int indexOf(String templ_name){
		for(int i=0; i<this.best_templs.length; i++){
			if(this.best_templs[i].equals(templ_name)){
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Writes align2d.py for final_templ_name and runs it. The script aligns the query to the
	 * template's chosen chain and writes TvLDH-<template>.ali and .pap, and that .ali file is what
	 * runModelSinglePython requires.
	 */
	private void runAlign2DPython() throws Exception{
		if(this.final_templ_name == null){
			return ;
		}
		
		FileWriter fw = new FileWriter(this.work_folder+File.separator+align2d_python);
		fw.write("from modeller import *\n"+"\n"+"env = environ()\n"+"aln = alignment(env)\n");
		
		String pdbid = final_templ_name.substring(0, 4);
		char chain = final_templ_name.charAt(4);
		fw.write("mdl = model(env, file='"+pdbid+"', model_segment=('FIRST:"+chain+"','LAST:"+chain+"'))\n"
				+"aln.append_model(mdl, align_codes='"+final_templ_name+"', atom_files='"+pdbid+".pdb')\n"
				+"aln.append(file='"+TvLDH_name+".ali', align_codes='"+TvLDH_name+"')\n"
				+"aln.align2d()\n"
				+"aln.write(file='"+TvLDH_name+"-"+final_templ_name+".ali', alignment_format='PIR')\n"
				+"aln.write(file='"+TvLDH_name+"-"+final_templ_name+".pap', alignment_format='PAP')");
		
		fw.close();
		
		String PYTHON_2_7_EXE = ConfigUtil.getConfig("PYTHON_2_7_EXE");
		if(PYTHON_2_7_EXE == null){
			System.out.println("The Config File does not contain PYTHON_2_7_EXE");
			JLog.dayRunLog("The Config File does not contain PYTHON_2_7_EXE", new Date());
			System.exit(-1);
		}
		String cmd = PYTHON_2_7_EXE+" "+work_folder+File.separator+align2d_python;
		LinuxCmdRunner.run(work_folder, prot_name+".align2d.shell", cmd);
	}
	
	/**
	 * Proceeds only when the align2d alignment file exists; otherwise it prints the path and
	 * returns. The script has automodel build models numbered 1 to 5 from that alignment, with the
	 * template as the known structure and TvLDH as the target, assessed by DOPE and GA341.
	 */
	private void runModelSinglePython() throws IOException{
		if(!(new File(this.work_folder+File.separator+TvLDH_name+"-"+this.final_templ_name+".ali").isFile())){
			System.out.println(this.work_folder+File.separator+TvLDH_name+"-"+this.final_templ_name+".ali"+" is not existed.");
			return ;
		}
		
		FileWriter fw = new FileWriter(this.work_folder+File.separator+model_single_py);
		fw.write("from modeller import *\n"
				+"from modeller.automodel import *\n"
				+"#from modeller import soap_protein_od\n"+"\n"
				+"env = environ()\n"
				+"a = automodel(env, alnfile='"+TvLDH_name+"-"+this.final_templ_name+".ali',\n"
				+"              knowns='"+this.final_templ_name+"', sequence='"+TvLDH_name+"',\n"
				+"              assess_methods=(assess.DOPE,\n"
				+"                              #soap_protein_od.Scorer(),\n"
				+"                              assess.GA341))\n"
				+"a.starting_model = 1\n"
				+"a.ending_model = 5\n"
				+"a.make()");
		
		fw.close();
		
		String PYTHON_2_7_EXE = ConfigUtil.getConfig("PYTHON_2_7_EXE");
		if(PYTHON_2_7_EXE == null){
			System.out.println("The Config File does not contain PYTHON_2_7_EXE");
			JLog.dayRunLog("The Config File does not contain PYTHON_2_7_EXE", new Date());
			System.exit(-1);
		}
		String cmd = PYTHON_2_7_EXE+" "+work_folder+File.separator+model_single_py;
		LinuxCmdRunner.run(work_folder, prot_name+".model_single.shell", cmd);
	}
	
	/**
	 * Build initial five models created by Modeller.
	 * @return
	 * @throws Exception 
	 */
	public boolean basicModeling() throws Exception{
		// examine the `seq.fa` file and record the `prot_name` and `prot_seq`.
		if(!this.checkWorkFolder()){
			return false;
		}
		
		// Must precede the profile run, because that script reads this alignment file.
		this.saveTvLDH_ali_File();
		
		// Convert the input sequence/alignment into profile format
		this.runBuildProfilePython();
		this.parseBestTemplateName();
		this.runComparePython();
		this.parseCompareLogToSelectFinalTemplName();
		this.runAlign2DPython();
		this.runModelSinglePython();
		
		// True only means seq.fa was accepted; later steps that found no template or no alignment
		// stop silently, so callers must check the work folder for models.
		return true;
	}
	
	public JProtein getFinalModel(){
		return null;
	}
	
}
