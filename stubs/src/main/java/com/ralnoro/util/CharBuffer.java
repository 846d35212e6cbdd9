// Stand-in for the maker's platform class com.ralnoro.util.CharBuffer: a growable character
// buffer.
package com.ralnoro.util;

public class CharBuffer
{
    private final StringBuilder sb;

    public CharBuffer(String s)
    {
        sb = new StringBuilder(s);
    }

    public void insert(int index, char c)
    {
        sb.insert(index, c);
    }

    public String toString()
    {
        return sb.toString();
    }

    public void trim()
    {
        String s = sb.toString().trim();
        sb.setLength(0);
        sb.append(s);
    }

    public boolean isEmpty()
    {
        return sb.length() == 0;
    }

    public int length()
    {
        return sb.length();
    }

    public int indexOf(char c, int from)
    {
        return sb.indexOf(String.valueOf(c), from);
    }

    public String substring(int start, int end)
    {
        return sb.substring(start, end);
    }

    /** Removes the characters from start up to (not including) end. */
    public void remove(int start, int end)
    {
        sb.delete(start, end);
    }

    public void removeAll()
    {
        sb.setLength(0);
    }

    public CharBuffer(CharBuffer other)
    {
        sb = new StringBuilder(other.toString());
    }

    public void append(char c)
    {
        sb.append(c);
    }

    public char charAt(int index)
    {
        return sb.charAt(index);
    }

    public void removeAt(int index)
    {
        sb.deleteCharAt(index);
    }
}
