// Stand-in for the maker's platform interface
// com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface: a command on a
// multidimensional table, identified by its mask.
package com.ralnoro.servlet.beans.mddbtable.commands;

public interface MDTableCommandInterface
{
    long getMask();
}
