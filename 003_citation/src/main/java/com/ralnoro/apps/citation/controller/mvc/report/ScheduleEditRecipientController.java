/*
 * Opens and closes the dialog that edits one recipient of a schedule's recipient rules. openDialog
 * checks the recipientAction and recipientKey request parameters and selects that key on the
 * recipient-rules form already in the session. It then builds a new edit form from the rules form
 * and stores it in the session under the mapping name. closeDialog commits the edited form back
 * into the same rules form and removes the edit form from the session. Both callbacks need a
 * ScheduleRecipientRulesDialogFormBean under the "recipientRulesDialogForm" session attribute.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.report.ScheduleEditRecipientDialogFormBean;
import com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientRulesDialogFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ScheduleEditRecipientController extends CitationDialogController {

    /** Request parameter for invoking the burst recipients dialog - recipient action */
    public static final String RECIPIENT_ACTION_PARM = "recipientAction";
    
    /** Request parameter for invoking the burst recipients dialog - recipient key */
    public static final String RECIPIENT_ROW_KEY = "recipientKey";    
    
    /**
     * The edit form comes from the "editRecipientDialogForm" session attribute, which may be
     * absent, and is passed with the "/editRecipient" mapping to processRest.
     */
    @RequestMapping("/editRecipient.rest") 
    public ModelAndView editRecipient( @SessionAttribute(required=false, name="editRecipientDialogForm") ScheduleEditRecipientDialogFormBean formBean, HttpServletRequest request, HttpServletResponse response)  throws IOException, ServletException  {
        // handle REST version of this action.  Basic init of the form
        // is taken care of by superclass.
        ActionMappingEntity mapping = (ActionMappingEntity) MvcConfig.getActionMappingEntity("/editRecipient");  
        return super.processRest(mapping, formBean, request, response);
    }    
 
    @Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {
 
        HttpSession session = request.getSession();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        
        String recipientAction = request.getParameter(RECIPIENT_ACTION_PARM);
        String recipientKey = request.getParameter(RECIPIENT_ROW_KEY);
        
        // Both parameters go through the general string check; a failure aborts the request with
        // an IOException whose fixed message replaces the validator's.
        try {
        	BeanValidator.validateGeneralStringContent(recipientAction);
        	BeanValidator.validateGeneralStringContent(recipientKey);
        } catch (BeanValidator.BeanValidatorXSSException e) {
    		throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
        }
        
        ScheduleEditRecipientDialogFormBean editRecipientForm = new ScheduleEditRecipientDialogFormBean();
        // The rules form is cast and used without a null check, so the recipient rules dialog must
        // have stored it in the session first.
        ScheduleRecipientRulesDialogFormBean recipientRulesForm = (ScheduleRecipientRulesDialogFormBean) session.getAttribute("recipientRulesDialogForm");
        // The selected key is stored on the rules form before the edit bean is populated from that
        // form.
        recipientRulesForm.setCurrentRecipientKey(recipientKey);
        
        editRecipientForm.setAction(recipientAction);
       	editRecipientForm.populateEditBean(recipientRulesForm, smgr);
        
       	logger.log(Log.INFO, editRecipientForm);
       	
    	// Storing the new form under the mapping name replaces any edit form left from an earlier
    	// open.
    	session.setAttribute(mapping.getName(), editRecipientForm);
    	
    	return new ModelAndView(mapping.getInputForward());
    
    }
    
    @Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {

        ScheduleEditRecipientDialogFormBean editRecipientForm = (ScheduleEditRecipientDialogFormBean)form;
		logger.log(Log.INFO, editRecipientForm);

        ScheduleRecipientRulesDialogFormBean recipientRulesForm = (ScheduleRecipientRulesDialogFormBean) request.getSession().getAttribute("recipientRulesDialogForm");

        try {
			// On a BurstException the user is sent to the error page and the removal below is
			// skipped, so the edit form stays in the session.
			editRecipientForm.commit(recipientRulesForm);
		} catch (BurstException e) {
	            return sendToErrorPage(e, getServletContext(request), mapping, request);
		}

        // Remove the form from the session.
        request.getSession().removeAttribute(mapping.getName());
        
		return new ModelAndView(mapping.getInputForward());

	}
}
