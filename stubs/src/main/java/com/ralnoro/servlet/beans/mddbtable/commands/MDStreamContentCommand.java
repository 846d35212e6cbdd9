// Stand-in for the maker's platform class
// com.ralnoro.servlet.beans.mddbtable.commands.MDStreamContentCommand: a table command (mask
// 0x10000000) that answers with a document (e.g. the Excel export) instead of the page.
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.servlet.util.GetStreamInterface;
import com.ralnoro.servlet.util.StreamContentCommand;

public class MDStreamContentCommand extends StreamContentCommand implements MDTableCommandInterface
{
    public static final long MASK = 268435456L;

    public MDStreamContentCommand(GetStreamInterface gsi, String contentType)
    {
        super(gsi, contentType);
    }

    public MDStreamContentCommand(GetStreamInterface gsi, String contentType, String dispositionOrURL)
    {
        super(gsi, contentType, dispositionOrURL);
    }

    public long getMask()
    {
        return MASK;
    }
}
