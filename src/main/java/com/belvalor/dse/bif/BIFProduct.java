/*
 * Multiplication for BIFArrayReduce. Every piece starts from identity 1, and integral products are
 * computed in long, wrapping past its range as Java long arithmetic does.
 */
package com.belvalor.dse.bif;

/**
 * Built-in function: the product of the elements in [lo, hi) of a primitive array (BIFArrayInput),
 * a Long for the integral types, a Double for float and double; 1 for an empty range.
 */
public final class BIFProduct extends BIFArrayReduce {

	private static final long serialVersionUID = 5563400779385640637L;

	@Override
	protected long identity() {
		return 1;
	}

	@Override
	protected long apply(long a, long b) {
		return a * b;
	}

	@Override
	protected double apply(double a, double b) {
		return a * b;
	}
}
