/*
 * Declares the contract for contact-map predictors built on one query sequence: run() plus queries
 * on residue pairs, pair probabilities and ranked contact lists. The constructor only stores the
 * sequence and a probability threshold in protected fields that subclasses read.
 */
package ZalreRia;

import JUtil.JPair;

import java.util.Vector;

public abstract class ProteinContactMapRunner {

    protected String query_seq;
    protected double thres_of_probability;

    public ProteinContactMapRunner(String query_seq, double thres_of_probability){
        this.query_seq = query_seq;
        this.thres_of_probability = thres_of_probability;
    }

    public abstract void run();
    public abstract boolean isContact(int ith_res_index, int jth_res_index);
    public abstract boolean isContact(JPair<Integer> pair);
    public abstract double  getContactProbability(int ith_res_index, int jth_res_index);

    public abstract Vector<JPair<Integer>> getAllContactPairs();
    public abstract Vector<JPair<Integer>> getTopXContactPairs(int X);

    public abstract JPair<Integer> getTopXWithMoreDiversityContactPairs(int X, double map_distance);



}
