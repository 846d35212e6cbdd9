/*
 * Reports each string passed to message as an INFO entry on the shared ErrorHandler. The string is
 * combined with a template text read once in the constructor and tagged with the source object
 * given to the constructor.
 */
package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.util.MessageInterface;
import com.ralnoro.text.Message;

class ErrorHandlerMessenger implements MessageInterface {
  // class attributes
  public static final String RB_KEY = "ErrorHandlerMessenger.";

  // instance attributes
  protected String msg;
  protected Object source;

  // constructors -----------
  public ErrorHandlerMessenger(Object src) {
    source = src;
    msg = RB.getStringResource(RB_KEY, "timerMessage.txt");
  }

  // instance methods -----------
  public void message(String s) {
    Message message = new Message(msg, s);

    // handle the message
    ErrorHandler.getHandler().info(source, message);
  }
}
