/*
 * Finishes a dialog that asks whether to repair unresolved references by choosing which saved
 * request runs next. The form kept in the session under the mapping's name holds two saved
 * requests, one for confirming the repair and one for denying it. doPerform picks one according to
 * isRepairConfirmed, copies its URL and parameters into the session's WorkRequest, removes the
 * form, and forwards to "deferredRequestHandler". Because the form is removed, a later call finds
 * no form and only forwards, relying on the WorkRequest prepared the first time.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.RequestMemento;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.RepairUnresolvedReferencesForm;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public final class RepairUnresolvedReferencesController
  extends CitationController
{

  
  /**
   * The session form is bound for processRest, and the Boolean argument selects the base class
   * overload; doPerform reads the form again from the session.
   */
  @RequestMapping("/processUnresolvedRefRepair.rest")
  public ModelAndView processUnresolvedRefRepair(@SessionAttribute(required=false, name="repairUnresolvedReferencesForm")RepairUnresolvedReferencesForm form,
                                                 HttpServletRequest request, 
                                                 HttpServletResponse response)
    throws IOException,
           ServletException
  {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/processUnresolvedRefRepair");
    return super.processRest(mapping, form, request, response, Boolean.valueOf(true));
  }
  
  
  @Override
  public ModelAndView doPerform(ActionMappingEntity mapping, 
                                ActionFormObject form,
                                ActionErrorObjects errors,
                                HttpServletRequest request, 
                                HttpServletResponse response)
    throws IOException,
           ServletException
  {
    // The form is read directly from the session under the mapping's name, so a call made after
    // the form has been removed sees null.
    RepairUnresolvedReferencesForm repairForm = 
      ((RepairUnresolvedReferencesForm) request.getSession().getAttribute(mapping.getName()));
    
    // A repeated call finds no form, or a new one without locations; the first call already
    // prepared the session's WorkRequest.
    if (repairForm == null || repairForm.getRepairDeniedLocation() == null)
    {
      return new ModelAndView(mapping.forward("deferredRequestHandler"));
    }
    
    // A confirmed repair runs the confirmed location and otherwise the denied one. For example, if
    // isRepairConfirmed is false, the denied memento, which the check above guarantees is present,
    // becomes the work.
    RequestMemento deferredRequest = 
        (repairForm.isRepairConfirmed()
            ? repairForm.getRepairConfirmedLocation()
            : repairForm.getRepairDeniedLocation());
    
    return _processWork(deferredRequest, request, mapping);
  }
  

  
  /**
   * Fills the WorkRequest before dropping the form, so that a repeat call that takes the
   * early-return path still finds prepared work.
   */
  private ModelAndView _processWork(RequestMemento      workMemento,
                                    HttpServletRequest  request,
                                    ActionMappingEntity mapping)
  {
    _prepareWorkRequest(workMemento, request);
    
    request.getSession().removeAttribute(mapping.getName());
    
    return new ModelAndView(mapping.forward("deferredRequestHandler"));
  }
  
  
  /**
   * Overwrites the deferred path and parameters of the session's WorkRequest with those of the
   * memento; the memento's request URL becomes the path.
   */
  private void _prepareWorkRequest(RequestMemento workMemento, HttpServletRequest request)
  {
    WorkRequest work = SessionScopeManager.getSessionScopeManager(request).getWorkRequest();
    
    work.setDeferredRequestPath(workMemento.getRequestURL());
    work.setDeferredRequestParameters(workMemento.getParameterMap());
  }
  
  
}
