package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.servlet.RequestMemento;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.RepairUnresolvedReferencesForm;

import javax.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

/**
 * When a failure is encountered trying to open a report, this base
 * class determines the best course of action based on the exception
 * condition(s).
 */
class DefaultOpenReportExceptionHandler implements OpenReportExceptionHandlerInterface  {
	
	/**
	 * Process an exception related to opening a report, and return the
	 * error forward back to the jsp so the messages can be recaptured and
	 * viewed.
	 * 
	 * @param mapping Details the mapping information, used to determine names, resource keys and forward paths.
	 * @param request Request details
	 * @param errors  Error objects used push back any pertinent details to the UI.
	 * @return the target to dispatch to if an error occurred.
	 */
	@Override
	public final ModelAndView processOpenException(ORMException orme, 
			                              CitationUrl citUrl,
			                              OpenReport  report,
			                              HttpServletRequest request, 
			                              ActionMappingEntity mapping,
			                              ActionErrorObjects errors) 
	{
		// Here is where all range of errors need to be processed... either 
		// localized to requires pages, or generated into a friendly string and
		// dispatched as errors back to the input page.
		ModelAndView result = null;
		// Reason code 2 leads to the repair prompt or a permission message, 3 and 4 add a message
		// and then go to the repair page, and every other code adds a message and returns to the
		// input page.
		switch (orme.getReasonCode()) {
		case 2:
			result = processUnresolvableReferencesFound(orme, report, request, mapping, errors);
			break;
		case 3:
		case 4:
			result = processRepairFailed(orme, report, citUrl, request, mapping, errors);
			break;
		default:
			result = processOpenErrorGeneral(orme,   citUrl, report, request, mapping, errors);
			break;
		}
		return result;
	}
	
	/**
	 * The arguments are unused here; subclasses can override this to pick another return location,
	 * which is also used as the repair denied target.
	 */
	protected ModelAndView getBaseLocation(OpenReport report, 
			                    HttpServletRequest request, 
			                    ActionMappingEntity mapping,
			                    ActionErrorObjects errors) {
		return new ModelAndView(mapping.getInputForward());
	}
	
	protected ModelAndView getRepairUnresolvedReferencePageLocation(HttpServletRequest request, ActionMappingEntity mapping)
	{
		return new ModelAndView(mapping.forward("promptForUnresolvedReferenceRepair"));
	}
	
	protected ModelAndView processUnresolvableReferencesFound( ORMException usre,
			                                                   OpenReport rdf,
			                                                   HttpServletRequest request,
			                                                   ActionMappingEntity mapping,
			                                                   ActionErrorObjects errors) {
		
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		ModelAndView repairPage = null;
		// Without repair permission, a message replaces the repair page and the user goes back to
		// the base location.
		if ( smgr.getCapabilities().isRepairReportAllowed()) {
			repairPage = sendToRepairPage(usre, rdf, request, mapping, errors);
		}
		else{
			ActionMessageObject noRepPermMsg = new ActionMessageObject("wrs.model.openreportmanager.exc.no.permission.to.repair.unresolvable.references.txt");
			errors.add("action.GLOBAL_MESSAGE", noRepPermMsg);
			repairPage = getBaseLocation(rdf, request, mapping, errors);
		}
		
		return repairPage;
	}
	


	protected ModelAndView processRepairFailed(ORMException usre, 
			OpenReport    report,
			CitationUrl citationUrl,
			HttpServletRequest request,
			ActionMappingEntity mapping,
			ActionErrorObjects errors )
	{
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
		ActionMessageObject rfMsg = openReportMgr.toOpenReportMessage(usre, citationUrl, true);
		errors.add("action.GLOBAL_MESSAGE", rfMsg);

		// After a failed repair the user is sent to the repair page again, with the failure
		// message already added to errors.
		return sendToRepairPage(usre, report, request, mapping, errors);
	}

	protected ModelAndView processOpenErrorGeneral(ORMException ormException,
			CitationUrl citationUrl, OpenReport report,
			HttpServletRequest request, ActionMappingEntity mapping, ActionErrorObjects errors) {
		// general load problem
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
		ActionMessageObject msg = openReportMgr.toOpenReportMessage(ormException, citationUrl, true);
		errors.add("action.GLOBAL_MESSAGE", msg);
		return getBaseLocation(report, request, mapping, errors);
	}
	
	
	protected ModelAndView sendToRepairPage(ORMException ormException,
			                     OpenReport report,
							     HttpServletRequest request, 
							     ActionMappingEntity mapping, 
							     ActionErrorObjects errors)
	{
		RepairUnresolvedReferencesForm repairForm = _prepareReportRepairForm(ormException, report, request, mapping, errors)  ;
		// The form is kept in the session so it is still available when the repair page is
		// requested.
		request.getSession().setAttribute("repairUnresolvedReferencesForm", repairForm);
		return getRepairUnresolvedReferencePageLocation(request, mapping);
	}
	
	private RepairUnresolvedReferencesForm _prepareReportRepairForm(ORMException ormException,
			OpenReport report, HttpServletRequest request, ActionMappingEntity mapping, ActionErrorObjects errors) {
		  
            /* Here is information we have, now chart a course and proceed with a repair action.
        	 * -- The failed url
        	 * -- The list of unresolved resources 
        	 * Construct a memento that represents the deferred request
        	 * Construct a memento for the location to return to if the repair is denied
        	 */
		RequestMemento onRepairConfirmed = prepareRepairConfirmedLocation(request);
        
        // Only the view name of the base location is kept, as a URL without parameters, as the
        // place to go back to when the repair is denied.
        ModelAndView onRepairDeniedMV = getBaseLocation(report, request, mapping, errors);
		RequestMemento onRepairDenied = new RequestMemento();
		onRepairDenied.setRequestURL(onRepairDeniedMV.getViewName());
       
        
        RepairUnresolvedReferencesForm repairForm = new RepairUnresolvedReferencesForm();
        repairForm.setRepairConfirmedLocation( onRepairConfirmed );
        repairForm.setRepairDeniedLocation(onRepairDenied);
        
        repairForm.initRepairDescriptors(ormException.getUnresolvedReferenceDetails());
        
        repairForm.setReportUrl(ormException.getFileUrl());
        
		return repairForm;
	}

	/**
	 * Builds a replay of the current request, flagged as authorized for repair.
	 */
	protected RequestMemento prepareRepairConfirmedLocation(HttpServletRequest request) {
		// The memento copies the current request, so confirming the repair replays the same open
		// with repairAuthorized set.
		RequestMemento onRepairConfirmed = 
			new RequestMemento(request);
		Map deferredParms = onRepairConfirmed.getParameterMap();
		// A null parameter map is replaced by a new one attached to the memento, so the flag can
		// always be added.
		if( deferredParms == null ) {
			deferredParms = new HashMap();
			onRepairConfirmed.setParameterMap(deferredParms);
		}
		// The value is the String "true", and any existing repairAuthorized parameter is
		// overwritten.
		deferredParms.put("repairAuthorized", "true");
		
		return onRepairConfirmed;
	}

}
