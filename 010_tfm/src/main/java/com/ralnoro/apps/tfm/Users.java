package com.ralnoro.apps.tfm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Users - this class will contain all valid users who are currently logged on. It is usually
 * associated with a TFMContext object. If the user is in this object then it means
 * they have been validated  and are currently using the system. 
 */
public class Users {
    /**
     * context - the context return for the 'getTFMContext' method
    * 
     */
   private transient TFMContext context;


   /**
    * map - a map that holds all the users that are currently using the system.  
    * 
    */ 
   private transient HashMap map = new HashMap();  


   /**
    * Creates a new Users object. Until the users complete the login steps, they are not
    * added to this object. 
    * 
    * @param tfmc - the TFMContext associated with these users.
    */
   public Users(TFMContext tfmc) {
      	setTFMContext(tfmc);
   }


   /**
    * addUser - the user has successfully logged on, now we add the user to our collection of
    * users so the user can be operational. 
    *
    * @param user - the User object that is available on the system, logged on, and active
    */   
   public synchronized void addUser(User user) {
        // The key is read once, here. If the user's unique key changes after this, the entry stays
        // under the old key and removeUser(User) no longer finds it.
        String key = user.getUniqueKey();
        addUser(key,user);
   }                                             


   /**
    * addUser - the user has successfully logged on, now we add the user to our collection of
    * users so the user can be operational. 
    *
    * @param key - the key that uniquely identifies this user
    * @param user - the User object that is available on the system, logged on, and active
    */ 
   public synchronized void addUser(String key, User user) {
        // A second user with the same key replaces the first.
        map.put(key,user);
   }                                             

                                
   /**
    * getAll - returns all the active users. The calling object must know what it is doing with
    * this kind of data.
    *
    * @return - the Collection with all active Users. 
    */  
   public synchronized Collection getAll() {
        // A copy of the map values, taken under the lock, so iteration is not affected by
        // concurrent addUser or removeUser calls.
        return new ArrayList(map.values());
   }                                                

   /**
    * getTFMContext - returns the context associated with these users.
    *
    * @return - the TFMContext. 
    */
   private TFMContext getTFMContext(){  return context;  }


  /**
    * getUserWithID - provides access to the User object given the unique ID
    * of the user. NOTE: in case of duplication, the first one is returned.
    *
    * @param id - the id of the user attempting to access the system
    * @return user - the User object. 
    */
   public synchronized User getUserWithID(String id) {
   	  // the map is keyed by the unique key, not the user id, so we
   	  // go through them all and match one by one.

        Iterator iter = map.values().iterator();
        // HashMap order is unspecified, so when several users share an id, which one is returned
        // is not fixed. Returns null when none match. id must not be null.
        User user = null;
        while ( iter.hasNext() ) {
              User u = (User)iter.next();
              if ( id.equals(u.getID()) )   {
                   user = u; // save it
                   break;
              }
        }
        return user;                       
  }                                 


  /**
    * getUserWithSession - provides access to the User object given the session id
    * of the user. 
    *
    * @param sessionID - the session id for this user. this is also the unique identifier
    *                    for the given user. 
    *
    * @return user - the User object. 
    */
   public synchronized User getUserWithSession(String sessionID) {
        // The session id serves as the unique key, so this is a direct lookup, unlike the scan in
        // getUserWithID.
        return (User)map.get(sessionID);
   }                                 


  /**
    * isActive - determines if a user is active. 
    * 
    * @return boolean - the boolean indication of the user either being active
    *                   or inactive. 
    */
   public boolean isActive(String id) {
   	      // Not synchronized itself, but getUserWithID takes the lock.
   	      return ( getUserWithID(id) != null );
   }                   
   


   /**
     * removeUser - the user is remove from the collection of currently processing
    * users because the session is no longer active. Either the user has logged off
    * or the session timed out. 
    *
    * @param user  - the User object that is no longer going to be active on the system.
    */     
   public synchronized void removeUser(User user) {
        String key = user.getUniqueKey();
        removeUser(key);   
   }              


   /**
    * removeUser - the user is remove from the collection of currently processing
    * users because the session is no longer active. Either the user has logged off
    * or the session timed out. 
    *
    * @param key   - the key that uniquely identifies this user
    */                           
   public synchronized void removeUser(String key) {
        // Removing a key that is not present does nothing.
        map.remove(key);   
   }                                             

   
   /**
    * setTFMContext - saves the applications context
    *
    */
   private void setTFMContext(TFMContext tfmc){
     context = tfmc;
   }     


}
