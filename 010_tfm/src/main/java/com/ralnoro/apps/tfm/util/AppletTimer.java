package com.ralnoro.apps.tfm.util;

/**
 * Timer to communicate time elapsed to system out
 *
 */

public class AppletTimer {
/**
 * Shared by every timer started after it is set; it defaults to console output under "Timer".
 */
static MessageInterface mi;
static {
    mi = new AppletMessage("Timer");
    }
/**
 * Operations started earlier were already handed the previous messenger.
 */
public static void setMessenger(MessageInterface message) {
    // use a custom message
    mi = message;
    }
public static TimedOperation start(String name) {
    return new TimedOperation(name, mi);
    }
public static TimedOperation start(String name, boolean force) {
    return new TimedOperation(name, mi, force);
    }
}
