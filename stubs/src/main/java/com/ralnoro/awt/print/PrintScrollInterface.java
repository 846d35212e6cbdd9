// Stand-in for the maker's platform interface com.ralnoro.awt.print.PrintScrollInterface: content
// whose pages follow each other by scrolling (direction 1 vertical).
package com.ralnoro.awt.print;

public interface PrintScrollInterface
{
    boolean isPrintScrollNeeded(int direction);

    int nextPrintScrollDirection();

    int previousPrintScrollDirection();
}
