package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A package private interface which any activator of the
 * <code>FollowReportLinkCommandHelper</code> is bound to implement.
 * 
 */
interface FollowReportLinkCommandInterface {

	/**
	 * This callback method is invoked when the activator encounters an action
	 * to process as an <code>OpenReportLink</code>.
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void processOpenReportLink(HttpServletRequest request,
			HttpServletResponse response) throws Exception;

	/**
	 * This callback method is invoked when the activator encounters an action
	 * to process as an <code>URLLink</code>.
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void processURLLink(HttpServletRequest request,
			HttpServletResponse response) throws Exception;

	/**
	 * This callback method is invoked when the activator encounters an action
	 * to process as an <code>InterApplicationDirectiveLink</code>.
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void processInterApplicationDirectiveLink(
			HttpServletRequest request, HttpServletResponse response)
			throws Exception;

	/**
	 * This callback method is invoked when the activator encounters an action
	 * to process as an <code>ExportToCustomerIntelDirectiveLink</code>.
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void processExportToCustomerIntelDirectiveLink(
			HttpServletRequest request, HttpServletResponse response)
			throws Exception;

}
