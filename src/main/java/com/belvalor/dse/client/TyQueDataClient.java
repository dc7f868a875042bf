/*
 * Fetches queue elements from an injected BelvalorInterface, or else from a locally built
 * TyIntnlSvr, running the fetch under a logged-in JAAS subject when a login context exists;
 * doRefresh stores the result in a field that refresh then returns.
 */
package com.belvalor.dse.client;

import com.belvalor.dse.base.QueueElements;
import com.belvalor.dse.base.BelvalorInterface;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

public class TyQueDataClient {

    private TyIntnlSvr svr = null;
    private BelvalorInterface ti = null;
    private LoginContext loginContext = null;
    /**
     * Shared result slot, written by doRefresh and read back by refresh.
     */
    private QueueElements[] back;

    public TyQueDataClient() {
        svr = new TyIntnlSvr();
        loginContext = getContext();
    }
	
    public TyQueDataClient(BelvalorInterface ti) {
        this.ti = ti;
        loginContext = getContext();
    }
    
    public QueueElements[]  refresh() {

        if (loginContext != null) {
            // A failed login or privileged call exits the whole JVM with status 1.
            if (!ClientSecurityModule.login(loginContext)) {
                System.out.println("Login failed");
                System.exit(1);
            }

            try {
                // The null context runs the action with only the subject's permissions.
                Subject.doAsPrivileged(loginContext.getSubject(), new PrivilegedExceptionAction<Object>() {
                    public Object run() throws Exception {
                    	doRefresh();
                        return null;
                    }
                }, null);

            } catch (PrivilegedActionException ex) {
                System.out.println("PrivilegedActionException= " + ex);
                System.exit(1);
            }
        } else {
        	doRefresh();
        }
		return back;
    }
    
    private LoginContext getContext() {
        return ClientSecurityModule.getBasicContext();
    }

    private void doRefresh() {
        // Exceptions from the injected source become a null result; the svr path has no such
        // catch.
        if (ti != null) {
    		try {
    			back = ti.que6Request();
    		} catch (Exception e) {
    			back = null;
    		}
    	} else {
    		back = svr.que6Request();
    	}
    }
}
