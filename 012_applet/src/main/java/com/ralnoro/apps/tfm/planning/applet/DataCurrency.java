package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.entity.ExrtData;

import java.beans.PropertyChangeEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * DataCurrency is a DataCombo whose items are Currency instances built from
 * the DataForm's currency list, offering support for the following properties:
 * <ul>
 * <li>selectedItem - The selected Currency</li>
 * <li>selectedCurrency - The selected Currency</li>
 * <li>model - A List of Currency instances sorted by name</li>
 * </ul>
 */
public class DataCurrency extends DataCombo
{
  /**
   * Keyed by currency code, and rebuilt on every updateModel. It decides whether the current
   * selection survives a rebuild.
   */
  protected Map currencyMap;
  
  /**
   * Returns the currently selected currency
   */
  public Currency getSelectedCurrency()
  {
    return (Currency) getSelectedItem();
  }
  
  /**
   * Responds to changes in the currencyList property of the DataForm
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    String propName = event.getPropertyName();
    
    if (propName != null)
    {
      Object evtSource = event.getSource();
      Object dataForm = getDataForm();
      // Only a currencyList change from this form's DataForm triggers a rebuild.
      if (evtSource == dataForm && propName.equals("currencyList"))
      {
        updateModel();
      }
    }
  }
 
  /**
   * Sets the selected item, firing selectedItem and selectedCurrency property changes when it differs
   * @param item The selected item
   */
  public void setSelectedItem(Object item)
  {
    if (selectedItem != item)
    {
      Object oldValue = selectedItem;
      selectedItem = item;
      firePropertyChange("selectedItem", oldValue, selectedItem);
      // selectedCurrency is fired with the same values as selectedItem, since both name the same
      // selection.
      firePropertyChange("selectedCurrency", oldValue, selectedItem);
    }
  }

  /**
   * Updates the model of currencies from the supplied DataForm,
   * retrieving the DataForm's currency list and constructing a 
   * list of Currency objects sorted by name for allowing selection of a
   * currency.  The DataForm's default currency is always included.  
   */
  public void updateModel()
  {
    Currency currency = null;
    Currency defaultCurrency = null;
    List newModel = new ArrayList();
    
    ExrtData exrtData = getDataForm().getDefaultCurrency();
    currencyMap = new HashMap();
    
    List currencyList = dataForm.getCurrencyList();
    if (currencyList != null)
    {
      Map currencyNameMap = new HashMap();
      List currencyNames = new ArrayList();

      Iterator iter = currencyList.iterator();
      while (iter.hasNext())
      {
        ExrtData data = (ExrtData) iter.next();
        currency = new Currency(data);
        currencyNames.add(data.name);

        // Map the currency by name for sorting, and by code for lookup
        currencyNameMap.put(data.name, currency);        
        // Names are assumed unique. Two currencies with one name collapse to the last in
        // currencyNameMap, yet the name is listed twice, so that Currency appears twice in the
        // model. A duplicate code also keeps the last.
        currencyMap.put(data.abbrev, currency);
        
        if (exrtData != null) 
        {
          // Save the default currency as candidate for the selected object
          if (data.compareTo(exrtData) == 0)
          {
            defaultCurrency = currency;
          }
        }
      }

      // A default currency missing from the list is added, so it is always selectable.
      if (defaultCurrency == null && exrtData != null)
      {
        defaultCurrency = new Currency(exrtData);
        currencyNames.add(exrtData.name);
        
        // Map the currency by name for sorting, and by code for lookup
        currencyNameMap.put(exrtData.name, defaultCurrency);
        currencyMap.put(exrtData.abbrev, defaultCurrency);
      } 
      
      
      Locale locale = dataForm.getPreferredLocale();
      if (locale == null)
        locale = Locale.getDefault();
      
      Collator collator = null;
      // A Collator is used only if the preferred locale, or failing that the default locale,
      // exactly matches an available collator locale. Otherwise the natural String order is
      // case-sensitive, for example "euro" sorts after "Yen".
      Locale[] availLocales = Collator.getAvailableLocales();
      if (availLocales != null)
      {
        List localeList = Arrays.asList(availLocales);
        
        if (localeList.contains(locale))
          collator = Collator.getInstance(locale);
        else if (localeList.contains(Locale.getDefault()))
          collator = Collator.getInstance();
      }
      
      if (collator != null)
        Collections.sort(currencyNames, collator);
      else
        Collections.sort(currencyNames);
      
      iter = currencyNames.iterator();
      while (iter.hasNext())
      {
        String currName = (String) iter.next();
        // Sorted names are mapped back to their Currency objects.
        currency = (Currency) currencyNameMap.get(currName);
        newModel.add(currency);
      }
      
    }
    else if (exrtData != null)
    {
      // With no currency list, the model holds only the default currency. If there is no default
      // either, the model is empty and the selection becomes null.
      defaultCurrency = new Currency(exrtData);
      newModel.add(defaultCurrency);
      currencyMap.put(exrtData.abbrev, defaultCurrency);
    }

    // The previous selection is kept, as the old Currency instance, only if its code is still in
    // currencyMap. Otherwise the default currency, possibly null, is selected.
    Object oldSelected = selectedItem;
    
    // Select default currency when selectedItem not in list
    if (selectedItem == null || !currencyMap.containsKey(((Currency) selectedItem).getCurrencyCode()))
      selectedItem = defaultCurrency;

    model = newModel;
    // Fired with a null old value so listeners such as ComboController rebuild on every update.
    firePropertyChange("model", null, model);
    // Compared by identity, so selection events fire only when a different instance is selected.
    if (oldSelected != selectedItem)
    {
      firePropertyChange("selectedItem", oldSelected, selectedItem);
      firePropertyChange("selectedCurrency", oldSelected, selectedItem);  
    }
  }
}
