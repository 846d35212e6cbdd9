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

    /** The parts joined by delimiter, between prefix and suffix (each null meaning none). */
    public static String concatenate(String[] parts, String prefix, String delimiter, String suffix) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (i > 0 && delimiter != null)
                sb.append(delimiter);
            sb.append(parts[i]);
        }
        return sb.append(suffix == null ? "" : suffix).toString();
    }

    /** The text as the inside of a JavaScript string literal (quotes, backslashes, line ends escaped). */
    public static String escapeForJavaScript(String text) {
        return escapeForJavaScript(text, false);
    }

    /** As escapeForJavaScript(String); with breakEndTags also "</" becomes "<\/", so no "</script" stays in the text. */
    public static String escapeForJavaScript(String text, boolean breakEndTags) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '/': sb.append(breakEndTags && i > 0 && text.charAt(i - 1) == '<' ? "\\/" : "/"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The text with the XML special characters (&amp; &lt; &gt; &quot; &apos;) written as entities. */
    public static String quoteForXML(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The text without prefix and suffix (each null meaning none), split at each match of the delimiter pattern. */
    public static String[] split(String text, String prefix, String delimiter, String suffix) {
        if (prefix != null && text.startsWith(prefix))
            text = text.substring(prefix.length());
        if (suffix != null && text.endsWith(suffix))
            text = text.substring(0, text.length() - suffix.length());
        return text.split(delimiter, -1);
    }
}
