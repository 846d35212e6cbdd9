// Stand-in for the maker's platform class com.ralnoro.awt.print.PrintJob: prints a Book, either
// into a PrintGraphics target (PDF) or, as a java.awt.print.Printable, through the JDK's printer
// job.
package com.ralnoro.awt.print;

import java.awt.Graphics;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class PrintJob implements java.awt.print.Printable
{
    private static final int MAX_PAGES = 1000;

    private final PrintGraphics target;
    private Book book;
    // native printing: the printable being printed and its page number
    private int nativePrintable;
    private int nativeFirstIndex;

    protected PrintJob(PrintGraphics target)
    {
        this.target = target;
    }

    public static PrintJob getPrintJob(PrintGraphics target)
    {
        return new PrintJob(target);
    }

    public PageFormat defaultPage()
    {
        return new PageFormat();
    }

    /** Shows the JDK's page dialog for the format and returns the chosen format (the same on cancel). */
    public static PageFormat pageDialog(PageFormat format)
    {
        java.awt.print.PageFormat jpf = toJava(format);
        java.awt.print.PageFormat chosen = PrinterJob.getPrinterJob().pageDialog(jpf);
        if (chosen == jpf)
            return format;
        PageFormat result = new PageFormat();
        java.awt.print.Paper jp = chosen.getPaper();
        Paper p = new Paper();
        p.setSize(jp.getWidth(), jp.getHeight());
        p.setImageableArea(jp.getImageableX(), jp.getImageableY(), jp.getImageableWidth(), jp.getImageableHeight());
        result.setPaper(p);
        result.setOrientation(chosen.getOrientation() == java.awt.print.PageFormat.LANDSCAPE ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return result;
    }

    static java.awt.print.PageFormat toJava(PageFormat format)
    {
        java.awt.print.PageFormat jpf = new java.awt.print.PageFormat();
        java.awt.print.Paper jp = new java.awt.print.Paper();
        Paper p = format.getPaper();
        jp.setSize(p.getWidth(), p.getHeight());
        jp.setImageableArea(p.getImageableX(), p.getImageableY(), p.getImageableWidth(), p.getImageableHeight());
        jpf.setPaper(jp);
        jpf.setOrientation(format.getOrientation() == PageFormat.LANDSCAPE ? java.awt.print.PageFormat.LANDSCAPE : java.awt.print.PageFormat.PORTRAIT);
        return jpf;
    }

    public void setPageable(Book book)
    {
        this.book = book;
    }

    /** Prints every page of every printable of the book into the target. */
    public void print() throws PrintException
    {
        if (target == null)
            throw new PrintException("no print target");
        if (book == null)
            throw new PrintException("nothing to print");
        try
        {
            for (int k = 0; k < book.printables.size(); k++)
            {
                PrintableInterface printable = book.printables.get(k);
                PageFormat format = book.formats.get(k);
                int w = (int) format.getImageableWidth();
                int h = (int) format.getImageableHeight();
                int page = 1;
                boolean initialized = false;
                do
                {
                    Graphics g = target.startPage(format);
                    if (!initialized)
                    {
                        printable.printInitialize(g);
                        initialized = true;
                    }
                    printable.print(g, page, w, h);
                    target.endPage();
                    page++;
                }
                while (printable.pageExists(page) && page < MAX_PAGES);
                printable.printFinalize();
            }
        }
        finally
        {
            target.close();
        }
    }

    public int print(Graphics g, java.awt.print.PageFormat pf, int pageIndex) throws PrinterException
    {
        if (book == null || nativePrintable >= book.printables.size())
            return NO_SUCH_PAGE;
        PrintableInterface printable = book.printables.get(nativePrintable);
        int page = pageIndex - nativeFirstIndex + 1;
        if (page > 1 && !printable.pageExists(page))
        {
            printable.printFinalize();
            nativePrintable++;
            nativeFirstIndex = pageIndex;
            return print(g, pf, pageIndex);
        }
        try
        {
            g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
            if (page == 1)
                printable.printInitialize(g);
            printable.print(g, page, (int) pf.getImageableWidth(), (int) pf.getImageableHeight());
        }
        catch (PrintException e)
        {
            throw new PrinterException(e.getMessage());
        }
        return PAGE_EXISTS;
    }
}
