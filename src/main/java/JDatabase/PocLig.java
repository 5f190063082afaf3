/*
 * Builds and serves a folder of protein pockets paired with their ligands, rooted at the config
 * key POCLIG_FOLDER_PATH. On first use the constructor fills poc/ with one PDB file and lig/ with
 * one mol2 file per kept ligand, taken from PDBLib complexes. It also writes a list file, which
 * the other methods read as tab-separated lines: the pocket name first, then comma-separated chain
 * letters. repairList then appends the chain sequences. Later instances find the list and skip
 * building; the getters turn a pocket name into file paths or null.
 */
package JDatabase;

import AlviTro.JLigand;
import AlviTro.JPocket;
import AlviTro.JProtein;

import JUtil.ConfigUtil;
import JUtil.JLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class PocLig {
	private String db_folder = ConfigUtil.getConfig("POCLIG_FOLDER_PATH");
	/**
	 * These three paths are set in the constructor from db_folder and stay fixed. The two folder
	 * paths end in a slash, so names are appended directly.
	 */
	private String list_path; 
	private String poc_folder_path;
	private String lig_folder_path;
	public PocLig(){
		if(this.db_folder==null || !new File(db_folder).exists()){
			System.out.println("Please check the config file items : POCLIG_FOLDER_PATH");
			JLog.dayRunLog("Please check the config file items : POCLIG_FOLDER_PATH", new Date());
			System.exit(-1);
		}
		this.list_path = this.db_folder+"/list";
		this.poc_folder_path = this.db_folder+"/poc/";
		this.lig_folder_path = this.db_folder+"/lig/";
		// The database is built only when the list file is absent. A failed build deletes its
		// partial list, so the next run builds it again.
		if(!new File(this.list_path).isFile()){
			try{
				generateDB();
				// add protein chain sequences to end of each line
				repairList();
			}catch(Exception e){e.printStackTrace(); new File(this.list_path).delete();}
		}
	}
	
	public String getList_path() {return list_path;}
	public String getPocketPDBPath(String poc_name){
		String ans = this.poc_folder_path + poc_name + ".pdb";
		if(!new File(ans).isFile()){
			return null;
		}
		return ans;
	}
	
	public JLigand getLigand(String poc_name,boolean is_load_hydrogen) throws Exception{
		String lig_mol2 = getLigandMol2Path(poc_name);
		if(lig_mol2==null){
			return null;
		}
		return new JLigand(poc_name, is_load_hydrogen, lig_mol2);
	}
	
	/**
	 * Scans the list from the top and returns the chain letters of the first line whose first
	 * field equals poc_name, or null when no line matches. Only the first character of each
	 * comma-separated item is kept, so a second field of A,B gives [A, B]. Lines that fail to
	 * parse, such as ones with fewer than two fields, are skipped by the empty catch.
	 */
	public Vector<Character> getPocProteinChains(String poc_name) throws Exception{
		Vector<Character> ans = null;
		BufferedReader br = new BufferedReader(new FileReader(getList_path()));
		String l = null;
		while((l=br.readLine())!=null){
			try{
				// Splits on runs of tabs, so empty fields between tabs do not shift the columns.
				String[] lc = l.split("\t+");
				String _poc_name = lc[0];
				if(poc_name.equals(_poc_name)){
					String[] chains = lc[1].split(",");
					ans = new Vector<Character>();
					for(String chain : chains){
						ans.add(chain.charAt(0));
					}
					break;
				}
			}catch(Exception ex){}
		}
		br.close();
		return ans;
	}
	
	public String getLigandMol2Path(String poc_name){
		String ans = this.lig_folder_path + poc_name + ".mol2";
		if(!new File(ans).isFile()){
			return null;
		}
		return ans;
	}
	public String getPoc_folder_path() {
		return poc_folder_path;
	}
	public String getLig_folder_path() {
		return lig_folder_path;
	}
	/**
	 * Returns the text before the first underscore, or the whole name when there is none; for
	 * example, a_b_c gives a.
	 */
	public static String parseProteinComplexPDBID(String poc_name){
		String[] lc = poc_name.split("_");
		return lc[0];
	}
	
	/**
	 * The caller deletes the list if this throws, so a partly written list is never kept.
	 */
	private void generateDB() throws Exception{
		if(!new File(this.poc_folder_path).exists()){
			new File(this.poc_folder_path).mkdirs();
		}
		if(!new File(this.lig_folder_path).exists()){
			new File(this.lig_folder_path).mkdirs();
		}
		FileWriter fw = new FileWriter(this.list_path);
		PDBLib pdb_lib = new PDBLib();
		Object[] pdb_ids = pdb_lib.getPDBIDs();
		for(int i=0; i<pdb_ids.length; i++){
			String pdbid = (String) pdb_ids[i];
			Vector<String> lig_names = pdb_lib.getLigandNamesInPDBComplex(pdbid);
			if(lig_names==null){
				continue;
			}
			System.out.println("Generating PocLig database : The "+(i+1)+"/"+pdb_ids.length+"-th "+pdbid+" is processing...");
			HashMap<Character, JProtein> pdb_chains = pdb_lib.getProteinChainsInPDBComplex(pdbid);
			for(int j=0; j<lig_names.size(); j++){
				String lig_name = lig_names.get(j);
				// Ligands for which PDBLib returns null are skipped and leave no files and no list
				// line.
				JLigand lig = pdb_lib.getLigandInMol2FormatWith5to150Atoms(lig_name);
				if(lig==null){
					continue;
				}
				JPocket poc = new JPocket(lig_name, pdb_chains, lig, 0.5);
				// Only pockets with size() above four are kept; a pocket of size 4 or less writes
				// nothing.
				if(poc.size()>4){
					String lig_path = this.lig_folder_path + lig_name+".mol2";
					// A ligand's mol2 is written only once. If the file already exists it is left
					// untouched, but the pocket file and list line are still written.
					if(!new File(lig_path).isFile()){
						lig.save(lig_path);
					}
					poc.save(this.poc_folder_path + "/" + lig_name + ".pdb");
					fw.write(poc.record()+"\n");
				}
			}
		}
		fw.close();
		
	}
	
	/**
	 * Rewrites the list so each record gains a tab followed by the sequences of its chains, joined
	 * by commas in the order of the chain field. Lines starting with # are dropped from the
	 * rewritten list.
	 */
	private void repairList(){
		Vector<String> list_contents = new Vector<String>();
		try{
			BufferedReader br = new BufferedReader(new FileReader(this.list_path));
			String l = null;
			while((l=br.readLine())!=null){
				if(l.startsWith("#")) continue;
				list_contents.add(l);
			}
			br.close();
			
			PDBLib pdb_lib = new PDBLib();
			// The new list is written beside the old one and replaces it only when complete, so an
			// exception partway through leaves the old list as it was.
			FileWriter fw = new FileWriter(this.list_path+".tmp");
			for(String record : list_contents){
				fw.write(record + "\t");
				String[] lc = record.split("\t");
				// The PDB id is the part of the pocket name before the first underscore, as in
				// parseProteinComplexPDBID.
				String prot_pdb_id = lc[0].split("_")[0];
				String[] chains = lc[1].split(",");
				// Every chain but the last is followed by a comma, and the block below writes the
				// last one without a comma. Example: chains A,B give seqA,seqB.
				for(int i=0; i<chains.length-1; i++){
					char chain = chains[i].charAt(0);
					JProtein prot = pdb_lib.getProteinChainInPDBComplex(prot_pdb_id, chain);
					fw.write(prot.getSeq()+",");
				}
				{
					char chain = chains[chains.length-1].charAt(0);
					JProtein prot = pdb_lib.getProteinChainInPDBComplex(prot_pdb_id, chain);
					fw.write(prot.getSeq());
				}
				fw.write("\n");
			}
			fw.close();
			new File(this.list_path+".tmp").renameTo(new File(this.list_path));
		}catch(Exception e){e.printStackTrace();}
	}
	
	public static void main(String[] args){
		System.out.println("HHx");
		new PocLig();
	}
}
