// Stand-in for the maker's platform interface com.ralnoro.mdtable.DimensionInterface: a dimension: its levels, top first.
package com.ralnoro.mdtable;

public interface DimensionInterface extends NodeInterface
{
    int getLevelCount();

    LevelInterface[] getLevels(int start, int count);
}
