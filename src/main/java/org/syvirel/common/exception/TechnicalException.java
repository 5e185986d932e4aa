/*
 * Unchecked ErrorCodeException whose localized message depends on its cause. When the cause is an
 * SSLException, the text comes from a string resource found by name through BaseContext. For any
 * other cause, the standard Throwable message is used.
 */
package org.syvirel.common.exception;

import javax.net.ssl.SSLException;

import org.syvirel.common.core.BaseContext;

public class TechnicalException extends ErrorCodeException {
    private static final long serialVersionUID = -7984474427667801569L;
    
    public TechnicalException(ErrorBase error) {
        super(error);
    }
    
    public TechnicalException(ErrorBase error, String message, Throwable cause) {
        super(error, message, cause);
    }

    public TechnicalException(ErrorBase error, String message) {
        super(error, message);
    }
    
    public TechnicalException(ErrorBase error, Throwable cause) {
        super(error, cause);
    }
    
    protected String getErrorMessage() {
    	if (getCause() instanceof SSLException) {
    		// The resource id is looked up by name on every call through the BaseContext
    		// singleton.
    		return BaseContext.getInstance().getContext().getString(
    				BaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_api_error_ssl" ));
    	} else {
    		// Calls super.getLocalizedMessage rather than its own getLocalizedMessage, because
    		// that override calls back into this method and would recurse.
    		return super.getLocalizedMessage();
    	}
    }
    
    @Override
    public String getLocalizedMessage() {
    	return getErrorMessage();
    }
}
