package JUtil;

/**
 * A pair of two values of one type.
 */
public class JPair<T> {
	/**
	 * The fields are public and mutable, and the pair has no equals or hashCode of its own.
	 */
	public T first;
	public T second;

	public JPair(T first, T second) {
		this.first = first;
		this.second = second;
	}
}
