/*
 * Single-method unit of work that BIFInvokeInput pairs with input objects.
 */
package com.belvalor.dse.base;

/**
 * A piece of work for BIFInvoke: applied to its input object, it returns its result.
 *
 * @param <T> type of the input object
 */
public interface BIFInvokeExp<T>
{
	public Object apply(T input);
}
