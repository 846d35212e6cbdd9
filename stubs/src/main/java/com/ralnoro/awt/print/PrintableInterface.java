// Stand-in for the maker's platform interface com.ralnoro.awt.print.PrintableInterface: content
// printed page by page (pages numbered from 1) into an area of a given size.
package com.ralnoro.awt.print;

import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;

public interface PrintableInterface
{
    void printInitialize(Graphics g) throws PrintException;

    void print(Graphics g, int page, int pageWidth, int pageHeight) throws PrintException;

    Rectangle getPageBounds(Graphics g, int page, int pageWidth, int pageHeight);

    boolean pageExists(int page);

    void printFinalize();

    Panel getPrintOptionsPanel();
}
