/*
 * Addition for BIFArrayReduce. Every piece starts from identity 0, and integral sums are computed
 * in long, wrapping past its range as Java long arithmetic does.
 */
package com.belvalor.dse.bif;

/**
 * Built-in function: the sum of the elements in [lo, hi) of a primitive array (BIFArrayInput),
 * a Long for the integral types, a Double for float and double; 0 for an empty range.
 */
public final class BIFSum extends BIFArrayReduce {

	private static final long serialVersionUID = -8512331873052402230L;

	@Override
	protected long identity() {
		return 0;
	}

	@Override
	protected long apply(long a, long b) {
		return a + b;
	}

	@Override
	protected double apply(double a, double b) {
		return a + b;
	}
}
