package AlviTro;

import JUtil.JMatrix;
import JUtil.JPoint3D;

import java.util.Iterator;
import java.util.Vector;

public class JResidue {
    private JResidueType type; // residue type.
    private Vector<JAtom> atoms; // list of atoms.
    private int orig_index;

    /**
     * Determine whether every atom coordinate of this residue also exists in res.
     * 
     * @param res
     * @return true if all coordinates of this residue are found in res; otherwise false.
     */
    public boolean coordinatesEqual(JResidue res) {
        Iterator<JAtom> iterator = atoms.iterator();
        while (iterator.hasNext()) {
            JAtom at = iterator.next();
            if (!res.coordinateExists(at)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Determine whether some atom of this residue lies at the center point of at.
     * 
     * @param at
     * @return true if such an atom exists; otherwise false.
     */
    public boolean coordinateExists(JAtom at) {
        Iterator<JAtom> iterator = atoms.iterator();
        while (iterator.hasNext()) {
            JAtom _at = iterator.next();
            if (_at.getCoorditate().equals(at.getCenterPoint3D())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Build a residue and drop the atoms that its residue type does not define.
     * 
     * @param type
     * @param atoms
     * @param orig_index
     */
    public JResidue(JResidueType type, Vector<JAtom> atoms, int orig_index) {
        super();
        this.type = type;
        // The caller's vector is stored, not copied, so the filtering below also removes atoms
        // from the caller's list.
        this.atoms = atoms;
        this.orig_index = orig_index;

        // ======================================================
        // exclude the loser atoms that are not defined in its original corresponding residue type file.
        //
        String[] atomNames = type.getAtom_names_in_pdb();
        // Walks the list from the end so that removing index i never shifts an atom that is still
        // to be checked; a forward loop would skip the atom that slides into the removed slot.
        for (int i = this.atoms.size() - 1; i >= 0 ; i--) {
            boolean isOK = false;
            // If the residue type defines no atom names, this loop never runs, isOK stays false
            // and every atom, hydrogen included, is removed.
            for (int j = 0; j < atomNames.length; j++) {
                JAtomInPDB jth_atom = (JAtomInPDB) atoms.get(i);
                // An atom is kept if its PDB name matches a type-defined name ignoring case, or if
                // its name starts with "H"; atoms named with a leading "H" are kept even when the
                // type does not list them. The cast requires every atom to be a JAtomInPDB.
                if (atomNames[j].equalsIgnoreCase(jth_atom.getNameInPDB()) || jth_atom.getNameInPDB().startsWith("H")) {
                    // if a certain atom is of hydrogen type, then we ignore it here.
                    isOK = true;
                    break;
                }
            }

            if (!isOK) {
                this.atoms.remove(i);
            }
        }
        // ======================================================
    }

    /**
     * Shallow copy: both residues share one atom vector, so rotate, transform or changePOSthAtom
     * on either one moves the other's atoms too.
     */
    public JResidue(final JResidue other) {
        type = other.type;
        atoms = other.atoms;
        orig_index = other.orig_index;
    }

    public JResidue(final JResidue other, boolean is_deep_copy) {
        if (is_deep_copy) {
            // When other has a null atom list, the deep copy also leaves atoms null rather than
            // creating an empty vector.
            if (other.atoms != null) {
                atoms = new Vector<JAtom>();
                for (int i = 0; i < other.atoms.size(); i++) {
                    JAtomInPDB ith_at = (JAtomInPDB) other.atoms.get(i);
                    // Only coordinate, PDB name and charge are carried into the new atom; anything
                    // else held by the source atom is not copied. Every atom must be a JAtomInPDB.
                    JAtomInPDB new_at = new JAtomInPDB(ith_at.getCoorditate(), ith_at.getNameInPDB());
                    new_at.setCharge(ith_at.getCharge());

                    atoms.add(new_at);
                }
            }

            type = other.type;
            orig_index = other.orig_index;
        } else {
            type = other.type;
            atoms = other.atoms;
            orig_index = other.orig_index;
        }
    }

    
    /**
     * Determine whether this residue interact with ligand lig or not. 
     * 
     * @param lig
     * @return true if it is definitely find interact result; otherwise false.
     */
    public boolean isInteract(final JLigand lig, double thres_bias) {
        // Returns on the first pair closer than the sum of both van der Waals radii plus
        // thres_bias. Example: radii 1.7 and 1.52 with bias 0.5 give a cutoff of 3.72, so a
        // distance of 3.6 counts as an interaction. Atoms without a known radius are never
        // compared.
        for (int i = 0; i < lig.getAtomNum(); i++) {
            JAtom lig_at = lig.getIthAtom(i);
            Double vdwR_ligAtomType = lig_at.getRadiusInVDW();
            if (vdwR_ligAtomType == null) { // if it is not standard atom.
                continue;
            }

            
            for (int j = 0; j < size(); j++) {
                JAtom res_at = getIthAtom(j);
                Double vdwR_resAtomType = res_at.getRadiusInVDW();
                if (vdwR_resAtomType == null) { // if it is not standard atom.
                    continue;
                }
                
                double dis = lig_at.distOu(res_at);
                if (dis < vdwR_resAtomType + vdwR_ligAtomType + thres_bias) {
                    return true;
                }
            }
        }
        
        return false;
    }

    
    /**
     * Determine whether this residue interact with the given atoms or not. 
     * 
     * @param atoms
     * @return true if it is definitely find interact result; otherwise false.
     */
    public boolean isInteract(final Vector<JAtom> atoms, double thres_bias) {
        // Same contact rule as the ligand version: a pair interacts when its distance is strictly
        // below the sum of the two radii plus thres_bias. A negative bias tightens the cutoff.
        for (int i = 0; i < atoms.size(); i++) {
            JAtom lig_at = atoms.get(i);
            Double vdwR_ligAtomType = lig_at.getRadiusInVDW();
            if (vdwR_ligAtomType == null) { // if it is not standard atom.
                continue;
            }

            
            for (int j = 0; j < size(); j++) {
                JAtom res_at = getIthAtom(j);
                Double vdwR_resAtomType = res_at.getRadiusInVDW();
                if (vdwR_resAtomType == null) { // if it is not standard atom.
                    continue;
                }
                
                double dis = lig_at.distOu(res_at);
                if (dis < vdwR_resAtomType + vdwR_ligAtomType + thres_bias) {
                    return true;
                }
            }
        }
        
        return false;
    }

    
    /**
     * obtain the nearest atom to the given point pt.
     * @param pt
     * @return
     */
    public JAtom obtainNearestAtomToPt(JPoint3D pt) {
        // Requires at least one atom; an empty residue makes atoms.get(0) throw. Squared distances
        // are compared to avoid square roots, and on ties the earliest atom is kept.
        JAtom at = atoms.get(0);
        double dist_pow2 = at.getCoorditate().distOuPow2(pt);
        
        for (int i = 1; i < atoms.size(); i++) {
            double __dist_pow2 = atoms.get(i).getCoorditate().distOuPow2(pt);
            
            if (__dist_pow2 < dist_pow2) {
                dist_pow2 = __dist_pow2;
                at = atoms.get(i);
            }
        }
        
        return at;
    }
    
    
    /**
     * To determine whether this residue is contained 'N', 'CA', 'C' and 'O' Atoms.
     * @return true if it contains 'N', 'CA', 'C' and 'O' Atoms; otherwise false.
     */
    public boolean isContain_N_Ca_C_O_Atoms() {
        // Fewer than four atoms cannot hold N, CA, C and O, so the string scan is skipped.
        if (atoms.size() < 4) {
            return false;
        }
        
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < atoms.size(); i++) {
            // Each name is wrapped as "#name#" so "#C#" matches only an atom named exactly C and
            // not CA or CB. The check is case-sensitive.
            sb.append("#" + ((JAtomInPDB)atoms.get(i)).getNameInPDB() + "#");
        }
        
        String str = sb.toString();
        
        if (!str.contains("#N#")) {
            return false; // this residue does not contain 'N' Atom.
        }
        
        if (!str.contains("#CA#")) {
            return false; // this residue does not contain 'CA' Atom.
        }
        
        if (!str.contains("#C#")) {
            return false; // this residue does not contain 'C' Atom.
        }
        
        if (!str.contains("#O#")) {
            return false; // this residue does not contain 'O' Atom.
        }
        
        return true;
    }
    
    
    /**
     * Determine whether this residue misses at least one heavy atom. 
     * @return return true if missing at least one heavy atom; otherwise false.
     */
    public boolean isMissHeavyAtom() {
        String[] atom_names = type.getAtom_names_in_pdb();
        for (final String name : atom_names) {
            // Uses exact, case-sensitive matching, while the constructor matched names ignoring
            // case, so an atom kept as "ca" is still reported missing for "CA".
            int index = getIndexInResidue(name);
            
            if (-1 == index) {
                return true;
            }
        }
        
        return false;
    }
    

    /**
     * Rotate all the points that belong to _atoms.
     * 
     * @param rotationMatrx
     * @param center
     */
    public void rotate(double[][] rotationMatrx, final JPoint3D center) {
        for (int i = 0; i < atoms.size(); i++) {
            JPoint3D origPt = atoms.get(i).getCoorditate();
            JPoint3D newPt = JMatrix.rotate(origPt, center, rotationMatrx);

            atoms.get(i).setCoordinate(newPt);
        }
    }

    
    /**
     * Rotate all the points that belong to _atoms. 
     * The location of the center point is (0, 0, 0);
     * 
     * 
     * @param rotationMatrx
     */
    public void rotate(double[][] rotationMatrx) {
        for (int i = 0; i < atoms.size(); i++) {
            JPoint3D origPt = atoms.get(i).getCoorditate();
            // A fresh origin point is built for every atom, so the rotation is always about (0, 0,
            // 0).
            JPoint3D newPt = JMatrix.rotate(origPt, 
                    new JPoint3D(), rotationMatrx);

            atoms.get(i).setCoordinate(newPt);
        }
    }

    
    /**
     * Transform all the points in this residue.
     * 
     * @param transVec
     */
    public void transform(final JPoint3D transVec) {
        for (int i = 0; i < atoms.size(); i++) {
            JPoint3D origPt = atoms.get(i).getCoorditate();
            // Each atom receives a new point object; coordinates are replaced, not edited in
            // place.
            JPoint3D newPt = JMatrix.transform(origPt, transVec);

            atoms.get(i).setCoordinate(newPt);
        }
    }

    
    /**
     * change the at'th atom to the given atom at, i.e., atoms.set(pos, at);
     * this procedure and the procedure of obtaining index of certain atom
     * procedure, getIndexInResidue(...) procedure, are used together.
     * 
     * @param pos atom position, which starts with 0.
     * @param at an instance of JAtom.
     */
    public void changePOSthAtom(int pos, JAtom at) {
        // pos must come from getIndexInResidue on this same residue, and no atom may be inserted
        // or removed in between, or the index points at a different atom.
        atoms.set(pos, at);
    }

    
    /**
     * To obtain index of certain atom name in this residue.
     * 
     * @param atomName
     * @return index of the atom, or -1 if it is not found.
     */
    public int getIndexInResidue(String atomName) {
        for (int i = 0; i < atoms.size(); i++) {
            // Returns the first match only; with duplicate names later atoms are never found.
            // atomName must not be null.
            if (atomName.equals(((JAtomInPDB) atoms.get(i)).getNameInPDB())) {
                return i;
            }
        }

        return -1;
    }

    
    /**
     * Obtain position of Ca Atom.
     * @return position of Ca atom. If failed, then return -1.
     */
    public int getCa_index() {
        return getIndexInResidue("CA");
    }
    
    
    /**
     * Obtain position of Cb Atom.
     * @return position of Cb atom. If failed, then return -1.
     */
    public int getCb_index() {
        return getIndexInResidue("CB");
    }

    
    public int getOrig_index() {
        return orig_index;
    }

    public void setOrig_index(int orig_index) {
        this.orig_index = orig_index;
    }

    public int size() {
        return atoms.size();
    }

    public Vector<JAtom> getAtoms() {
        return atoms;
    }

    public JResidueType getType() {
        return type;
    }

    
    /**
     * 
     * @return the Cb atom. If incomplete residue type definition from files 
     * could cause a null return value.
     */
    public JAtom getCbAtom() {
        int Cb_index = getCb_index();
        
        if (Cb_index < 0) {
            return null;
        }
        
        return atoms.get(Cb_index);
    }
    
    
    /**
     * 
     * @return the Ca atom. If incomplete residue type definition from files 
     * could cause a null return value.
     */
    public JAtom getCaAtom() {
        int Ca_index = getCa_index();
        
        if (Ca_index < 0) {
            return null;
        }
        
        return atoms.get(Ca_index);
    }

    
    public JAtom getIthAtom(int i) {
        return atoms.get(i);
    }

    
    /**
     * to obtain coordinate of this residue. the mean point among all atoms.
     * @return
     */
    public JPoint3D getCentralCoordinate() {
        // With no atoms, the sum is divided by zero.
        JPoint3D ans = new JPoint3D(0, 0, 0);
        for (int i = 0; i < atoms.size(); i++) {
            ans.add(atoms.get(i).getCoorditate());
        }

        ans.dividedBy(atoms.size());
        return ans;
    }
    
    
    /**
     * 
     * @param other
     * @return null if no atom is within this residue.
     */
    public Double distNearestOu(final JResidue other) {
        // Double.MAX_VALUE is the "nothing found" sentinel, so null is returned when either
        // residue has no atoms.
        double nearestDisPow2 = Double.MAX_VALUE;
        
        Vector<JAtom> other_atoms = other.getAtoms();

        for (int i = 0; i < other_atoms.size(); i++) {
            JPoint3D ith_pt = other_atoms.get(i).getCoorditate();

            for (int j = 0; j < atoms.size(); j++) {
                JPoint3D jth_pt = atoms.get(j).getCoorditate();

                double xbiasPow2 = Math.pow(ith_pt.getX() - jth_pt.getX(), 2);
                // Each per-axis square is a lower bound on the full squared distance, so a pair is
                // skipped as soon as one axis alone already exceeds the best value so far.
                if (xbiasPow2 > nearestDisPow2) {
                    continue;
                }

                double ybiasPow2 = Math.pow(ith_pt.getY() - jth_pt.getY(), 2);
                if (ybiasPow2 > nearestDisPow2) {
                    continue;
                }

                double zbiasPow2 = Math.pow(ith_pt.getZ() - jth_pt.getZ(), 2);
                if (zbiasPow2 > nearestDisPow2) {
                    continue;
                }

                double tmp = xbiasPow2 + ybiasPow2;
                if (tmp > nearestDisPow2) {
                    continue;
                }

                tmp += zbiasPow2;
                // Strict comparison keeps the first pair on ties; the square root is taken only
                // once, at the end.
                if (tmp < nearestDisPow2) {
                    nearestDisPow2 = tmp;
                }
            }
        }
        
        if (nearestDisPow2 == Double.MAX_VALUE) {
            return null;
        }
        
        return Math.sqrt(nearestDisPow2);
    }    
    
    
    /**
     * @param lig
     * @return null if no atom is within this residue.
     */
    public Double distNearestOu(final JLigand lig) {
        // Same pruned search as the residue version; null means the ligand or this residue has no
        // atoms.
        double nearestDisPow2 = Double.MAX_VALUE;

        for (int i = 0; i < lig.getAtomNum(); i++) {
            JPoint3D ith_pt = lig.getIthAtom(i).getCoorditate();

            for (int j = 0; j < atoms.size(); j++) {
                JPoint3D jth_pt = atoms.get(j).getCoorditate();

                double xbiasPow2 = Math.pow(ith_pt.getX() - jth_pt.getX(), 2);
                if (xbiasPow2 > nearestDisPow2) {
                    continue;
                }

                double ybiasPow2 = Math.pow(ith_pt.getY() - jth_pt.getY(), 2);
                if (ybiasPow2 > nearestDisPow2) {
                    continue;
                }

                double zbiasPow2 = Math.pow(ith_pt.getZ() - jth_pt.getZ(), 2);
                if (zbiasPow2 > nearestDisPow2) {
                    continue;
                }

                double tmp = xbiasPow2 + ybiasPow2;
                if (tmp > nearestDisPow2) {
                    continue;
                }

                tmp += zbiasPow2;
                if (tmp < nearestDisPow2) {
                    nearestDisPow2 = tmp;
                }
            }
        }

        if (nearestDisPow2 == Double.MAX_VALUE) {
            return null;
        }

        return Math.sqrt(nearestDisPow2);
    }
    
    
    /**
     * Minimum distance between residues is less than or equal to thres.
     * 
     * 
     * @param ress
     * @return true if minimum distance between residues is less than or equal
     *         to thres; otherwise false.
     */
    public boolean isMinDisLessOrEqualThanThres(Vector<JResidue> ress, double thres) {
        // Stops at the first pair within thres, which is inclusive; an empty list on either side
        // returns false.
        for (int r = 0; r < ress.size(); r++) {
            Vector<JAtom> other_atoms = ress.get(r).getAtoms();
    
            for (int i = 0; i < other_atoms.size(); i++) {
                for (int j = 0; j < atoms.size(); j++) {
                    double tmp = atoms.get(j).distOu(other_atoms.get(i));    
                    if (tmp <= thres) {
                        return true;
                    }
                }
            }
        }
    
        return false;
    }
    
    
    /**
     * Minimum distance between this residue and a list of points is less than
     * or equal to thres
     * 
     * 
     * @param other_points
     * @return if minimum distance between this residue and a list of points is 
     * less than or equal to thres; otherwise false.
     */
    public boolean isMinOuDisLessOrEqualThres(Vector<JPoint3D> other_points, double thres) {
        // Uses inclusive comparison with thres and returns false when either side is empty.
        for (int i = 0; i < other_points.size(); i++) {
            for (int j = 0; j < atoms.size(); j++) {
                double tmp = atoms.get(j).getCoorditate().distOu(other_points.get(i));    
                if (tmp <= thres) {
                    return true;
                }
            }
        }

        return false;
    }
    
    
    /**
     * Minimum distance between this residue and a list of points.
     * 
     * @param other_points
     * 
     * @return the minimum distance, or Double.MAX_VALUE if there is no pair of points.
     */
    public double distNearestOu(Vector<JPoint3D> other_points) {
        // Unlike the other distNearestOu overloads this returns Double.MAX_VALUE instead of null
        // when there are no pairs, so callers must test for that value.
        double nearestDis = Double.MAX_VALUE;
        for (int i = 0; i < other_points.size(); i++) {
            for (int j = 0; j < atoms.size(); j++) {
                double tmp = atoms.get(j).getCoorditate().distOu(other_points.get(i));
                if (tmp < nearestDis) {
                    nearestDis = tmp;
                }
            }
        }
        
        return nearestDis;
    }
    
    
    /**
     * To obtain chemical bond type between two atoms reported by atom index in this residue.
     * @param ith
     * @param jth
     * @return
     */
    public JChemBondType getChemBondTypeBetweenIthAndJthAtoms(final int ith, final int jth) {
        // Bond types are looked up by PDB name in the residue type, so ith and jth must be valid
        // positions in this residue's current atom order.
        String i_atn = ((JAtomInPDB)atoms.get(ith)).getNameInPDB();
        String j_atn = ((JAtomInPDB)atoms.get(jth)).getNameInPDB();
        
        return type.getChemBondTypeBetweenTwoAtoms(i_atn, j_atn);
    }
    
    
    /**
     * 
     * @param ith
     * @param jth
     * @return return if there exists bond bewteen ith and jth atoms.
     */
    public boolean existsBondBetweenIthAndJthAtoms(final int ith, final int jth) {
        JChemBondType cbt = getChemBondTypeBetweenIthAndJthAtoms(ith, jth);
        // A null result from the type lookup is treated the same as NOBOND.
        if (cbt == null || cbt == JChemBondType.NOBOND) {
            return false;
        } else {
            return true;
        }
    }
    
    
    /**
     * If contains , then return the index. 
     * If does not contains, then return null.
     * 
     * @param at
     * @return
     */
    public Integer indexOf(final JAtom at) {
        for (int i = 0; i < this.size(); i++) {
            JAtomInPDB i_at = (JAtomInPDB) this.getIthAtom(i);
            // Matching relies on JAtomInPDB.equals, not on object identity; null is returned, not
            // -1, when nothing matches.
            if (i_at.equals(at)) {
                return i;
            }
        }
        
        
        return null;
    }
    

    /**
     * 
     * @param ith
     * @param is_care_hydrogen
     * @return return conjoints of the ith atom, whose index from 0 to size - 1.
     *         The ith atom referres to the ith atom in its chemically type. 
     */
    public Vector<JAtom> getConjointsOfIthAtom(final int ith, boolean is_care_hydrogen) {
        Vector<JAtom> conjoints = new Vector<JAtom>();
        
        //
        // get direct conjoints.
        //
        for (int i = 0; i < size(); i++) {
            // The atom never counts as bonded to itself. Hydrogens are skipped unless
            // is_care_hydrogen is true, and the result keeps the residue's atom order.
            if (i == ith) {
                continue;
            }
            
            JAtom at = getIthAtom(i);
            if (!is_care_hydrogen && at.isHydrogenAtom()) {
                continue;
            }
            
            if (existsBondBetweenIthAndJthAtoms(i, ith)) {
                conjoints.add(at);
            }
        }
        
        return conjoints;
    }
}
