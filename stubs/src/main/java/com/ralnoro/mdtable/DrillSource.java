// Stand-in for the maker's platform interface com.ralnoro.mdtable.DrillSource: a table that DrillListeners can register with.
package com.ralnoro.mdtable;

public interface DrillSource
{
    void addDrillListener(DrillListener listener);

    void removeDrillListener(DrillListener listener);
}
