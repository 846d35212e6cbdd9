package com.ralnoro.apps.tfm;

import com.ralnoro.apps.tfm.entity.GprefHome;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.entity.PasswordHome;
import com.ralnoro.apps.tfm.entity.PrefData;
import com.ralnoro.apps.tfm.entity.PrefHome;
import com.ralnoro.apps.tfm.entity.RolesData;
import com.ralnoro.apps.tfm.entity.RolesHome;
import com.ralnoro.apps.tfm.entity.UprefHome;
import com.ralnoro.apps.tfm.planning.Form;
import com.ralnoro.apps.tfm.process.OrganizationNode;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.text.Message;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.log4j.Category;

/**
 * User - this class is a 'domain' object that models the data associated with a given user (data stored in PASSWD).
 * However, this class has 'logic' attached to it as well, such as loading the user's preferences and roles.
 */
public class User implements Serializable  {
   public static final String RB_KEY      = "User.";
   public static final String BV_SYS_ADMIN  = "BV_SYS_ADMIN";
   public static final String BV_PLAN_ADMIN = "BV_PLAN_ADMIN";
   public static final String BV_FORM_ENTRY = "BV_FORM_ENTRY";

    /**
     * cat - reference to a Category that can activate logging methods. 
     */
    static Category cat = Category.getInstance("tfm.User");

    /**
     * id - user id. 
     */
    private String id;

    /**
     * password - user's password. 
     */
    private String password;

    /**
     * name - user's full name. 
     */
    private String name;

    /**
     * phone - user's phone number. 
     */
    private String phone;

    /**
     * email - user's email address. 
     */
    private String email;

    /**
     * createdDate - a timestamp object with the creation date and time of the User. This is stored
     * in PASSWD. 
     */
    private Timestamp createdDate;            // (Moved to PASSWD)

    /**
     * lastLogon - a time stamp for the last logon of the user. This is stored
     * in PASSWD.
     */
    private Timestamp lastLogin;              // (Moved to PASSWD)

    /**
     * passwordChanged - a timestamp object with the last time the password was change. 
     * This is stored in PASSWD.
     *
     */
    private Timestamp passwordChanged;        // (Moved to PASSWD)


    /**
     * orgname - the id of the organization that the user belongs to (for the organization the user is in as
     * a direct data entry role. 
     */
    private String orgname;


    /**
     * orgdesc - the description corresponding to the orgname.
     */
    private String orgdesc;


    /**
     * groupname - the group the user belongs too
     */
    private String groupname;


    /**
     * uniqueKey - the unique key for the user. The Users object, which is a part of the TFMContext object,
     * stores all the Users currently using the application under this key.
     */
    private String uniqueKey;


    /**
     * locale - the locale for the User. 
     */
    private Locale locale = java.util.Locale.getDefault();


    /**
     * form - the current form associated with this user. 
     */
    private Form form;

    /**
     * bucket - which bucket folder we should look in.
     */
    private String bucket;

    /**
     * roles - the roles for this user, keyed by mnemonic (BV_SYS_ADMIN, BV_PLAN_ADMIN, BV_FORM_ENTRY)
     */
    private transient Map roles  = new HashMap();           // roles                
    
    /**
     * prefs - all the prefs the user has (user/group/system)
     */
    private transient Map prefs  = new HashMap();           // user preferences

    /**
     * passwordHome - the password home whose data (PASSWD) holds user records.
     */
    private transient PasswordHome passwordHome;

    /**
     * passwordData - the password data that holds the actual user record. 
     */
    private transient PasswordData passwordData; 

    /**
     * userPrefHome - the user preference home which has just the users preferences. 
     */
    private transient PrefHome userPrefHome; 

    /**
     * groupPrefHome - the group prefernce home which shows preferences for the group. 
     */
    private transient PrefHome groupPrefHome; 

    /**
     * systemPrefHome - all system level prefs
     */
    private transient PrefHome systemPrefHome; 

    /**
     * rolesHome - the roles home which has the 'role' records for this user.
     */
    private transient RolesHome rolesHome;

    /**
     * tfmContext - the tfm context that is working with the user.
     */
    private transient TFMContext tfmContext;

    /**
     * _synch - the object to allow for synchronization. General use varies. 
     */
    private transient Object _synch = new Object();

    /**
     * clientHost - the client host name
     */
    private transient String clientHost;


   /**
    * Creates a new User object, reading the PASSWD record for the given user id and
    * loading the user, group and system preferences and the user's roles.
    *
    * @param tfmc   - the TFMContext to use
    * @param userid - the id of the user to load
    */
   public User(TFMContext tfmc, String userid)  {
        // The context must be set first, because every home lookup below goes through it.
        setTFMContext(tfmc);
        passwordHome = (PasswordHome)tfmContext.entity().getHome(PasswordHome.class, "PASSWD");
        passwordData = MU.getPasswordDataByUserid(tfmContext, userid);
        // This must run before the preference and role homes are opened, because read() fills id
        // and groupname, which key those homes.
        read();

        userPrefHome = (PrefHome)tfmContext.entity().getHome(UprefHome.class, getID());
        groupPrefHome = (PrefHome)tfmContext.entity().getHome(GprefHome.class, getGroup());
        systemPrefHome = (PrefHome)tfmContext.entity().getHome(GprefHome.class, "SYSTEM");
        // A later load overwrites an earlier one for the same name. A preference set at more than
        // one level therefore takes the user's own value over the group value, and the group value
        // over the SYSTEM one. Reordering these three calls changes which level wins.
        loadPrefsFromHome(systemPrefHome);
        loadPrefsFromHome(groupPrefHome);
        loadPrefsFromHome(userPrefHome);

        // Roles are keyed by user id, like the user preference home.
        rolesHome = (RolesHome)tfmContext.entity().getHome(RolesHome.class, getID());
        loadBVRoles();
   }


   /**
    * getBucket - returns the bucket - a bucket is a group of forms.
    *
    * @return - the String id of the bucket name. That is returned. 
    */
   public String getBucket() {
                                        return bucket;
   }

   /**
    * getClientHost - the client host name.
    *
    * @return - the String clientHost
    */
   public String getClientHost() {
                                        return clientHost;
   }                       


   /**
    * getCreatedDate - returns the date the user object was created.
    *
    * @return - the Timestamp of the creation date. 
    */
   public Timestamp getCreatedDate() {
                                        return createdDate;
   }


   /**
    * getEmail - the email address for the user.
    *
    * @return - the String email address that is associated with the user. 
    */
   public String getEmail() {
                                        return email;
   }


   /**
    * getForm - the Form object that the user is currently looking 
    * at. This may be null if the user has not loaded up a form yet. 
    */
   public Form getForm() {
                                        return form;
   }


   /**
    * getFullName - the full name of the user. 
    *
    * @return - the String containing the users name.
    */
   public String getFullName() {
                                        return name;
   }

   /**
    * getGroup - the user group that the user is a part of. Group preferences
    * are looked up with this name. 
    *
    * @return - the String group name. 
    */
   public String getGroup()       {
        return groupname;
   }


   /**
    * getGroupName - same as 'getGroup'. 
    *
    * @return - the String group name
    */
   public String getGroupName()  {
                                        return groupname;
   }

   /**
    * getID - the user id for this user, as read from the PASSWD 'record'.
    *
    * @return - the String id of the user. 
    */
   public String getID() {
                                        return id;
   }                                 


   /**
    * getLastLogin - gets the last time the user logged in. 
    *
    * @return - the Timestamp of the last login time. 
    */
   public Timestamp getLastLogin() {
                                        return lastLogin;
   }                 


   /**
    * getLocale - gets the Locale of the user.
    *
    * @return - a Locale object. If the locale is null, 
    * the default is also returned (the VM default). 
    */
   public Locale getLocale() {
                                        // Never returns null. A null locale is replaced by the VM
                                        // default at the time of the call, and that value is kept.
                                        return locale == null 
                                                     ? (locale = Locale.getDefault())
                                                     : locale;
   }           


   /**
    * getModHomes - returns a list of homes that may be modified as a group.
    *
    * @return - the List object with the password home and user preference home.
    */
   public List getModHomes() {
        // Lists only the homes this object writes to: PASSWD through write() and the user
        // preference home through setPreference. The group and system preference homes and the
        // roles home are left out. The password home is always first.
        List l = new ArrayList();
        l.add(passwordHome);
        l.add(userPrefHome);
        return l;
   }


   /**
    * getPassword - the user password.
    *
    */
   public String getPassword() {
                                        return password;
   }                                


   /**
    * getPasswordChanged - the time the password was changed last. 
    *
    * @return - a Timestamp object that indcates the last day the user's password was changed. 
    */
   public Timestamp getPasswordChanged() {
                                        return passwordChanged;
   }


   /**
    * getPhoneNumber - the phone number for the users
    *
    * @return - the String phone number. 
    */
   public String getPhoneNumber() {
                                        return phone;
   }                   


   /**
    * getPreference - this is like a map. A name is supplied and then the
    * value is returned (or NULL meaning there is no preference value). 
    *
    * @return - the String containing the value matching the supplied "name". 
    */
   public String getPreference(String name) {
        // Null both for an unknown name and for a name stored with a null value.
        return (String)prefs.get(name);
   }


   /**
    * getPreferences - all the preferencess the user has (all levels)
    *
    * @return - the Map with all the user+group+system prefs.
    */
   public Map getPreferences() {
        // Returns the live map itself. Entries put through it do not reach the user preference
        // home, unlike setPreference.
        return prefs;
   }


    /**
     * getPrimaryOrganizationDescription - use this in formatting, etc. the
     * full name of the organization. Dots are trimmed. 
     *
     * @return - the String containing the description of organization. 
     */
   public String getPrimaryOrganizationDescription()  {
                                return getPrimaryOrganizationDescription(false);
   }                                


    /**
     * getPrimaryOrganizationDescription - use this in formatting, etc. the
     * full name of the organization. The caller can choose to keep the 
     * leading dots or trim them off. 
     *
     * @param keepLdgDots - true meaning keep leading dots, or false 
     *                      meaning to trim off leading dots.
     * @return - the String containing the description of organization. 
     */
   public String getPrimaryOrganizationDescription(boolean keepLdgDots) {
          // With keepLdgDots true, the stored description is returned as is, including null.
          return keepLdgDots ? orgdesc : MU.trimOrgDesc(orgdesc);
   }


   /**
    * getPrimaryOrganizationName - returns the primary name of the organization the
    * user is underneath. 
    *
    * @return - the String containing the name of the organization. 
    */
   public String getPrimaryOrganizationName() {
                                return orgname;
   }
   
    /**
     * getRole - the 'role' for this user.
     *
     * @return - the Role object. 
     */
   public Role getRole(String mnemonic) {
        // Null when no role with that mnemonic was loaded. The checks below treat that as "not
        // granted".
        return (Role)roles.get(mnemonic);
   }


   /**
    * getSynchronizationObject - returns the object that is used to 
    * do synchronization and locks. 
    *
    * @return - the Object for synchronization. 
    */
   public Object getSynchronizationObject() {
        // Can be replaced through setSynchronizationObject. A lock held on the earlier object does
        // not exclude callers that fetch the new one.
        return _synch;
   }

   
   /**
    * Returns the TFM Applications context to be used when needed (whenever our
    * code needs something) 
    *
    * @return tfmContext - returns the TFMContext from the context who's member 'tfmContext'. 
    */
   public TFMContext getTFMContext() {
                                                                return tfmContext;
   }                                                    


   /**
    * getUniqueKey - returns a unique key for this user
    *
    * @return - the String of the key
    */
   public String getUniqueKey() {
                                return uniqueKey;
   }
                              

   
   /**
    * getUserOrgListText - gets the organization code list for a given user.
    *
    * @param tfmContext   - a reference to the TFMContext (give it to me)
    * @param userName     - name of the user to look up in the tree
    * @param format       - do formatting based on this.
    * @param keepLeadDots - keep the leading dots, or trim them.
    */
   public static String getUserOrgListText( TFMContext tfmContext,  String userName,
                                            int format, boolean keepLeadDots)
   {                               
           // Passes a null process id, so organizations from every process are listed.
           return getUserOrgListText( tfmContext,  userName,
                                            format,  keepLeadDots, null);
   }


    /**
     * getUserOrgListText - gets the organization code list for a given user. Gets this
     * from the tree structure. 
     *
     * @param tfmContext    - a reference to the TFMContext (give it to me)
     * @param userID        - id of the user to look up in the tree
     * @param format        - do formatting based on this. 
     * @param keepLeadDots  - keep the leading dots, or trim them.
     * @param processID     - filter the orgs based on the process requested? (can be null)
     */
   public static String getUserOrgListText( TFMContext tfmContext,  String userID,
                                            int format, boolean keepLeadDots, 
                                            Integer processID)
   {                         
      // Keyed by organization id, so the output is sorted by id. A node id seen twice appears
      // once, as the later node.
      SortedMap orgMap = new TreeMap();
      // A null set means the tree holds no organizations for this user. That case is logged and
      // gives an empty string, the same result as a user whose organizations are all filtered out.
      SortedSet orgNodeSet = tfmContext.getTFMTree().getUserOrganizations(userID);
      if ( orgNodeSet == null ) {
           String msg = RB.getStringResource(RB_KEY,"warn.org.invalid.txt");
           Message message = new Message(msg,userID);
           cat.warn(message.toString());
           return "";
      }
       

      // filter the orgs per the process id
      Iterator orgIter =  orgNodeSet.iterator();
      while ( orgIter.hasNext() ) {
              OrganizationNode orgNode = (OrganizationNode)orgIter.next();
              // This is read for every node, even when no process filter is given, so each node
              // must have a process.
              int pID = orgNode.getProcess().getID();
              // Nodes whose user set is inherited are skipped, so only organizations the user is
              // assigned to directly are listed. A null processID keeps every process.
              if ( !orgNode.isUserSetInherited() 
                   &&
                   ( processID==null || pID == processID.intValue() ) )
                        orgMap.put( orgNode.getID(), orgNode );
      }


      // depending on the format, we get the org string based on another criteria.
      String breakString = "<br>";
      // Formats 0 to 2 join with an HTML line break, and 3 and above join with a comma.
      if ( format >= 3 ) breakString = ",";

      boolean firstOrg = true;
      StringBuffer orgsText = new StringBuffer("");
      orgIter = orgMap.values().iterator();
      while ( orgIter.hasNext() ) {
            OrganizationNode orgNode = (OrganizationNode)orgIter.next();
            String orgID = orgNode.getID();
            String orgDesc = orgNode.getDescription();
            // Trimming is applied to each node before formatting. Format 1 does not use the
            // description at all.
            if ( !keepLeadDots ) orgDesc = MU.trimOrgDesc(orgDesc);
            // The separator goes before every entry except the first, so there is never a leading
            // or trailing separator.
            if ( !firstOrg ) orgsText.append(breakString);
            // For orgs A1 "Sales" and B2 "Ops", format 0 gives "Sales (A1)<br>Ops (B2)", 1 gives
            // "A1<br>B2", 2 gives "Sales<br>Ops", and 3 and 4 give "Sales,Ops". Any other format
            // adds only the separators.
            switch( format ) {
               case  0 :  orgsText.append( orgDesc )
                                  .append(" (")
                                  .append( orgID )
                                  .append(")");
                          break;
               case  1 :  orgsText.append(orgID );
                          break;
               case  2 :  orgsText.append(orgDesc) ;
                          break;
               case  3 :  orgsText.append(orgDesc);
                          break;
               case  4 : orgsText.append(orgDesc); 
                          break;
            }
            
            firstOrg = false;
      }

      return orgsText.toString();
   }

   /**
    * isPlanningAdmin - determine whether the user is a planning admin or not. 
    *
    * @return - the boolean value of the field.
    */
   public boolean isPlanningAdmin() {
         // A missing role means false. A role that is present must have a non-null value. The
         // match ignores case, so "yes" and "Yes" also grant it.
         Role role = getRole(BV_PLAN_ADMIN);
         if ( role == null ) return false;
         String rvalue = role.getValue();
         return rvalue.equalsIgnoreCase("YES") ;
   }
   
   /**
     * isSystemAdmin - determines whether the user is currently a system admin or not.
     *
     * @return - the boolean value of the field. 
     */
   public boolean isSystemAdmin() {
        // Same rule as isPlanningAdmin, checked against the system admin role.
        Role role = getRole(BV_SYS_ADMIN);
         if ( role == null ) return false;
         String rvalue = role.getValue();
         return rvalue.equalsIgnoreCase("YES") ;
   }


    /**
     * canUserEdit - determines whether this user can edit the form. If the user has an
     * 'entry' role, then they can edit. 
     *
     * @return - the boolean value of the field. 
     */
   public boolean canUserEdit() {
         // Unlike the admin checks, edit rights need the value ENTER, ignoring case. A missing
         // role means no editing.
         Role role = getRole(BV_FORM_ENTRY);
         if ( role == null ) return false;
         String rvalue = role.getValue();
         return rvalue.equalsIgnoreCase("ENTER") ;
   }


   /**
    * isUserInOrganization - checks the tree to see if the user is a part
    * of the given organization.
    *
    * @param orgID - name of the organization to search for
    *
    * @return boolean - returns true if the user is found as a part of the organization. 
    */
   public boolean isUserInOrganization( String orgID) {
       // Unlike getUserOrgListText, this has no null check on the set. It also counts inherited
       // nodes and nodes from every process. orgID must not be null.
       Iterator iter = tfmContext.getTFMTree().getUserOrganizations(id).iterator();
       while (iter.hasNext()) {
             OrganizationNode orgNode = (OrganizationNode)iter.next();
             if ( orgID.equals(orgNode.getID()) ) {
                    return true;
             }
       }
       return false;
   }                                                



   // private methods
   private void loadBVRoles() {
        // load from RolesHome and put into roles table, keyed by mnemonic.
        Iterator iter = rolesHome.findBVRoles().iterator();
        // Rows with the same mnemonic replace each other, and the last one returned by findBVRoles
        // is kept.
        while ( iter.hasNext() ) {
             RolesData rd = (RolesData)iter.next();
       
             // get the data and place into a 'role'
             Role role = new Role();
             role.setType(rd.rtype);
             role.setValue(rd.rvalue);
             role.setMnemonic(rd.mnemonic);
             role.setDescription(rd.descr);
             role.setCategory(rd.category);
             roles.put(role.getMnemonic(),role);
        }
   }

                              

   /**
    * loadPrefsFromHome - loads the preferences into the map for a given home.
    *
    * @param home - the PrefHome with preferences
    */
   private void loadPrefsFromHome(PrefHome home) {
        Iterator iter = home.iterator();
        while ( iter.hasNext() ) {
              PrefData pd = (PrefData)iter.next();
              // A name already in the map is overwritten; the order of calls in the constructor
              // decides which level wins.
              prefs.put( pd.getName(), pd.getValue() );
        }
   }                                  
                              

   /**
    * logoff - the user is logging off, so we use this to clean up.
    *
    */
   public void logoff() {
        // write out the user preferences
        savePreferences();


        // remove from the 'Users' object
        tfmContext.getUsers().removeUser(this);
   }


   /**
    * read - reads the PASSWD record and save results.
    *
    */
   private void read() {
        // Copies the PASSWD record into fields. write() copies the same eleven fields back, so a
        // new field must be added to both.
        id = passwordData.userid;
        name = passwordData.fullname;
        phone = passwordData.telno;
        password = passwordData.password;
        email = passwordData.email;
        orgname = passwordData.org_name;
        orgdesc = passwordData.org_desc;
        groupname = passwordData.group;
        createdDate = passwordData.c_datet;
        lastLogin = passwordData.l_datet;
        passwordChanged = passwordData.p_datet;           
   }              


   /**
    * savePreferences - saves user preferences. 
    */
   public void savePreferences() {
        // Only the user preference home is saved. Group and system preferences and the PASSWD
        // record are not written here.
        userPrefHome.save(); 
   }


   /**
    * setBucket - this is the bucket that the form belongs to. 
    *
    * @param tb - the String id of the bucket. 
    */
   public void setBucket(String tb) { bucket = tb; }               


  /**
    * setClientHost - sets the client host field 
    *
    * @param v - the user's client host
    */
   public void setClientHost(String v) { clientHost= v; }
               
      


   /**
    * setCreatedDate - this is the time the user was created. This should only be used when the user
    * is created.
    *
    * @param tf - the Timestamp of the time the user was created. 
    */
   public void setCreatedDate(Timestamp tf) { createdDate = tf; }                 


   /**
    * setEmail - the email address for the user.
    *
    * @param s - the String email address that is associated with the user. 
    */
   public void setEmail(String s) {
                                        // Null is stored as an empty string. Each setter calls
                                        // write(), which copies every field back to the record,
                                        // not just this one.
                                        email = (s != null ? s : "");
                                         write();
   }

   
  /**
    * setForm - set the Form object that the user is currently looking
    * at. This may be null if the user has not loaded up a form yet.
    */
   public void setForm(Form f) {
                                        form = f;
   }                

   
  /**
     * setFullName -  sets the full name of the user. 
    *
    * @param s - the String with the users name
    */ 
   public void setFullName(String s) {                                        
                                        name = (s != null ? s : "");
                                         write();
   }                

   
  /**
    * setGroup - the user group that the user is a part of. Group preferences
    * are looked up with this name.
    *
    * @param groupname - the String for the group name
    * @throws SQLException - database errors
    */
   public void setGroup(String groupname)  throws SQLException {
        // Stored as given, including null. The group preference home opened in the constructor is
        // kept, so the group preferences already loaded do not change.
        this.groupname = groupname;
         write();
   }

   
  /**
    * setID - the user id for this user, as stored in the PASSWD 'record'.
    *
    */
   public void setID(String s) {
                                        // Changing the id does not reopen the user preference or
                                        // roles homes, which stay keyed by the old id. Users still
                                        // finds this object only under its unique key.
                                        id = (s != null ? s : "" );
                                         write();
   }                

   
  /**
    * setLastLogin - last time the user has logged in.
    *
    * @param tf - the Timestamp of the last logon. 
    */     
   public void setLastLogin(Timestamp tf) {
                                        lastLogin = tf;
                                         write();
   }

   
  /**
    * setLocale - sets the user's locale
    *
    * @param l - the Locale object. 
    */
   public void setLocale(Locale l) {
                                        if ( l == null ) l = Locale.getDefault();
                                        // Not copied by write(), so the locale lives only in this
                                        // object.
                                        locale = l;
                               
   }
                                                                                                

   
  /**
    * setPassword - sets the user password.
    *
    */
   public void setPassword(String s) {
                                        password = (s != null ? s : "");
                                        write();
   }                                
                                                 
   
   /**
    * setPasswordChanged - the date when the password was last changed. 
    *
    */
   public void setPasswordChanged(Timestamp tf) {
                                        passwordChanged = tf;
                           write();
   }                 
                 

   /**
     * setPhoneNumber - in case the user needs to be contacted for some reason. 
    *
    */
   public void setPhoneNumber(String s) {
                                        phone = (s != null ? s : "") ;
                                         write();
   }             


  /**
    * setPreference - sets the preference into the preferences. It overwrites
    * the previouis value if there was one, or creates a new preference. 
    *
    */
   public void setPreference(String name, String value) {                                        
                                        // Both the map and the user preference home are updated.
                                        // Only the user level is touched, so on a later load a
                                        // group or system value of the same name takes precedence
                                        // again.
                                        prefs.put(name,value);

                                        // put into the user preferences home.
                                        PrefData pd = (PrefData)userPrefHome.findByPrimaryKey(name);
                                        // A missing row is created, and an existing one is updated
                                        // in place.
                                        if ( pd == null ) {
                                             pd = (PrefData)userPrefHome.create(name, value);
                                        } else  {
                                             pd.setValue(value);
                                        }
                                        
   }                    
   

   /**
    * setPrimaryOrganizationDescription - the description of the organization. 
    *
    */
   public void setPrimaryOrganizationDescription(String orgdesc) {
                                        // Stored as given, including null, unlike the string
                                        // setters that turn null into an empty string.
                                        this.orgdesc = orgdesc;
                                         write();
   }                                
                              

   /**
    * setPrimaryOrganizationName - the organization id inside the table.
    *
    * @param orgname - the String representing the organization for this user. 
    */
   public void setPrimaryOrganizationName(String orgname) {
                                        // Stored as given, including null.
                                        this.orgname = orgname;
                                         write();
   }                                



   /**
    * setSynchronizationObject - sets the object to allow for synchronization. General use varies.
    *
    * @param o - a reference to the synchronization object
    */
   public void setSynchronizationObject(Object o) { _synch  = o; }                                 


   /**
    * setTFMContext - associate the applications context construct with this user (an indirect reference)
   *
   */
   public void setTFMContext(TFMContext tfmc) { tfmContext = tfmc; }               
   

  /**
     * setUniqueKey - sets the unique key for the user
    *
    * @param s - the unique key
    */  
   public void setUniqueKey(String s) { uniqueKey = (s != null ? s : "") ; }                                        
   

   /**
   * toString - turn this user object into a String providing the details of the user
    */
   public String toString() {
        // The password is deliberately not included in this text.
        StringBuffer sb = new StringBuffer("User: ");

        sb.append( new StringBuffer(" id=").append(getID()).toString() );
        sb.append( new StringBuffer(", name=").append(getFullName()).toString()  );
        sb.append( new StringBuffer(", phone=").append(getPhoneNumber()).toString() );
        sb.append( new StringBuffer(", email=").append(getEmail()).toString() );
        sb.append( new StringBuffer(", org=").append(getPrimaryOrganizationName()).toString() );
        sb.append( new StringBuffer(", orgDesc=").append(getPrimaryOrganizationDescription()).toString() );
        sb.append( new StringBuffer(", group=").append(getGroup()).toString() );
        // These three calls apply the same rule as the role checks, so any loaded role must have a
        // non-null value for this method to work.
        sb.append( new StringBuffer(", planningAdmim=").append(isPlanningAdmin()).toString() );
        sb.append( new StringBuffer(", systemAdmim=").append(isSystemAdmin()).toString() );
        sb.append( new StringBuffer(", canEdit=").append(canUserEdit()).toString() );
        sb.append( new StringBuffer(", uniqueKey=").append(getUniqueKey()).toString() );

        return sb.toString();                
   }  


  /**
    * updateLastLoginDate - sets the last login date to the current time.
    */
   public void updateLastLoginDate() throws SQLException {
                                        // Goes through setLastLogin, so the whole PASSWD record is
                                        // copied back and marked modified.
                                        setLastLogin(MU.currTimestamp());
   }


  /**
    * updatePasswordChangedDate - sets the password change date to the current date.
    */           
   public void updatePasswordChangedDate() throws SQLException {
                                         setPasswordChanged(MU.currTimestamp());
   }          


   // private methods
   private void write() {
        passwordData.userid  = id;
        passwordData.fullname = name;
        passwordData.telno = phone;
        passwordData.password = password;
        passwordData.email = email;
        passwordData.org_name = orgname;
        passwordData.org_desc = orgdesc;
        passwordData.group = groupname;
        passwordData.c_datet = createdDate;
        passwordData.l_datet = lastLogin;
        passwordData.p_datet = passwordChanged;

        // Marks the record modified. Nothing in this class saves the password home itself.
        passwordData.setModified(true);
   }

}
