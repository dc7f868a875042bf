package com.belvalor.dse.base;

/**
 * Generating function for long arrays.
 */
public interface BIFArrGenExpLong extends BIFArrGenExp{
	
	/**
	 * One overload per array shape; this type selects arrayLong in BIFArrGenInput.
	 */
	public abstract void generate(long[] array, int lo, int hi);
	
	public abstract void generate(long[][] array, int lo, int hi);
}
