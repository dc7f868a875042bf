/*
 * No state or defaults here; each implementation alone decides which shorts pass.
 */
package com.belvalor.dse.base;

/**
 * Filter test on one short value: BIFFilter keeps the elements for which it returns true.
 */
public interface BIFPredicateShort
{
	public boolean test(short value);
}
