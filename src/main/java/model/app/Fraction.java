/*
 * A rational number over BigInteger used to build repetition vectors, reduced only when the
 * denominator divides the numerator. Comparison, equality and hashing go through a double cached
 * at construction, so 1/2 and 2/4 count as equal. The 0/0 form is allowed and serves as a marker:
 * its double is NaN, and Double.equals treats NaN as equal to NaN.
 */
package model.app;

import java.math.BigInteger;

public final class Fraction implements Comparable {
	private BigInteger numerator;
	private BigInteger denominator;
	private Double internal;

	public static Fraction createFraction(int numerator, int denominator) {
		return new Fraction(BigInteger.valueOf(numerator), BigInteger.valueOf(denominator));
	}

	private Fraction(BigInteger numerator, BigInteger denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
		refine();

		// comparison, equality and hashing use this decimal value
		this.internal = numerator.doubleValue() / denominator.doubleValue();
	}

	/**
	 * Only whole quotients are simplified: 6/3 becomes 2/1, while 2/4 stays as it is; a zero
	 * denominator is left untouched.
	 */
	public void refine() {
		if (denominator.signum() == 0)
			return;

		if (numerator.remainder(denominator).equals(BigInteger.ZERO)) {
			numerator = numerator.divide(denominator);
			denominator = BigInteger.ONE;
		}
	}

	/**
	 * Multiplies numerators and denominators with no gcd step; e.g. 2/3 times 6/1 gives 12/3,
	 * which refine turns into 4/1.
	 */
	public Fraction multiply(Fraction x) {
		return new Fraction(numerator.multiply(x.getNumerator()), denominator.multiply(x.getDenominator()));
	}

	public void multiplyNumerator(BigInteger multiplier) {
		this.numerator = numerator.multiply(multiplier);
	}

	public BigInteger getNumerator() {
		return this.numerator;
	}

	public BigInteger getDenominator() {
		return this.denominator;
	}

	/**
	 * Any argument that is not a Fraction compares as smaller than this one.
	 */
	@Override
	public int compareTo(Object o) {
		if (o instanceof Fraction)
			return internal.compareTo(((Fraction) o).internal);
		else
			return 1;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Fraction) {
			return internal.equals(((Fraction) o).internal);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return internal.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%d/%d", numerator, denominator);
	}

	public static void main(String[] args) {
		System.out.println(Fraction.createFraction(1, 2));
		System.out.println(Fraction.createFraction(1, 2).hashCode());
		System.out.println(Fraction.createFraction(1, 2).compareTo(Fraction.createFraction(2, 4)));
		System.out.println(Fraction.createFraction(1, 2).equals(Fraction.createFraction(4, 8)));
		System.out.println(Fraction.createFraction(3, 9).equals(Fraction.createFraction(1, 3)));
	}

	/**
	 * Swaps numerator and denominator; reversing a zero numerator yields a zero denominator.
	 */
	public Fraction reverse() {
		return new Fraction(denominator, numerator);
	}

	/**
	 * Succeeds only for a non-negative whole number after refine, e.g. 6/3 gives 2 while 2/3
	 * throws.
	 */
	public BigInteger value() {
		refine();
		if (denominator.equals(BigInteger.ONE) && numerator.signum() >= 0)
			return numerator;
		else
			throw new IllegalArgumentException("Repetition value not valid " + this);
	}

}
