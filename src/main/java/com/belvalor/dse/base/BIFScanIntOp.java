package com.belvalor.dse.base;

/**
 * Anonymous Inner Interface to process an operation with int parameters
 * Does not have any callback ability
 */
public interface BIFScanIntOp extends BIFScanInterface
{
	/**
	 * The constructors accept only this op type for int[] input.
	 */
	public int applyInt(int x, int y);	
}
