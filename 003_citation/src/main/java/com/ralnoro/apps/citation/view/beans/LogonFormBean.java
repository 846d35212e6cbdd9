package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Logon form bean. The length limits are read from properties once, when the class loads, with
 * defaults of 64 and 4, so a changed property takes effect only after a reload.
 */
public final class LogonFormBean extends ActionForm
{
	/**
	 * The maximum length of the implied username login field.
	 */
    private static final int USERNAME_MAX_LENGTH = PropertyHelper.getPropertyAsInt("citation.username.length.max", 64);

    /**
	 * The minimum length of the implied username login field.
     */
    private static final int USERNAME_MIN_LENGTH = PropertyHelper.getPropertyAsInt("citation.username.length.min", 4);

    /**
     * The maximum length of the implied password login field.
     */
    private static final int PASSWORD_MAX_LENGTH = PropertyHelper.getPropertyAsInt("citation.password.length.max", 64);

    /**
     * The minimum length of the implied password login field.
     */
    private static final int PASSWORD_MIN_LENGTH = PropertyHelper.getPropertyAsInt("citation.password.length.min", 4);

    /**
     * The implied password field for a login screen
     */
    private String _password = null;

    /**
     * The implied username field for a login screen
     */
    private String _username = null;

	/**
	 * The implied domain to be selected on a login screen
     */
    private String _domain = null;

	/**
	 * The implied state of the forcedRelogon flag.
	 */
	private String _forcedRelogon = "no";

	/**
	 * The implied error message field for a login screen
	 */
	private String _errorMessage = null;

    /**
     * The implied offset time zone from GMT in minutes.
     */
    private String _offsetInMinutesTZ = null;


    /**
     * Returns the implied maximum username field length.
     */
    public static int getUsernameMaxLength() {return USERNAME_MAX_LENGTH;}

    /**
     * Returns the implied minimum username field length.
     */
    public static int getUsernameMinLength() {return USERNAME_MIN_LENGTH;}

    /**
     * Returns the implied maximum password field length.
     */
    public static int getPasswordMaxLength() {return PASSWORD_MAX_LENGTH;}

    /**
     * Returns the implied minimum password field length.
     */
    public static int getPasswordMinLength() {return PASSWORD_MIN_LENGTH;}

    public String getPassword()
    {
        return _password;
    }

    public void setPassword(String password)
    {
        this._password = password;
    }

    public String getUsername()
    {
        return _username;
    }

    public void setUsername(String username)
    {
        this._username = username;
    }

    public String getDomain()
    {
        return _domain;
    }

    public void setDomain(String domain)
    {
        this._domain = domain;
    }

	public String getErrorMessage() 
	{
		return _errorMessage;
    }
	
	public void setErrorMessage(String errorMessage) 
	{
		_errorMessage = errorMessage;
    }
	
	public String getForcedRelogon()
	{
		return _forcedRelogon;
	}
	
	public void setForcedRelogon(String forcedRelogon)
	{
		_forcedRelogon = forcedRelogon;
	}

    /**
     * The domain list comes from the logon manager on each call and is never stored in the form.
     */
    public List getDomainList()
    {
        return CitationLogonManager.getPossibleLogonDomains();
    }

    public void setDomainList(List domainList) {
        // we have some sort of HTML rendering error. doing a list based
        // selection for domain with a read-only visual element seems to
        // cause us some problems. In particular, the selection element
        // value returned from the UA is sent as part of the checkbox element
        // and the actual list is also serialized by an implied slave element.
        // I may be mistaken but it looks like the UA doesn't "know" how to
        // handle this and it happens to work for other interface elements.
        // The best solution we can see for the moment is dump the value if it ever happens.
    }

    // Methods from ActionForm
	public void reset(ActionMapping mapping, HttpServletRequest request) 
    {
        // check the logon reset policy to see we should blow away form values
        if (!_forcedRelogon.equals("yes"))
        {
            // Unless forcedRelogon is exactly "yes" (case-sensitive), every reset clears the
            // credentials. With "yes" they survive to prefill a forced relogon.
            _password = null;
            _username = null;
            _domain = null;
        }
	}

    // Utility method that lets us post state on the screen
    public String toString()
    {
        StringBuffer retval = new StringBuffer(200);
        
        retval.append(this.getClass().getName()).append(" Content dump: \n");
        retval.append("username     = ").append(_username).append("\n");
        // The password is never written into the dump.
        retval.append("password     = -omitted-").append("\n");
        retval.append("domain       = ").append(_domain).append("\n");
        retval.append("forced logon = ").append(_forcedRelogon).append("\n");
        retval.append("error message= ").append(_errorMessage).append("\n");            
        
        return retval.toString();
    }

    /**
     * Returns the offset time zone from GMT in minutes.
     */
    public String getOffsetInMinutesTZ() {
        return _offsetInMinutesTZ;
    }

    /**
     * Stored as sent; it is not parsed or range-checked here.
     */
    public void setOffsetInMinutesTZ(String offsetInMinutesTZ) {
        _offsetInMinutesTZ = offsetInMinutesTZ;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {      
        ActionErrors errors = new ActionErrors();
        
        // username, password and domain must all be supplied
        if(_username == null || _username.length() < 1 || _password == null  || _password.length() < 1 ||
           _domain == null || _domain.length() < 1)
        {
            // A domain is required even when the list has one entry. The message without domain
            // wording is chosen for a null, empty or single-entry list.
            if (getDomainList() != null && getDomainList().size() > 1)
            {
                errors.add("logonCredentialError", new ActionMessage("error.logon.credential.error.txt"));                
            }
            else
            {
                errors.add("logonCredentialError", new ActionMessage("error.logon.credential.error.nodomain.txt"));                
            }
        }
        
        // if we have errors about the logon state you may expect that we'll appear on the next form
        // so our policy is to reset the fields on your page to a clean state.
        if(!errors.isEmpty())
        {
            // Setting "no" here makes the next reset clear the entered credentials.
            _forcedRelogon = "no";
        }

        return errors;
    }
}
