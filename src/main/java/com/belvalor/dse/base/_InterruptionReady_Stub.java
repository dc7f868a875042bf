/*
 * Forwards InterruptionReady.ready calls through CORBA as an RMI-IIOP stub. A remote target gets
 * the CancelParm marshalled into a "ready" request; a local target gets its servant called
 * directly with a copy of the argument.
 */
package com.belvalor.dse.base;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _InterruptionReady_Stub extends Stub implements InterruptionReady {
	private static final String[] _type_ids = { "RMI:com.belvalor.dse.base.InterruptionReady:0000000000000000" };

	public String[] _ids() {
		return _type_ids;
	}
    
    public void ready(CancelParm parm) throws RemoteException {

    		if( !Util.isLocal(this) ) {
    			try {
    				InputStream in = null;
    				try {
    					OutputStream out =
    						(OutputStream) _request("ready", true);
    					out.write_value(parm, CancelParm.class);
    					_invoke(out);
    				} catch (ApplicationException ex) {
    					in = (InputStream) ex.getInputStream();
    					// ready declares no application exceptions, so any reported exception id
    					// is wrapped as unexpected.
    					String _id = in.read_string();
    					throw new UnexpectedException(_id);
    				} catch (RemarshalException ex) {
    					// A remarshal request repeats the whole call from the start.
    					ready(parm );
    				} finally {
    					_releaseReply(in);
    				}
    			} catch(SystemException ex) {
    				throw Util.mapSystemException(ex);
    			}
    		} else {
    			ServantObject _so =
    				_servant_preinvoke("ready", InterruptionReady.class);
    			// No local servant was obtained, so the call is retried, which may then take the
    			// remote path.
    			if( _so == null ) {
    				ready( parm );
    				return;
    			}
    			try {
    			    // Copying through the ORB gives the servant pass-by-value behaviour, as a
    			    // remote call would.
    			    CancelParm parmCopy = 
                        (CancelParm) Util.copyObject(parm, _orb());
    				((InterruptionReady) _so.servant).ready(parmCopy);
    			} catch (Throwable ex) {
    				Throwable exCopy = (Throwable)
    				Util.copyObject(ex, _orb());
    				throw Util.wrapException(exCopy);
    			} finally {
    				// Done in finally so the servant is released even when ready throws.
    				_servant_postinvoke(_so);
    			}
    		}
    }
}
