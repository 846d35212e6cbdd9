// Stand-in for the maker's platform interface com.ralnoro.util.Comparator: compares two objects
// (the JDK's Comparator, under the platform's name).
package com.ralnoro.util;

public interface Comparator extends java.util.Comparator
{
}
