// Stand-in for the maker's platform interface com.ralnoro.models.SimpleNodeInterface: a node of
// a tree model that has a text.
package com.ralnoro.models;

public interface SimpleNodeInterface
{
    String getNodeText();
}
