package com.belvalor.dse.client;

import com.belvalor.dse.base.BelvalorInterface;
import com.belvalor.dse.base.WorkIndexObject;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

/**
 * Same flow as the level 1 client with function codes 2 and 3. The last result stays in back until
 * the next call replaces it.
 */
public class TyL2IndexClient {
	private TyIntnlSvr svr = null;

	private BelvalorInterface ti = null;

	private LoginContext loginContext = null;

	private WorkIndexObject back;

	private int count = 0;

	/*
	 * Constructor
	 */
	public TyL2IndexClient() {
		svr = new TyIntnlSvr();
		loginContext = getContext();
	}

	/*
	 * Constructor to be used if server location is known
	 */
	public TyL2IndexClient(BelvalorInterface Ty) {
		// Without svr, a null Ty leaves doRefresh and doUpdate calling svr.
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
				// Exits the JVM on a bad login, so callers never see a failed result.
				System.exit(1);
			}

			try {
				// The subject's permissions alone govern doRefresh here. back carries the result
				// out of the inner class.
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
	 * index review with function code 2; null result on a remote failure
	 */
	private void doRefresh() {
		if (ti != null) {
			try {
				back = ti.indexReview(2, 0);
			} catch (Exception e) {
				back = null;
			}
		} else {
			back = svr.indexReview(2, 0);
		}
	}

	/*
	 * fetch "count" elements
	 */
	public WorkIndexObject update(int count) {
		// Must precede doUpdate, which reads count from the field rather than a parameter.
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
	 * index review with function code 3; null result on a remote failure
	 */
	private void doUpdate() {
		if (ti != null) {
			try {
				back = ti.indexReview(3, count);
			} catch (Exception e) {
				back = null;
			}
		} else {
			back = svr.indexReview(3, count);
		}
	}
}
