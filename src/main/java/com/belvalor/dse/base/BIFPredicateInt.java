/*
 * No state or defaults here; each implementation alone decides which ints pass.
 */
package com.belvalor.dse.base;

/**
 * Filter test on one int value: BIFFilter keeps the elements for which it returns true.
 */
public interface BIFPredicateInt
{
	public boolean test(int value);
}
