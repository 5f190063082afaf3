package AlviTro;

import JUtil.JPoint3D;

/**
 * The base of the atom kinds: a coordinate, an element, a charge and the atom's index in its
 * container.
 */
public abstract class JAtom {
	/**
	 * ELEMENTS and RADII are parallel arrays: RADII[i] is the radius of ELEMENTS[i], so both must
	 * change together.
	 */
	private static final String[] ELEMENTS = { "H", "C", "N", "O", "F", "P", "S", "Cl", "Br", "I" };
	private static final double[] RADII = { 1.20, 1.70, 1.55, 1.52, 1.47, 1.80, 1.80, 1.75, 1.85, 1.98 };
	private JPoint3D coordinate;
	private String element;
	private double charge;
	/**
	 * Integer rather than int, so null can mean the index was never set.
	 */
	private Integer index_in_container;

	public JAtom(JPoint3D coordinate, String element) {
		this.coordinate = coordinate;
		this.element = element;
	}

	public JPoint3D getCoorditate() {
		return coordinate;
	}

	public void setCoordinate(JPoint3D coordinate) {
		this.coordinate = coordinate;
	}

	/**
	 * @return the atom's coordinate.
	 */
	public JPoint3D getCenterPoint3D() {
		return coordinate;
	}

	/**
	 * @return the Bondi van der Waals radius of the element, or null for an element without one.
	 */
	public Double getRadiusInVDW() {
		for (int i = 0; i < ELEMENTS.length; i++) {
			// The match ignores case, so "CL" and "cl" both give 1.75.
			if (ELEMENTS[i].equalsIgnoreCase(element)) {
				return RADII[i];
			}
		}
		return null;
	}

	public double distOu(JAtom at) {
		return coordinate.distOu(at.coordinate);
	}

	public double distOuPow2(JAtom at) {
		return coordinate.distOuPow2(at.coordinate);
	}

	public boolean isHydrogenAtom() {
		return "H".equalsIgnoreCase(element);
	}

	/**
	 * Sets the index in the container the first time only.
	 */
	public void setIndexInContainerOnce(int index) {
		// Later calls are ignored, e.g. setting 3 and then 5 keeps 3.
		if (index_in_container == null) {
			index_in_container = index;
		}
	}

	public void setCharge(double charge) {
		this.charge = charge;
	}

	public double getCharge() {
		return charge;
	}
}
