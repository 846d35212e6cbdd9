package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.servlet.RequestMemento;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.RepairUnresolvedReferencesForm;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Default Exception handler for generic report open behavior.
 * This implementation of the behavior that the a typical
 * CitationAction should use to handle exceptions in regular
 * processing.
 */
class DefaultOpenReportExceptionHandler
  implements OpenReportExceptionHandlerInterface {
//  PUBLIC METHODS
  public final ActionForward processOpenException(
    final ORMException            pOpenException,
    final CitationUrl             pFileUrl,
    final OpenReport              pCurrentOpenReport,
    final HttpServletRequest      pRequest,
    final ActionMapping           pMapping,
    final ActionErrors            pErrors) {
    // Codes 3 and 4 share the repair-failed path. Every code other than 2, 3 and 4 is handled as a
    // general open error.
    switch(pOpenException.getReasonCode()) {
      case ORMException.OPEN_FAILED_UNRESOLVABLE_REFERENCES_FOUND :
        // ERROR: The specified report contains unresolvable references
        return
          processUnresolvableReferencesFound(
            pOpenException,
            pCurrentOpenReport,
            pRequest,
            pMapping,
            pErrors);
      case ORMException.REPAIR_FAILED :
      case ORMException.REPAIR_FAILED_NO_PERMISSION :
        // ERROR: The specified report contains unresolvable references
        //        however, for some reason the repair failed.
        return
          processRepairFailed(
            pOpenException,
            pCurrentOpenReport,
            pFileUrl,
            pRequest,
            pMapping,
            pErrors);
      default :
        // ERROR: other unidentified problem.
        return
          processOpenErrorGeneral(
            pOpenException,
            pFileUrl,
            pCurrentOpenReport,
            pRequest,
            pMapping,
            pErrors);
    }
  }

//  PROTECTED METHODS
  /**
   * Method returns the 'normal' location of the this type of action.  This may be
   * used to implement default behavior for the exceptions.
   * By default a value of mapping.getInputForward() is used.
   */
  protected ActionForward getBaseLocation(
    final OpenReport              pCurrentOpenReport,
    final HttpServletRequest      pRequest,
    final ActionMapping           pMapping,
    final ActionErrors            pErrors) {
    return
      pMapping.getInputForward();
  }

  /**
   * Method returns a mapping for the correct page to redirect to in the case
   * that unresolved references have been found.
   * By default this method returns pMapping.findForward("promptForUnresolvedReferenceRepair");
   */
  protected ActionForward getRepairUnresolvedReferencePageLocation(
    final HttpServletRequest      pRequest,
    final ActionMapping           pMapping) {
    return
      pMapping.findForward("promptForUnresolvedReferenceRepair");
  }

  protected ActionForward processUnresolvableReferencesFound(
    final ORMException            pOpenException,
    final OpenReport              pCurrentOpenReport,
    final HttpServletRequest      pRequest,
    final ActionMapping           pMapping,
    final ActionErrors            pErrors) {
    final ActionForward forwardTarget;

    // Without repair permission the user gets an error and the base location, never the repair
    // page.
    if (SessionScopeManager.getSessionScopeManager(pRequest).getCapabilities().
          isRepairReportAllowed()) {
      // The misfunctioning report is where the repair page
      // should return to.  Use saved information present in the
      // OpenReport instance and the openException instance.
      forwardTarget =
        sendToRepairPage(
          pOpenException, pCurrentOpenReport,
          pRequest, pMapping, pErrors);

    } else {
      // User does not have permission to repair unresolved references
      // in this report
      pErrors.add(
        ActionErrors.GLOBAL_MESSAGE,
        new ActionMessage(
          "wrs.model.openreportmanager.exc.no.permission.to.repair.unresolvable.references.txt"));
      forwardTarget =
        getBaseLocation(pCurrentOpenReport, pRequest, pMapping, pErrors);
    }
    // Return the forward target as configured
    return forwardTarget;
  }

  protected ActionForward processRepairFailed(
    final ORMException            pOpenException,
    final OpenReport              pCurrentOpenReport,
    final CitationUrl             pFileUrl,
    final HttpServletRequest      pRequest,
    final ActionMapping           pMapping,
    final ActionErrors            pErrors) {
    // The message is created with the final flag set to true. The user is still sent back to the
    // repair page.
    pErrors.add(
      ActionErrors.GLOBAL_MESSAGE,
      OpenReportManager.getOpenReportManager(SessionScopeManager.getSessionScopeManager(pRequest)).toOpenReportMessage(pOpenException, pFileUrl, true));
    return
      sendToRepairPage(
        pOpenException,
        pCurrentOpenReport,
        pRequest,
        pMapping,
        pErrors);
  }

  protected ActionForward processOpenErrorGeneral(
    final ORMException            pOpenException,
    final CitationUrl             pFileUrl,
    final OpenReport              pCurrentOpenReport,
    final HttpServletRequest      pRequest,
    final ActionMapping           pMapping,
    final ActionErrors            pErrors) {
    // General errors add the report open message and return to the base location.
    pErrors.add(
      ActionErrors.GLOBAL_MESSAGE,
      OpenReportManager.getOpenReportManager(SessionScopeManager.getSessionScopeManager(pRequest)).toOpenReportMessage(pOpenException, pFileUrl, true));
    return
      getBaseLocation(pCurrentOpenReport, pRequest, pMapping, pErrors);
  }

  protected ActionForward sendToRepairPage(
    final ORMException            pOpenException,
    final OpenReport              pCurrentOpenReport,
    final HttpServletRequest      pRequest,
    final ActionMapping           pMapping,
    final ActionErrors            pErrors) {
    final ActionForward           returnMapping;
    RepairUnresolvedReferencesForm pRepairUnresolvedReferenceForm;

    // The form must be fully built before it is stored, because the repair page reads it from the
    // session.
    pRepairUnresolvedReferenceForm =
      _prepareReportRepairForm(
        pOpenException,
        pCurrentOpenReport,
        pRequest,
        pMapping,
        pErrors);
    // Stored in session scope under this name so it outlives this request when the repair page is
    // shown.
    pRequest.getSession().
        setAttribute(
          "repairUnresolvedReferencesForm",
          pRepairUnresolvedReferenceForm);
    returnMapping =
      getRepairUnresolvedReferencePageLocation(pRequest, pMapping);

    return returnMapping;
  }

//  PRIVATE METHODS
  private RepairUnresolvedReferencesForm _prepareReportRepairForm(
    final ORMException            pOpenException,
    final OpenReport              pCurrentOpenReport,
    final HttpServletRequest      pRequest,
    final ActionMapping           pMapping,
    final ActionErrors            pErrors) {
    // Builds the repair form with two return points. Confirming replays the current request;
    // declining goes to the base location.
    final RequestMemento          repairConfirmedLocation;
    final ActionForward           currentOpenReportForward;
    final RequestMemento          repairDeniedLocation;
    final RepairUnresolvedReferencesForm
                                 repairUnresolvedReferencesForm;
    // The misfunctioning report is where the repair page
    // should return to.  Use saved information present in the
    // OpenReport instance and the pOpenException instance.
    // Calculate the URL to return to in the event of a successful
    // repair.  That will be a copy of the current request and its
    // request parameters.
    repairConfirmedLocation =
      prepareRepairConfirmedLocation(pRequest);
    // Calculate the URL to return to in the event that the
    // user cancels the repair of the unresolvable references.
    // This will just be the base location of this action.
    currentOpenReportForward =
      getBaseLocation(pCurrentOpenReport, pRequest, pMapping, pErrors);
    // The declined location keeps only the base forward's path, with no request parameters. The
    // base forward must not be null here.
    repairDeniedLocation = new RequestMemento();
    repairDeniedLocation.setRequestURL(currentOpenReportForward.getPath());
    // Now build the form bean with these two memento references
    repairUnresolvedReferencesForm =
      new RepairUnresolvedReferencesForm();
    repairUnresolvedReferencesForm.setRepairConfirmedLocation(repairConfirmedLocation);
    repairUnresolvedReferencesForm.setRepairDeniedLocation(repairDeniedLocation);
    // The repair descriptors and report URL both come from the exception, not from the current
    // open report.
    repairUnresolvedReferencesForm.
      initRepairDescriptors(pOpenException.getUnresolvedReferenceDetails());
    repairUnresolvedReferencesForm.
      setReportUrl(pOpenException.getFileUrl());

    return
      repairUnresolvedReferencesForm;
  }

  protected RequestMemento prepareRepairConfirmedLocation(
    final HttpServletRequest      pRequest) {
    final RequestMemento          requestMemento;
    Map                           parameterMap;

    // Captures the current request so it can be replayed after a confirmed repair.
    requestMemento =
      new RequestMemento(
        pRequest);

    parameterMap = requestMemento.getParameterMap();
    // A null parameter map is replaced with an empty one, so the marker put below always has a map
    // to go into.
    if (parameterMap == null) {
      parameterMap = new HashMap();
      requestMemento.setParameterMap(parameterMap);
    }

    // Mark the replayed request as authorized for repair.
    parameterMap.put(
      "repairAuthorized",
      "true");

    return requestMemento;
  }
}
