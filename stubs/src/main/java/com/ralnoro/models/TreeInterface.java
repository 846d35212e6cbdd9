// Stand-in for the maker's platform interface com.ralnoro.models.TreeInterface: a tree model
// given by its root node.
package com.ralnoro.models;

import com.ralnoro.ModelInterface;

public interface TreeInterface extends ModelInterface
{
    NodeInterface getRoot();
}
