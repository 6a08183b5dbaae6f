package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRException;

import java.text.MessageFormat;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * This class is wrapper for javax.transaction.xa.XAResource, it implements
 * all the methods of javax.transaction.xa.XAResource interface and uses the
 * embedded XAResource for its operation, but translates the exception messages
 * thrown with JXTR specific error messages before throwing it.
 */
public class JXTRDriverXAResource implements XAResource {
    /**
     * Supplies the resource bundle used to turn driver error codes into messages; it may hold no
     * bundle, and the code then builds fixed English text.
     */
    private JXTRDriverConfig jxtrDriverConfig;
    /**
     * Does all the real XA work; this class adds only the exception translation.
     */
    private XAResource embeddedXAResource;

	/**
	 * Constructs the wrapper XAResoure using the given JXTRDriverConfig and
	 * XAResource (embedded)
	 */
    public JXTRDriverXAResource(JXTRDriverConfig jxtrDriverConfig,
    			XAResource embeddedXAResource) {
        this.jxtrDriverConfig = jxtrDriverConfig;
        this.embeddedXAResource = embeddedXAResource;
    }

	/**
	 * Calls the embedded XAResource's commit method and translates any
	 * messages in the thrown exception with JXTR specific messages
	 */
    public void commit(Xid xid, boolean onePhase) throws XAException {
        // Catches Throwable, so runtime exceptions and Errors also leave as XAException, and
        // callers only ever see the declared type.
        try {
            embeddedXAResource.commit(xid, onePhase);
        } catch (Throwable t) {
            throw createXAException(t);
        }
    }

    /**
	 * Calls the embedded XAResource's end method and translates any
	 * messages in the thrown exception with JXTR specific messages
	 */
    public void end(Xid xid, int flags) throws XAException {
        try {
            embeddedXAResource.end(xid, flags);
        } catch (Throwable t) {
            throw createXAException(t);
        }
    }

    /**
	 * Calls the embedded XAResource's forget method and translates any
	 * messages in the thrown exception with JXTR specific messages
	 */
    public void forget(Xid xid) throws XAException {
        try {
            embeddedXAResource.forget(xid);
        } catch (Throwable t) {
            throw createXAException(t);
        }
    }

    /**
	 * Calls the embedded XAResource's getTransactionTimeout method
	 * and translates any messages in the thrown exception with JXTR
	 * specific messages
	 */
    public int getTransactionTimeout() throws XAException {
        try {
            return embeddedXAResource.getTransactionTimeout();
        } catch (Throwable t) {
            throw createXAException(t);
        }
    }

    /**
	 * Calls the embedded XAResource's prepare method and translates any
	 * messages in the thrown exception with JXTR specific messages
	 */
    public int prepare(Xid xid) throws XAException {
        try {
            return embeddedXAResource.prepare(xid);
        } catch (Throwable t) {
            throw createXAException(t);
        }
    }

    /**
	 * Calls the embedded XAResource's recover method and translates any
	 * messages in the thrown exception with JXTR specific messages
	 */
    public Xid[] recover(int flags) throws XAException {
        try {
            return embeddedXAResource.recover(flags);
        } catch (Throwable t) {
            throw createXAException(t);
        }
    }

    /**
	 * Calls the embedded XAResource's rollback method and translates any
	 * messages in the thrown exception with JXTR specific messages
	 */
    public void rollback(Xid xid) throws XAException {
        try {
            embeddedXAResource.rollback(xid);
        } catch (Throwable t) {
            throw createXAException(t);
        }
    }

    /**
	 * Calls the embedded XAResource's setTransactionTimeout method
	 * and translates any messages in the thrown exception with JXTR
	 * specific messages
	 */
    public boolean setTransactionTimeout(int i) throws XAException {
        try {
            return embeddedXAResource.setTransactionTimeout(i);
        } catch (Throwable t) {
            throw createXAException(t);
        }
    }

    /**
	 * Calls the embedded XAResource's start method and translates any
	 * messages in the thrown exception with JXTR specific messages
	 */
    public void start(Xid xid, int flags) throws XAException {
        try {
            embeddedXAResource.start(xid, flags);
        } catch (Throwable t) {
            throw createXAException(t);
        }		
    }

    /**
	 * Calls the embedded XAResource's isSameRM method and translates any
	 * messages in the thrown exception with JXTR specific messages
	 */
    public boolean isSameRM(XAResource rm) throws XAException {
        try {
            XAResource rmTarget = rm;
            // The other resource may itself be a wrapper; unwrapping it lets the embedded resource
            // compare against its own kind, not against this class.
            if (rm instanceof JXTRDriverXAResource) {
            	rmTarget = ((JXTRDriverXAResource) rm).embeddedXAResource;
            }
            return embeddedXAResource.isSameRM(rmTarget);
        } catch (Throwable t) {
            throw createXAException(t);
        }        
    }

    /**
     * Returns the XAException created from the given exception with JXTR
     * specific messages.
     */
    XAException createXAException(Throwable t) {
        if (t instanceof XAException) {
            XAException xaException = (XAException) t;
            return translateXAException(xaException);
        }
        if (t instanceof JXTRDriverException) {
            JXTRDriverException ourDriverException = (JXTRDriverException) t;
            String msg = null;
            // The bundle key is "message." plus the code, so code 12 reads "message.12". The
            // arguments then fill that pattern's placeholders through MessageFormat.
            if (jxtrDriverConfig.resource != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("message.");
                sb.append(ourDriverException.getCode());
                String msgStr = jxtrDriverConfig.resource.getString(sb.toString());
                msg = MessageFormat.format(msgStr,
                    		ourDriverException.getArguments());
            } else {
                msg = "Driver Exception " + ourDriverException.getCode();
            }

			StringBuffer sb = new StringBuffer();
			sb.append("[");
			sb.append(JXTRDriver.company);
			sb.append("][");
			sb.append(JXTRDriver.product);
			sb.append("]");
			sb.append(msg);
            return new XAException(sb.toString());

		} else if (t instanceof JXTRException) {
            JXTRException ourException = (JXTRException) t;
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            sb.append(JXTRDriver.company);
            sb.append("][");
            sb.append(JXTRDriver.product);
            sb.append("]");
            sb.append(ourException.getMessage());
            return new XAException(sb.toString());
        }

		// Any other throwable is reported with the generic "message.0" text, and its own message
		// is dropped.
		String msg;
        if (jxtrDriverConfig.resource != null) {
            msg = jxtrDriverConfig.resource.getString("message.0");
        } else {
            msg = "Internal error.";			
        }
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(JXTRDriver.company);
		sb.append("][");
		sb.append(JXTRDriver.product);
		sb.append("]");
		sb.append(msg);
        return new XAException(sb.toString());        
    }

    /**
     * Returns a new XAExcption using the exception message of the given
     * XAException translated for JXTR specific messages.
     */
    static XAException translateXAException(XAException xae) {
        if (xae == null) {
            return null;
        }
        String msg = xae.getMessage();
        if (msg != null) {
            msg = JXTRDriverConfig.translateMessage(msg);            
        }
        XAException translated = new XAException(msg);
        translated.errorCode = xae.errorCode;
        return translated;
    }
}
