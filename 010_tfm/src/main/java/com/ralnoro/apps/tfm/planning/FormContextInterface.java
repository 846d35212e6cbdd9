/*
 * Read-only view of a form's context: identity, user and locale, organization, exchange rates,
 * form definition, preferences, properties and log. It declares no setters, so code holding only
 * this type cannot change the values.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.planning.formdef.FormDef;
import com.ralnoro.apps.tfm.util.ServerLogInterface;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public interface FormContextInterface
{
  public Collection getAllExchangeRates();
  public ExrtData getDefaultExchangeRate();
  public FormDef getFormDef();
  public int getFormID();
  public String getOrganizationDescription();
  public String getOrganizationName();
  public ServerLogInterface getServerLog();
  public Properties getTFMProperties();
  public String getUserID();
  public Locale getUserLocale();
  public Map getUserPreferences();
}
