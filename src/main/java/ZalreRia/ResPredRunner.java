/*
 * Subclass of the contact-map runner that hands its arguments to the base constructor; main and
 * run have empty bodies and each query returns a constant.
 */
package ZalreRia;

import JUtil.JPair;

import java.util.Vector;

public class ResPredRunner
extends ProteinContactMapRunner{
    public ResPredRunner(String query_seq, double thres_of_probability) {
        super(query_seq, thres_of_probability);
    }

    public static void main(String[] args) {

    }

    @Override
    public void run() {

    }
    @Override
    public boolean isContact(int ith_res_index, int jth_res_index) {
        // Yields false for every index pair, so no pair counts as a contact.
        return false;
    }
    @Override
    public boolean isContact(JPair<Integer> pair) {
        return false;
    }
    @Override
    public double getContactProbability(int ith_res_index, int jth_res_index) {
        return 0;
    }
    @Override
    public Vector<JPair<Integer>> getAllContactPairs() {
        // Yields null, not an empty Vector; callers must check before iterating.
        return null;
    }
    @Override
    public Vector<JPair<Integer>> getTopXContactPairs(int X) {
        return null;
    }
    @Override
    public JPair<Integer> getTopXWithMoreDiversityContactPairs(int X, double map_distance) {
        return null;
    }




}
