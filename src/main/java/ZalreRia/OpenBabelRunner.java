/*
 * Runs the OpenBabel command-line program as a child process for three jobs: converting a ligand
 * file between formats, adding hydrogens, and reading a ligand's fingerprint. Each call reads the
 * executable from the OPENBABEL_BIN_EXE config entry and ends the JVM if it is missing. The binary
 * fingerprint is built from the hexadecimal one, so both share the same command and the same
 * length check.
 */
package ZalreRia;

import JUtil.ConfigUtil;
import JUtil.JLog;
import JUtil.JMath;
import JUtil.StreamGobbler;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class OpenBabelRunner {
	
	/**
	 * Sample run on fixed paths: converts the SDF file to MOL2, then prints the fingerprint read
	 * from each, exercising both input formats.
	 */
	public static void main(String[] args) throws Exception{
		String sdf = "/data0/example_user/academic/Temp/3x36_41w.sdf";
		String mol2 = "/data0/example_user/academic/Temp/3x36_41w.mol2";
		transferLigInfoTypes("sdf", sdf, "mol2", mol2);
		
		String res = parseLigandFingerprintWithHexadecimal("mol2", mol2);
		System.out.println(res);
		res = parseLigandFingerprintWithBinarySystem("sdf", sdf);
		System.out.println(res);
		
		System.out.println("Have a goo day!");
	}
	
	/**
	 * Translate ligand information files among the defined types including mol2/sdf...
	 */
	public static void transferLigInfoTypes(String fromBabelFormat, String fromInfoPath, String toBabelFormat,
			String toInfoPath) throws Exception{
		String openbabel_exe = ConfigUtil.getConfig("OPENBABEL_BIN_EXE");
		if(openbabel_exe == null){
			System.out.println("Please ensure the Config params: OPENBABEL_BIN_EXE");
			JLog.visitedLog("OpenBabelRunner : Please ensure the Config params: OPENBABEL_BIN_EXE, e.g., obabel");
			System.exit(-1);
		}
		// Runtime.exec(String) splits the command on whitespace, so a path containing spaces would
		// become several arguments.
		String cmd = openbabel_exe+" -i"+fromBabelFormat+" "+fromInfoPath+" -o"+toBabelFormat+" -O "+toInfoPath;
		Process process = Runtime.getRuntime().exec(cmd);
		
		// Both streams are drained on their own threads so the child cannot block on a full pipe
		// before waitFor returns.
		StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "Error");
		StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), "Output");
		
		errorGobbler.start();
		outputGobbler.start();
		
		process.waitFor();

		process.destroy();
	}
	
	/**
	 * Adds hydrogen atoms to the ligand file, writing the result to to_path in the same format.
	 */
	public static void addHydrogenAtoms(String babel_format, String from_path, String to_path) throws Exception{
		String openbabel_exe = ConfigUtil.getConfig("OPENBABEL_BIN_EXE");
		if(openbabel_exe == null){
			System.out.println("Please ensure the Config params: OPENBABEL_BIN_EXE");
			JLog.visitedLog("OpenBabelRunner : Please ensure the Config params: OPENBABEL_BIN_EXE, e.g., obabel");
			System.exit(-1);
		}
		// -h asks OpenBabel to add hydrogens; input and output use the same format.
		String cmd = openbabel_exe+" -i"+babel_format+" "+from_path+" -o"+babel_format+" -O "+to_path+" -h";
		Process process = Runtime.getRuntime().exec(cmd);
		
		StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "Error");
		StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), "Output");
		
		errorGobbler.start();
		outputGobbler.start();
		
		process.waitFor();

		process.destroy();
	}
	
	/**
	 * Expands each hexadecimal digit through JMath.hexadecimal2binary and joins the pieces in
	 * order; the length check on the hexadecimal string runs first and throws before any
	 * expansion.
	 */
	public static String parseLigandFingerprintWithBinarySystem(String ligandBabelFormat, String fromligandInfoPath) throws Exception{
		String fpt16 = parseLigandFingerprintWithHexadecimal(ligandBabelFormat, fromligandInfoPath);
		
		StringBuffer fpt2Sb = new StringBuffer();
		for(int i=0; i<fpt16.length(); i++){
			fpt2Sb.append(JMath.hexadecimal2binary(fpt16.charAt(i)));
		}
		
		return fpt2Sb.toString();
	}
	
	/**
	 * Returns the OpenBabel fingerprint of the ligand as a hexadecimal string.
	 */
	public static String parseLigandFingerprintWithHexadecimal(String ligandBabelFormat, String fromligandInfoPath) throws Exception{
		String openbabel_exe = ConfigUtil.getConfig("OPENBABEL_BIN_EXE");
		if(openbabel_exe == null){
			System.out.println("Please ensure the Config params: OPENBABEL_BIN_EXE");
			JLog.visitedLog("OpenBabelRunner : Please ensure the Config params: OPENBABEL_BIN_EXE, e.g., obabel");
			System.exit(-1);
		}
		// -ofpt makes OpenBabel print the fingerprint on standard output, which is read here
		// directly rather than through a file.
		String cmd = openbabel_exe+" -i"+ligandBabelFormat+" "+fromligandInfoPath+" -ofpt";
		Process process = Runtime.getRuntime().exec(cmd);
		
		// Drain the error stream while the standard output is read below.
		StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "Error");
		errorGobbler.start();
		
		BufferedReader outputBr = new BufferedReader(new InputStreamReader(process.getInputStream()));
		StringBuffer tmpSb = new StringBuffer();
		String line = null;
		while((line = outputBr.readLine()) != null){
			tmpSb.append(line+"\n");
		}
		outputBr.close();
		
		process.waitFor();
		process.destroy();
		
		// Lines starting with '>' and any line containing 'm' are dropped, then spaces are removed
		// from the rest and the digits joined. Any result other than 256 characters raises an
		// exception.
		String[] outLines = tmpSb.toString().split("\n");
		StringBuffer fptSb = new StringBuffer();
		for(int j=0; j<outLines.length; j++){
			if(outLines[j].startsWith(">") || outLines[j].contains("m")){
				continue;
			}else{
				fptSb.append(outLines[j].replaceAll(" ", "").trim());
			}
		}
		String fpt = fptSb.toString().trim();
		if(fpt.length() != 256){			// 256 hexadecimal digits, i.e. 1024 bits
			throw new Exception("The length of this fingerprint is not 1024 bit!");
		}else{
			return fpt;
		}
	}
	
}
