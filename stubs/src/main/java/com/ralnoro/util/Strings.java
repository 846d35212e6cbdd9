// Stand-in for the maker's platform class com.ralnoro.util.Strings: string helpers. A range end
// of -1 means "to the end of the string".
package com.ralnoro.util;

public final class Strings
{
    private Strings()
    {
    }

    /** Replaces every occurrence of oldText by newText within [start, end) of src. */
    public static String replace(String src, int start, int end, String oldText, String newText)
    {
        if (src == null || oldText == null || oldText.length() == 0)
            return src;
        if (end < 0 || end > src.length())
            end = src.length();
        String head = src.substring(0, start);
        String middle = src.substring(start, end);
        String tail = src.substring(end);
        return head + middle.replace(oldText, newText == null ? "" : newText) + tail;
    }

    /** Positions of every delimiter character within [start, end) of src. */
    public static int[] positions(String src, int start, int end, char delimiter)
    {
        if (end < 0 || end > src.length())
            end = src.length();
        int n = 0;
        for (int i = start; i < end; i++)
            if (src.charAt(i) == delimiter)
                n++;
        int[] pos = new int[n];
        n = 0;
        for (int i = start; i < end; i++)
            if (src.charAt(i) == delimiter)
                pos[n++] = i;
        return pos;
    }
    /** Replaces each character from[i] in src by the text to[i]. */
    public static String replace(String src, char[] from, String[] to)
    {
        if (src == null)
            return null;
        StringBuilder sb = new StringBuilder();
        outer:
        for (char c : src.toCharArray())
        {
            for (int i = 0; i < from.length; i++)
                if (c == from[i])
                {
                    sb.append(to[i]);
                    continue outer;
                }
            sb.append(c);
        }
        return sb.toString();
    }

    public String concatenate(String[] a0, String a1, String a2, String a3) {
        throw new UnsupportedOperationException("Strings.concatenate: not available in this stand-in");
    }

    public Object escapeForJavaScript(String a0) {
        throw new UnsupportedOperationException("Strings.escapeForJavaScript: not available in this stand-in");
    }

    public String escapeForJavaScript(String a0, boolean a1) {
        throw new UnsupportedOperationException("Strings.escapeForJavaScript: not available in this stand-in");
    }

    public String[] split(String a0, Object a1, String a2, Object a3) {
        throw new UnsupportedOperationException("Strings.split: not available in this stand-in");
    }
}
