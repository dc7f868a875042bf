/*
 * No state or defaults here; each implementation alone decides which objects pass.
 */
package com.belvalor.dse.base;

/**
 * Filter test on one Object value: BIFFilter keeps the elements for which it returns true.
 */
public interface BIFPredicateObject
{
	public boolean test(Object value);
}
