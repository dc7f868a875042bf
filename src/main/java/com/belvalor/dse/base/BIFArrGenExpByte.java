package com.belvalor.dse.base;

/**
 * Generating function for byte arrays.
 */
public interface BIFArrGenExpByte extends BIFArrGenExp{
	
	/**
	 * One overload per array shape; this type selects arrayByte in BIFArrGenInput.
	 */
	public abstract void generate(byte[] array, int lo, int hi);
	
	public abstract void generate(byte[][] array, int lo, int hi);
}
