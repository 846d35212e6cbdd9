// Stand-in for the maker's platform class com.ralnoro.awt.print.PrintGraphics: a print target that
// hands out one Graphics per page.
package com.ralnoro.awt.print;

import java.awt.Graphics;

public abstract class PrintGraphics
{
    public abstract Graphics startPage(PageFormat format) throws PrintException;

    public abstract void endPage();

    public abstract void close() throws PrintException;
}
