package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.util.MU;

public class ForgotPassword
{
  public static int TOO_MANY_MATCHES = -2;
  public static int EMPTY_INPUTS = -1;
  public static int INVALID_CREDENTIALS = 0;
  public static int VALID_CREDENTIALS = 1;

  private TFMContext tfmContext;
  private PasswordData pd;
  
  public ForgotPassword( TFMContext tfmc )
  {
    this.tfmContext = tfmc;
  }

  /**
   * authenticate method
   * 
   * Authenticates that the input data results in valid credentials. The
   * <code>PasswordData</code> record found for the input is retained and
   * available through <code>getUserData</code>. The return value is one of
   * the constants defined in this class that indicate the result of
   * authentication.
   * 
   * @param   userid    the input userid
   * @param   email     the input email address 
   * 
   * @return  int       the authentication result
   */
  
  public int authenticate( String userid, String email )
  {
    // Only when both inputs are null or empty. The previous lookup result in pd is left unchanged
    // in that case.
    if ( ( userid == null || "".equals(userid) ) &&
         ( email == null || "".equals(email) ) )
    {
      return EMPTY_INPUTS;
    }
    pd = null;
    // A non-empty userid wins, and email is used only when userid is missing or empty.
    if ( userid != null && !userid.equals("") )
    {
      pd = MU.getPasswordDataByUserid( tfmContext, userid );
    }
    else
    {
      pd = MU.getPasswordDataByEmail( tfmContext, email );
    }
    // A record with an empty email counts as invalid. pd still keeps that record for getUserData.
    if ( pd != null && !pd.email.equals("") )
    {
      return VALID_CREDENTIALS;
    }
    return INVALID_CREDENTIALS;
  }
  
  public PasswordData getUserData()
  {
    return pd;
  }
  
}
