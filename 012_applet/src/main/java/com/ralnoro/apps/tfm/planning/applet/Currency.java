package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.entity.Data;
import com.ralnoro.apps.tfm.entity.ExrtData;

/**
 * Currency is a type encapsulating a single ExrtData object.
 * 
 * @see DataCurrency
 */
public class Currency
{
  /**
   * Constructor for currency using an ExrtData object.
   * @param data Required ExrtData instance
   */
  public Currency(ExrtData data)
  {
    this.data = data;
  }
  
  /**
   * Returns true when both objects are of type Currency, both
   * Currency instances have ExrtData objects, and the ExrtData
   * instances have the same value.  Also returns true when neither
   * Currency instance has ExrtData objects.
   * @return true when the supplied object is equivalent to this
   *      Currency object.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof Currency)
    {
      ExrtData objData = ((Currency) obj).data;

      if (objData != null && data != null)
      {
        // Equality uses Data.compareTo, so two Currency objects wrapping different ExrtData
        // instances with the same value are equal.
        return (data.compareTo(objData) == 0);
      }
      else if (objData == null && data == null)
        return true;
    }
    // Also false for null, for objects that are not Currency, and when only one side has ExrtData.
    return false;
  }
  
  /**
   * Returns the currency code
   * @return The currency code
   */
  public String getCurrencyCode()
  {
    // Accessors read data directly, so they need the non-null ExrtData that the constructor
    // requires.
    return data.abbrev;
  }
  
  /**
   * Returns the ExrtData object
   * @return The ExrtData object
   */
  public ExrtData getData()
  {
    return data;
  }
  
  /**
   * Returns the currency's name
   * @return The currency's name
   */
  public String getName()
  {
    return data.name;
  }
  
  /**
   * Returns the currency's string representation,
   * which is currently only the currency's name. 
   * @see #getName()
   * @return the currency's string representation
   */
  public String toString()
  {
    return data.name;
  }
  
  protected ExrtData data;
}
