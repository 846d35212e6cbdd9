package com.ralnoro.apps.tfm.planning.applet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * ButtonController represents the view for a DataButton using a JButton
 */
public class ButtonController implements Controller, ActionListener
{
  protected JButton viewer;
  protected DataButton model;

  /**
   * Creates a ButtonController instance using a JButton view
   * 
   * @param model The data model
   */
  public ButtonController(DataButton model)
  {
    this.model = model;
    
    viewer = createButton();
    // The text is read only once. Later changes to the DataButton text are not shown, because
    // updateView does nothing.
    viewer.setText(model.getText());
    viewer.addActionListener(this);
  }
  
  /**
   * Executes an action for this controller according to user interaction
   */
  public void actionPerformed(ActionEvent event)
  {
    // Each click runs the command synchronously on the event dispatch thread.
    updateModel();
  }

  /**
   * Creates a new JButton instance with default values
   * @return JButton
   */
  protected JButton createButton()
  {
    // This is called from the constructor, so an override runs before the subclass's own fields
    // are initialised.
    return new JButton();
  }
  
  /**
   * Returns the DataButton model for this controller
   * @return DataButton
   */
  public DataGeneric getModel()
  {
    return model;
  }

  /**
   * Returns the JButton view
   * @return JButton
   */
  public Component getView()
  {
    return viewer;
  }

  /**
   * Executes the DataButton's command
   */
  public void updateModel()
  {
    model.executeCommand();
  }

  /**
   * Does nothing
   */
  public void updateView()
  {
    // Do nothing
  }
}
