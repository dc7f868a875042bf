package com.belvalor.dse.client;

import com.belvalor.dse.base.BelvalorInterface;
import com.belvalor.dse.base.WorkIndexObject;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

/**
 * Each call logs in again when a context exists. The result is kept in back, and the next call
 * overwrites it.
 */
public class TyL1IndexClient {
	private TyIntnlSvr svr = null;

	private BelvalorInterface ti = null;

	private LoginContext loginContext = null;

	private WorkIndexObject back;

	private int count = 0;

	/*
	 * Constructor
	 */
	public TyL1IndexClient() {
		svr = new TyIntnlSvr();
		loginContext = getContext();
	}

	/*
	 * Constructor to be used if server location is known
	 */
	public TyL1IndexClient(BelvalorInterface Ty) {
		// svr stays null here, so Ty must be non-null. Otherwise doRefresh and doUpdate call svr.
		ti = Ty;
		loginContext = getContext();
	}

	/*
	 * fetch top elements
	 */
	public WorkIndexObject refresh() {
		if (loginContext == null) {
			doRefresh();
		} else {
			// Verify user and/or password
			if (!ClientSecurityModule.login(loginContext)) {
				System.out.println("Login failed");
				// A failed login ends the whole JVM, not only this request.
				System.exit(1);
			}

			try {
				// With a null access context, only the subject's permissions apply to the action.
				// back is a field because the anonymous class cannot assign a local.
				Subject.doAsPrivileged(loginContext.getSubject(),
						new PrivilegedExceptionAction<Object>() {
							public Object run() throws Exception {
								doRefresh();
								return null;
							}
						}, null);
			} catch (PrivilegedActionException pe_ex) {
				System.out.println("PrivilegedActionException= " + pe_ex);
				System.exit(1);
			}
		}

		return back;
	}

	/*
	 * For client side security facilities
	 */
	private LoginContext getContext() {
		return ClientSecurityModule.getBasicContext();
	}

	/*
	 * index review with function code 0; null result on a remote failure
	 */
	private void doRefresh() {
		if (ti != null) {
			try {
				back = ti.indexReview(0, 0);
			} catch (Exception e) {
				back = null;
			}
		} else {
			back = svr.indexReview(0, 0);
		}
	}

	/*
	 * fetch "count" elements
	 */
	public WorkIndexObject update(int count) {
		// Set before the call because doUpdate takes no argument and reads count from this field.
		this.count = count;
		if (loginContext == null) {
			doUpdate();
		} else {
			// Verify user and/or password
			if (!ClientSecurityModule.login(loginContext)) {
				System.out.println("Login failed");
				System.exit(1);
			}

			try {
				Subject.doAsPrivileged(loginContext.getSubject(),
						new PrivilegedExceptionAction<Object>() {
							public Object run() throws Exception {
								doUpdate();
								return null;
							}
						}, null);
			} catch (PrivilegedActionException pe_ex) {
				System.out.println("PrivilegedActionException= " + pe_ex);
				System.exit(1);
			}
		}

		return back;
	}

	/*
	 * index review with function code 1; null result on a remote failure
	 */
	private void doUpdate() {
		if (ti != null) {
			try {
				back = ti.indexReview(1, count);
			} catch (Exception e) {
				back = null;
			}
		} else {
			back = svr.indexReview(1, count);
		}
	}
}
