/*
 * Serializable holder of per-form values that one party fills through setters and others read
 * through FormContextInterface. Each setter stores the reference it is given, with no check or
 * copy, so later changes to a passed map, collection or properties object show through the
 * getters. Fields are null, or 0 for the form id, until set. They are protected, so subclasses can
 * assign them directly.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.planning.formdef.FormDef;
import com.ralnoro.apps.tfm.util.ServerLogInterface;

import java.io.Serializable;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class FormContext implements Serializable, FormContextInterface
{

  protected int formID;
  protected Properties tfmProps;
  protected String userID;
  protected Locale userLocale;
  protected String orgName;
  protected String orgDesc;
  protected ExrtData defaultExchangeRate;
  /**
   * Every exchange rate offered to the form, next to the single default held above.
   */
  protected Collection allExchangeRates;
  protected FormDef formDef;
  /**
   * User preferences as given to setUserPreferences, returned as the same reference.
   */
  protected Map userPrefMap;
  /**
   * Server log handle; the object passed in must itself be serializable if this context is
   * serialized.
   */
  protected ServerLogInterface serverLog;

  public Collection getAllExchangeRates() {
    return allExchangeRates;
  }

  public ExrtData getDefaultExchangeRate() {
    return defaultExchangeRate;
  }

  public FormDef getFormDef() {
    return formDef;
  }
  
  public int getFormID() {
    return formID;
  }
  
  public String getOrganizationDescription() {
    return orgDesc;
  }

  public String getOrganizationName() {
    return orgName;
  }

  public ServerLogInterface getServerLog() {
    return serverLog;
  }

  public Properties getTFMProperties() {
    return tfmProps;
  }

  public String getUserID() {
    return userID;
  }

  public Locale getUserLocale() {
    return userLocale;
  }

  public Map getUserPreferences() {
    return userPrefMap;
  }

  public void setAllExchangeRates(Collection allRates) {
    allExchangeRates = allRates;
  }

  public void setDefaultExchangeRate(ExrtData exrt) {
    defaultExchangeRate = exrt;
  }

  public void setFormDef(FormDef def) {
    formDef = def;
  }
  
  public void setFormID(int id) {
    formID = id;
  }

  public void setOrganizationDescription(String desc) {
    orgDesc = desc;
  }

  public void setOrganizationName(String name) {
    orgName = name;
  }

  public void setServerLog(ServerLogInterface log) {
    serverLog = log;
  }

  public void setTFMProperties(Properties props) {
    tfmProps = props;
  }

  public void setUserID(String id) {
    userID = id;
  }

  public void setUserLocale(Locale locale) {
    userLocale = locale;
  }

  public void setUserPreferences(Map prefs) {
    userPrefMap = prefs;
  }

}
