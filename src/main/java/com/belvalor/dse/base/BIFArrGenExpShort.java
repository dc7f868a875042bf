package com.belvalor.dse.base;

/**
 * Generating function for short arrays.
 */
public interface BIFArrGenExpShort extends BIFArrGenExp{
	
	/**
	 * One overload per array shape; this type selects arrayShort in BIFArrGenInput.
	 */
	public abstract void generate(short[] array, int lo, int hi);
	
	public abstract void generate(short[][] array, int lo, int hi);
}
