/*
 * No state or defaults here; each implementation alone decides which bytes pass.
 */
package com.belvalor.dse.base;

/**
 * Filter test on one byte value: BIFFilter keeps the elements for which it returns true.
 */
public interface BIFPredicateByte
{
	public boolean test(byte value);
}
