// Stand-in for the maker's platform class com.ralnoro.awt.ListBox: a list of items (an AWT List).
package com.ralnoro.awt;

public class ListBox extends java.awt.List implements ComponentVisualComponent
{
    public void initialize()
    {
    }
}
