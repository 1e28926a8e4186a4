/*
 * Holds two final values set once in the constructor; toString renders them as "(x, y)", which
 * tests compare against.
 */
package model.architecture;

/**
 * An immutable pair of two values.
 */
public class Tuple<X, Y> {
	private final X x;
	private final Y y;

	public Tuple(X x, Y y) {
		this.x = x;
		this.y = y;
	}

	public X getX() {
		return x;
	}

	public Y getY() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
