/*
 * Predicate interface that tests a single byte value, returning a boolean.
 */
package com.belvalor.dse.base;

public interface BIFSearchByteOp extends BIFSearchInterface 
{
	public boolean compareByte(byte x);
}
