// Stand-in for the maker's platform class com.ralnoro.sasserver.mdtable.Level: a level of a
// served cube. Its subset is pending until the table's setSubsets applies it; getMembers asks
// the table for the level's values under the applied subsets.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.table.TableException;

public class Level extends ParentNode implements LevelInterface, SubsetInterface
{
    private final Dimension dimension;
    private final LocalMultidimensionalTable table;
    private Object[] subset;

    public Level(String name, String label, Dimension dimension, LocalMultidimensionalTable table)
    {
        super(name, label);
        this.dimension = dimension;
        this.table = table;
    }

    public Dimension getDimension()
    {
        return dimension;
    }

    public Object[] getSubset()
    {
        return subset;
    }

    public void setSubset(Object[] members)
    {
        subset = members;
    }

    /** The level's members start..start+count-1 under the applied subsets. */
    public MemberInterface[] getMembers(int start, int count) throws TableException
    {
        MemberInterface[] all = table.getLevelMembers(this);
        int end = Math.min(all.length, start + count);
        MemberInterface[] result = new MemberInterface[Math.max(0, end - start)];
        System.arraycopy(all, start, result, 0, result.length);
        return result;
    }
}
