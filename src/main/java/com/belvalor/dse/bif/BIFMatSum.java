/*
 * Addition for BIFMatElementwise, computed in long for short, int and long and in double for float
 * and double, then narrowed back to the element type.
 */
package com.belvalor.dse.bif;

/**
 * Element-wise sum C[i][j] = A[i][j] + B[i][j] of two matrices of one primitive type; with a
 * scalar, the scalar is added to each element of A in place, as BIFMatMult treats its scalar form.
 */
public final class BIFMatSum extends BIFMatElementwise {

	private static final long serialVersionUID = 6184097336624583027L;

	@Override
	protected long apply(long a, long b) {
		return a + b;
	}

	@Override
	protected double apply(double a, double b) {
		return a + b;
	}
}
