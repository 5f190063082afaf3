package JDatabase;

import JUtil.ConfigUtil;
import JUtil.JFile;
import JUtil.JLog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class DUDE {
	/**
	 * Field initializers run before the constructor body, so this value is read from the config
	 * before the check below runs; that check treats null as missing.
	 */
	private String DUDEFolder = ConfigUtil.getConfig("DUDE_DB_FOLDER_PATH");
	public static void main(String[] args) {
	}
	/**
	 * After printing and logging a message, this ends the JVM with status -1 when the folder
	 * setting is null or names no existing path, so no instance is returned in that case.
	 */
	public DUDE(){
		if(DUDEFolder==null || !new File(DUDEFolder).exists()){
			System.out.println("DUDE says : DUDE_DB_FOLDER_PATH is not in the config file");
			JLog.dayRunLog("DUDE says : DUDE_DB_FOLDER_PATH is not in the config file", new Date());
			System.exit(-1);
		}
	}
	
	/**
	 * The getter below returns this array itself, not a copy, as do the other list getters in this
	 * class.
	 */
	private static final String[] ALL_NAME_LIST = new String[]{"aa2ar","ada17","aldr","braf","cp2c9",
		"dhi1","esr1","fak1","gcr","hdac8","hs90a","jak2","lck","mk01","nos1","pgh1","ppard","pygm",
		"sahh","try1","wee1","abl1","adrb1","ampc","cah2","cp3a4","dpp4","esr2","fgfr1","glcm","hivint",
		"hxk4","kif11","lkha4","mk10","nram","pgh2","pparg","pyrd","src","tryb1","xiap","ace","adrb2",
		"andr","casp3","csf1r","drd3","fa10","fkb1a","gria2","hivpr","igf1r","kit","mapk2","mk14","pa2ga",
		"plk1","prgr","reni","tgfr1","tysy","aces","akt1","aofb","cdk2","cxcr4","dyr","fa7","fnta","grik1",
		"hivrt","inha","kith","mcr","mmp13","parp1","pnph","ptn1","rock1","thb","urok","ada","akt2","bace1",
		"comt","def","egfr","fabp4","fpps","hdac2","hmdh","ital","kpcb","met","mp2k1","pde5a","ppara","pur2",
		"rxra","thrb","vgfr2"};
	public static String[] getAllProtNameList(){return ALL_NAME_LIST;}
	
	/**
	 * Holds repeats: gcr appears three times and mk14 twice, for example.
	 * getForSearchParamNameList removes them.
	 */
	private static final String[] FOR_SEARCH_PARAM_NAME_LIST = new String[]{"ace","ada","ampc","cdk2","dyr","esr1","fgfr1","hivpr","hmdh","inha","mcr","nram","pde5a",
		"pgh2","pparg","pur2","rxra","src","try1",
		"aces","aldr","andr","comt","egfr","fa10","gcr","hivrt","hs90a","kith","mk14","parp1","pgh1","pnph","prgr","pygm","sahh","thrb","vgfr2",
		"cp3a4","cxcr4","gcr",
		"aa2ar","adrb2","dhi1","cp2c9",
		"ppara","ppard","pparg","prgr",
		"kpcb","lck","mapk2","met","mk01","mk10","mk14",
		"hivpr","lkha4","mmp13","reni",
		"aces","aldr","andr","comt","egfr","fa10","gcr","hivrt","hs90a","kith"
		};
	// unique names of FOR_SEARCH_PARAM_NAME_LIST, in hash order
	public String[] getForSearchParamNameList(){
		// The map serves only as a set. Putting a name again overwrites the same key, so each name
		// is kept once, and the 1.0 values are never read.
		HashMap<String, Double> hm = new HashMap<String, Double>();
		for(int i=0; i<FOR_SEARCH_PARAM_NAME_LIST.length; i++){
			hm.put(FOR_SEARCH_PARAM_NAME_LIST[i], 1.0);
		} 
		// Keys come out in HashMap iteration order, so callers must not rely on the order in which
		// the array declares them.
		Object[] ids = hm.keySet().toArray();
		String[] ans = new String[ids.length];
		for(int i=0; i<ids.length; i++){
			ans[i] = (String) ids[i];
		}
		return ans;
	}
	
	private static final String[] DIVERSE_NAME_LIST = new String[]{"akt1","ampc","cp3a4","cxcr4","gcr","hivpr","hivrt","kif11",};
	public String[] getDiverseProtNameList(){return DIVERSE_NAME_LIST;}
	
	private static final String[] DUD38_NAME_LIST = new String[]{"ace","ada","ampc","cdk2","dyr","esr1","fgfr1","hivpr","hmdh","inha","mcr","nram","pde5a",
		"pgh2","pparg","pur2","rxra","src","try1",
		"aces","aldr","andr","comt","egfr","fa10","gcr","hivrt","hs90a","kith","mk14","parp1","pgh1","pnph","prgr","pygm","sahh","thrb","vgfr2",};
	public String[] getDUD38ProtNameList(){return DUD38_NAME_LIST;}
	
	private static final String[] GPCR_NAME_LIST = new String[]{"aa2ar","adrb1","adrb2","cxcr4","drd3",};
	public String[] getGPCRProtNameList(){return GPCR_NAME_LIST;}
	
	private static final String[] KINASE_NAME_LIST = new String[]{"abl1","akt1","akt2","braf","cdk2","csf1r","egfr","fak1","fgfr1","igf1r","jak2","kit","kpcb","lck","mapk2","met","mk01","mk10","mk14","mp2k1","plk1","rock1","src","tgfr1","vgfr2","wee1",};
	public String[] getKinaseProtNameList(){return KINASE_NAME_LIST;}
	
	private static final String[] NUCLEAR_NAME_LIST = new String[]{"andr","esr1","esr2","gcr","mcr","ppara","ppard","pparg","prgr","rxra","thb",};
	public String[] getNuclearProtNameList(){return NUCLEAR_NAME_LIST;}
	
	private static final String[] PROTEASE_NAME_LIST = new String[]{"ace","ada17","bace1","casp3","dpp4","fa10","fa7","hivpr","lkha4","mmp13","reni","thrb","try1","tryb1","urok",};
	public String[] getProteaseProtNameList(){return PROTEASE_NAME_LIST;}
	
	/**
	 * Example: proName ace gives <folder>/all/ace/receptor.pdb. The name is not checked against
	 * the lists above, and both a missing file and a directory at that path give null.
	 */
	public String getRecPDBPath(String proName){
		String pdbPath = DUDEFolder+"/all/"+proName+"/receptor.pdb";
		if(!new File(pdbPath).isFile()){
			return null;
		}
		return pdbPath;
	}
	
	/**
	 * Same pattern as getRecPDBPath, for crystal_ligand.mol2 in the protein's subfolder.
	 */
	public String getCrysMol2Path(String proName){
		String mol2Path = DUDEFolder+"/all/"+proName+"/crystal_ligand.mol2";
		if(!new File(mol2Path).isFile()){
			return null;
		}
		return mol2Path;
	}
	
	public String getActiveLigsMol2Path(String proName){
		String mol2Path = DUDEFolder+"/all/"+proName+"/actives_final.mol2";
		if(!new File(mol2Path).isFile()){
			return null;
		}
		return mol2Path;
	}
	
	/**
	 * Same pattern, for the copy of the actives file named with the _withoutDuplicate suffix. It
	 * returns null when that copy is not a regular file, even if actives_final.mol2 exists.
	 */
	public String getActiveLigsMol2_WithoutDuplicate_Path(String proName){
		String mol2Path = DUDEFolder+"/all/"+proName+"/actives_final_withoutDuplicate.mol2";
		if(!new File(mol2Path).isFile()){
			return null;
		}
		return mol2Path;
	}
	
	public String getDecoyLigsMol2Path(String proName){
		String mol2Path = DUDEFolder+"/all/"+proName+"/decoys_final.mol2";
		if(!new File(mol2Path).isFile()){
			return null;
		}
		return mol2Path;
	}
	
	public String getDecoyLigsMol2_WithoutDuplicate_Path(String proName){
		String mol2Path = DUDEFolder+"/all/"+proName+"/decoys_final_withoutDuplicate.mol2";
		if(!new File(mol2Path).isFile()){
			return null;
		}
		return mol2Path;
	}
	
	/**
	 * Returns null without reading anything when the actives file is absent. Otherwise any
	 * exception from the reader passes on to the caller.
	 */
	public String[] getActiveLigsMol2Infoes(String proName) throws Exception{
		String mol2Path = getActiveLigsMol2Path(proName);
		if(null==mol2Path) return null;
		return JFile.readEachLigsInfoesInMol2File(mol2Path);
	}
	
	public String[] getActiveLigsMol2_WithoutDuplicate_Infoes(String proName) throws Exception{
		String mol2Path = getActiveLigsMol2_WithoutDuplicate_Path(proName);
		if(null==mol2Path) return null;
		return JFile.readEachLigsInfoesInMol2File(mol2Path);
	}
	
	/**
	 * Same null-or-read pattern as the actives readers, for decoys_final.mol2.
	 */
	public String[] getDecoyLigsMol2Infoes(String proName) throws Exception{
		String mol2Path = getDecoyLigsMol2Path(proName);
		if(null==mol2Path) return null;
		return JFile.readEachLigsInfoesInMol2File(mol2Path);
	}
	
	public String[] getDecoyLigsMol2_WithoutDuplicate_Infoes(String proName) throws Exception{
		String mol2Path = getDecoyLigsMol2_WithoutDuplicate_Path(proName);
		if(null==mol2Path) return null;
		return JFile.readEachLigsInfoesInMol2File(mol2Path);
	}
}
