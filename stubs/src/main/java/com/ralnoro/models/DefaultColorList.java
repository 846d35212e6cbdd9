// Stand-in for the maker's platform class com.ralnoro.models.DefaultColorList: the named colours
// (name -> java.awt.Color) offered for choosing.
package com.ralnoro.models;

import com.ralnoro.collection.AssociationList;

import java.awt.Color;

public class DefaultColorList extends AssociationList
{
    public void initialize()
    {
        while (count() > 0)
            removeAt(0);
        String[] names = { "black", "blue", "cyan", "darkGray", "gray", "green", "lightGray", "magenta", "orange", "pink", "red", "white", "yellow" };
        Color[] colors = { Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow };
        for (int i = 0; i < names.length; i++)
            add(-1, names[i], colors[i]);
    }
}
