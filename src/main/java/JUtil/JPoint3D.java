package JUtil;

/**
 * A point, or a vector, in 3D space.
 */
public class JPoint3D {
	private double x, y, z;

	public JPoint3D() {
		this(0, 0, 0);
	}

	public JPoint3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/**
	 * Euclidean distance to pt.
	 */
	public double distOu(JPoint3D pt) {
		return Math.sqrt(distOuPow2(pt));
	}

	/**
	 * Squared Euclidean distance to pt.
	 */
	public double distOuPow2(JPoint3D pt) {
		return (x - pt.x) * (x - pt.x) + (y - pt.y) * (y - pt.y) + (z - pt.z) * (z - pt.z);
	}

	/**
	 * Adds pt to this point, which is changed.
	 */
	public void add(JPoint3D pt) {
		x += pt.x;
		y += pt.y;
		z += pt.z;
	}

	/**
	 * Divides each coordinate of this point, which is changed, by num.
	 */
	public void dividedBy(double num) {
		x /= num;
		y /= num;
		z /= num;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof JPoint3D)) {
			return false;
		}
		JPoint3D pt = (JPoint3D) obj;
		// Exact comparison with no tolerance, so 0.1 + 0.2 does not equal 0.3.
		return x == pt.x && y == pt.y && z == pt.z;
	}

	public int hashCode() {
		// ^ binds more loosely than *, so this is x ^ (31 * y) ^ (961 * z).
		return Double.valueOf(x).hashCode() ^ 31 * Double.valueOf(y).hashCode() ^ 961 * Double.valueOf(z).hashCode();
	}

	/**
	 * @return a - b, as a new point.
	 */
	public static JPoint3D sub(JPoint3D a, JPoint3D b) {
		return new JPoint3D(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	private static JPoint3D cross(JPoint3D a, JPoint3D b) {
		return new JPoint3D(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	private static double dot(JPoint3D a, JPoint3D b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	/**
	 * The dihedral angle a-b-c-d in degrees, in (-180, 180], with the IUPAC sign.
	 */
	public static double dihedralAngle4FourPoints(JPoint3D a, JPoint3D b, JPoint3D c, JPoint3D d) {
		JPoint3D b1 = sub(b, a), b2 = sub(c, b), b3 = sub(d, c);
		JPoint3D n1 = cross(b1, b2), n2 = cross(b2, b3);
		// The sine term is |b2| times b1 · n2 and the cosine term n1 · n2. atan2 needs only their
		// ratio, so n1 and n2 are not normalised.
		double y = Math.sqrt(dot(b2, b2)) * dot(b1, n2);
		// atan2 lies in (-180, 180] degrees, e.g. a planar trans chain gives 180 and a cis one 0.
		return Math.atan2(y, dot(n1, n2)) * 180.0 / Math.PI;
	}
}
