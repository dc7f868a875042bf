/*
 * Single-method hook that BIFEvaluateInput carries to BIFEvaluate with its list.
 */
package com.belvalor.dse.base;

/**
 * Evaluates one element of a BIFEvaluate list: a non-null result is a hit, null is no hit.
 *
 * @param <E> element type of the list
 */
public interface BIFEvaluateExp<E>
{
	public Object evaluate(E element);
}
