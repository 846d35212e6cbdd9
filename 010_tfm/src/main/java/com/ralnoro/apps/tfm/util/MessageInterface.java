package com.ralnoro.apps.tfm.util;

/**
 * Pass a message to the recipient
 *
 */

public interface MessageInterface {
/**
 * Implementations choose where the text goes; AppletMessage prints it to standard output.
 */
public void message(String msg);
}
