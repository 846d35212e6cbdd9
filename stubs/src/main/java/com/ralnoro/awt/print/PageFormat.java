// Stand-in for the maker's platform class com.ralnoro.awt.print.PageFormat: a paper and an
// orientation (0 landscape, 1 portrait).
package com.ralnoro.awt.print;

public class PageFormat
{
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;

    private Paper paper = new Paper();
    private int orientation = PORTRAIT;

    public Paper getPaper() { return paper; }
    public void setPaper(Paper paper) { this.paper = paper; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }

    /** Page width and height as oriented. */
    public double getWidth() { return orientation == LANDSCAPE ? paper.getHeight() : paper.getWidth(); }
    public double getHeight() { return orientation == LANDSCAPE ? paper.getWidth() : paper.getHeight(); }
    public double getImageableX() { return orientation == LANDSCAPE ? paper.getImageableY() : paper.getImageableX(); }
    public double getImageableY() { return orientation == LANDSCAPE ? paper.getImageableX() : paper.getImageableY(); }
    public double getImageableWidth() { return orientation == LANDSCAPE ? paper.getImageableHeight() : paper.getImageableWidth(); }
    public double getImageableHeight() { return orientation == LANDSCAPE ? paper.getImageableWidth() : paper.getImageableHeight(); }
}
