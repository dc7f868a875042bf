/*
 * Predicate interface that tests a single Object value, returning a boolean.
 */
package com.belvalor.dse.base;

public interface BIFSearchObjectOp extends BIFSearchInterface
{
	public boolean compareObject(Object x);
}
