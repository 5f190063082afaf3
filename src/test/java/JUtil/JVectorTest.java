/*
 * Checks hist_TypeII bin counts, the min and max helpers, and a standard deviation on small
 * vectors.
 */
package JUtil;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class JVectorTest {
	@Test
	public void countsEveryValueInItsBin() {
		Vector<Double> values = new Vector<Double>(Arrays.asList(4.0, 0.0, 1.0, 4.0, -1.0));
		// The range -1..4 over 5 bins gives width 1: -1, 0 and 1 fall in bins 0, 1 and 2. Both 4.0
		// values compute bin 5 and are clamped to bin 4.
		assertArrayEquals(new int[] { 1, 1, 1, 0, 2 }, JVector.hist_TypeII(values, 5));
		assertArrayEquals(new int[] { 2, 0 }, JVector.hist_TypeII(new Vector<Double>(Arrays.asList(7.0, 7.0)), 2));
		assertEquals(-1.0, JVector.smallest(values), 0);
		assertEquals(4.0, JVector.biggest(values), 0);
		// The values have mean 2 and squared deviations summing to 10, so sqrt(2) divides by the
		// count, 5.
		assertEquals(Math.sqrt(2), JMath.standart_deviation(new Vector<Double>(Arrays.asList(1.0, 3.0, 4.0, 0.0, 2.0))), 1e-12);
	}
}
