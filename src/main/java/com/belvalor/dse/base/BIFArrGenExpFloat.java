package com.belvalor.dse.base;

/**
 * Generating function for float arrays.
 */
public interface BIFArrGenExpFloat extends BIFArrGenExp{
	
	/**
	 * One overload per array shape; this type selects arrayFloat in BIFArrGenInput.
	 */
	public abstract void generate(float[] array, int i1, int threaded);
	
	public abstract void generate(float[][] array, int i1, int threaded);
}
