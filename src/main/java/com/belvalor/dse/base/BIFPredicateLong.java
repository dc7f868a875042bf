/*
 * No state or defaults here; each implementation alone decides which longs pass.
 */
package com.belvalor.dse.base;

/**
 * Filter test on one long value: BIFFilter keeps the elements for which it returns true.
 */
public interface BIFPredicateLong
{
	public boolean test(long value);
}
