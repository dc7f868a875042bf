package com.belvalor.dse.base;

/**
 * Generating function for float arrays.
 */
public interface BIFArrGenExpFloat extends BIFArrGenExp{
	
	/**
	 * One overload per array shape; this type selects arrayFloat in BIFArrGenInput.
	 */
	public abstract void generate(float[] array, int lo, int hi);
	
	public abstract void generate(float[][] array, int lo, int hi);
}
