package JUtil;

/**
 * Rotations and translations of points.
 */
public class JMatrix {
	/**
	 * @return the matrix of the right-handed rotation by angle_in_radians about axis (normalised
	 *         here).
	 */
	public static double[][] rotatedCoordinate(JPoint3D axis, double angle_in_radians) {
		// A zero axis has length 0, which makes every entry NaN.
		double len = axis.distOu(new JPoint3D());
		double x = axis.getX() / len, y = axis.getY() / len, z = axis.getZ() / len;
		double c = Math.cos(angle_in_radians), s = Math.sin(angle_in_radians), t = 1 - c;
		// Axis-angle rotation matrix: an axis along z and a 90 degree angle map (1,0,0) to
		// (0,1,0).
		return new double[][] { { t * x * x + c, t * x * y - s * z, t * x * z + s * y },
				{ t * x * y + s * z, t * y * y + c, t * y * z - s * x },
				{ t * x * z - s * y, t * y * z + s * x, t * z * z + c } };
	}

	/**
	 * @return center + m * (pt - center), as a new point.
	 */
	public static JPoint3D rotate(JPoint3D pt, JPoint3D center, double[][] m) {
		// The rotation is about center, not the origin.
		JPoint3D v = JPoint3D.sub(pt, center);
		return new JPoint3D(center.getX() + m[0][0] * v.getX() + m[0][1] * v.getY() + m[0][2] * v.getZ(),
				center.getY() + m[1][0] * v.getX() + m[1][1] * v.getY() + m[1][2] * v.getZ(),
				center.getZ() + m[2][0] * v.getX() + m[2][1] * v.getY() + m[2][2] * v.getZ());
	}

	/**
	 * @return pt + vec, as a new point.
	 */
	public static JPoint3D transform(JPoint3D pt, JPoint3D vec) {
		return new JPoint3D(pt.getX() + vec.getX(), pt.getY() + vec.getY(), pt.getZ() + vec.getZ());
	}
}
