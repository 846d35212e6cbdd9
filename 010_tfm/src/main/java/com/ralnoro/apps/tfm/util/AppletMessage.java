package com.ralnoro.apps.tfm.util;

/**
 * Writes messages to the console, prefixed by a category.
 */

public class AppletMessage implements MessageInterface {
String cat;
/**
 * The default category is "Applet"; each message prints as the category, a space, then the text.
 */
public AppletMessage() {
    this("Applet");
    }
public AppletMessage(String cat) {
    this.cat = cat;
    }
public void message (String s) {
    System.out.println(cat+" "+s);
    }
}
