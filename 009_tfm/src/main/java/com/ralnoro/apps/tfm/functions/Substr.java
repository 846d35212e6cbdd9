/*
 * Takes substrings with 1-based start positions, so substr("hello",2) gives "ello" and
 * substr("hello",2,1) gives "e".
 */
package com.ralnoro.apps.tfm.functions;

public class Substr
{
    public static void main(String[] argv)
    {	System.out.println(substr("hello", 2));
	System.out.println(substr("hello", 2, 1));
    }

    public static String substr(String a, int i) { return a.substring(i-1); }

    public static String substr(String a, int i, int len) { return a.substring(i-1,i-1+len); }
}
