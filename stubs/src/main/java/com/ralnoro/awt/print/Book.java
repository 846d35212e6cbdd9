// Stand-in for the maker's platform class com.ralnoro.awt.print.Book: the printables of a print job,
// each with its page format.
package com.ralnoro.awt.print;

import java.util.ArrayList;
import java.util.List;

public class Book
{
    final List<PrintableInterface> printables = new ArrayList<>();
    final List<PageFormat> formats = new ArrayList<>();

    public void append(PrintableInterface printable, PageFormat format)
    {
        printables.add(printable);
        formats.add(format);
    }

    public int getNumberOfPrintables()
    {
        return printables.size();
    }
}
