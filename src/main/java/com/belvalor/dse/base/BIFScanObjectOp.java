package com.belvalor.dse.base;

/**
 * Anonymous Inner Interface to process an operation with Object parameters
 * Does not have any callback ability
 */
public interface BIFScanObjectOp extends BIFScanInterface
{
	/**
	 * Applies an operation to two objects
	 * @param x left operand
	 * @param y right operand
	 * @return result of the operation
	 */
	public Object applyObject(Object x, Object y);	
}
