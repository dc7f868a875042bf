/*
 * No state or defaults here; each implementation alone decides which chars pass.
 */
package com.belvalor.dse.base;

/**
 * Filter test on one char value: BIFFilter keeps the elements for which it returns true.
 */
public interface BIFPredicateChar
{
	public boolean test(char value);
}
