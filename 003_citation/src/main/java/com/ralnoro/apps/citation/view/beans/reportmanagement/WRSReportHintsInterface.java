package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportHintsInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>The umbrella interface for interoperability between the WRS
 * presentation tier bean holding conceptual information about a report
 * definition, and the model tier housing it.</p>
 * 
 * <p>It facilitates late application of some reporting hints. This
 * includes:
 * <ul>
 * <li>the request performing the current render, and </li>
 * <li>the rendering callbacks and rendering context manager used
 * while rendering.</li>
 * </ul>
 * </p>
 * 
 * @see com.ralnoro.apps.citation.model.rom2.modhints.CitationReportHintsInterface
 *      CitationReportHintsInterface
 *      
 */
public interface WRSReportHintsInterface extends CitationReportHintsInterface
{

	/**
	 * Returns the reference to the callbacks implementation providing the
	 * delegates through which the current rendering process communicates
	 * with external ancillary agents.
	 * 
	 * @return a reference to a {@link RenderingCallbacksInterface}
	 *         
	 * @see com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface
	 *      RenderingCallbacksInterface
	 */
	public RenderingCallbacksInterface getRenderingCallbacks();


	/**
	 * @return the current HTTP request supporting the rendering activity
	 *         to which the instance of this interface is currently
	 *         processing
	 */
	public HttpServletRequest getRequest();



	/**
	 * Sets the request supporting the rendering activity to which this
	 * instance of {@link WRSReportHintsInterface} is currently
	 * processing.
	 * 
	 * @param currentRequest is the currently acting HTTP request
	 */
	public void setRequest(HttpServletRequest currentRequest);
	
	
	/**
	 * Returns the manager of the rendering context of the hint set. 
	 * 
	 * @return an instance of {@link ReportHintsRenderingContext}.
	 */
	public ReportHintsRenderingContext getRenderingContextManager();

	public boolean isEnabled();

	public boolean isRendererResetNeeded();

	public void resetProcessedHints();

	public boolean hasUnprocessedRenderingHintsConsideringDescendants(com.ralnoro.report.models.ReportElement citationGroup);
	
}
