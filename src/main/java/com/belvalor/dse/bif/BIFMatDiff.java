/*
 * Subtraction for BIFMatElementwise, computed in long for short, int and long and in double for
 * float and double, with a taken from A.
 */
package com.belvalor.dse.bif;

/**
 * Element-wise difference C[i][j] = A[i][j] - B[i][j] of two matrices of one primitive type; with a
 * scalar, the scalar is taken from each element of A in place, as BIFMatMult treats its scalar form.
 */
public final class BIFMatDiff extends BIFMatElementwise {

	private static final long serialVersionUID = -2208512407066374511L;

	@Override
	protected long apply(long a, long b) {
		return a - b;
	}

	@Override
	protected double apply(double a, double b) {
		return a - b;
	}
}
