package com.ralnoro.apps.citation.view.beans.storedprocess;

import org.apache.struts.action.ActionMessage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>An abstraction of the *essential* API set required to interact with the stored
 * process selection aspects exposed from forms facilitating
 * this functionality.</p>
 */
public interface StoredProcessSelectionInterface 
{
	/**
	 * <p>Returns the {@link StoredProcessSelectionForm} containing the data
	 * associated with a stored process selection.</p>
	 * 
	 * @return a reference to a {@link StoredProcessSelectionForm}.
	 *         
	 * @see com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessSelectionForm
	 *      StoredProcessSelectionForm
	 */
	public StoredProcessSelectionForm getStoredProcessSelectionForm();



	/**
	 * Processing to be done when a pre-requested stored process selection
	 * action is undertaken.
	 *
	 * @param request is the current HttpServletRequest
	 * @param response is the current HttpServletResponse
	 * @return an instance of
	 *         {@link org.apache.struts.action.ActionMessage
	 *         ActionMessage} on error occurrence, null on all other
	 *         occasions
	 */
	public ActionMessage preStoredProcessSelectionWork(HttpServletRequest request,
															 HttpServletResponse response);



	/**
	 * Handles post facto activities that may need to be accounted for after
	 * the user has selected a stored process from the stored process chooser.
	 *  
	 * @param request is the current HttpServletRequest
	 * @param response is the current HttpServletResponse
	 * @return an instance of
	 *         {@link org.apache.struts.action.ActionMessage
	 *         ActionMessage} on error occurrence, null on all other
	 *         occasions
	 */
	public ActionMessage postStoredProcessSelectionWork(HttpServletRequest request,
															  HttpServletResponse response);

}
