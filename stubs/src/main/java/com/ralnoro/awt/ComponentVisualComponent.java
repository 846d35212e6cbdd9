// Stand-in for the maker's platform interface com.ralnoro.awt.ComponentVisualComponent: a visual
// component that must be initialised after it is made.
package com.ralnoro.awt;

public interface ComponentVisualComponent
{
    void initialize();

    default java.awt.Dimension getPreferredSize()
    {
        return new java.awt.Dimension();
    }

    /** Prepares printing into g (nothing to prepare by default). */
    default void printInitialize(java.awt.Graphics g)
    {
    }

    /** The area a printed page takes: by default the whole page size given. */
    default java.awt.Rectangle getPageBounds(java.awt.Graphics g, int page, int pageWidth, int pageHeight)
    {
        return new java.awt.Rectangle(0, 0, pageWidth, pageHeight);
    }

    default void printFinalize()
    {
    }
}
