// Stand-in for the maker's platform interface com.ralnoro.mdtable.DrillListener: is told when a table drills.
package com.ralnoro.mdtable;

import java.util.EventListener;

public interface DrillListener extends EventListener
{
    void drill(DrillEvent event);
}
