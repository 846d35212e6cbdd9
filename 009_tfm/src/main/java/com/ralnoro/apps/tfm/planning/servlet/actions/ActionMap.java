package com.ralnoro.apps.tfm.planning.servlet.actions;

import org.apache.log4j.Category;

/**
 * One entry of the action table: the Action class to run, the pages to forward to after success or
 * failure, and the access flags checked for it. The no-argument constructor keeps the field
 * defaults below.
 */
public class ActionMap {
  
  // log4j category
  static Category cat = Category.getInstance("actions.ActionMap");
  
  // class member variables 
  protected String name;         
  /**
   * success and failure are the targets the actions pass to Forward.
   */
  protected String type;         
  protected String success;      
  protected String failure;      
  /**
   * Defaults: the action uses the template and needs a valid user, but no administrator role.
   */
  protected boolean useTemplate = true;    
  protected boolean needsValidUser = true; 
  protected boolean needsBudAdminUser = false;
  protected boolean needsSysAdminUser = false;

  /**
   * Resource bundle key for this class.
   */
  public static final String RB_KEY = "ActionMap.";
 
  /**
   * The constructor for the ActionMap class.
   */
  public ActionMap() {
  }
  
  /**
   * The constructor for the ActionMap class with name, type, success, useTemplate, and user
   * parameters.
   * @param actionName Name of the action.
   * @param actionClass Action type in the action package.
   * @param actionSuccess What page to go to after successful execution of this action.
   * @param actionFailure What page to go to after unsuccessful execution of this action.
   * @param actionUsesTemplate Does this action use the template jsp?
   * @param actionNeedsValidUser Does this action require the user to be valid?
   * @param actionNeedsBudAdminUser Does this action require the valid user to be a budget administrator?
   * @param actionNeedsSysAdminUser Does this action require the user to be a system administrator?
   */
  public ActionMap(String actionName, String actionClass, String actionSuccess, String actionFailure,
                   boolean actionUsesTemplate, boolean actionNeedsValidUser, boolean actionNeedsBudAdminUser,
                   boolean actionNeedsSysAdminUser) {
    // Set the attributes
    setName(actionName);
    // Fields are set through the setters, so a subclass that overrides a setter also affects
    // construction.
    setType(actionClass);
    setSuccess(actionSuccess);
    setFailure(actionFailure);
    setUseTemplate(actionUsesTemplate);
    setNeedsValidUser(actionNeedsValidUser);
    setNeedsBudAdminUser(actionNeedsBudAdminUser);
    setNeedsSysAdminUser(actionNeedsSysAdminUser);
  }
  

  /**
   * Gets failure attribute 
   (i.e., what page to go to after unsuccessful execution of this action).
   * @return Failure attribute value.
   */
  public String getFailure() { return failure; }
  
  /**
   * Gets name attribute.
   * @return Name attribute value.
   */
  public String getName() { return name; }
  
  
  /** 
   * Gets success attribute (i.e., what page to go to after successful execution of this action).
   * @return Success attribute value.
   */
  public String getSuccess() { return success; }
  
  /**
   * Gets attribute that indicates the type of action to be performed.
   * @return Action type
   */
  public String getType() { return type; }
 /**
   * Gets the value of the needsBudAdminUser attribute.
   * @return True if the user must be a budget administrator.
   */
  public boolean isNeedsBudAdminUser() {
    return needsBudAdminUser;
  }


  /**
   * Gets the value of the needsSysAdminUser attribute.
   * @return True if the user must be a system administrator.
   */
  public boolean isNeedsSysAdminUser() {
    return needsSysAdminUser;
  }


  /**
   * Gets the value of the needsValidUser attribute.
   * @return True if the user must be valid.
   */
  public boolean isNeedsValidUser() {
    return needsValidUser;
  }


  /**
   * Gets useTemplate attribute.
   * @return UseTemplate attribute value.
   */
  public boolean isUseTemplate() { return useTemplate; }
    

  /**
   * Sets the failure page attribute.
   * @param value
   */
  public void setFailure(String value) { failure = value; }
  
  /**
   * Sets attribute for name of action.
   * @param value Action name
   */
  public void setName(String value) { name = value; }
  

  /**
   * Sets the value of the needsBudAdmin attribute.
   * @param needsBudAdminUser
   */
  public void setNeedsBudAdminUser(boolean needsBudAdminUser) {
    this.needsBudAdminUser = needsBudAdminUser;
  } 


  /**
   * Sets the value of the needsSysAdmin attribute.
   * @param needsSysAdminUser
   */
  public void setNeedsSysAdminUser(boolean needsSysAdminUser) {
    this.needsSysAdminUser = needsSysAdminUser;
  } 


  /**
   * Sets the value of the needsValidUser attribute.
   * @param needsValidUser
   */
  public void setNeedsValidUser(boolean needsValidUser) {
    this.needsValidUser = needsValidUser;
  } 


  /**
   * Sets the success page attribute.
   * @param value
   */
  public void setSuccess(String value) { success = value; }
  
  /**
   * Sets attribute that indicates the type of action to be performed.
   * @param value Action type
   */
  public void setType(String value) { type = value; }


  /**
   * Sets an indicator as to whether this action use the template
   * or simply emit the result directly.
   * @param value Does this action use the template?
   */
  public void setUseTemplate(boolean value) { useTemplate = value; }

   /** 
    * Returns a String representation of the mapping.
    */
    public String toString() {
       // Null type, success and failure are left out, but name is printed even when null. For
       // example, name "ad-formlist" with no type or pages and default flags gives
       // ActionMap[name=ad-formlist, useTemplate=true, needsValidUser=true,
       // needsBudAdminUser=false, needsSysAdminUser=false].
       StringBuffer sb = new StringBuffer();
       sb.append("ActionMap[name=");
       sb.append(name);
       if (type != null) {
           sb.append(", type=");
           sb.append(type);
       } // if
       if (success != null) {
           sb.append(", success=");
           // Success and failure are read through their getters, so an overriding getter changes
           // the printed value; type is read from the field.
           sb.append(getSuccess());
       } // if
       if (failure != null) {
           sb.append(", failure=");
           sb.append(getFailure());
       } // if

       sb.append(", useTemplate=");
       sb.append(isUseTemplate());
       sb.append(", needsValidUser=");
       sb.append(isNeedsValidUser());
       sb.append(", needsBudAdminUser=");
       sb.append(isNeedsBudAdminUser());
       sb.append(", needsSysAdminUser=");
       sb.append(isNeedsSysAdminUser());
       sb.append("]");
       return (sb.toString());
    } // toString
}  // ActionMap
