package com.ralnoro.apps.tfm.planning.applet;

import java.util.List;

/**
 * DataCombo is a DataGeneric implementation for Combo boxes, offering
 * support for the following properties:
 * <ul>
 * <li>selectedItem - The selected item</li>
 * <li>model - A List of items</li>
 * </ul>
 */
public class DataCombo extends DataGeneric
{
  protected Object selectedItem;
  /**
   * Returned as is; ComboController copies the items into its own combo box model.
   */
  protected List model;

  /**
   * Returns the model for this DataCombo, which is a List containing
   * the items.
   * @return List assigned to this Data
   */
  public List getModel()
  {
    return model;
  }
  
  /**
   * Returns the object assigned to the selectedItem property
   * @return The object assigned to the selectedItem property
   */
  public Object getSelectedItem()
  {
    return selectedItem;
  }
  
  /**
   * Sets the selected item, firing a selectedItem property change when it differs
   * @param item The selected item
   */
  public void setSelectedItem(Object item)
  {
    // Compared by identity. An equal but distinct object still replaces the selection and fires an
    // event, while the same instance fires nothing.
    if (selectedItem != item)
    {
      Object oldValue = selectedItem;
      selectedItem = item;
      firePropertyChange("selectedItem", oldValue, selectedItem);
    }
    
  }
  
  /**
   * Does nothing
   */
  public void updateModel() 
  {
    // Do nothing
  }
}
