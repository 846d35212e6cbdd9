/*
 * Builds property keys under the citation.default. prefix and looks their values up through
 * PropertyHelper. Also holds a lazily created singleton; reset clears it so the next instance call
 * creates a new one.
 */
package com.ralnoro.apps.citation.util;

import com.ralnoro.util.ChainedException;

/**
 * Singleton object for obtaining defaults for the application.
 */
public class Defaults {
    private static final String KEY_PREFIX = "citation.default.";
    
    private static Defaults _instance = null;
    
    private Defaults() {
    }
    /**
     * Creates the instance on the first call. A runtime failure during creation is printed with
     * its cause chain to standard output and rethrown, leaving the field null so a later call
     * tries again.
     */
    public static Defaults instance() throws IllegalStateException {
        if (_instance == null) {
            try {
                _instance = new Defaults();
            } catch (RuntimeException e) {
                ChainedException.printStackTrace(e, System.out, true);
                throw e;
            }
        }
        
        return _instance;
    }

    ///////////////////////////////////////////////////////////////////////////

    private static String toKey(String namePart1, String namePart2) {
        // Sizes the buffer exactly as prefix plus both parts plus one dot; for example, parts "a"
        // and "bc" give citation.default.a.bc, which is 21 characters.
        int length = KEY_PREFIX.length() + namePart1.length() + 1 + namePart2.length();
        StringBuffer buffer = new StringBuffer(length);
        buffer.append(KEY_PREFIX).append(namePart1).append('.').append(namePart2);
        return buffer.toString();
    }
    private static String toKey(String singlePart) {
        int length = KEY_PREFIX.length() + singlePart.length();
        StringBuffer buffer = new StringBuffer(length);
        buffer.append(KEY_PREFIX).append(singlePart);
        return buffer.toString();
    }

    public static String getServerProperty(String name, String fallback) {
        String result = null;
        
        if (CommonUtils.isEmpty(result)) {
            // Looks up citation.default.<name>, passing the fallback through to PropertyHelper.
            result = PropertyHelper.getProperty(toKey(name), fallback);
        }
        return result;
    }

    public static void reset() {
        _instance = null;
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(200);

        return buffer.toString();
    }
}
