// Stand-in for the maker's platform class com.ralnoro.sasserver.mdtable.commands.MDCommand: a
// command a served table offers, identified by its mask bit.
package com.ralnoro.sasserver.mdtable.commands;

import com.ralnoro.util.Command;

public class MDCommand implements Command
{
    private final long mask;

    public MDCommand(long mask)
    {
        this.mask = mask;
    }

    public long getMask()
    {
        return mask;
    }

    public boolean isExecutable()
    {
        return true;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
