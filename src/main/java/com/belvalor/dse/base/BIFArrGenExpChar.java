package com.belvalor.dse.base;

/**
 * Generating function for char arrays.
 */
public interface BIFArrGenExpChar extends BIFArrGenExp{
	
	/**
	 * One overload per array shape; this type selects arrayChar in BIFArrGenInput.
	 */
	public abstract void generate(char[] array, int lo, int hi);
	
	public abstract void generate(char[][] array, int lo, int hi);
}
