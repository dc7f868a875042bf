package com.belvalor.dse.base;

/**
 * Generating function for double arrays.
 */
public interface BIFArrGenExpDouble extends BIFArrGenExp{
	
	/**
	 * One overload per array shape; this type selects arrayDouble in BIFArrGenInput.
	 */
	public abstract void generate(double[] array, int lo, int hi);
	
	public abstract void generate(double[][] array, int lo, int hi);
}
