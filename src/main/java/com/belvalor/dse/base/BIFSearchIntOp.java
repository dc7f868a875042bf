/*
 * Predicate interface that tests a single int value, returning a boolean.
 */
package com.belvalor.dse.base;

public interface BIFSearchIntOp extends BIFSearchInterface 
{
	public boolean compareInt(int x);
}
