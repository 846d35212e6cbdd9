/*
 * Holds a user's session id, name, password, authentication domain and product code for
 * web-service calls. The copy constructor reuses another credential's login details and product
 * code under a new session id. toString prints only the name, domain and session id.
 */
package com.ralnoro.apps.citation.facade.webservices;

public class UserCredential
{
  public static final int PRODUCT_UNSPECIFIED          = -1;
  public static final int PRODUCT_CODE_FACADE_ROAMBI   = 4;
  private String _sessionId;
  private String _userName;
  private String _userPw;
  private String _userAuthenticationDomain;
  /**
   * Stays -1 until setProductCode is called; the four-argument and no-argument constructors never
   * set it.
   */
  private int _productCode = PRODUCT_UNSPECIFIED;

  public UserCredential( String sessionId, String userName, String userPw, String userAuthenticationDomain )
  {
    _sessionId = sessionId;
    _userName = userName;
    _userPw = userPw;
    _userAuthenticationDomain = userAuthenticationDomain;
  }

  /**
   * Copies the name, password, domain and product code from oldCred but takes the given session
   * id. oldCred must not be null, because its getters are called at once.
   */
  public UserCredential( String sessionId, UserCredential oldCred )
  {
    this( sessionId
        , oldCred.getUserName()
        , oldCred.getUserPw()
        , oldCred.getUserAuthenticationDomain()
        );
    setProductCode( oldCred.getProductCode());
  }
  
  public UserCredential()
  {
  }

  public void setSessionId( String sessionId )
  {
    _sessionId = sessionId;
  }

  public String getSessionId()
  {
    return _sessionId;
  }

  public void setUserName( String userName )
  {
    _userName = userName;
  }

  public String getUserName()
  {
    return _userName;
  }

  public void setUserPw( String userPw )
  {
    _userPw = userPw;
  }

  public String getUserPw()
  {
    return _userPw;
  }

  public void setUserAuthenticationDomain( String authDomain )
  {
    _userAuthenticationDomain = authDomain;
  }

  public String getUserAuthenticationDomain()
  {
    return _userAuthenticationDomain;
  }

  public void setProductCode( int productCode) 
  {
    this._productCode = productCode;
  }

  public int getProductCode() 
  {
    return _productCode;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer( 200);
    buf.append( "UserCredential: ")
       .append( "name(")
       .append( _userName)
       .append( "), auth domain (")
       .append( _userAuthenticationDomain)
       .append( "), sessionId(")
       .append( _sessionId)
       .append( ").");

    return buf.toString();
  }

} // end class UserCredential
