// Stand-in for the maker's platform class com.ralnoro.sasserver.mdtable.Dimension: a dimension of
// a served cube with its levels (top first). Type 1 is the statistics dimension.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.LevelInterface;

import java.util.ArrayList;
import java.util.List;

public class Dimension extends ParentNode implements DimensionInterface
{
    public static final int STATISTICS = 1;

    private final int type;
    final List<Level> levels = new ArrayList<>();

    public Dimension(String name, String label, int type)
    {
        super(name, label);
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public int getLevelCount()
    {
        return levels.size();
    }

    public LevelInterface[] getLevels(int start, int count)
    {
        return levels.subList(start, Math.min(levels.size(), start + count)).toArray(new LevelInterface[0]);
    }

    /** The type of the measure dimension (its members are the cube's measures). */
    public static final int MEASURES = 2;

    public boolean isMeasure()
    {
        return type == MEASURES;
    }
}
