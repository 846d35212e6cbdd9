package com.ralnoro.apps.tfm;

import java.sql.Timestamp;

/**
 * UserHistory - a class that contains information about a users login history.
 */
public class UserHistory  {
         /**
          * createdDate - a timestamp object with the creation date and time of the User.
          */
         protected Timestamp createdDate;

         /**
          * lastLogon - a time stamp for the last logon of the user.
          */
         protected Timestamp lastLogin;
         
         /**
          * passwordChanged - a timestamp object with the last time the password was change. 
          *
          */
         protected Timestamp passwordChanged;


   /**
    * Creates a new UserHistory object - really should not be used unless
    * you know exactly what your doing.
    */
   public UserHistory() {
   }


  /**
   * Creates a new UserHistory object with the given creation time
   *
   * @param tf - the Timestamp of the creation time.
   */
   public UserHistory(Timestamp tf) {  setCreatedDate(tf); }


   /**
    * getCreatedDate - returns the date the user object was created.
    *
    * @return - the Timestamp of the creation date. 
    */
   public Timestamp getCreatedDate() { return createdDate;  }

  /**
    * getLastLogin - gets the last time the user logged in.
    *
    * @return - the Timestamp of the last login time.
    */
   public Timestamp getLastLogin() { return lastLogin;}


  /**
   * getPasswordChanged - the time the password was changed last.
   *
   * @return - a Timestamp object that indcates the last day the user's password was changed.
   */
   public Timestamp getPasswordChanged() { return passwordChanged; }


   /**
    * setCreatedDate - this is the time the user was created. This should only be used when the user
    * is created.
    *
    * @param tf - the Timestamp of the time the user was created. 
    */
   public void setCreatedDate(Timestamp tf) { createdDate = tf; }                 
           

  /**
    * setLastLogin - last time the user has logged in.
    *
    * @param tf - the Timestamp of the last logon. 
    */     
   public void setLastLogin(Timestamp tf) { lastLogin = tf; }


  /**
    * setPasswordChanged - sets the date the password was last changed.
    * 
    * @param tf - the Timestamp object.
    */           
   public void setPasswordChanged(Timestamp tf) { passwordChanged = tf; }

}
