/*
 * Checks JRandom's choice of distinct integers, its seeded permutations, and roulette selection
 * over cumulative sums with nextDouble fixed.
 */
package JUtil;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

public class JRandomTest {
	@Test
	public void choosesDistinctValuesInRange() {
		JRandom r = new JRandom(3);
		// Ten distinct values from [0, 10) must be exactly 0..9. An empty range, or more values
		// than the range holds, gives null.
		Vector<Integer> ans = r.randChoice(0, 10, 10);
		assertEquals(10, new HashSet<Integer>(ans).size());
		assertEquals(0, (int) java.util.Collections.min(ans));
		assertEquals(9, (int) java.util.Collections.max(ans));
		assertTrue(r.getRandomTimes() >= 10);
		assertNull(r.randChoice(5, 5, 1));
		assertNull(r.randChoice(0, 3, 4));
	}

	@Test
	public void permutesTheSameForTheSameSeed() {
		int[] p = JRandom.randperm(42L, 5, 15);
		int[] sorted = p.clone();
		Arrays.sort(sorted);
		assertArrayEquals(new int[] { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 }, sorted);
		assertArrayEquals(p, JRandom.randperm(42L, 5, 15));
	}

	@Test
	public void walksCumulativeSums() {
		// Here nextDouble always returns 0.6. For 0.2, 0.5, 0.3 the running sums 0.2, 0.7 first
		// pass 0.6 at index 1; for 0.2, 0.3, 0.5 they pass it at 1.0, index 2.
		JRandom r = new JRandom() {
			public double nextDouble() {
				return 0.6;
			}
		};
		assertEquals(1, r.rouletteRandomIndex(new Vector<Double>(Arrays.asList(0.2, 0.5, 0.3))));
		assertEquals(2, r.rouletteRandomIndex(new double[] { 0.2, 0.3, 0.5 }));
		// The sums 0.1 and 0.3 never reach 0.6, and the result is 2, the array length.
		assertEquals(2, r.rouletteRandomIndex(new double[] { 0.1, 0.2 }));
	}
}
