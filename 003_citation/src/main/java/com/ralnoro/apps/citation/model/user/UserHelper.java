/*
 * Reads the current user's identity, context and logon credential from the SessionScopeManager
 * given at construction. getUserIdentity picks the identity for the logon credential's domain,
 * else the context's first identity. userIdMatches compares an id case-insensitively with the
 * credential's effective name. Both return null or false instead of throwing on failure.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;

/**
 * Helper for validating and extracting basic user data from the SessionScopeManager.
 */
public class UserHelper 
{
  private SessionScopeManager _session;
   
  UserHelper(SessionScopeManager session)
  {
    _session = session;
  }

  public UserIdentityInterface getUserIdentity()
  {
    UserIdentityInterface userIdentity = null;
    try
    {
      CitationLogonCredential logonCredential = getLogonCredential();
      String domain = logonCredential.getDomain();
      userIdentity = getUserContext().getIdentityByDomain(domain);  
      if (userIdentity == null)
      {
        // Fallback when no identity matches the domain; on an empty identities list get(0) throws,
        // and the catch below turns that into a null result.
        userIdentity = (UserIdentityInterface)getUserContext().getIdentities().get(0);
      }
    }
    catch (Exception e)
    {
      getLog().log(Log.ERROR, _session.getL10N().getString("wrs.util.unknownUserIdentity.txt"), e);
      userIdentity = null;
    }
    return userIdentity;
  }
  
  public UserContextInterface getUserContext()
  {
    return _session.getUserContext();
  }
  
  public CitationLogonCredential getLogonCredential()
  {
    return _session.getLogonCredential(); 
  }

  public boolean userIdMatches(String userId)
  {
    boolean isEquiv = false;
    try
    {
      String idInContext = (getLogonCredential()).getEffectiveName();
      // A null userId or null credential throws NullPointerException here, leaving the result
      // false; a null effective name just compares unequal.
      isEquiv = userId.equalsIgnoreCase(idInContext);
    }
    catch (RuntimeException re)
    {
      // quietly return the default of not equivalent
    }
    return isEquiv;
  }

  private Log getLog()
  {
    return _session.getLog(this);
  }
}
