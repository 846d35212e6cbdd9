/*
 * Lets a user add or remove temporary credentials that the session's challenge handler keeps for
 * the rest of the session. openDialog clears the form and shows it. applyDialog reads the
 * APPLY_CMD_TYPE request parameter to pick the add or remove branch. It then checks the add
 * fields, clears the form and sends the user back to the input page, with any errors placed in a
 * request attribute. closeDialog reports success, clears the form and removes the form bean from
 * the session so the next opening starts fresh.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WRSChallengeCallbackHandler;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.ManagePasswordsFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The class keeps no instance state; each call works only through the form bean, the request and
 * the challenge handler held in the session.
 */
public final class ManagePasswordsAction extends CitationDialogAction 
	{

	//---------------------------------------------------------------------------
    // PUBLIC VARIABLES 
    //---------------------------------------------------------------------------
    public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
    /**
     * Compared with equals against the APPLY_CMD_TYPE parameter, so the client must send exactly
     * this text to reach the add branch.
     */
    public static final String ADD_CREDENTIAL_CMD_TYPE = "ADD_CREDENTIAL_CMD_TYPE";
    public static final String REMOVE_CREDENTIAL_CMD_TYPE = "REMOVE_CREDENTIAL_CMD_TYPE";
    /**
     * Name of the request parameter that carries the token of the credential to drop; only the
     * remove branch reads it.
     */
    public static final String REMOVED_TOKEN = "REMOVED_TOKEN";


    public ActionForward openDialog(

        ActionMapping  mapping,
        ActionForm     form, 
        ActionErrors   errors, 
        Log            log, 
        HttpServletRequest  request, 
        HttpServletResponse response,
        int index)
	throws IOException, ServletException 
		{
	
		ManagePasswordsFormBean formBean = (ManagePasswordsFormBean) form;
				
		//	Reset form bean values
		formBean.reset(mapping,request);
						
		log.log( Log.INFO, formBean );

		// Built from the mapping's input path, so the dialog page is shown again with the cleared
		// form.
		ActionForward theForward = new ActionForward(mapping.getInput());
		
		return theForward;
		} //openDialog
    
    public ActionForward applyDialog(

        ActionMapping  mapping,
        ActionForm     form, 
        ActionErrors   errors, 
        Log            log, 
        HttpServletRequest  request, 
        HttpServletResponse response)
	throws IOException, ServletException 
		{
		
		log.log( Log.DEBUG, "ENTERING applyDialog()....");
		
		ManagePasswordsFormBean formBean = (ManagePasswordsFormBean) form;
		
		log.log( Log.INFO, formBean);
		
		// A value matching neither command skips both branches; the form is still cleared and the
		// input page returned.
		String sCmdType = request.getParameter ( APPLY_CMD_TYPE );
     
     	SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
     	
     	// Fetched once before the branch because both adding and removing act on the same
     	// session-held handler.
     	WRSChallengeCallbackHandler challengeHandler = ssm.getChallengeHandler();
     	
		if( sCmdType.equals(ADD_CREDENTIAL_CMD_TYPE) == true )
			{
			String sSelectedDomain = formBean.getSelectedDomain();
        	
        	String sSelectedUsername = formBean.getSelectedUsername();
        	
        	String sSelectedPassword = formBean.getSelectedPassword();
        	
        	String sSelectedPasswordConfirm = formBean.getSelectedPasswordConfirm();
        	
		    // The checks run in order (username, then both password fields, then the match), and
		    // else-if adds at most one message; for example, a blank username with mismatched
		    // passwords reports only the missing username.
		    if( CommonUtils.isEmptyOrWhiteSpace(sSelectedUsername) == true )
	        	{
				String msg = "manage.passwords.missing.username.error.txt";
	
				errors.add( ActionErrors.GLOBAL_MESSAGE, new ActionMessage(msg) );
				} 
			else if( CommonUtils.isEmptyOrWhiteSpace(sSelectedPassword) == true ||
				CommonUtils.isEmptyOrWhiteSpace(sSelectedPasswordConfirm) == true )
				{
				String msg = "manage.passwords.missing.password.error.txt";
	
				errors.add( ActionErrors.GLOBAL_MESSAGE, new ActionMessage(msg) );
				}
			else if( sSelectedPassword.equals(sSelectedPasswordConfirm) == false )
	        	{
				String msg = "manage.passwords.password.confirm.error.txt";
	
				errors.add( ActionErrors.GLOBAL_MESSAGE, new ActionMessage(msg) );
				}
					
			// This tests the whole errors object, so a message already in it on entry also stops
			// the add; a blank domain stores nothing and adds no message.
			if( errors.isEmpty() == true && 
				CommonUtils.isEmptyOrWhiteSpace(sSelectedDomain) == false )
				{
				/**
				 * Saved temporary credentials will be stored in user session scope
				 * until it goes out of scope and is removed.
				 */
				challengeHandler.addIentity( sSelectedDomain, sSelectedUsername, sSelectedPassword );	
				}
			} //if
		else if( sCmdType.equals(REMOVE_CREDENTIAL_CMD_TYPE) == true )
			{    
		    String sRemovedToken = request.getParameter(REMOVED_TOKEN);

		    // A missing or blank token leaves the stored credentials unchanged, without an error.
		    if( CommonUtils.isEmptyOrWhiteSpace(sRemovedToken) == false )
	        	{
		        /**
			     * Token is selected from form field.  Remove the token prefixed
			     * user ID from the list of temporary credentials that are
			     * currently stored in user session scope.
			     */
		        challengeHandler.removeIdentityBasedOnToken(sRemovedToken);
		    	} //if
    
			} //else if
		
		log.log( Log.DEBUG, "EXITING applyDialog()....");
		
		//	Reset form bean values
		formBean.reset(mapping,request);
	      
	    if( errors.isEmpty() == false )
	    	{
	    	// Errors reach the page only through this request attribute, and only when at least
	    	// one message was added.
	    	request.setAttribute( "sas_wrs_web_errors", errors);
	    	} //if
    
	    ActionForward theForward = mapping.getInputForward();
		
		return theForward;
		} //applyDialog
      
    public ActionForward closeDialog(

        ActionMapping  mapping,
        ActionForm     form, 
        ActionErrors   errors, 
        Log            log, 
        HttpServletRequest  request, 
        HttpServletResponse response,
        int index)
	throws IOException, ServletException 
		{
		
		// closeDialog always reports success; the caller reads this request attribute to decide
		// what to do next.
		request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		
		ManagePasswordsFormBean formBean = (ManagePasswordsFormBean) form;
			
		//	Reset form bean values
		formBean.reset(mapping,request);
				
		// Remove the lingering form bean
		request.getSession().removeAttribute(mapping.getName());
		
		// The bean was cleared before being removed from the session, so a later request holding a
		// reference to it gets only empty values.
		ActionForward theForward = mapping.getInputForward();
		
		return theForward;
		} //closeDialog

	} //ManagePasswordsAction
