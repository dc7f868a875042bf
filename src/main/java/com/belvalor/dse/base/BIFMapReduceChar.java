package com.belvalor.dse.base;

/**
 * Map and reduce operations on char arrays for BIFMapReduce.
 */
public interface BIFMapReduceChar
{
	/**
	 * Maps the elements of array in [lo, hi) and returns the mapped values, never null. With a
	 * limit above zero, no more than limit values are needed.
	 */
	public char[] map(char[] array, int lo, int hi, int limit);

	/**
	 * Reduces the mapped values of every segment, joined into one array, to the result of the
	 * request; limit is the request's limit (0 for none).
	 */
	public Object reduce(char[] array, int limit);
}
