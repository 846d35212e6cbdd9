package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.lang.StringDataInterface;
import com.ralnoro.util.Command;
import com.ralnoro.util.SimpleCommand;

/**
 * DataButton is a button model that executes a Command instance when
 * executeCommand() is called.
 */
public class DataButton extends DataGeneric implements StringDataInterface
{
  private String text;
  private Command command;

  /**
   * Executes the Command that is the value of the Command property
   */
  public void executeCommand()
  {
    ((SimpleCommand) command).execute(this);
  }
  
  /**
   * Returns the SimpleCommand object used as the button's action
   * @return Command object
   */
  public Command getCommand()
  {
    return command;
  }
  
  /**
   * Returns the text for the button
   * @return text value
   */
  public String getText()
  {
    return text;
  }
  
  /**
   * Set the Command for this button
   * @param command A SimpleCommand object
   */
  public void setCommand(Command command)
  {
    // executeCommand casts to SimpleCommand. Any other Command type fails there with
    // ClassCastException, and an unset command with NullPointerException.
    this.command = command;
  }

  /**
   * Set the text for the button
   * @param text The text value
   */
  public void setText(String text)
  {
    this.text = text;
  }
}
