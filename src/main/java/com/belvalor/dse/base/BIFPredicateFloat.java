/*
 * No state or defaults here; each implementation alone decides which floats pass.
 */
package com.belvalor.dse.base;

/**
 * Filter test on one float value: BIFFilter keeps the elements for which it returns true.
 */
public interface BIFPredicateFloat
{
	public boolean test(float value);
}
