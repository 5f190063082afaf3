/*
 * Builds a protein as an ordered list of residues plus its one-letter sequence, read from PDB ATOM
 * records, from the atom section of a Mol2 file, or from residues passed in. Both loaders group
 * consecutive atom lines by residue number, keep the first copy of each atom name, and drop a
 * residue whose CA lies within 1.88 of the previously kept CA; seq is rebuilt from the kept
 * residues. Phi, psi and a distance-based secondary-structure string are computed lazily into
 * cached arrays. The three rotateIthResBias methods move atoms in place and null those caches so
 * the next read recomputes. Saving writes fixed-column ATOM lines closed by TER.
 */
package AlviTro;

import JUtil.JLog;
import JUtil.JMatrix;
import JUtil.JNumFormat;
import JUtil.JPoint3D;
import JUtil.JStr;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class JProtein {

	/**
	 * Loads a Mol2 file without hydrogens, turns the phi of residue index 50 by 60 degrees, and
	 * writes it as chain A. It then loads a PDB file with TER ignored and hydrogens skipped,
	 * printing residue count next to sequence length for both proteins.
	 */
	public static void main(String[] args) {
		JProtein p = new JProtein("2c3aA", "C:\\Users\\someuser\\Desktop\\pdb.mol2", false);
		p.rotateIthResBiasPhiAngle(50, 60.0);
		p.save("C:\\Users\\someuser\\Desktop\\pdb.2.pdb", 'A');
		System.out.println(p.size()+"\t"+p.getSeq().length());
		System.out.println(p.getSeq());
		JProtein p1 = new JProtein("2c3aA", "C:\\Users\\someuser\\Desktop\\pdb.pdb", false, false);
		System.out.println(p1.size()+"\t"+p1.getSeq().length());
		System.out.println(p1.getSeq());
	}
	
	
	/**
	 * Returns true at the first residue whose isInteract with the given atoms holds, passing 0.5
	 * as its second argument; an empty protein returns false.
	 */
	public boolean isInteracted(Vector<JAtom> atoms){
		for(int i=0;i<this.size();i++){
			JResidue ithRes = this.get(i);
			if(ithRes.isInteract(atoms, 0.5)){
				return true;
			}
		}
		return false;
	}
	/**
	 * True only when every residue holds exactly as many atoms as its type lists names and
	 * isMissHeavyAtom is false. An empty residue list yields true.
	 */
	public boolean isAllResiduesContainRightAtoms(){
		for(JResidue res:this.residues) {
			if(res.size() != res.getType().getAtom_names_in_pdb().length
					|| res.isMissHeavyAtom()){
				return false;
			}
		}
		return true;
	}
	/**
	 * 通过pdb格式文件构造protein,不对链做限制。自动以“~”字符标记链，可以防止与真实链重复
	 * @param name protein名称
	 * @param PDBFilePath pdb文件路径
	 */
	public JProtein(String name, String PDBFilePath) {
		// Chain filtering is off ('~' with isCareChain false), reading stops at the first TER or
		// ENDMDL after atoms were accepted, and hydrogens are skipped.
		this.name = name;
		this.loadProteinInfoFromPDB(PDBFilePath, false,'~',true,false);
	}
	/**
	 * 通过pdb格式文件构造protein,需要确定链
	 * @param name protein名称
	 * @param PDBFilePath pdb文件路径
	 * @param chain 若不关心链，可以直接用'~'字符做输入
	 */
	public JProtein(String name, String PDBFilePath, boolean isCareChain, char chain, boolean careTERorNot,boolean isLoadH) {
		this.name = name;
		this.loadProteinInfoFromPDB(PDBFilePath, isCareChain, chain, careTERorNot,isLoadH);
	}
	/**
	 * 通过mol2格式文件构造protein
	 * @param name protein名称
	 * @param Mol2FilePath mol2文件路径
	 */
	public JProtein(String name, String Mol2FilePath, boolean is_load_hydrogen) {
		this.name = name;
		this.loadProteinInfoFromMol2(Mol2FilePath, is_load_hydrogen);
	}
	/**
	 * 通过pdb格式文件构造protein
	 * @param name protein名称
	 * @param PDBFilePath pdb文件路径
	 */
	public JProtein(String name, String PDBFilePath, boolean careTERorNot, boolean isLoadH) {
		this.name = name;
		this.loadProteinInfoFromPDB(PDBFilePath, false,'~',careTERorNot,isLoadH);
	}
	/**
	 * 直接输入参数，生成protein对象
	 * @param name 名字
	 * @param seq 序列
	 * @param ress 残基集合
	 */
	public JProtein(String name, String seq, Vector<JResidue> ress) {
		// Seq and residues are stored as given, with no check that their lengths or letters agree.
		this.name = name;
		this.seq = seq;
		this.residues = ress;
	}
	/**
	 * 通过另外一个protein对象生成新的protein
	 * @param prot 原有的protein
	 * @param isMemCopy 是否为内存拷贝，即新的protein中的残基与原有pro无关
	 */
	public JProtein(JProtein prot,boolean isMemCopy) {
		this.name = prot.name;
		this.seq = prot.seq;
		// A memory copy builds each residue through JResidue(oRes, true). Otherwise both proteins
		// share one Vector, so a rotation on either moves the atoms of both. The phi, psi and ss
		// caches are not copied and start null in the new object.
		if(isMemCopy){
			this.residues = new Vector<JResidue>();
			for(int i=0;i<prot.getResidues().size();i++){
				JResidue oRes = prot.get(i);
				JResidue nRes = new JResidue(oRes, true);
				this.residues.add(nRes);
			}
		}else{
			this.residues = prot.residues;
		}
	}
	/**
	 * Renumbers each passed residue's original index to 1, 2, 3… in list order, changing the
	 * caller's residue objects, and builds seq from their one-letter codes.
	 */
	public JProtein(String name, Vector<JResidue> ress) {
		this.residues = ress;
		this.name = name;
		StringBuffer sb = new StringBuffer(residues.size());
		for(int i=0;i<ress.size();i++){
			residues.get(i).setOrig_index(i+1);
			sb.append(residues.get(i).getType().getType_in_one_word());
		}
		this.seq = sb.toString();
	}
	
	/**
	 * Lazily filled per-residue dihedral caches. Only the three rotateIthResBias methods reset
	 * them; rotate, transform and changePOSthResidue leave any filled values in place.
	 */
	private Double[] phi_arr , psi_arr;
	/**
	 * 获取第几个氨基酸的phi角
	 * @param ithAA 起始值为0
	 */
	public double getPhiAngle(int ithAA){
		// The first call fills the whole array. Phi of residue i is the dihedral C(i-1), N(i),
		// CA(i), C(i). Residue 0 has no preceding C, so it gets 0. Each residue needs N, CA and C
		// atoms findable by name.
		if(this.phi_arr == null){
			this.phi_arr = new Double[this.size()];
			for(int i=0;i<this.size();i++){
				if(i == 0){
					this.phi_arr[i] = new Double(0);
				}else{
					this.phi_arr[i] = JPoint3D.dihedralAngle4FourPoints(
							this.get(i-1).getIthAtom(this.get(i-1).getIndexInResidue("C")).getCoorditate(), 
							this.get(i).getIthAtom(this.get(i).getIndexInResidue("N")).getCoorditate(), 
							this.get(i).getIthAtom(this.get(i).getIndexInResidue("CA")).getCoorditate(), 
							this.get(i).getIthAtom(this.get(i).getIndexInResidue("C")).getCoorditate());
				}
			}
		}
		return this.phi_arr[ithAA];
	}
	/**
	 * 获取第几个氨基酸的psi角
	 * @param ithAA 起始值为0
	 */
	public double getPsiAngle(int ithAA){
		// Psi of residue i is the dihedral N(i), CA(i), C(i), N(i+1). The last residue has no
		// following N, so it gets 0.
		if(this.psi_arr == null){
			this.psi_arr = new Double[this.size()];
			for(int i=0;i<this.size();i++){
				if(this.size() - 1 == i){
					this.psi_arr[i] = new Double(0);
				}else{
					this.psi_arr[i] = JPoint3D.dihedralAngle4FourPoints(
							this.get(i).getIthAtom(this.get(i).getIndexInResidue("N")).getCoorditate(),
							this.get(i).getIthAtom(this.get(i).getIndexInResidue("CA")).getCoorditate(),
							this.get(i).getIthAtom(this.get(i).getIndexInResidue("C")).getCoorditate(),
							this.get(i+1).getIthAtom(this.get(i+1).getIndexInResidue("N")).getCoorditate());
				}
			}
		}
		return this.psi_arr[ithAA];
	}
	public boolean isResidueMissed(){
		
		// Compares squared CA-CA distances of neighbours against 16, which avoids a square root.
		// For example, 3.8 apart gives 14.44 and passes, while 4.5 apart gives 20.25 and reports a
		// gap. Fewer than two residues returns false.
		for(int i=0;i<this.size()-1;i++){
			double distPow2 = this.residues.get(i).getCaAtom().distOuPow2(this.residues.get(i+1).getCaAtom());
			if(distPow2 > 16){
				return true;
			}
		}
		return false;
	}
	
	public void changePOSthResidue(int pos,JResidue res){
		// Replaces the residue only; seq and the cached angle and ss arrays are not updated.
		this.residues.set(pos, res);
	}
	
	private void loadProteinInfoFromPDB(String PDBFilePath, boolean isCareChain, char chain, boolean careTERorNot, boolean isLoadHatom) {
		this.residues = new Vector<JResidue>();			// 存储所有残基的数组
		try {
			BufferedReader br = new BufferedReader(new FileReader(PDBFilePath));

			Vector<JAtom> atoms = new Vector<JAtom>(); 					// 每个残基所在原子数组
			boolean isStartChain = false;
			JResidueType res_type = null;						// 上个残基种类
			int pre_index = Integer.MIN_VALUE;							// 上个残基在原蛋白质的编号
			String line = br.readLine(), lastLine = line;
			boolean isFirstATOM = true;
			boolean isContainCA = false;
			// TER or ENDMDL ends the read only when careTERorNot is set and an atom line has
			// already been accepted, so terminators before the chosen chain are passed over.
			while (line != null&&!(isStartChain && careTERorNot && (line.startsWith("TER") || line.startsWith("ENDMDL")))) {
				// Coordinates occupy columns 31 to 54, so shorter ATOM lines and every non-ATOM
				// record, including HETATM, are skipped.
				if (!line.startsWith("ATOM") || line.length() < 54){
					lastLine = line;
					line = br.readLine();
					continue;
				}
				String threeWordAA = line.substring(17, 20);
				// With chain filtering, a known residue from another chain seen after the wanted
				// chain began stops the read, so only its first contiguous block is loaded.
				if(isStartChain&&isCareChain&&line.startsWith("ATOM")&&JResidueType.Unknown!=JResidueType.byString(threeWordAA)&&line.charAt(21)!=chain){
					break;
				}
				// Before the chain starts, unknown residue names and other chains are skipped.
				if (isCareChain && (JResidueType.Unknown == JResidueType.byString(threeWordAA)
						|| line.charAt(21) != chain)) {
					lastLine = line;
					line = br.readLine();
					continue;
				}
				isStartChain = true;
				//以下为解析每个ATOM行即单个原子节点
				String atom_name = line.substring(12, 16).trim(); // 去除空格
				// Hydrogen filtering is by name only: any atom name beginning with H is dropped
				// when hydrogens are not loaded.
				if(!isLoadHatom&&atom_name.startsWith("H")){
					lastLine = line;
					line = br.readLine();
					continue;
				}
				double x = Double.parseDouble(line.substring(30, 38));
				double y = Double.parseDouble(line.substring(38, 46));
				double z = Double.parseDouble(line.substring(46, 54));
				JPoint3D point = new JPoint3D(x, y, z);

				// Serial is columns 7 to 11 and residue number is columns 23 to 26. Column 27 is
				// not read, so two residues that share a number but differ in insertion code fall
				// into one group.
				int atom_orig_index = Integer.parseInt(line.substring(6, 11).trim());
				int now_index = Integer.parseInt(line.substring(22, 26).trim());
				// A repeated atom name within the same residue number, compared ignoring case, is
				// skipped, so only the first alternate position is kept.
				if (now_index == pre_index) { // 属于同一个残基的
					// 跳过同一残基中重复出现的原子名
					boolean isContained = false;
					for (int i = 0; i < atoms.size(); i++) {
						JAtomInPDB ith_at = (JAtomInPDB) atoms.get(i);
						if (ith_at.getNameInPDB().equalsIgnoreCase(atom_name)) {
							isContained = true;
							break;
						}
					}
					if (isContained){
						lastLine = line;
						line = br.readLine();
						continue;
					}else{
						JAtomInPDB at = new JAtomInPDB(point, atom_name);
						// The container index equals the atom's position in the group, matching
						// the order atoms are added.
						at.setIndexInContainerOnce(atoms.size());
						at.setIndex_in_orig_pdb(atom_orig_index);
						at.setCharge(
								JResidueType.byString(threeWordAA).getAveChargeValueByAtomNameInPDB(atom_name)
								);
						atoms.add(at);
					}
				}else{ // 为下一个残基的情况
					// A new residue number closes the previous group. If that group had a CA and a
					// known type, it becomes a residue, kept only when its CA is more than 1.88
					// from the last kept CA. The current atom then opens a fresh group.
					if (isContainCA) {
						if (pre_index != Integer.MIN_VALUE && JResidueType.Unknown != res_type) {
							JResidue tmpResidue = new JResidue(res_type, atoms, pre_index);
							if (residues.size() == 0 || 1.88 < residues.get(residues.size() - 1).getCaAtom().distOu(tmpResidue.getCaAtom())) {
								residues.add(tmpResidue);
							}
						}
						atoms = new Vector<JAtom>();
						JAtomInPDB at = new JAtomInPDB(point, atom_name);
						at.setIndexInContainerOnce(atoms.size());
						at.setIndex_in_orig_pdb(atom_orig_index);
						at.setCharge(
								JResidueType.byString(threeWordAA).getAveChargeValueByAtomNameInPDB(atom_name)
								);
						atoms.add(at);
						isContainCA = false;
					}else if(isFirstATOM){
						JAtomInPDB at = new JAtomInPDB(point, atom_name);
						at.setIndexInContainerOnce(atoms.size());
						at.setIndex_in_orig_pdb(atom_orig_index);
						at.setCharge(
								JResidueType.byString(threeWordAA).getAveChargeValueByAtomNameInPDB(atom_name)
								);
						atoms.add(at);
					}else{
						if(atoms.size() == 0) {
							// 当前为上一个残基中以非CA为开头的情况,如散掉的原子co等
						}else{
							atoms = new Vector<JAtom>();
							JAtomInPDB at = new JAtomInPDB(point, atom_name);
							at.setIndexInContainerOnce(atoms.size());
							at.setIndex_in_orig_pdb(atom_orig_index);
							at.setCharge(
									JResidueType.byString(threeWordAA).getAveChargeValueByAtomNameInPDB(atom_name)
									);
							atoms.add(at);
						}
					}
					// Every branch above moves pre_index to the current residue number, so the
					// next line with the same number joins this group.
					pre_index = now_index;
				}
				// Only the exact padded field " CA " counts. The residue type is taken from the CA
				// line, and a group without one is never turned into a residue.
				if(line.substring(12, 16).equals(" CA ")){
					isContainCA = true;
					res_type = JResidueType.byString(threeWordAA);
					if(isFirstATOM){
						pre_index = now_index;
					}
				}
				isFirstATOM = false;
				lastLine = line;
				line = br.readLine();
			}
			// After the loop the last open group is flushed under the same CA and 1.88 rules; the
			// lastLine test also accepts a group whose final line read was a CA.
			if ((isContainCA||(lastLine.length()>=16&&lastLine.substring(12, 16).equals(" CA ")))
					&&JResidueType.Unknown != res_type) {
				JResidue tmpResidue = new JResidue(res_type, atoms, pre_index);
				if(residues.size()==0||1.88<residues.get(residues.size()-1).getCaAtom().distOu(tmpResidue.getCaAtom())){
					residues.add(tmpResidue);
				}
			}
			br.close();

			// Seq is built only from kept residues, so it always has one letter per entry of
			// residues.
			StringBuffer seq_sb = new StringBuffer();
			for (final JResidue res : residues)
				seq_sb.append(res.getType().getType_in_one_word());
			this.seq = seq_sb.toString();

		} catch (Exception e) {
			// Any read or parse failure is printed with the protein name and rethrown unchecked.
			System.out.println("Protein says:" + name + " cannot load!");
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Only lines between the @<TRIPOS>ATOM header and the next @<TRIPOS> header are parsed; there
	 * is no chain filter here.
	 */
	private void loadProteinInfoFromMol2(String mol2FilePath, boolean is_load_hydrogen) {
		this.residues = new Vector<JResidue>();			// 存储所有残基的数组
		try {
			BufferedReader br = new BufferedReader(new FileReader(mol2FilePath));

			Vector<JAtom> atoms = new Vector<JAtom>(); 					// 每个残基所在原子数组
			boolean isStartingParseAtom = false;
			boolean isAtomOK = false;
			JResidueType res_type = null;						// 上个残基种类
			int pre_index = Integer.MIN_VALUE;							// 上个残基在原蛋白质的编号
			String line = br.readLine(), lastLine = line;
			String atom_name_in_pdb = null;
			boolean isFirstATOM = true;
			boolean isContainCA = false;
			while (line != null){
				if(line.startsWith("@<TRIPOS>ATOM")){
					isStartingParseAtom = true;
					lastLine = line;
					line = br.readLine();
					continue;
				}
				// The next section header ends parsing by breaking out of the loop on the
				// following check.
				if(isStartingParseAtom && line.startsWith("@<TRIPOS>"))
				{	
					isStartingParseAtom = false;
					isAtomOK = true;
				}
				if(isAtomOK) break;
				
				if (!isStartingParseAtom){
					lastLine = line;
					line = br.readLine();
					continue;
				}
				
				// The charge field runs to column 76, so shorter atom lines are skipped.
				if(line.length() < 76){
					lastLine = line;
					line = br.readLine();
					continue;
				}
					
				//以下为解析每个ATOM行即单个原子节点
				int atom_orig_index = Integer.parseInt(line.substring(0, 8).trim());
				String threeWordAA_atom_orig_index = line.substring(58, 68).trim();
				String threeWordAA = JStr.removeNumbers(threeWordAA_atom_orig_index);
				// A letter run longer than three keeps only its last three characters,
				// upper-cased, before the type lookup.
				if(threeWordAA.length() > 3) threeWordAA = threeWordAA.substring(threeWordAA.length()-3, threeWordAA.length()).toUpperCase();
				int now_index = Integer.parseInt(JStr.removeEnglishLetters(threeWordAA_atom_orig_index));
				// Atoms of unrecognised residue types are skipped entirely.
				if (JResidueType.Unknown == JResidueType.byString(threeWordAA)) {
					lastLine = line;
					line = br.readLine();
					continue;
				}
				
				atom_name_in_pdb = line.substring(8, 15).trim(); // 去除空格
				if(!is_load_hydrogen && atom_name_in_pdb.startsWith("H")){
					lastLine = line;
					line = br.readLine();
					continue;
				}
				double x = Double.parseDouble(line.substring(17, 26));
				double y = Double.parseDouble(line.substring(27, 36));
				double z = Double.parseDouble(line.substring(37, 46));
				JPoint3D pt = new JPoint3D(x, y, z);
				double charge = 0d;
				// A missing or unparsable charge becomes 0 rather than aborting the load.
				try{
					charge = Double.parseDouble(line.substring(68, 76).trim());
				}catch(Exception e){
					charge = 0d;
				}
				
				// Grouping, duplicate skipping and the 1.88 CA filter follow the same rules as the
				// PDB loader; here charge comes from the file instead of the type's average.
				if (now_index == pre_index) { // 属于同一个残基的
					// 跳过同一残基中重复出现的原子名
					boolean isContained = false;
					for (int i = 0; i < atoms.size(); i++) {
						JAtomInPDB ith_at = (JAtomInPDB) atoms.get(i);
						if (ith_at.getNameInPDB().equalsIgnoreCase(atom_name_in_pdb)) {
							isContained = true;
							break;
						}
					}
					if (isContained){
						lastLine = line;
						line = br.readLine();
						continue;
					}else{
						JAtomInPDB at = new JAtomInPDB(pt, atom_name_in_pdb);
						at.setIndexInContainerOnce(atoms.size());
						at.setIndex_in_orig_pdb(atom_orig_index);
						at.setCharge(charge);
						atoms.add(at);
					}
				}else{ // 为下一个残基的情况
					if (isContainCA) {
						if (pre_index != Integer.MIN_VALUE && JResidueType.Unknown != res_type) {
							JResidue tmpResidue = new JResidue(res_type, atoms, pre_index);
							if (residues.size() == 0 || 1.88 < residues.get(residues.size() - 1).getCaAtom().distOu(tmpResidue.getCaAtom())) {
								residues.add(tmpResidue);
							}
						}
						atoms = new Vector<JAtom>();
						JAtomInPDB at = new JAtomInPDB(pt, atom_name_in_pdb);
						at.setIndexInContainerOnce(atoms.size());
						at.setIndex_in_orig_pdb(atom_orig_index);
						at.setCharge(charge);
						atoms.add(at);
						isContainCA = false;
					}else if(isFirstATOM){
						JAtomInPDB at = new JAtomInPDB(pt, atom_name_in_pdb);
						at.setIndexInContainerOnce(atoms.size());
						at.setIndex_in_orig_pdb(atom_orig_index);
						at.setCharge(charge);
						atoms.add(at);
					}else{
						if(atoms.size() == 0) {
							// 当前为上一个残基中以非CA为开头的情况,如散掉的原子co等
						}else{
							atoms = new Vector<JAtom>();
							JAtomInPDB at = new JAtomInPDB(pt, atom_name_in_pdb);
							at.setIndexInContainerOnce(atoms.size());
							at.setIndex_in_orig_pdb(atom_orig_index);
							at.setCharge(charge);
							atoms.add(at);
						}
					}
					pre_index = now_index;
				}
				// Here CA is matched on the trimmed name, unlike the padded-column test in the PDB
				// loader.
				if(atom_name_in_pdb.equals("CA")){
					isContainCA = true;
					res_type = JResidueType.byString(threeWordAA);
					if(isFirstATOM){
						pre_index = now_index;
					}
				}
				isFirstATOM = false;
				lastLine = line;
				line = br.readLine();
			}
			// atom_name_in_pdb keeps the name from the last parsed atom line, not from lastLine.
			// It is null if no atom passed the filters.
			if ((isContainCA||(lastLine.length()>=76&&"CA".equals(atom_name_in_pdb)))
					&&JResidueType.Unknown != res_type) {
				JResidue tmpResidue = new JResidue(res_type, atoms, pre_index);
				if(residues.size()==0||1.88<residues.get(residues.size()-1).getCaAtom().distOu(tmpResidue.getCaAtom())){
					residues.add(tmpResidue);
				}
			}
			br.close();

			StringBuffer seq_sb = new StringBuffer();
			for (final JResidue res : residues)
				seq_sb.append(res.getType().getType_in_one_word());
			this.seq = seq_sb.toString();

		} catch (Exception e) {
			System.out.println("Protein says:" + name + " cannot load!");
			throw new RuntimeException(e);
		}
	}
	
	private String name;
	private String seq;
	private Vector<JResidue> residues;
	public String getName() {
		return name;
	}
	/**
	 * 获得序列,去除两端空格
	 * @return
	 */
	public String getSeq() {
		return this.seq.trim();
	}
	public Vector<JResidue> getResidues(){
		// Returns the live Vector, so edits through it change this protein directly.
		return this.residues;
	}
	public JResidue get(int index){
		return this.residues.get(index);
	}
	/**
	 * 按序号获取序列中的氨基酸字母，序号从0开始，越界时返回null
	 * @param index
	 * @return
	 */
	public Character getAA(int index){
		// Indexes the untrimmed seq; out-of-range indices return null instead of throwing.
		if(index>=0&&index<this.seq.length()){
			return this.seq.charAt(index);
		}else{
			return null;
		}
	}
	/**
	 * Unweighted mean of every atom coordinate. With no atoms the sums are 0/0, giving NaN in each
	 * axis.
	 */
	public JPoint3D getCenterXYZ() {
		int protein_atom_num=0;
		double x_sum=0,y_sum=0,z_sum=0;
		for(int i=0;i<this.residues.size();i++)
		{
			JResidue residue = this.residues.get(i);
			Vector<JAtom> atoms = residue.getAtoms();
			int atom_num=atoms.size();
			for(int j=0;j<atom_num;j++)
			{
				x_sum += atoms.get(j).getCoorditate().getX();
				y_sum += atoms.get(j).getCoorditate().getY();
				z_sum += atoms.get(j).getCoorditate().getZ();
			}
			protein_atom_num+=atom_num;
		}
		return new JPoint3D(x_sum/protein_atom_num, y_sum/protein_atom_num, z_sum/protein_atom_num);
	}
	public int size(){
		return this.residues.size();
	}
	/**
	 * 生成新的pdb，按序号排列够过程中忽略chain的改变，若同一个residue不同链，生成的新pdb中也被认为是同一个残基。
	 * 新生成的残基序号重新从1号排起
	 * @param savePath 输出文件名
	 * @param chain 链字母标记
	 */
	public void saveWithReindex(String savePath,char chain){
		FileWriter fw = null;
		try {
			fw = new FileWriter(savePath);
			// Atom serials and residue numbers restart at 1 and increase with every atom and
			// residue written, ignoring original numbering and chains.
			int atomPos = 1,res_index = 1;
			for(int resPos=0;resPos<this.size();resPos++){
				JResidue res = this.get(resPos);
				Vector<JAtom> atoms = res.getAtoms();
				for(int j=0;j<atoms.size();j++){
					JAtomInPDB atom = (JAtomInPDB)atoms.get(j);
					String atom_name = atom.getNameInPDB();

					fw.write("ATOM  "+JStr.replenishHeadWithSpace(atomPos+"", 5));
					// Four-character names start in column 13; shorter ones start in column 14,
					// padded to three characters.
					if(atom_name.length() == 4){
						fw.write(" "+atom_name+" ");
					}else{
						fw.write("  "+JStr.replenishEndWithSpace(atom_name, 3)+" ");
					}
					String aminoacid = res.getType().getType_in_three_word().toUpperCase();
					fw.write(aminoacid);
					fw.write(" "+chain);
					fw.write(JStr.replenishHeadWithSpace(res_index+"", 4));
					fw.write("    ");
					String x_str = JStr.replenishHeadWithSpace(JNumFormat.formatDouble(atom.getCoorditate().getX(),"#0.000"), 8);
					String y_str = JStr.replenishHeadWithSpace(JNumFormat.formatDouble(atom.getCoorditate().getY(),"#0.000"), 8);
					String z_str = JStr.replenishHeadWithSpace(JNumFormat.formatDouble(atom.getCoorditate().getZ(),"#0.000"), 8);
					fw.write(x_str+y_str+z_str);
					// Occupancy 1.00 and B-factor 00.00 are fixed. The element column is the first
					// letter of the atom name, so "CA" is written as C.
					fw.write("  1.00 00.00           ");
					fw.write(atom_name.charAt(0)+"  "+"\n");
					atomPos++;
				}
				res_index++;
			}
			fw.write("TER\n");
		} catch (Exception e) {
			e.printStackTrace();
			JLog.dayRunLog("============================================\n"+e.getMessage(), new Date());
		}finally{
			try {
				if(fw != null)
					fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绕第i-1个残基的C与第i个残基的N所成轴旋转，此后的所有原子将进行旋转
	 * 默认此后只有一条链
	 * @param i
	 * @param bias_pi_angle 要改变的度数
	 */
	public void rotateIthResBiasPIAngle(int i,double bias_pi_angle) {
		// Clears the caches even when i is 0 or less and nothing rotates. The axis runs from
		// C(i-1) to N(i), centred on N(i), with the angle converted to radians (90 becomes pi/2).
		// Every atom of residue i onward turns, including N(i), which lies on the axis.
		this.phi_arr = null; this.psi_arr = null; this.ss_types = null;
		if(i<=0) return;
		
		int j=0,k=0;
		double[][] pi_rotmtx = JMatrix.rotatedCoordinate(
				JPoint3D.sub(
						residues.get(i).getIthAtom(
								residues.get(i).getIndexInResidue("N"))
						.getCoorditate(), 
							residues.get(i-1).getIthAtom(
									residues.get(i-1).getIndexInResidue("C"))
									.getCoorditate()
						)
				, 
				bias_pi_angle * Math.PI / 180.0);
		JPoint3D pi_center = residues.get(i).getIthAtom(
				residues.get(i).getIndexInResidue("N")
				).getCoorditate();
		for(j=i;j<size();j++){
			for(k=0;k<residues.get(j).size();k++){
				JAtom at = residues.get(j).getIthAtom(k);
				JPoint3D xyz = JMatrix.rotate(at.getCoorditate(), pi_center, pi_rotmtx);
				at.setCoordinate(xyz);
			}
		}
	}
	/**
	 * 绕第i个CA-N轴旋转phi-x角度，此后的所有原子将进行旋转
	 * 默认此后只有一条链
	 * @param i
	 * @param bias_phi_angle 要改变的度数
	 */
	public void rotateIthResBiasPhiAngle(int i,double bias_phi_angle) {
		// The axis runs from N to CA of residue i, centred on CA. There is no lower bound check,
		// so an index outside the list throws from residues.get.
		this.phi_arr = null; this.psi_arr = null; this.ss_types = null;
		int j=0,k=0;
		double[][] phi_rotmtx = JMatrix.rotatedCoordinate(
				JPoint3D.sub(
						residues.get(i).getIthAtom(
								residues.get(i).getIndexInResidue("CA"))
						.getCoorditate(), 
							residues.get(i).getIthAtom(
									residues.get(i).getIndexInResidue("N"))
									.getCoorditate()
						)
				, 
				bias_phi_angle * Math.PI / 180.0);
		JPoint3D phi_center = residues.get(i).getIthAtom(
				residues.get(i).getIndexInResidue("CA")
				).getCoorditate();
		{
			//处理第i个氨基酸的N-CA-C键角度变化
			String[] atom_names_in_pdb = residues.get(i).getType().getAtom_names_in_pdb();
			// Starts at the third name of the type's atom list, leaving the first two names of
			// residue i in place; each remaining name must be found in the residue.
			for(j=2;j<atom_names_in_pdb.length;j++)
			{
				String atom_name = atom_names_in_pdb[j];
				JAtom at = residues.get(i).getIthAtom(residues.get(i).getIndexInResidue(atom_name));
				JPoint3D xyz = JMatrix.rotate(at.getCoorditate(), phi_center, phi_rotmtx);
				at.setCoordinate(xyz);
			}
		}
		// All atoms of later residues turn by the same matrix about the same centre.
		for(j=i+1;j<size();j++){
			for(k=0;k<residues.get(j).size();k++){
				JAtom at = residues.get(j).getIthAtom(k);
				JPoint3D xyz = JMatrix.rotate(at.getCoorditate(), phi_center, phi_rotmtx);
				at.setCoordinate(xyz);
			}
		}
	}
	
	/**
	 * 绕第i个C-CA轴旋转psi-x角度，此后的所有原子将进行旋转
	 * @param i
	 * @param bias_psi_angle 要改变的度数
	 */
	public void rotateIthResBiasPsiAngle(int i,double bias_psi_angle) {
		// The axis runs from CA to C of residue i, centred on C. Within residue i only the O atom
		// moves; all atoms of later residues follow.
		this.phi_arr = null; this.psi_arr = null; this.ss_types = null;
		int j=0,k=0;
		double[][] psi_rotmtx = JMatrix.rotatedCoordinate(
				JPoint3D.sub(
						residues.get(i).getIthAtom(
								residues.get(i).getIndexInResidue("C"))
						.getCoorditate(), 
							residues.get(i).getIthAtom(
									residues.get(i).getIndexInResidue("CA"))
									.getCoorditate()
						)
				, 
				bias_psi_angle * Math.PI / 180.0);
		JPoint3D psi_center = residues.get(i).getIthAtom(
				residues.get(i).getIndexInResidue("C")
				).getCoorditate();
		{
			//处理第i个氨基酸的CA-C-O键的改变
			JAtom o_at = residues.get(i).getIthAtom(residues.get(i).getIndexInResidue("O"));
			JPoint3D o_xyz = JMatrix.rotate(o_at.getCoorditate(), psi_center, psi_rotmtx);
			o_at.setCoordinate(o_xyz);
		}
		for(j=i+1;j<size();j++){
			for(k=0;k<residues.get(j).size();k++){
				JAtom at = residues.get(j).getIthAtom(k);
				JPoint3D xyz = JMatrix.rotate(at.getCoorditate(), psi_center, psi_rotmtx);
				at.setCoordinate(xyz);
			}
		}
	}
	/**
	 * 绕center旋转
	 * @param rotationMatrx
	 */
	public void rotate(double[][] rotationMatrx,JPoint3D center){
		for(int i=0;i<this.size();i++){
			this.residues.get(i).rotate(rotationMatrx,center);
		}
	}
	/**
	 * 旋转
	 * @param rotationMatrx
	 */
	public void rotate(double[][] rotationMatrx){
		for(int i=0;i<this.size();i++){
			this.residues.get(i).rotate(rotationMatrx);
		}
	}
	/** 平移
	 */
	public void transform(JPoint3D transVec){
		for(int i=0;i<this.size();i++){
			this.residues.get(i).transform(transVec);
		}
	}
	/**
	 * Writes only when the first atom is a JAtomInPDB; otherwise no file is produced. An empty
	 * protein throws from get(0).
	 */
	public void save(String savePath,char chain) {
		if(this.get(0).getIthAtom(0) instanceof JAtomInPDB){
			this.saveInPDB(savePath, chain);
		}
	}
	private void saveInPDB(String savePath, char chain) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(savePath);
			for(int resPos=0;resPos<this.size();resPos++){
				JResidue res = this.get(resPos);
				Vector<JAtom> atoms = res.getAtoms();
				for(int j=0;j<atoms.size();j++){
					JAtomInPDB atom = (JAtomInPDB)atoms.get(j);
					String atom_name = atom.getNameInPDB();

					// Unlike saveWithReindex, original atom serials and residue numbers are
					// written, so gaps from the source file are kept.
					fw.write("ATOM  "+JStr.replenishHeadWithSpace(atom.getIndex_in_orig_pdb()+"", 5));
					if(atom_name.length() == 4){
						fw.write(" "+atom_name+" ");
					}else{
						fw.write("  "+JStr.replenishEndWithSpace(atom_name, 3)+" ");
					}
					String aminoacid = res.getType().getType_in_three_word().toUpperCase();
					fw.write(aminoacid);
					fw.write(" "+chain);
					fw.write(JStr.replenishHeadWithSpace(res.getOrig_index()+"", 4));
					fw.write("    ");
					String x_str = JStr.replenishHeadWithSpace(JNumFormat.formatDouble(atom.getCoorditate().getX(),"#0.000"), 8);
					String y_str = JStr.replenishHeadWithSpace(JNumFormat.formatDouble(atom.getCoorditate().getY(),"#0.000"), 8);
					String z_str = JStr.replenishHeadWithSpace(JNumFormat.formatDouble(atom.getCoorditate().getZ(),"#0.000"), 8);
					fw.write(x_str+y_str+z_str);
					fw.write("  1.00 00.00           ");
					fw.write(atom_name.charAt(0)+"  "+"\n");
				}
			}
			fw.write("TER\n");
		} catch (Exception e) {
			e.printStackTrace();
			JLog.dayRunLog("============================================\n"+e.getMessage(), new Date());
		}finally{
			try {
				if(fw != null)
					fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * True as soon as any residue's nearest distance to the points is at or below thres; an empty
	 * protein returns false.
	 */
	public boolean isMinOuDisLessOrEqualThres(Vector<JPoint3D> points,double thres){
		for(int i=0;i<residues.size();i++){
			JResidue res = residues.get(i);
			if(res.distNearestOu(points)<=thres){
				return true;
			}
		}
		return false;
	}
	/**
	 * Lazily built one-letter state per residue, C, H, T or E after smoothing; reset by the
	 * rotateIthResBias methods.
	 */
	private char[] ss_types;
	/**
	 * DSSP，类似，仅做参考
	 * @param ithAA
	 * @return
	 */
	public JProteinSecondaryStructureType getSStype(int ithAA){
		if(ss_types == null){
			this.make_secstr();
		}
		return JProteinSecondaryStructureType.byString(ss_types[ithAA]+"");
	}
	public String getSSTypes(){
		if(ss_types == null){
			this.make_secstr();
		}
		return new String(this.ss_types);
	}
	/**
	 * To compute secondary structure type. Simplified DSSP.<br>
	 * 1:Others, 2:Helix, 3:Turn, 4:Beta;
	 */
	private void make_secstr() {
		// Each residue with two neighbours on each side is classed from the six CA distances among
		// residues i-2 to i+2. The first two and last two residues stay code 1, so a chain shorter
		// than five is all C.
		int len = this.residues.size();
		int[] sec = new int[len];

		for (int i = 0; i < len; i++) {
			sec[i] = 1;
			int j1 = i - 2;
			int j2 = i - 1;
			int j3 = i;
			int j4 = i + 1;
			int j5 = i + 2;
			if (j1 < 0 || j5 >= len)
				continue;

			double d13, d14, d15, d24, d25, d35;
			d13 = residues.get(j1).getCaAtom()
					.distOu(residues.get(j3).getCaAtom());
			d14 = residues.get(j1).getCaAtom()
					.distOu(residues.get(j4).getCaAtom());
			d15 = residues.get(j1).getCaAtom()
					.distOu(residues.get(j5).getCaAtom());
			d24 = residues.get(j2).getCaAtom()
					.distOu(residues.get(j4).getCaAtom());
			d25 = residues.get(j2).getCaAtom()
					.distOu(residues.get(j5).getCaAtom());
			d35 = residues.get(j3).getCaAtom()
					.distOu(residues.get(j5).getCaAtom());

			sec[i] = sec_str(d13, d14, d15, d24, d25, d35);
		}
		// Codes 1 to 4 map to C, H, T, E. Any other code would give N, but sec_str returns only 1
		// to 4.
		this.ss_types = new char[len];
		for (int i = 0; i < len; i++) {

			switch (sec[i]) {
			case 1:
				ss_types[i] = 'C';
				break;
			case 2:
				ss_types[i] = 'H';
				break;
			case 3:
				ss_types[i] = 'T';
				break;
			case 4:
				ss_types[i] = 'E';
				break;
			default:
				ss_types[i] = 'N';
				break;
			}

		}

		// 下面对过于短的SS变成无规则卷曲。
		this.smoothSecondaryStructureStates();
	}
	/**
	 * 平滑二级结构由于噪音导致的少量错误的二级结构
	 */
	private void smoothSecondaryStructureStates() {
		// Three passes run in order over ss_types, each reading values already changed by earlier
		// passes and by earlier positions in the same pass.
		int i, len = this.ss_types.length;

		/*
		 * 1. 平滑发卡 把离散出现的H用C替换，E也是如此
		 */
		for (i = 2; i < len - 2; i++) {
			// A lone H or E with no matching state among the two residues on each side becomes C;
			// for example CCHCC becomes CCCCC. Positions 0, 1, len-2 and len-1 are not checked.
			if (ss_types[i] == 'H' || ss_types[i] == 'E') {
				char j2 = ss_types[i];
				if (ss_types[i - 2] != j2 && ss_types[i - 1] != j2
						&& ss_types[i + 1] != j2 && ss_types[i + 2] != j2) {
					ss_types[i] = 'C';
				} // end if
			}
		}

		/*
		 * 2. 去除只有2个连续H或2个连续E的片段，变成C
		 */
		for (i = 0; i < len - 5; i++) {
			// An exact two-long run bounded by two non-matching states on each side becomes C; for
			// example CCHHCC becomes CCCCCC, while a three-long HHH stays.
			if (ss_types[i] != 'H' && ss_types[i + 1] != 'H'
					&& ss_types[i + 2] == 'H' && ss_types[i + 3] == 'H'
					&& ss_types[i + 4] != 'H' && ss_types[i + 5] != 'H') {
				ss_types[i + 2] = 'C';
				ss_types[i + 3] = 'C';
			}
			if (ss_types[i] != 'E' && ss_types[i + 1] != 'E'
					&& ss_types[i + 2] == 'E' && ss_types[i + 3] == 'E'
					&& ss_types[i + 4] != 'E' && ss_types[i + 5] != 'E') {
				ss_types[i + 2] = 'C';
				ss_types[i + 3] = 'C';
			}
		}

		/*
		 * 3. 填补H或E中间单个的空缺：HXH => HHH，EXE => EEE
		 */

		for (i = 0; i < len - 2; i++) {
			// A single gap between two equal H or E states is filled, so HCH becomes HHH. H is
			// checked before E at each position.
			if (ss_types[i] == 'H') {
				if (ss_types[i + 1] != 'H' && ss_types[i + 2] == 'H')
					ss_types[i + 1] = 'H';
			}
			else if (ss_types[i] == 'E') {
				if (ss_types[i + 1] != 'E' && ss_types[i + 2] == 'E')
					ss_types[i + 1] = 'E';
			}
		}
	}

	/**
	 * ss_str判断ss类型 1 Others, 2 helical, 3 turn, 4 beta(sheet)
	 * this function dimly mimic DSSP.
	 */
	private int sec_str(double dis13, double dis14, double dis15, double dis24,
			double dis25, double dis35) {
		// A window is helical when every distance lies within 2.1 of its helix value. Otherwise it
		// is a strand when every distance lies within 1.42 of its strand value. Otherwise it is a
		// turn when dis15 is below 8. For example, dis15 = 7.5 with dis14 = 9 fails the helix test
		// (|9 - 5.18| = 3.82) and the strand test (|7.5 - 13| = 5.5), then returns 3 for turn.
		int s = 1;
		double delta = 2.1;
		if (Math.abs(dis15 - 6.37) < delta && Math.abs(dis14 - 5.18) < delta
				&& Math.abs(dis25 - 5.18) < delta && Math.abs(dis13 - 5.45) < delta
				&& Math.abs(dis24 - 5.45) < delta && Math.abs(dis35 - 5.45) < delta) {
			s = 2;
			return s;
		} // helix

		delta = 1.42;
		if (Math.abs(dis15 - 13) < delta && Math.abs(dis14 - 10.4) < delta
				&& Math.abs(dis25 - 10.4) < delta && Math.abs(dis13 - 6.1) < delta
				&& Math.abs(dis24 - 6.1) < delta && Math.abs(dis35 - 6.1) < delta) {
			s = 4;
			return s;
		} // strand

		if (dis15 < 8) {
			s = 3;
		}

		return s;
	}
}
