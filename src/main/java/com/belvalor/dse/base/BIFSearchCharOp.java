/*
 * Predicate interface that tests a single char value, returning a boolean.
 */
package com.belvalor.dse.base;

public interface BIFSearchCharOp extends BIFSearchInterface
{
	public boolean compareChar(char x);
}
