/*
 * Generic predicate interface that tests one value of type T, returning a boolean.
 */
package com.belvalor.dse.base;

public interface BIFSearchTypeOp<T> extends BIFSearchInterface
{
	public boolean compareT(T x);
}
