package com.belvalor.dse.base;

/**
 * Generating function for Object arrays.
 */
public interface BIFArrGenExpObject extends BIFArrGenExp{
	
	/**
	 * One overload per array shape; this type selects arrayObject in BIFArrGenInput.
	 */
	public abstract void generate(Object[] array, int lo, int hi);
	
	public abstract void generate(Object[][] array, int lo, int hi);
}
