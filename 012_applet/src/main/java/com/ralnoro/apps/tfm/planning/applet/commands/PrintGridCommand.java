package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.apps.tfm.planning.applet.GridView;
import com.ralnoro.apps.tfm.planning.applet.dialogs.PrintSetupDialog;
import com.ralnoro.awt.print.Book;
import com.ralnoro.awt.print.PDFGraphics;
import com.ralnoro.awt.print.PageFormat;
import com.ralnoro.awt.print.Paper;
import com.ralnoro.awt.print.PrintException;
import com.ralnoro.awt.print.PrintGraphics;
import com.ralnoro.awt.print.PrintJob;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;

/**
 * A Command class that allows the user to set up the print dimensions and parameters for
 * printing the GridView for a form.
 *
 */
public class PrintGridCommand extends AbstractCommand {
  public static final String RB_KEY = "PrintGridCommand.";
  /**
   * The page format to print with - this wrapper is used for both Java and PDF printing
   */
  protected static PageFormat pageFormat = PrintJob.getPrintJob(null).defaultPage();

  /**
   * The title displayed on the section of each printed page.
   */
  protected String gridTitle;
  /**
   * The font to use in rendering the title text on the section of each printed page.
   */
  protected Font titleFont;
  /**
   * Java's PrinterJob object
   */
  protected PrinterJob printerJob;

  /**
   * Create a PrintGridCommand to display a PrintSetupDialog when executed.
   */
  public PrintGridCommand() {
    // Set a label for this command
    setText(RB.getStringResource(RB_KEY,"text.txt") );
    // Use the default grid title
    gridTitle = RB.getStringResource(RB_KEY,"defaultGridTitle.txt");
    // Create the printerJob up front
    printerJob = PrinterJob.getPrinterJob();
  }

  /**
   * Clones the command.
   *
   * @return A cloned command.
   */
  public Object clone() {
    // Only the viewer is copied. The clone starts with the default title, no font, and a new
    // PrinterJob.
    PrintGridCommand clone = new PrintGridCommand();
    // Copy the viewer to the clone
    clone.setViewer(getViewer());
    return clone;
  }

  /**
   * Show the PrintSetupDialog.
   *
   * @param ignored Ignored.
   */
  public void execute(Object ignored) {
    PrintSetupDialog printDialog = (PrintSetupDialog)getDialog();
    // Set the TableModel for our PrintSetupDialog
    GridBucketTableAdapter gridBucketTA = getGridModel();
    // Without a grid model, the dialog keeps whatever table model it already had.
    if (gridBucketTA != null)
      printDialog.setTableModel(gridBucketTA);
    GridView gridView = getGridView();
    // Set a default Font, if currently null
    if (titleFont == null) {
      // Use the Font from the GridView
      titleFont = gridView.getFont();
      // The font is chosen once and kept in the field. Later runs reuse it or the font last picked
      // in the dialog.
      if (titleFont == null) {
        // If the font is null try some default values
        titleFont = new Font("SansSerif",Font.PLAIN,12);
      }
    }
    printDialog.setTitleFont(titleFont);

    // Set up the printerJob, page-format, and title, for display to the user in the printDialog
    printDialog.setPrinterJob(printerJob);
    // pageFormat is static, so a format accepted here carries over to every PrintGridCommand
    // instance.
    printDialog.setPageFormat(pageFormat);
    printDialog.setTitleText(gridTitle);
    printDialog.pack();
    // Show the printDialog to the user
    printDialog.setVisible(true);
    // Continue if user selected OK
    if ("OK_OPTION".equals(printDialog.getSelectedOption())) {
      // Get relevant values for render engine
      
      // Get pageFormat for next print job
      pageFormat = printDialog.getPageFormat();
      // The title, format and printer job are stored back so the next run opens with the same
      // settings.
      gridTitle = printDialog.getTitleText();
      // Get the printerJob for the most recent print job created
      printerJob = printDialog.getPrinterJob();
      
      
      List dimList = printDialog.getDimensionList();

      // Get the desired title font and title alignment
      titleFont = printDialog.getTitleFont();
      int titleAlignment = printDialog.getTitleAlignment();

      // Initialize the Book and add and size GridPrintLayout Pageable
      Book book = new Book();
      GridPrintLayout gridPrint = new GridPrintLayout(gridView);
      gridPrint.setTitle(gridTitle);
      // Pass the title font to GridPrintLayout
      gridPrint.setTitleFont(titleFont);
      // Alignment of the title on each page
      gridPrint.setTitleAlignment(titleAlignment);
      // Set the cross-tab dimensions to use in rendering this GridView
      gridPrint.setDimensions(dimList);
      // The same book and wrapper format are used by both the printer and PDF paths.
      book.append(gridPrint,pageFormat);

      // Print location 0 is a physical printer
      if (printDialog.getPrintLocation() == 0) {
        // If we're printing to a physical printer, use
        // Java's native printing engine
        printerJob.defaultPage();
        // The wrapper Paper's size and imageable area are copied into a java.awt.print.Paper so
        // the native job lays out pages the same way.
        Paper paper = pageFormat.getPaper();
        double iX = paper.getImageableX();
        double iY = paper.getImageableY();
        double iWidth = paper.getImageableWidth();
        double iHeight = paper.getImageableHeight();
        double width = paper.getWidth();
        double height = paper.getHeight();
        // Create the corresponding Java Paper object
        java.awt.print.Paper jPaper = new java.awt.print.Paper();
        jPaper.setImageableArea(iX,iY,iWidth,iHeight);
        jPaper.setSize(width,height);
        // Create the corresponding Java PageFormat object
        java.awt.print.PageFormat jPageFormat = new java.awt.print.PageFormat();
        // Wrapper orientation 0 maps to LANDSCAPE, and any other value maps to PORTRAIT.
        if (pageFormat.getOrientation() == 0)
          jPageFormat.setOrientation(java.awt.print.PageFormat.LANDSCAPE);
        else
          jPageFormat.setOrientation(java.awt.print.PageFormat.PORTRAIT);
        jPageFormat.setPaper(jPaper);

        // Get the first PrintJob (for use with Java printing)
        PrintJob pj = PrintJob.getPrintJob(null);
        // The PrintJob holding the book becomes the PrinterJob's Printable, using the converted
        // format.
        pj.setPageable(book);
        // Associate the Java PageFormat with the JavaPrintJob's PrinterJob
        printerJob.setPrintable(pj,jPageFormat);
        // Printer failures are reported through ErrorHandler with a localized message and are not
        // rethrown.
        try {
          // Print via Java's printing engine
          printerJob.print();
        } catch (PrinterException prex) {
          String msg = RB.getStringResource(RB_KEY,"javaPrint.ex.txt");
          ErrorHandler.getHandler().error(this,prex,msg);
        }

      } else {
        // If we're not printing to a physical printer then
        // print adobe pdf using our Java pdf rendering engine
        PrintGraphics pGraphics = new PDFGraphics("");
        // Other print locations render to PDF, and failures are reported the same way.
        PrintJob pj = PrintJob.getPrintJob(pGraphics);
        pj.setPageable(book);
        try {
          pj.print();
        } catch (PrintException prex) {
          String msg = RB.getStringResource(RB_KEY,"pdfPrint.ex.txt");
          ErrorHandler.getHandler().error(this,prex,msg);
        }
      }
    }
  } //execute

  protected Dialog newDialog(Frame f) {
    return new PrintSetupDialog(f);
  }
}
