/*
 * Predicate interface that tests a single short value, returning a boolean.
 */
package com.belvalor.dse.base;

public interface BIFSearchShortOp extends BIFSearchInterface
{
	public boolean compareShort(short x);
}
