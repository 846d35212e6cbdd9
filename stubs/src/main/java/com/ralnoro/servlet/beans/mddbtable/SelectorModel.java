// Stand-in for the maker's platform class com.ralnoro.servlet.beans.mddbtable.SelectorModel: what
// the selectors of a multidimensional table offer, as HLists of name = value items: the
// dimensions, the measures, the statistics (all, or those of one measure) and the databases of
// the metabase list.
package com.ralnoro.servlet.beans.mddbtable;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SelectorModel
{
    private final MetabaseListInterface metabase;
    private final MultidimensionalTableV3Interface model;

    public SelectorModel(MultidimensionalTableV3Interface model)
    {
        this(null, model);
    }

    public SelectorModel(MetabaseListInterface metabase, MultidimensionalTableV3Interface model)
    {
        this.metabase = metabase;
        this.model = model;
    }

    public MetabaseListInterface getMetabase()
    {
        return metabase;
    }

    /** The dimensions (name = label); with types, the names read "NAME##DIMENSION". */
    public HList getAxis(boolean withTypes) throws IOException
    {
        HList list = new HList();
        if (model == null)
            return list;
        try
        {
            List<Dimension> dims = new ArrayList<>();
            Dictionary levels = model.getAllLevels();
            for (Enumeration e = levels.getItems(); e.hasMoreElements();)
            {
                Dimension d = ((Level) e.nextElement()).getDimension();
                if (d != null && d.getType() != Dimension.STATISTICS && !dims.contains(d))
                    dims.add(d);
            }
            for (Dimension d : dims)
                list.addItem(d.getLabel(), -1, withTypes ? d.getName() + "##DIMENSION" : d.getName());
        }
        catch (TableException e)
        {
            throw new IOException(e.getMessage());
        }
        return list;
    }

    public HList getMeasures() throws IOException
    {
        HList list = new HList();
        try
        {
            if (model != null)
                for (MemberInterface m : model.getMeasureMembers())
                    list.addItem(m.getLabel(), -1, m.getName());
        }
        catch (TableException e)
        {
            throw new IOException(e.getMessage());
        }
        return list;
    }

    /** Every statistic any measure offers. */
    public HList getStatistics() throws IOException
    {
        HList list = new HList();
        try
        {
            if (model != null && model.getDatabase() != null)
                for (MemberInterface m : model.getMeasureMembers())
                    for (MemberInterface s : model.getAvailableStatistics(m.getName()))
                        if (!list.itemExists(s.getName(), 0, 0))
                            list.addItem(s.getLabel(), -1, s.getName());
        }
        catch (TableException e)
        {
            throw new IOException(e.getMessage());
        }
        return list;
    }

    public HList getStatistics(String measure) throws IOException
    {
        HList list = new HList();
        try
        {
            if (model != null)
                for (MemberInterface s : model.getAvailableStatistics(measure))
                    list.addItem(s.getLabel(), -1, s.getName());
        }
        catch (TableException e)
        {
            throw new IOException(e.getMessage());
        }
        return list;
    }

    public HList getDatabases() throws IOException
    {
        HList list = new HList();
        if (metabase == null)
            return list;
        HListInterface dbs = metabase.getDatabases();
        for (int i = 0; i < ((HList) dbs).count(); i++)
            list.addItem(dbs.getString(i), -1, dbs.getName(i));
        return list;
    }
}
