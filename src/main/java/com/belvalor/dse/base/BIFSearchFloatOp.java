/*
 * Predicate interface that tests a single float value, returning a boolean.
 */
package com.belvalor.dse.base;

public interface BIFSearchFloatOp extends BIFSearchInterface 
{
	public boolean compareFloat(float x);
}
