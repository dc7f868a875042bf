package com.belvalor.dse.base;

/**
 * Anonymous Inner Interface to process an operation with double parameters
 * Does not have any callback ability
 */
public interface BIFScanDoubleOp extends BIFScanInterface
{
	/**
	 * The constructors accept only this op type for double[] input.
	 */
	public double applyDouble(double x, double y);	
}
