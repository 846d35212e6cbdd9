package com.ralnoro.apps.citation.model.remoteservices.bridge;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

/**
 * Default proxy behaviour: the interaction flag only, and ping reports the resource as
 * unavailable. setSession must be called before any logging.
 */
public class RemoteServiceProxyBaseImpl implements RemoteServiceProxyInterface
{
    private SessionScopeManager _ssm;
    private String _description;
    private boolean _interactionBegun;
    
    public RemoteServiceProxyBaseImpl(String description)
    {
        _description = description;
    }
    
    public SessionScopeManager getSession()
    {
        return _ssm;
    }
    
    public void setSession(SessionScopeManager ssm)
    {
        _ssm = ssm;
    }
    
    protected Log getLog()
    {
        // Throws NullPointerException if setSession has not been called.
        return getSession().getLog(this);
    }
    
    protected String getLogContext()
    {
        return getClass().getName();
    }
    
    
    /**
     * Description of the item being proxied to
     */
    public String getDescription()
    {
        return _description;
    }
    
    protected void setDescription(String desc)
    {
        _description = desc;
    }
    

    /** Called when beginning an interaction with the client/remote; marks the interaction as begun */
    public void interactionBegins() throws RemoteServiceException
    {
    	// This is a single flag, not a count, so two begins followed by one complete leave it
    	// cleared.
    	_interactionBegun = true;
    }

    /** Called when an interaction with the client/remote is complete; marks the interaction as ended */
    public void interactionComplete() throws RemoteServiceException
    {
    	_interactionBegun = false;
    }

    
    /**
     * return round trip time. Default value equates with resource not being available
     * @return -1
     */
    public long ping() throws RemoteServiceException 
    {
    	return -1l;
    }

    /** Whether an interaction has begun and not yet completed */ 
    protected boolean isInteractionBegun() 
    {
    	return _interactionBegun;
    }


    /** Sets whether an interaction has begun and not yet completed */ 
    protected void setInteractionBegun(boolean interactionBegun) 
    {
    	_interactionBegun = interactionBegun;
    }
        

}
