package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

/**
 * PDFHelper is meant to be an amalgam of information about which pages of a report
 * to print, and also a general PDF-printing support class.
 */
public class PDFHelper
{ 
  /**
   * If this is set to PRINT_COMMENTS, then the overlay which corresponds
   * to comments will also be printed.
   * By default, comments are not be printed.
   * 
   */
  public enum COMMENT_PRINTING_POLICY 
  { 
    PRINT_COMMENTS, 
    DO_NOT_PRINT_COMMENTS 
  }

  /** 
   * The first page to print in the report.  Set to null if 
   * the report has not been given a page-range.
   */
  private PageLocatorInterface _firstPage;
  /** 
   * The last page to print in the report.  Set to null if 
   * the report has not been given a page-range.
   *
   */
  private PageLocatorInterface _lastPage;
  /**
   * Set to null once the helper is locked down
   */
  private RenderingInterface _renderer;
  /**
   * Print comments or not?
   */
  private COMMENT_PRINTING_POLICY _commentPrintingPolicy;
  /**
   * When PDF generation is about to begin, the helper is locked down and becomes
   * immutable.
   */
  private boolean _canBeModified;

  /* True if the helper is used to print the entire report. */
  private boolean _isPrintingEntireReport;

  /* True if the helper is used to print a range of sections/pages */
  private boolean _isPrintingPageRange;

  /* True if the helper is used to print the current page */
  private boolean _isPrintingCurrentPage;

  /* First and last sections of a printed page range */
  private int _firstSection;
  /**
   * -1 means no section range was computed; the section getters throw unless a page range was
   * prepared.
   */
  private int _lastSection;
  
  /**
   * Create a PDFHelper.  By default, comments are not printed and
   * no pages are selected.
   *
   * @param renderer the object which will be referenced when looking up
   *        the pages to print.
   */
  PDFHelper(RenderingInterface renderer)
  {
    // The renderer is needed only until lockDown, which clears it.
    _renderer = renderer;
    _firstPage = _lastPage = null;
    _commentPrintingPolicy = COMMENT_PRINTING_POLICY.DO_NOT_PRINT_COMMENTS;
    _canBeModified = true;
    _isPrintingEntireReport = false;
    _isPrintingPageRange = false;
    _isPrintingCurrentPage = false;
    _firstSection = _lastSection = -1;
  }
  
  /**
   *  Return whether the entire report is being printed or not.
   */
  public boolean isPrintingEntireReport()
  {
	  return _isPrintingEntireReport;
  }

  /**
   * Return whether the pdf job is printing a range of pages.
   */
  public boolean isPrintingPageRange()
  {
    return _isPrintingPageRange;
  }

  /**
   * Return whether the current page is being printed or not.
   */
  public boolean isPrintingCurrentPage()
  {
    return _isPrintingCurrentPage;
  }

  /**
   * This is only called for pageranges. Return the first printed section
   */
  public int getFirstPrintedSection(){
	  // Also returns -1 when prepareToPrintPageRange ran on a report with no page names.
	  if(!isPrintingPageRange())
	    throw new IllegalStateException();

	  return _firstSection;
  }
  /**
   * This is only called for pageranges. Return the last printed section
   */
  public int getLastPrintedSection(){
      if(!isPrintingPageRange())
        throw new IllegalStateException();
      
      return _lastSection;
  }
  
  /**
   * Controls comments printing within PDF output.
   * If comment-printing is enabled, then the overlay which corresponds
   * to comments will also be printed.
   *
   * @param policy one of COMMENT_PRINTING_POLICY.PRINT_COMMENTS or
   *        COMMENT_PRINTING_POLICY.DO_NOT_PRINT_COMMENTS.
   *        
   */
  public void setCommentPrintingPolicy(COMMENT_PRINTING_POLICY policy)
  {
    checkModifiable();
    _commentPrintingPolicy = policy;
  }

  /**
   * For before a PDF generation starts, configure the helper to print
   * the current page.
   */
  public void prepareToPrintCurrentPage()
  {
    checkModifiable();
    // The current page is resolved now, while the renderer is still held.
    _firstPage = _renderer.getCurrentPageLocator();
    _lastPage = _firstPage;
    // The flags are independent; calling several prepare methods sets several flags, and the
    // locators from the last call win.
    _isPrintingCurrentPage = true;
  }

  /**
   * For before a PDF generation starts, configure the helper to print
   * a range of pages.
   *
   * @param firstPage the ordinal page number of the first page to print (0-based ordinals)
   * @param lastPage the ordinal page number of the last page to print (0-based ordinals)
   */
  public void prepareToPrintPageRange(int firstPage, int lastPage) 
  		throws RendererException
  {
    checkModifiable();

    //Calc the overall page number each section starts at
    int[] sectionPageCounts = new int[_renderer.getSectionCount()];
    // Requires at least one section; a section count of 0 makes this index out of range.
    sectionPageCounts[0] = 0;
    // Each entry holds the overall page number at which that section starts. For page counts 3, 2
    // and 4, the result is [0, 3, 5].
    for(int i = 1; i < sectionPageCounts.length; i++)
      sectionPageCounts[i] = sectionPageCounts[i-1] + _renderer.getPageCount(i-1);
  
    PageLocatorInterface firstCorrectedPage, lastCorrectedPage;
    int firstCorrectedSection, lastCorrectedSection;

    // We want numerically increasing page selections. Useful when larger
    // pagenumber is selected before lesser
    if(_renderer.getPageNames().length == 0){
      // With no page names, the whole report is used, the page arguments are ignored and the
      // sections stay -1.
      firstCorrectedPage = PageLocatorInterface.FIRST_PAGE;
      lastCorrectedPage = PageLocatorInterface.LAST_PAGE;
    }
    else{
      int startPageRange=firstPage;
      int endPageRange=lastPage;
      
      // A reversed range is swapped, so (7, 2) prints the same pages as (2, 7).
      if(startPageRange>endPageRange){
        int temp=startPageRange;
        startPageRange=endPageRange;
        endPageRange=temp;
      }
      
      // With starts [0, 3, 5], overall page 4 maps to section 1, page 1.
      int firstPageInSection = this.calculatePage(sectionPageCounts, startPageRange);
      firstCorrectedSection = this.calculateSection(sectionPageCounts, startPageRange);
      int lastPageInSection = this.calculatePage(sectionPageCounts, endPageRange);
      lastCorrectedSection = this.calculateSection(sectionPageCounts, endPageRange);
      _firstSection=firstCorrectedSection;
      _lastSection=lastCorrectedSection;
      
      firstCorrectedPage = _renderer.lookupPageLocatorForPage(firstCorrectedSection, 
                                                     firstPageInSection);
      lastCorrectedPage = _renderer.lookupPageLocatorForPage(lastCorrectedSection, 
                                                      lastPageInSection);
    }

    _firstPage = firstCorrectedPage;
    _lastPage = lastCorrectedPage;
    _isPrintingPageRange = true;
  }


  private int calculatePage(int[] sectionPageCounts, int relativePage)
  {
    int section = calculateSection(sectionPageCounts, relativePage);

    // The offset of the page within its section.
    return relativePage - sectionPageCounts[section];
  }

  private int calculateSection(int[] sectionPageCounts, int relativePage)
  {
    int section = -1;
    // Finds the first section whose following section starts after the page. For example, page 12
    // with starts [0, 3, 5] falls to section 2, giving an in-section page of 7.
    for(int i = 1; i < sectionPageCounts.length; i++)
    {
      if(relativePage < sectionPageCounts[i])
      {
        section = i-1;
        break;
      }
    }

    // Pages at or past the last section's start belong to the last section.
    if(section == -1)
      section = sectionPageCounts.length-1;

    return section;
  }

  /**
   * Before the PDF generation starts, configure the helper
   * for printing an entire report.
   */
  public void prepareToPrintEntireReport()
  {
    checkModifiable();
    // Uses the whole-report markers instead of looking up concrete pages.
    _firstPage = PageLocatorInterface.FIRST_PAGE;
    _lastPage = PageLocatorInterface.LAST_PAGE;
    _isPrintingEntireReport = true;
  }

  private void checkModifiable()
  {
    if (!_canBeModified)
    {
      // Any configuration after lockDown, including after the PDFGenerator constructor, ends here.
      throw new IllegalStateException("PDFHelper instance was cached and re-used illegally");
    }
  }
  
  /**
   * Returns the first page to print and locks down the PDFHelper so that
   * it cannot be modified afterwards.
   */
  PageLocatorInterface getFirstPage()
  {
    // Reading the pages locks the helper, so the range cannot change once generation has read it.
    lockDown();
    return _firstPage;
  }

  /**
   * Returns the last page to print and locks down the PDFHelper so that
   * it cannot be modified afterwards.
   */
  PageLocatorInterface getLastPage()
  {
    lockDown();
    return _lastPage;
  }

  /**
   * Prevents the helper from being modified any further.
   */ 
  void lockDown()
  {
    _canBeModified = false;
    // Prepare methods call checkModifiable first, so they never reach the cleared renderer.
    _renderer = null;
  }

  /**
   * Return true if overlay annotations should be printed, false otherwise
   */
  boolean shouldPrintComments()
  {
    lockDown();
    boolean shouldPrintComments = false;
    // A null policy makes this switch throw NullPointerException.
    switch(_commentPrintingPolicy)
    {
      case DO_NOT_PRINT_COMMENTS: shouldPrintComments = false; break;
      case PRINT_COMMENTS: shouldPrintComments = true; break;
      default: break;
    }
  	return shouldPrintComments;
  }

  /**
   * Set the page range to be printed, based on two TOCEntryImpl
   * objects, to set the first and last pages for printing
   *
   * @param firstChild the TOCEntryImpl which represents the first
   *        page to print
   * @param lastChild the TOCEntryImpl which represents the last
   *        page to print
   */
  void setFirstAndLastPages(TOCEntryImpl firstChild, TOCEntryImpl lastChild)
  {
    checkModifiable();
    // Sets only the locators; none of the isPrinting flags change.
    _firstPage = firstChild.getPageLocator();
    _lastPage = lastChild.getPageLocator();
  }
}
