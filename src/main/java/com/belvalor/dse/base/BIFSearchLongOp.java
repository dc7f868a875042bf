/*
 * Predicate interface that tests a single long value, returning a boolean.
 */
package com.belvalor.dse.base;

public interface BIFSearchLongOp extends BIFSearchInterface 
{
	public boolean compareLong(long x);
}
