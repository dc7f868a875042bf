package com.belvalor.dse.base;

/**
 * Generating function for int arrays.
 */
public interface BIFArrGenExpInt extends BIFArrGenExp{
	
	/**
	 * One overload per array shape; this type selects arrayInt in BIFArrGenInput.
	 */
	public abstract void generate(int[] array, int lo, int hi);
	
	public abstract void generate(int[][] array, int lo, int hi);
}
