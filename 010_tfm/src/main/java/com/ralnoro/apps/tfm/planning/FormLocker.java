/*
 * In-memory table of form locks mapping form id to user name. Every method synchronizes on the
 * instance. lock overwrites any current holder, a null user is stored as "default", and unlock
 * removes an entry only for the same user, so a lock taken with null is released with "default".
 */
package com.ralnoro.apps.tfm.planning;

import java.util.HashMap;
import java.util.Map;

public class FormLocker
{

  /**
   * Keys are boxed form ids and values are user names; an absent key means the form is unlocked.
   */
  private transient Map map;

  // instantiation
  //
  public FormLocker()
  {
    map = new HashMap();
  }

  // methods
  //

  public synchronized String getUser(int fid)
  {
    return (String)map.get(new Integer(fid));
  }

  public synchronized boolean isLocked(int fid)
  {
    return (map.get(new Integer(fid)) != null);
  }

  public synchronized void lock(int fid, String user)
  {
    if(user == null) user = "default";
    map.put(new Integer(fid),user);
  }

  // only the user holding the lock can release it
  public synchronized void unlock(int fid, String user)
  {
    String uid = (String)map.get(new Integer(fid));
    if(uid != null && user != null && user.equals(uid))
      map.remove(new Integer(fid));
  }

}
