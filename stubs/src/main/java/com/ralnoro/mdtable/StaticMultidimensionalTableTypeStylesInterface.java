// Stand-in for the maker's platform interface com.ralnoro.mdtable.StaticMultidimensionalTableTypeStylesInterface: the style (colors) of each cell type.
package com.ralnoro.mdtable;

import com.ralnoro.collection.StaticPropertyBagInterface;
import com.ralnoro.table.TableException;

public interface StaticMultidimensionalTableTypeStylesInterface
{
    StaticPropertyBagInterface getCellTypeStyle(String type) throws TableException;
}
