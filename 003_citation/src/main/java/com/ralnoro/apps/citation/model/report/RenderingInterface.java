/*
 * Declares what a report renderer offers beyond RendererInterface. It covers moving between pages
 * and sections, rendering content and style into CachingIOStream buffers, writing PDF output to a
 * servlet response or a file, refreshing report data, and tracking prompt state. Most methods can
 * throw RendererException.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSSectionNavigationInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.apps.citation.webreport.RendererInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.RenderingContextInterface;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public interface RenderingInterface extends RendererInterface {

  public int getCurrentPageNumber() throws RendererException; 
  public HttpActionProvider getHttpActionProvider() throws RendererException;
  public String[] getPageNames() throws RendererException;
  /**
   * Needs both a PDFHelper and the HTTP response, so this path streams the PDF to a web client.
   * writePDFToFile is the variant that writes to a named file.
   */
  public ServletOutputStream getPDFStream(PDFHelper pdfHelper, HttpServletResponse response) throws RendererException;
  public PDFHelper getPDFHelper();
  public String getReportName();
  public SASReport getSASReport() throws RendererException;
  public int getSectionCount() throws RendererException;
  public String[] getSectionLabels() throws RendererException;
  public String[] getSectionIdentifiers() throws RendererException;
  public WRSSectionNavigationInterface getSectionNavigationInterface();
  public SectionTableOfContents getTraditionalTableOfContents() throws RendererException;
  public Object getUniqueKey();
  /**
   * Both paging methods also declare the unchecked IndexOutOfBoundsException. Callers should
   * expect it when a page number falls outside the report's range.
   */
  public void goToCurrentPageOfSection(int page) throws RendererException, IndexOutOfBoundsException;
  public void goToPage(int page) throws RendererException, java.lang.IndexOutOfBoundsException;
  public boolean isClosed();
  public boolean isPrintableReport() throws RendererException;
  public boolean isRefreshable() throws RendererException;
  public boolean isReportRefreshable() throws RendererException;
  public boolean isStoredProcess() throws RendererException;
  public boolean isWRSReport();
  public void refreshReportData() throws RendererException;
  public CachingIOStream renderContent() throws RendererException;
  /**
   * Same as the no-argument overload, plus a flag that controls whether client session data is
   * reset during rendering.
   */
  public CachingIOStream renderContent(boolean resetClientSessionData) throws RendererException;
  public CachingIOStream renderStyle() throws RendererException;
  public void renderUpdatedStyle(RenderingContextInterface ctx) throws RendererException;
  public void setCanCloseQueryConnector(boolean canCloseQueryConnector) throws RendererException;
  /**
   * Takes the report together with a requested page, so the transformation can be tied to that one
   * page.
   */
  public void transformBusinessQueries(SASReport sasReport, int requestedPage) throws RendererException;
  public void writePDFToFile(String filename, boolean isForeignQueryConnector) throws RendererException;
  public void setReportHints(WRSReportHintsInterface hints) throws RendererException;
  
  public PromptedResourceState getPromptStateTracker();
  public PageLocatorInterface getCurrentPageLocator();
  /**
   * Addresses a page by section index plus page number. The matching per-section count comes from
   * getPageCount.
   */
  public PageLocatorInterface lookupPageLocatorForPage(int section, int page);
  public int getPageCount(int section) throws RendererException;
  
}
