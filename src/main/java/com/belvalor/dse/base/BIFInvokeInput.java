/*
 * Fixes one of three submission forms in its constructor and reports it through isBelvalor and
 * isUnique, which are never both true; both false means the paired barrier form. Each form fills
 * only its own fields: invokers and objects for the two paired forms, belvalor for whole requests,
 * and unique_callbacks only in the unique form. Consumers test the flags first, because the
 * getters of the other forms return null.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * Input for BIFInvoke, in one of three forms:
 * invokers paired by index with their input objects, run as one barrier of results in input
 * order; the same, unique: each invoker submitted as a request of its own, its result sent to its
 * own callback, the request ids returned; or whole requests (BelvalorParm) submitted as they are.
 */
@SuppressWarnings("rawtypes")
public class BIFInvokeInput implements Serializable {

	private static final long serialVersionUID = 3150212337651240119L;

	private BIFInvokeExp[] invokers;
	private Object[] objects;
	private BelvalorParm[] belvalor;
	private BIFCallback[] unique_callbacks;
	private BIFCallback callbackObject;
	private final boolean isBelvalor;
	private final boolean isUnique;

	public BIFInvokeInput(BIFInvokeExp[] invokers, Object[] objects) {
		this(invokers, objects, (BIFCallback) null);
	}

	public BIFInvokeInput(BIFInvokeExp[] invokers, Object[] objects, BIFCallback callback) {
		this.invokers = invokers;
		this.objects = objects;
		callbackObject = callback;
		isBelvalor = false;
		isUnique = false;
	}

	/**
	 * Unique form: uniqueCallbacks[i] (may be null) receives the result of invokers[i]; callback
	 * receives the array of session and request ids. A null uniqueCallbacks means no callback for
	 * any invoker.
	 */
	public BIFInvokeInput(BIFInvokeExp[] invokers, Object[] objects, BIFCallback[] uniqueCallbacks,
			BIFCallback callback) {
		this.invokers = invokers;
		this.objects = objects;
		// A null uniqueCallbacks becomes an all-null array of objects.length, so 3 objects give
		// {null, null, null}. In that case objects must be non-null, or this line throws
		// NullPointerException.
		unique_callbacks = (uniqueCallbacks == null) ? new BIFCallback[objects.length] : uniqueCallbacks;
		callbackObject = callback;
		isBelvalor = false;
		isUnique = true;
	}

	public BIFInvokeInput(BelvalorParm[] requests) {
		// Here null binds to the BIFCallback parameter, giving a requests-only input with no
		// callback.
		this(requests, null);
	}

	public BIFInvokeInput(BelvalorParm[] requests, BIFCallback callback) {
		belvalor = requests;
		callbackObject = callback;
		isBelvalor = true;
		isUnique = false;
	}

	public boolean isBelvalor() {
		return isBelvalor;
	}

	public boolean isUnique() {
		return isUnique;
	}

	public BelvalorParm[] getBelvalor() {
		return belvalor;
	}

	public BIFInvokeExp[] getInvokers() {
		return invokers;
	}

	public Object[] getObjects() {
		return objects;
	}

	public BIFCallback getCallback() {
		return callbackObject;
	}

	public BIFCallback[] getUniqueCallbacks() {
		return unique_callbacks;
	}
}
