/*
 * Declares the BigInteger generator contract, filling the lo-to-hi range of a 1D or 2D array.
 */
package com.belvalor.dse.base;

import java.math.BigInteger;

/**
 * Generating function for BigInteger arrays.
 */
public interface BIFArrGenExpBigInteger extends BIFArrGenExp{
	
	public abstract void generate(BigInteger[] array, int lo, int hi);
	
	public abstract void generate(BigInteger[][] array, int lo, int hi);
}
