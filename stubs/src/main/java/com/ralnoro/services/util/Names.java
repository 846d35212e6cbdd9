// Stand-in for the maker's platform class com.ralnoro.services.util.Names: the rules of the names of
// metadata objects: not empty, at most 60 characters, none of the characters / \ : * ? " < > |.
package com.ralnoro.services.util;

public class Names {
    /** Throws IllegalArgumentException (when asked to) for a name the rules refuse. */
    public static void validateOMRObjectName(String a0, boolean a1) {
        String problem = a0 == null || a0.trim().isEmpty() ? "A name is needed"
            : a0.length() > 60 ? "The name " + a0 + " is longer than 60 characters"
            : a0.matches(".*[/\\\\:*?\"<>|].*") ? "The name " + a0 + " holds one of the characters / \\ : * ? \" < > |"
            : null;
        if (problem != null && a1) {
            throw new IllegalArgumentException(problem);
        }
    }
}
