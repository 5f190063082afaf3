/*
 * Converts A3M alignment files into fixed-width rows, plus a record of how many characters were
 * removed before each column. Only uppercase letters and '-' are kept as columns; any other
 * character, lowercase included, is dropped and counted. main runs transferA3MToMSA on each .a3m
 * file in the input folder and writes two files of the same name to the two output folders.
 * loadA3M reads the sequences, and forEachSeqLine converts each one to the width of the first
 * sequence.
 */
package SelvoTix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

public class JA3MToMSA {
	/**
	 * Characters kept as alignment columns. forEachSeqLine drops and counts any byte not in this
	 * string.
	 */
	private static final String stay_letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ-";
	public static void main(String[] args) throws Exception{
		if(3!=args.length){
			System.out.println("in_a3m_folder");
			System.out.println("out_msa_folder");
			System.out.println("out_msa_prev_miss_letter_num_folder");
			System.exit(-1);
		}
		String in_a3m_folder = args[0];
		String out_msa_folder = args[1];
		String out_msa_prev_miss_letter_num_folder = args[2]; 
	    File file = new File(in_a3m_folder);
	    File[] fileList = file.listFiles();
	    for(int i=0; i<fileList.length; i++){
	    	if(fileList[i].getName().endsWith(".a3m")){
	    		String in_a3m_path = fileList[i].getAbsolutePath();
	    		String out_msa_path = out_msa_folder+"/"+fileList[i].getName();
	    		String out_msa_prev_miss_letter_num_path = out_msa_prev_miss_letter_num_folder+"/"+fileList[i].getName();
	    		transferA3MToMSA(in_a3m_path, out_msa_path, out_msa_prev_miss_letter_num_path);
	    	}
	    }
	}
	
	public static void transferA3MToMSA(String in_a3m_path, String out_msa_path, String out_msa_prev_miss_letter_num_path) throws Exception{
		Vector<String> seqs = loadA3M(in_a3m_path);
		FileWriter msa_fw = new FileWriter(out_msa_path);
		FileWriter msa_prev_miss_letter_num_fw = new FileWriter(out_msa_prev_miss_letter_num_path);
		// The raw length of the first sequence, lowercase included, sets the width of every row.
		// Shorter rows are padded with '-', and a sequence with more kept characters than this
		// width makes forEachSeqLine throw. An input with no '>' record has no first sequence and
		// throws here.
		int len = seqs.get(0).length();
		for(String seq : seqs){
			String[] msa_pre_miss_letter_num_inf = forEachSeqLine(len, seq);
	    		msa_fw.write(msa_pre_miss_letter_num_inf[0]+"\n");
	    		msa_prev_miss_letter_num_fw.write(msa_pre_miss_letter_num_inf[1]+"\n");
	    	}
		msa_fw.close();
		msa_prev_miss_letter_num_fw.close();
	}
	
	/**
	 * Header lines starting with '>' only separate records and are not kept; # lines are skipped,
	 * and the non-empty lines between headers are joined. Lines before the first '>' are never
	 * flushed on their own, so they end up as a prefix of the first record.
	 */
	private static Vector<String> loadA3M(String path){
		Vector<String> proteinSeqs = new Vector<String>();
		try{
			BufferedReader in = new BufferedReader(new FileReader(path));
			StringBuffer proteinSeq = new StringBuffer();
			String line = in.readLine();
			boolean is_start = false;
			while(line!=null){
				if(line.startsWith("#")){
					line = in.readLine();
					continue;
				}
				if(line.startsWith(">")){
					if(is_start){
						String str = proteinSeq.toString();
						if(str.endsWith("\n")){
							str = str.substring(0, str.length()-1);
						}
						proteinSeqs.add(str);
						proteinSeq.delete(0, proteinSeq.length());
					}
					is_start = true;
				}
				else{
					if(!"".equals(line)){
						proteinSeq.append(line);
					}
				}
				line = in.readLine();
			}
			String str = proteinSeq.toString().trim();
			// The last record has no '>' after it to close it, so it is closed here.
			if(is_start){
				if(str.endsWith("\n")){
					str = str.substring(0, str.length()-1);
				}
				proteinSeqs.add(str);
			}
			in.close();
		}catch(Exception e){
			// Read errors are rethrown unchecked, so main stops at the first unreadable file.
			throw new RuntimeException(e);
		};
		return proteinSeqs;
	}
	
	/**
	 * Writes each kept character to the next column and stores in prev how many dropped characters
	 * came just before it. Example: len 4 and AbcDE give ADE- and 0, 2, 0, 0. Dropped characters
	 * after the last kept one are counted but never written.
	 */
	private static String[] forEachSeqLine(int len, String o_seq){
		byte[] arr = o_seq.getBytes();
		byte[] msa = new byte[len];
		for(int i=0; i<len; i++){
			msa[i] = '-';
		}
		int[] prev = new int[len+1];
		int lowercase_num = 0;
		int index = 0;
		for(int i=0; i<arr.length; i++){
			byte ch = arr[i];
			if(-1==stay_letters.indexOf(ch)){
				lowercase_num++;
				continue;
			}
			msa[index] = ch;
			prev[index] = lowercase_num;
			lowercase_num = 0;
			index++;
		}
		String[] ans = new String[2];
		ans[0] = new String(msa);
		StringBuffer sb = new StringBuffer(len*2);
		for(int i=0; i<len-1; i++){
			sb.append(prev[i]+", ");
		}
		sb.append(prev[len-1]+"");
		
		ans[1] = sb.toString();
		return ans;
	}

}
