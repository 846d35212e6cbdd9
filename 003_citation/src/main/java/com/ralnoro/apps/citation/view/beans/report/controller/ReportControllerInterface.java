package com.ralnoro.apps.citation.view.beans.report.controller;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.view.beans.report.TableOfContentsInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorProviderInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.ReportRendererConfig;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Controller for report rendering, command execution through an action
 * provider, and prompt processing.
 */
public interface ReportControllerInterface 
    extends PromptProcessorProviderInterface
{
  /**
   * <p>Initializes the controller and makes it ready for operation.</p>
   *
   * @exception ReportControlException if there is a problem initializing.
   */
  void initialize() throws ReportControlException;

  /**
   * <p>Sets the Http request.</p>
   *
   * @param request The HTTP request to set.
   */
  void setRequest(HttpServletRequest request);

  /**
   * This consists of a collection of configuration settings used by the
   * renderer.
   *
   * @return the renderer configuration.
   */
  ReportRendererConfig getRendererConfig();

  /**
   * The config supplies the page form name and report controller path. ReportController reads both
   * in generatePageContents, so this must be called before that method.
   */
  void setRendererConfig(ReportRendererConfig rendererConfig);

  /**
   * This is not intended to be used by non-report controller code.
   * The generated contents are available through getPageContents().
   *
   * @param request
   * @throws Exception
   */
  void generatePageContents(HttpServletRequest request) throws Exception;

  /**
   * In ReportController this holds the contents from the last successful generatePageContents
   * call, and is null before the first one and after close().
   */
  PageContentsInterface getPageContents();

  /**
   * <p>Return a reference to the report renderer.</p>
   */
  RenderingInterface getReportRenderer();


  /**
   * <p>Get the report action provider from the <code>RenderingInterface</code> reference.</p>
   *
   * @return an <code>HttpActionProvider</code> object reference.
   * @exception ReportControlException on rendering error.
   */
  HttpActionProvider getActionProvider() throws ReportControlException;

  /**
   * <p>Invoke a report command.
   *
   * @param request  the HttpServletRequest object for additional information.
   *                 This should not be null!
   * @param response the HttpServletResponse object for additional information.
   *                 This should not be null!
   *
   * @exception ReportControlException for any command invocation error.
   */
  void executeReportCommand(HttpServletRequest request, HttpServletResponse response)
    throws ReportControlException;

  /**
   * <p>Invoked when the associated report generator session is timing out/cleaning up.</p>
   *
   * @param request the HttpServletRequest object for additional information.
   *                This should not be null!
   */
  void cleanup(HttpServletRequest request) throws ReportControlException;

  /**
   * In ReportController this builds a new processor before closing the current one. On failure the
   * old processor stays in use.
   */
  void resetPromptProcessor() throws ReportControlException;

  /**
   * Closes and drops the current processor. A later getPromptProcessor() in ReportController
   * creates a new, unconfigured one.
   */
  void closePromptProcessor();

  /**
   * This method will commit prompt values currently in use to WrsAPI objects
   * who need this knowledge.
   */
  void endorsePrompts() throws PromptException;

  /**
   * This method will clean up prompt endorsements for objects that were in use
   * but which may have not needed to track their endorsements (because of no user
   * prompt response within their drill contexts).
   */
  void cleanUnboundPromptEndorsements() throws PromptException;

  /**
   * Get a form bean for the table of contents.
   */
  TableOfContentsInterface getTOCForm();

  /**
   * Returns the CSS style string for the current report page.
   */
  String getStyleForCurrentPage() throws ReportControlException;
}
