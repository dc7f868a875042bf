/*
 * Bundles a list, an evaluator, a hit limit and the ordering and stopping flags for BIFEvaluate.
 * The shorter constructors delegate to the full one with limit 0, every flag false and, where none
 * is given, a null callback. Every field except the callback is final and is only read back
 * through getters.
 */
package com.belvalor.dse.base;

import java.io.Serializable;
import java.util.List;

/**
 * Input for BIFEvaluate: a list and the evaluator applied to its elements. limit above 0 asks
 * for up to that many hits; ordered returns hits in list order; stopAny ends at any hit;
 * stopFirst looks for the first hit in the list.
 *
 * @param <E> element type of the list
 */
public class BIFEvaluateInput<E> implements Serializable {

	private static final long serialVersionUID = -8315538716472590071L;

	/**
	 * Stored by reference. For this input to serialize, both the list and the evaluator must be
	 * Serializable, and neither List nor BIFEvaluateExp requires that.
	 */
	private final List<E> list;
	private final BIFEvaluateExp<E> evaluator;
	private final int limit;
	private final boolean ordered;
	private final boolean stop_any;
	private final boolean stop_first;
	private BIFCallback callbackObject;

	public BIFEvaluateInput(List<E> list, BIFEvaluateExp<E> evaluator) {
		this(list, evaluator, 0, false, false, false, null);
	}

	public BIFEvaluateInput(List<E> list, BIFEvaluateExp<E> evaluator, BIFCallback callback) {
		this(list, evaluator, 0, false, false, false, callback);
	}

	public BIFEvaluateInput(List<E> list, BIFEvaluateExp<E> evaluator, int limit, boolean ordered,
			boolean stopAny, boolean stopFirst) {
		this(list, evaluator, limit, ordered, stopAny, stopFirst, null);
	}

	public BIFEvaluateInput(List<E> list, BIFEvaluateExp<E> evaluator, int limit, boolean ordered,
			boolean stopAny, boolean stopFirst, BIFCallback callback) {
		this.list = list;
		this.evaluator = evaluator;
		this.limit = limit;
		this.ordered = ordered;
		// stopAny and stopFirst are stored independently, and the constructor accepts any
		// combination, both true included.
		stop_any = stopAny;
		stop_first = stopFirst;
		callbackObject = callback;
	}

	public List<E> getList() {
		return list;
	}

	public BIFEvaluateExp<E> getEvaluator() {
		return evaluator;
	}

	public int getLimit() {
		return limit;
	}

	public boolean getOrdered() {
		return ordered;
	}

	public boolean getStopAny() {
		return stop_any;
	}

	public boolean getStopFirst() {
		return stop_first;
	}

	public BIFCallback getCallback() {
		return callbackObject;
	}
}
