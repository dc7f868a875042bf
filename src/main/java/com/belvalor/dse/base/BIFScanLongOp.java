package com.belvalor.dse.base;

/**
 * Anonymous Inner Interface to process an operation with long parameters
 * Does not have any callback ability
 */
public interface BIFScanLongOp extends BIFScanInterface
{
	/**
	 * The constructors accept only this op type for long[] input.
	 */
	public long applyLong(long x, long y);	
}
