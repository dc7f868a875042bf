/*
 * No state or defaults here; each implementation alone decides which doubles pass.
 */
package com.belvalor.dse.base;

/**
 * Filter test on one double value: BIFFilter keeps the elements for which it returns true.
 */
public interface BIFPredicateDouble
{
	public boolean test(double value);
}
