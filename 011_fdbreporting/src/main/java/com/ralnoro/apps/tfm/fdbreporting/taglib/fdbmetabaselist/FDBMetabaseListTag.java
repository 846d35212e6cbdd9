package com.ralnoro.apps.tfm.fdbreporting.taglib.fdbmetabaselist;

import com.ralnoro.apps.tfm.fdbreporting.fdbmetabaselist.FDBMetabaseListInterface;
import com.ralnoro.rmi.Connection;

import javax.servlet.jsp.JspException;

/**
 * The tag to access and use the FDBMetabaseList class.
 */
public class FDBMetabaseListTag extends com.ralnoro.taglib.BaseTag{
    private String connection;
    protected Connection conn;
    /**
     * Resolved on the first newInstance call, then reused by every instance of this tag.
     */
    static Class fdbMetabaseListInterfaceClass;
	
	// static method to support lazy loading of class attributes
    static Class classForName(String arg) {
		try {
			return Class.forName(arg);
		} catch (ClassNotFoundException _ex) {
			// Rethrown as an unchecked error so the lookup can sit inside the expression in
			// newInstance.
			throw new NoClassDefFoundError(_ex.getMessage());
		}
	}

	public int doStartTag() throws JspException{
		// The default wrapped class applies only when the page named none, and it is set before
		// super.doStartTag so the superclass sees it.
		if(this.getWrappedClassName() == null)
			this.setWrappedClassName("com.ralnoro.apps.tfm.fdbreporting.fdbmetabaselist.FDBMetabaseListInterface");
		
		super.doStartTag();

		// 0 is Tag.SKIP_BODY, so the tag body is never evaluated.
		return 0;
	}

	/**
	 * Get the name of the scripting connection context variable.
	 *
	 * @return the name of the scripting connection context variable
	 */
	public String getConnection(){
		return this.connection;
	}

	/**
	 * Initialize tag attributes.
	 *
	 * @param included true if attributes should be initialized
	 */
	protected void initialize(boolean included) {
		super.initialize(included);
	
		if (included) {
			this.connection = null;
			this.conn = null;
		}
	
	}

	/**
	 * Create new instance of the BEAN
	 * @throws JspException
	 */
	public Object newInstance() 
		throws JspException {

		Object rv = null;
		
		try {
			// conn comes from setConnection. Any failure is rethrown as a JspException.
			rv = (FDBMetabaseListInterface) this.conn.getClassFactory().newInstance((fdbMetabaseListInterfaceClass != null ? fdbMetabaseListInterfaceClass : (fdbMetabaseListInterfaceClass = classForName("com.ralnoro.apps.tfm.fdbreporting.fdbmetabaselist.FDBMetabaseListInterface"))), this.conn);

		}catch (Exception e) {
	        throw new JspException(e.getMessage(), e);
        }

     	return rv;
	}

	/**
	 * Set the name of the scripting connection context variable.
	 *
	 * @param connection the name of the scripting connection context variable
	 */
	public void setConnection(String connection){
		this.connection = connection;
		// Search for a corresponding Connection object.
		// We must find a match before we can continue any further.
		this.conn = (Connection)searchContext(connection);
		validate(conn, connection);
	}
	
}
