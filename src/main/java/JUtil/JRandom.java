/*
 * Extends java.util.Random so that every call to nextDouble, nextInt() or nextInt(bound)
 * increments a counter. On top of those counted draws it adds roulette-wheel index selection,
 * sampling of distinct integers from a range, and Fisher-Yates permutations. randChoice and
 * randperm draw only through nextInt(bound), so getRandomTimes reports how many draws they used.
 */
package JUtil;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

public class JRandom extends Random{
    private static final long serialVersionUID = 8040991746668918195L;
    /**
     * Starts at zero and is incremented once per call of the three overridden methods.
     */
    private int random_times = 0;
    /**
     * Seeds with the current time and picks 4 distinct values from 0 to 9. It then prints the draw
     * count, which exceeds 4 whenever duplicates were redrawn.
     */
    public static void main(String[] args) {
        JRandom r = new JRandom(new Date().getTime());
        Vector<Integer> ans = r.randChoice(0, 10, 4);
        for (int i = 0; i < ans.size(); i++) {
            System.out.println(ans.get(i));
        }
        System.out.println("RT = " + r.getRandomTimes());
    }

    public JRandom(long seed) {
        super(seed);
    }

    public JRandom() {
        super();
    }

    public double nextDouble() {
        random_times++;
        return super.nextDouble();
    }

    public int nextInt() {
        random_times++;
        return super.nextInt();
    }

    public int nextInt(int bound) {
        random_times++;
        return super.nextInt(bound);
    }

    public int getRandomTimes() {
        return random_times;
    }

    public int rouletteRandomIndex(Vector<Double> values) {
        //values 元素值之和为1
        double prob = nextDouble();
        int i = 0;
        while (i < values.size()) {
            if (prob <= values.get(i)) break;
            else prob -= values.get(i);
            i++;
        }
        // Returns values.size() for an empty list, or when prob stays above every remaining
        // weight.
        return i;
    }

    public int rouletteRandomIndex(double[] values) {
        //values 元素值之和为1
        double prob = nextDouble();
        int i = 0;
        while (i < values.length) {
            if (prob <= values[i]) break;
            else prob -= values[i];
            i++;
        }
        return i;
    }

    public Vector<Integer> randChoice(int lower_bound, int upper_bound, int need_num) {
        //bound is exclusive
        if (upper_bound <= lower_bound || need_num > upper_bound - lower_bound) return null;
        int n = upper_bound - lower_bound;
        Vector<Integer> ans = new Vector<>();
        int aInd = nextInt(n);
        ans.add(aInd + lower_bound);
        int i = 1;
        while (i < need_num) {
            aInd = nextInt(n);
            // Rejection sampling: keeps redrawing until the value is not already in ans, so the
            // number of draws grows as need_num nears n.
            while (true) {
                boolean isExisted = false;
                for (int j = 0; j < ans.size(); j++) {
                    if (ans.get(j) == aInd + lower_bound) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    ans.add(aInd + lower_bound);
                    i++;
                    break;
                }
                aInd = nextInt(n);
            }
        }
        return ans;
    }

    public int[] randperm(int bound) {
        //bound is exclusive
        int[] ans = new int[bound];
        for (int i = 0; i < bound; i++) ans[i] = i;
        //swap each place with one at or before it (Fisher-Yates)
        for (int i = bound - 1; i > 0; i--) {
            // bInd ranges over 0..i inclusive, so an element may stay where it is.
            int aInd = i, bInd = nextInt(i + 1);
            if (aInd == bInd) continue;
            int tmp = ans[aInd];
            ans[aInd] = ans[bInd];
            ans[bInd] = tmp;
        }
        return ans;
    }

    public int[] randperm(int lower_bound, int upper_bound) {
        //bound is exclusive
        int n = upper_bound - lower_bound;
        // For lower_bound 3 and upper_bound 6, a permutation of 0..2 is shifted to one of 3..5.
        int[] ans = this.randperm(n);
        for (int i = 0; i < ans.length; i++) {
            ans[i] += lower_bound;
        }
        return ans;
    }

    public static int[] randperm(long rand_seed, int lower_bound, int upper_bound) {
        // Builds a fresh generator on each call, so the same seed always yields the same
        // permutation.
        JRandom r = new JRandom(rand_seed);
        return r.randperm(lower_bound, upper_bound);
    }

    public static int[] randperm(long rand_seed, int bound) {
        JRandom r = new JRandom(rand_seed);
        return r.randperm(bound);
    }
}
