/*
 * Describes a batch of random values: the value type, the count, an optional pair of bounds, and
 * the usual callback and threshold. The unbounded constructor takes the type as a code, while each
 * bounded constructor fixes the type from the Java type of its bound. Consumers read getType and
 * getAvail, then only the bound getters that match that type.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * Input for BIFRandom: how many random values of one type to make, optionally within bounds.
 * avail says which bounds are given: 0 none, 1 the upper bound (exclusive) only, 2 the least
 * (inclusive) and the upper bound.
 */
public class BIFRandomInput implements Serializable {

	private static final long serialVersionUID = -1502387417063893610L;

	private final int type;
	private final int nbr;
	private final int avail;
	private int threshold;
	private BIFCallback callbackObject;
	/**
	 * Only the pair for the chosen type is set. With avail 1 the least field stays 0, which
	 * matches a lower end of 0.
	 */
	private int intBounds;
	private int intLeast;
	private long longBounds;
	private long longLeast;
	private double doubleBounds;
	private double doubleLeast;

	public static final int typeInt = 1;
	public static final int typeLong = 2;
	public static final int typeDouble = 3;
	public static final int typeBoolean = 4;

	/**
	 * nbr values of the given type (typeInt to typeBoolean) without bounds.
	 */
	public BIFRandomInput(int type, int nbr, int threshold) {
		// Any int is accepted for type and nbr. A typeBoolean batch can only be built through this
		// form, because no bounded constructor takes boolean bounds.
		this(type, nbr, null, threshold);
	}

	public BIFRandomInput(int type, int nbr, BIFCallback callback, int threshold) {
		this.type = type;
		this.nbr = nbr;
		avail = 0;
		callbackObject = callback;
		this.threshold = threshold;
	}

	/**
	 * nbr int values in [0, bounds).
	 */
	public BIFRandomInput(int nbr, BIFCallback callback, int threshold, int bounds) {
		type = typeInt;
		this.nbr = nbr;
		avail = 1;
		intBounds = bounds;
		callbackObject = callback;
		this.threshold = threshold;
	}

	/**
	 * nbr int values in [least, bounds).
	 */
	public BIFRandomInput(int nbr, BIFCallback callback, int threshold, int least, int bounds) {
		type = typeInt;
		this.nbr = nbr;
		avail = 2;
		intLeast = least;
		intBounds = bounds;
		callbackObject = callback;
		this.threshold = threshold;
	}

	/**
	 * nbr long values in [0, bounds).
	 */
	public BIFRandomInput(int nbr, BIFCallback callback, int threshold, long bounds) {
		type = typeLong;
		this.nbr = nbr;
		avail = 1;
		longBounds = bounds;
		callbackObject = callback;
		this.threshold = threshold;
	}

	/**
	 * nbr long values in [least, bounds).
	 */
	public BIFRandomInput(int nbr, BIFCallback callback, int threshold, long least, long bounds) {
		type = typeLong;
		this.nbr = nbr;
		avail = 2;
		longLeast = least;
		longBounds = bounds;
		callbackObject = callback;
		this.threshold = threshold;
	}

	/**
	 * nbr double values in [0, bounds).
	 */
	public BIFRandomInput(int nbr, BIFCallback callback, int threshold, double bounds) {
		type = typeDouble;
		this.nbr = nbr;
		avail = 1;
		doubleBounds = bounds;
		callbackObject = callback;
		this.threshold = threshold;
	}

	/**
	 * nbr double values in [least, bounds).
	 */
	public BIFRandomInput(int nbr, BIFCallback callback, int threshold, double least, double bounds) {
		type = typeDouble;
		this.nbr = nbr;
		avail = 2;
		doubleLeast = least;
		doubleBounds = bounds;
		callbackObject = callback;
		this.threshold = threshold;
	}

	public int getType() {
		return type;
	}

	public int getNbr() {
		return nbr;
	}

	/**
	 * Holds 0, 1 or 2 as set by the constructor, and decides whether getXLeast and getXBounds
	 * carry meaning.
	 */
	public int getAvail() {
		return avail;
	}

	public int getThreshold() {
		return threshold;
	}

	public BIFCallback getCallback() {
		return callbackObject;
	}

	public int getIntBounds() {
		return intBounds;
	}

	public int getIntLeast() {
		return intLeast;
	}

	public long getLongBounds() {
		return longBounds;
	}

	public long getLongLeast() {
		return longLeast;
	}

	public double getDoubleBounds() {
		return doubleBounds;
	}

	public double getDoubleLeast() {
		return doubleLeast;
	}
}
