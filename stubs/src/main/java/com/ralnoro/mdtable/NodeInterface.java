// Stand-in for the maker's platform interface com.ralnoro.mdtable.NodeInterface: a named node of a multidimensional table (dimension, level, member, axis label).
package com.ralnoro.mdtable;

import com.ralnoro.table.TableException;

public interface NodeInterface
{
    String getName() throws TableException;

    String getLabel() throws TableException;
}
