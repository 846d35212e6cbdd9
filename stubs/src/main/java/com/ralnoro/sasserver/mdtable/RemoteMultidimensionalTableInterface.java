// Stand-in for the maker's platform interface
// com.ralnoro.sasserver.mdtable.RemoteMultidimensionalTableInterface: the server-side calls of a
// table.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.table.TableException;

public interface RemoteMultidimensionalTableInterface
{
    /** Number of members of a level under the applied subsets. */
    int _getMemberCount(String level, String flag) throws TableException;
}
