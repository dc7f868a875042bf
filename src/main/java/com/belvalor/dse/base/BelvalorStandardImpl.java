/*
 * Gives BelvalorImpl's methods the remote interface that RMI export needs.
 */
package com.belvalor.dse.base;

/**
 * The implementation that CSFServer exports over RMI.
 */
public class BelvalorStandardImpl extends BelvalorImpl implements BelvalorInterface {

	public BelvalorStandardImpl(TyBase T) {
		super(T);
	}
}
