// Stand-in for the maker's platform class com.ralnoro.awt.print.Paper: a sheet size and its
// printable area, in points (1/72 in); US letter with 1 inch margins by default.
package com.ralnoro.awt.print;

public class Paper implements Cloneable
{
    private double width = 612;
    private double height = 792;
    private double ix = 72;
    private double iy = 72;
    private double iw = 468;
    private double ih = 648;

    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public double getImageableX() { return ix; }
    public double getImageableY() { return iy; }
    public double getImageableWidth() { return iw; }
    public double getImageableHeight() { return ih; }

    public void setSize(double width, double height)
    {
        this.width = width;
        this.height = height;
    }

    public void setImageableArea(double x, double y, double w, double h)
    {
        ix = x;
        iy = y;
        iw = w;
        ih = h;
    }
}
