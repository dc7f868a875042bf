/*
 * Declares the BigDecimal generator contract: fill the lo-to-hi range of a 1D or 2D array, using a
 * MathContext.
 */
package com.belvalor.dse.base;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Generating function for BigDecimal arrays.
 */
public interface BIFArrGenExpBigDecimal extends BIFArrGenExp{
	
	public abstract void generate(BigDecimal[] array, MathContext mc, int lo, int hi);
	
	public abstract void generate(BigDecimal[][] array, MathContext mc, int lo, int hi);
}
