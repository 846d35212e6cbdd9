// Stand-in for the maker's platform interface com.ralnoro.sasserver.mdtable.RangeInterface: a
// value range that gives matching cells a type (and so a style).
package com.ralnoro.sasserver.mdtable;

public interface RangeInterface
{
    String getName();
}
