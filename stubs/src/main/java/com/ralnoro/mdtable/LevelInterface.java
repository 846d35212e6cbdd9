// Stand-in for the maker's platform interface com.ralnoro.mdtable.LevelInterface: a level of a dimension's hierarchy.
package com.ralnoro.mdtable;

public interface LevelInterface extends NodeInterface
{
}
