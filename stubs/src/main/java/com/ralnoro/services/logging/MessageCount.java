// Stand-in for the maker's platform class com.ralnoro.services.logging.MessageCount: counts of
// the messages a logger wrote, by level.
package com.ralnoro.services.logging;

public class MessageCount {
}
