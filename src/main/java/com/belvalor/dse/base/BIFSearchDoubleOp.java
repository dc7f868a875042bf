/*
 * Predicate interface that tests a single double value, returning a boolean.
 */
package com.belvalor.dse.base;

public interface BIFSearchDoubleOp extends BIFSearchInterface
{
	public boolean compareDouble(double x);
}
