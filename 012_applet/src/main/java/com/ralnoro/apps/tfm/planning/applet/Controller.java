package com.ralnoro.apps.tfm.planning.applet;

import java.awt.Component;

/**
 * Controller defines the methods used to implement a model/view in
 * the Model-View-Controller architecture.
 */
public interface Controller
{
  /**
   * Returns the model for this controller
   * @return DataGeneric instance
   */
  public DataGeneric getModel();
  
  /**
   * Returns the view (component) for this controller
   * @return Component instance
   */
  public Component getView();
  
  /**
   * Updates the model for this controller, usually in response to user
   * interaction
   */
  public void updateModel();
  
  /**
   * Updates the view (component) for this controller, usually in response
   * to changes in the model
   */
  public void updateView();
}
