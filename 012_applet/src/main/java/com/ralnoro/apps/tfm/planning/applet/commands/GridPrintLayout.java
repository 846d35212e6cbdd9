package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.GridView;
import com.ralnoro.awt.print.PrintException;
import com.ralnoro.awt.print.PrintScrollInterface;
import com.ralnoro.awt.print.PrintableInterface;
import com.ralnoro.measures.Length;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.swing.visuals.table.BaseTableView;
import com.ralnoro.swing.visuals.table.TableView;
import com.ralnoro.visuals.LabelView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.List;
import java.util.ListIterator;

import javax.swing.border.LineBorder;

/**
 * This class implements the specified print page layout for the BudgetGrid,
 * which includes a title and a table with the dimension names and selections
 * above the BudgetGrid table when the table is printed.
 *
 * <p>
 * The title is included only when it is set. The Dimensions table is included
 * only when it has rows.
 * </p>
 *
 * <p>
 * The strategy here is to determine what portion of the page is available for
 * which part of the laid out page. For example, if the titleView exists, its
 * size and height are determined prior to laying out the other elements in the
 * remaining area. These layout values are updated for each section laid out.
 * </p>
 *
 * @see         BaseTableView
 */
public class GridPrintLayout implements PrintableInterface {

    protected static final Length VERTICAL_MARGIN = new Length(0.25, "in");

    // labels etc. for the content of the BudgetGrid table
    protected LabelView        title;

    protected TableView        dimTable;
    protected GridPrintable    grid;
    protected int              margin;
    static Class               stringClass;

    /**
     * Construct a new GridPrintLayout for the given BudgetGrid.
     */
    public GridPrintLayout( GridView gridView ) {

        // create an piece of the BudgetGrid for printing
        grid = new GridPrintable( gridView );

        // currently, the main font is applied to the title and the Dimension
        // table
        Font gridFont = gridView.getFont();

        if ( gridFont == null ) {
            // Without a font on the grid view, the title and the dimension table fall back to
            // 12-point plain SansSerif.
            gridFont = new Font( "SansSerif", Font.PLAIN, 12 );
        }

        // create the title to model the current BudgetGrid
        title = new LabelView();
        title.setFont( gridFont );

        // create the Dimensions table to model the current BudgetGrid
        dimTable = new TableView();

        dimTable.setBorder( LineBorder.createBlackLineBorder() );

        dimTable.setForeground( Color.black );
        dimTable.setRowLabelsVisible( false );
        dimTable.setFont( gridFont );
        dimTable.setEnabled( true );

        // Derive the number of pixels separating the different sections e.g.
        // between the title and the Dimensions table
        margin = (int) GridPrintLayout.VERTICAL_MARGIN.getMagnitude( "px" );

    }

    /**
     * Loads a class by name on first use. A ClassNotFoundException is rethrown as an unchecked
     * NoClassDefFoundError, so callers need no checked-exception handling.
     */
    static Class loadClass( String className ) {

     try {
              return Class.forName( className );
          }

          catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
          }

      }

    /**
     * Get the bounds of the given page. This implementation always returns
     * the full page area.
     *
     * @param page the indice of the page bounds to get
     * @param g the graphics context from which to reference all page sizes
     * @param pageWidth the width of the page to receive this content
     * @param pageHeight the height of the page to receive this content
     * @return the bounds of the printable page
     */
    public Rectangle getPageBounds( Graphics g, int page, int pageWidth, int pageHeight ) {
        return new Rectangle( 0, 0, pageWidth, pageHeight );
    }

    /**
     * Return a Panel which may optionally include components that display print
     * options. This implementation always returns null
     *
     * @return null
     */
    public Panel getPrintOptionsPanel() {
        return null;
    }

    /**
     * Determine whether the specified page exists, i.e. can be printed.
     *
     * @param i the index of the page to verify
     * @return true if the grid has not finished printing through its content
     */
    public boolean pageExists( int i ) {
        // The page index is ignored. Pages keep existing until the grid's printFinalize has run,
        // which print() does after the grid's last page.
        return !grid.isDonePrinting();
    }

    /**
     * Print the requested page.
     *
     * @param graphics the graphics context to print to
     * @param page the index of the page to be printed
     * @param pageWidth the width of the page to receive this content
     * @param pageHeight the height of the page to receive this content
     * @exception PrintException Thrown if page cannot be printed.
     * @see com.ralnoro.awt.print.PrintableInterface#print
     */
    public void print( Graphics graphics, int page, int pageWidth, int pageHeight )
                 throws PrintException {

        // Every section on this page draws through this page-sized context, which is disposed once
        // the page is done.
        Graphics pagePg = graphics.create( 0, 0, pageWidth, pageHeight );

        // Pages are numbered from 1. Only page 1 carries the header, and only page 1 sets where
        // the grid starts.
        if ( page == 1 ) {

            // This is the first page, print the header (title, Dimension
            // table) and set the available area for printing the BudgetGrid
            // content

            int yLoc            = 0;
            int availableHeight = pageHeight;

            // Print the title
            String titleTxt = title.getText();

            if ( ( titleTxt != null ) && ( titleTxt.length() != 0 ) ) {

                // Get the preferred size of the title, but constrain it to fit
                // inside the page
                Dimension preferredSize = title.getPreferredSize();

                // The preferred size is clamped so the title never exceeds the page in either
                // direction.
                if ( preferredSize.width > pageWidth ) {
                    preferredSize.width = pageWidth;
                }

                if ( preferredSize.height > pageHeight ) {
                    preferredSize.height = pageHeight;
                }

                title.setSize( preferredSize );
                title.printInitialize( pagePg );

                // The title context has the full page width but only the title's height, so the
                // title cannot draw over the sections below it.
                Graphics tg = pagePg.create( 0, 0, pageWidth, preferredSize.height );

                // make sure we have an "available size set" before printing

                title.setSize( pageWidth, preferredSize.height );

                title.print( tg );

                Rectangle pageBounds = title.getPageBounds( tg,
                                                                                           1,
                                                                                           pageWidth,
                                                                                           preferredSize.height );

                tg.dispose();
                title.printFinalize();

                // if the Title is to be printed out, then reduce the
                // available area on the page BEFORE doing the BudgetGrid : the
                // remaining available area on the page is determine by how
                // much space the title takes up
                yLoc            = pageBounds.height + margin;
                availableHeight = pageHeight - yLoc;

            }

            // Print the dimension table
            if ( ( (SimpleTable) dimTable.getModel() ).getRowCount() > 0 ) {

                dimTable.setSize( pageWidth, availableHeight );
                dimTable.printInitialize( pagePg );

                // The table prints into a context that starts below the title and is limited to
                // the height still available.
                Graphics tg = pagePg.create( 0, yLoc, pageWidth, availableHeight );

                dimTable.print( tg, 1, pageWidth, availableHeight );

                // Get the area taken by the dimension table
                Rectangle pageBounds = dimTable.getPageBounds( tg,
                                                                                   1,
                                                                                   pageWidth,
                                                                                   availableHeight );

                // draw a surrounding border
                tg.drawRect( pageBounds.x, pageBounds.y, pageBounds.width, pageBounds.height );

                tg.dispose();
                dimTable.printFinalize();

                // if the Dimensions table is to be printed out, then reduce
                // the available area on the page BEFORE doing the BudgetGrid
                // : the remaining available area on the page is determine by
                // how much space the Dimension table takes up
                yLoc            = yLoc + pageBounds.height + margin;
                availableHeight = pageHeight - yLoc;

            }

            // set the BudgetGrid offset within the page according to the size
            // of the header (title + Dimensions table)
            grid.setPrintBounds( 0, yLoc, pageWidth, availableHeight );

        } else {

            // This is not the first page, so we need to check to see if we
            // need to print the BudgetGrid in its entirety or not

            Rectangle pBounds = grid.getPrintBounds();

            if ( grid.isInitialized() ) {

                // we need to see if all of the columns are printed to the
                // right or not.
                int nextScrollDirection = grid.nextPrintScrollDirection();

                boolean verticalScrollNeeded = grid.isPrintScrollNeeded( 1 );

                // In these cases the whole page height is used. In all others the height left
                // after the page-1 header is kept, while y is reset to 0 because no header is
                // printed on later pages.
                if ( ( ( nextScrollDirection == 0 ) && !verticalScrollNeeded )
                     || ( nextScrollDirection == 1 ) ) {

                    // The remaining way to scroll is not right (the row
                    // headers are printed out) so we use the whole page and
                    // drop the Dimension table
                    pBounds.height = pageHeight;

                }

            } else {

                // BudgetGrid hasn't been initialized so we use the full
                // page height then
                pBounds.height = pageHeight;
            }

            // reset the Print bounds based on the available space on the page
            // and the page being printed
            grid.setPrintBounds( 0, 0, pageWidth, pBounds.height );

        }

        // printScrollable may print several grid pieces on this single page, stacking them one
        // below another.
        printScrollable( grid, pagePg, pageWidth, pageHeight );

        // The grid is finalized once it has no more pages. This sets its done flag, which makes
        // pageExists return false and ends the page sequence.
        if ( !grid.nextPageExists() ) {
            grid.printFinalize();
        }

        pagePg.dispose();

    }

    /**
     * finalize printing for the specified component(s)
     */
    public void printFinalize() {
    }

    /**
     * initialize printing for specified component(s)
     *
     * @param graphics the context in which to initialize
     * @exception PrintException never actually thrown but required as part of
     * interface
     */
    public void printInitialize( Graphics graphics )
                         throws PrintException {
    }

    /**
     * printScrollable handles the case of printing scrollable components. The
     * available space on the page has been previously set in the component's
     * print bounds. Pages of the component are printed one below the other
     * while they fit in the available height.
     */
    protected void printScrollable( GridPrintable comp, Graphics g, int pageWidth, int pageHeight )
                             throws PrintException {

        // Initialize the component for printing if not done yet
        if ( !comp.isInitialized() ) {
            // printInitialize sets the grid's init flag, so the grid is initialized only once
            // across all pages.
            comp.printInitialize( g );
        }

        Rectangle origBounds = comp.getPrintBounds();
        Rectangle bounds     = null;
        int       lastY      = origBounds.y;
        int       availHeight = origBounds.height;
        int       currHeight = 0;
        boolean   hasNextPage = false;

        // if the print area starts at or below the bottom of the page, we
        // don't print anything out - we just return
        if ( lastY >= pageHeight ) {
            // If the print area starts at or below the page bottom, nothing is printed and the
            // bounds are left unchanged.
            return;
        }

        // Each pass prints one grid page at lastY, then moves lastY down by that page's height
        // plus the margin. For example, start y = 100, height 600, a 200 px piece and a 24 px
        // margin leave lastY = 324 and 376 px still available.
        do {

            // Set the vertical offset before printing to place each printed
            // piece below the previous one
            comp.setPrintBounds( origBounds.x, lastY, origBounds.width, origBounds.height );
            // Grid pages are printed in order. lastPageIndex starts at 0, so the first grid page
            // printed is 1.
            comp.print( g, comp.lastPageIndex + 1, pageWidth, pageHeight );

            // print() has just set lastPageIndex, so these are the bounds of the piece that was
            // just printed.
            bounds     = comp.getPageBounds( g, comp.lastPageIndex, pageWidth, pageHeight );
            currHeight = bounds.height;

            // Each piece advances the position by its own height plus the quarter-inch margin.
            int offset = currHeight + (int) GridPrintLayout.VERTICAL_MARGIN.getMagnitude( "px" );

            availHeight -= offset;
            lastY       += offset;

            hasNextPage = comp.nextPageExists();

        } while ( hasNextPage && ( currHeight <= availHeight ) );

        // When content remains, the bounds are restored to what the caller set, ready for the next
        // page's setup.
        if ( hasNextPage ) {
            comp.setPrintBounds( origBounds.x, origBounds.y, origBounds.width, origBounds.height );
        }

    }

    /**
     * set the values for the default Dimensions table
     *
     * @param dimList the dimensions; the first entry holds the column labels
     */
    public void setDimensions( List dimList ) {

        // Convert the Dimensions list into a table
        SimpleTable dimModel = new SimpleTable(  );

        ListIterator listIter = dimList.listIterator(  );

        while ( listIter.hasNext(  ) ) {

            List dimValues      = (List) listIter.next(  );
            int  idx            = listIter.previousIndex(  );

            // The first list entry supplies the column labels. Columns are numbered from 1, so
            // ["Dim","Value"] creates columns 1 and 2.
            if ( idx == 0 ) {

                ListIterator labelIter = dimValues.listIterator(  );

                while ( labelIter.hasNext(  ) ) {

                    String label  = (String) labelIter.next(  );
                    int    labelIdx = labelIter.previousIndex(  ) + 1;

                    // Every column is typed as String. The Class object is looked up once and then
                    // kept in stringClass.
                    dimModel.addColumn( labelIdx,
                                        ( (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))),
                                        null );
                    dimModel.setColumnLabel( labelIdx, label );

                }

            } else {
                // The row number is the entry's index in the list, so the first data row after the
                // labels is row 1.
                dimModel.addRow( idx, dimValues.toArray(  ) );
            }

        }

        // Replacing the model rebuilds the whole dimension table. Each element of dimList must
        // itself be a List.
        dimTable.setModel( dimModel );

    }

    /**
     * set the text value for the title
     *
     * @param txt the title
     */
    public void setTitle( String txt ) {
        title.setText( txt );
    }

    /**
     * set the horizontal alignment for the title
     *
     * @param align the alignment
     */
    public void setTitleAlignment( int align ) {
        title.setHorizontalAlignment( align );
    }

    /**
     * set the font for the title
     *
     * @param font the font
     */
    public void setTitleFont( Font font ) {
        title.setFont( font );
    }

    /**
     * Class that represents a printable version of a given BudgetGrid table.
     *
     * @see GridView
     */
    protected class GridPrintable implements PrintableInterface, PrintScrollInterface {

        protected GridView printable;
        protected Rectangle printBounds;
        protected boolean   init;
        protected boolean   done;
        protected int       lastPageIndex  = 0;

        public GridPrintable( GridView gridView ) {
            super();

            init      = false;
            printable = gridView;

            // The print bounds start at (0,0) with the grid's preferred size until the layout
            // resets them for each page.
            printBounds = new Rectangle( gridView.getPreferredSize(  ) );

        }

        /**
         * Get the bounds of the printed page.
         *
         * @return the bounds of the printable page
         */
        public Rectangle getPageBounds( Graphics g, int page, int pageWidth, int pageHeight ) {

            Rectangle bounds = getPrintBounds(  );

            // The bounds are clipped to what remains on the page after the offset. For example, y
            // = 300 on a 792 px page caps the height at 492.
            bounds.width  = Math.min( bounds.width, ( pageWidth - bounds.x ) );
            bounds.height = Math.min( bounds.height, ( pageHeight - bounds.y ) );

            return printable.getPageBounds( g, page, bounds.width, bounds.height );

        }

        /**
         * return a copy of the print bounds for the component
         *
         * @return rectangle representing the print bounds
         */
        public Rectangle getPrintBounds(  ) {
            // A copy is returned so that callers can adjust it freely without changing the stored
            // bounds.
            return new Rectangle( printBounds );
        }

        /**
         * get the print options panel for this component
         *
         * @return the print options panel
         */
        public Panel getPrintOptionsPanel(  ) {
            return printable.getPrintOptionsPanel(  );
        }

        /**
         * determine if printing has been completed on this instances gridview
         *
         * @return true if all of the datagrid has been printed
         */
        boolean isDonePrinting(  ) {
            return done;
        }

        /**
         * determine if printing for this instances gridview has been initialized
         *
         * @return true if the gridview is initialized
         */
        boolean isInitialized(  ) {
            return init;
        }

        /**
         * determine if print scroll is needed for the specified direction
         *
         * @return true if the gridview needs to scroll in the given direction
         */
        public boolean isPrintScrollNeeded( int direction ) {
            return printable.isPrintScrollNeeded( direction );
        }

        /**
         * determine if next page is available based on the index of the last
         * printed page
         *
         * @return TRUE if the next page number is available, FALSE otherwise
         */
        public boolean nextPageExists(  ) {
            return pageExists( lastPageIndex + 1 );
        }

        /**
         * get the next print scroll direction from the gridview.
         *
         * @return (int) direction identifier indicating which direction to scroll
         */
        public int nextPrintScrollDirection(  ) {
            return printable.nextPrintScrollDirection(  );
        }

        /**
         * determine if the given page index is available for printing.
         *
         * @param pageindex the index of the page to verify
         *
         * @return true if the page is available for printing
         */
        public boolean pageExists( int pageindex ) {
            return printable.pageExists( pageindex );
        }

        /**
         * get the previous print scroll direction from the gridview.
         *
         * @return direction identifier indicating the previous scroll direction
         */
        public int previousPrintScrollDirection(  ) {
            return printable.previousPrintScrollDirection(  );
        }

        /**
         * Print the requested page.
         *
         * @param g the graphics context to print to
         * @param pageindex the index of the page to be printed
         * @param pageWidth the width of the page to receive this content
         * @param pageHeight the height of the page to receive this content
         * @exception PrintException if page cannot be printed.
         */
        public void print( Graphics g, int pageindex, int pageWidth, int pageHeight )
                    throws PrintException {

            Rectangle bounds = getPrintBounds(  );

            bounds.width  = Math.min( bounds.width, ( pageWidth - bounds.x ) );
            bounds.height = Math.min( bounds.height, ( pageHeight - bounds.y ) );

            Graphics tg = g.create( bounds.x, bounds.y, bounds.width, bounds.height );

            printable.print( tg, pageindex, bounds.width, bounds.height );

            // Print a surrounding border on the page
            Rectangle pageBounds  = getPageBounds( tg, pageindex, pageWidth, pageHeight );

            tg.drawRect( pageBounds.x, pageBounds.y, pageBounds.width, pageBounds.height );

            // Recording the index after printing lets nextPageExists ask about the page that
            // follows this one.
            lastPageIndex = pageindex;
            tg.dispose(  );

        }

        /**
         * finalize printing for the specified component(s)
         */
        public void printFinalize(  ) {
            printable.printFinalize(  );
            // Once done is set, the layout's pageExists reports no further pages.
            done = true;
        }

        /**
         * initialize printing for specified component(s).
         *
         * @param page the context in which to initialize
         * @exception PrintException if the gridview cannot be initialized
         */
        public void printInitialize( Graphics page )
                              throws PrintException {
            printable.printInitialize( page );
            init = true;
            // Re-initializing clears done, so the grid can be printed again from the start.
            done = false;
        }

        /**
         * reset the print bounds for the printable.
         *
         * @param x the horizontal location within the page
         * @param y the vertical location within the page
         * @param w the available width
         * @param h the available height
         */
        public void setPrintBounds( int x, int y, int w, int h ) {

            printBounds.x      = x;
            printBounds.y      = y;
            printBounds.width  = w;
            printBounds.height = h;

        }

        /**
         * get the string form of the gridview for the grid printable
         *
         * @return the gridview string
         */
        public String toString(  ) {
            return printable.toString(  );
        }

    }

}
