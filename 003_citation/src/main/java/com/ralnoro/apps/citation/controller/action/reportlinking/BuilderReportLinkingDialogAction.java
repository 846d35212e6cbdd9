package com.ralnoro.apps.citation.controller.action.reportlinking;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.services.configuration.DirectiveHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderByGroupLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderDefinePromptsBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderGraphLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderImageLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderTableLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderTextLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * A generic implementation of the dialog actions for the link dialog within the report builder.
 * <p>
 * The action has a generic implementation. All the different options are handled through the forms bean and 
 * responding the correct JSP page fragment at runtime.
 */
public class BuilderReportLinkingDialogAction extends CitationDialogAction {
	
	//
	//  A signature for a parameter prescribing we want the dialog rendered in its initial
	//  mode.
	//
	private static final String _OPTION_OK = "OK";
	
	//
	//  A signature specifying a request to redisplay the dialog in CI prompt mode.
	private static final String _OPTION_PROMPTS = "PROMPTS";
	
	
	//
	//  (non-Javadoc)
	//  @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#openDialog(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	//
	public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int visualElementIndex) throws IOException,ServletException {

	    //
	    //  The boolean indicating whether external application linking has been 
	    //  granted to the caller.
	    //
	    boolean isExternalApplicationLinkingAllowed;
	    
	    //
	    //  Get the session context scope manager.
	    //
	    SessionScopeManager scopeManager = SessionScopeManager.getSessionScopeManager(request.getSession());
		
		//
		//  Cast the form to our baby.
		//
	    BuilderReportLinkingDialogFormBean dialogForm = (BuilderReportLinkingDialogFormBean)form;
		
		//
		//  Gather the capabilities.
		//
		isExternalApplicationLinkingAllowed = scopeManager.getCapabilities().isReportLinkingExternalApplicationAllowed();

		//
		//  Look to see the option.  If we are going to render in initial mode, load up the correct map
		//  to render and continue.
		//
		if ( _OPTION_OK.equals(mapping.getParameter()) ){

			//
			//  Get at the report builder form.  We need to get the current section name from it.
			//
			ReportBuilderFormBean builderForm = 
				(ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
			
			//Retrieve the current section from the form
			CitationSection section = builderForm.getCurrentSection();
			
			//
			//  Figure out what type of dialog we need to send out to the JSP.
			//
			if ( mapping instanceof EditTextLinkMapping ){
				//
				//  We can materialize one basically from scratch.
				//
				BuilderTextLinkingDialogFormBean dialogFormBean = new BuilderTextLinkingDialogFormBean();
				
				//We only carry over the link values when changing the report URL or editing the selected link
				if( request.getParameter("linked") != null || request.getParameter("reportUrl") != null ) {
					// Submitted link values are carried over only when the request has "linked" or
					// "reportUrl". Otherwise the new bean keeps its constructed values, so opening
					// a different selection does not inherit the previous link.
					dialogFormBean.setLinked(dialogForm.isLinked());
					dialogFormBean.setReportUrl(dialogForm.getReportUrl());
					dialogFormBean.setWebUrl(dialogForm.getWebUrl());
					dialogFormBean.setLinkType(dialogForm.getLinkType());
					dialogFormBean.setTooltipText(dialogForm.getTooltipText());
				}
				//Build the dialog according to the current section
				dialogFormBean.updateForm(section);
				
				//We will to set current dialog from as a bean so main form should accept changes
				dialogForm = dialogFormBean;
			}
			else if ( mapping instanceof EditByGroupLinkMapping ){				
				//
				//  We can materialize one basically from scratch.
				//
				BuilderByGroupLinkingDialogFormBean dialogFormBean = new BuilderByGroupLinkingDialogFormBean();
				
				//Build the dialog according to the current section
				dialogFormBean.updateForm(section);
								
				//We will to set current dialog from as a bean so main form should accept changes
				dialogForm = dialogFormBean;
			}
			else {
				
				//
				//  We have to scope some information so that we can reconstruct the form appropriately.
				//
				CitationVisualElement element = section.getVisualElement(visualElementIndex);
				
				//
				//  Now that we have the element, figure out the form bean is appropriate.  We need
				//  to access it because we need a reference to it to look up the hyperlinks.
				//
				if ( element instanceof CitationImage ){
					//
					//  We can materialize one basically from scratch.
					//
					BuilderImageLinkingDialogFormBean dialogFormBean = new BuilderImageLinkingDialogFormBean();
					
					//
					//  Grab the values out of the element.
					//
					dialogFormBean.updateForm((CitationImage)element);
					
					//
					//  Pack it in.
					//
					dialogForm = dialogFormBean;
					
				}
				//  Its a table
				else if ( element instanceof CitationTable ){
					//
					//  We can materialize one basically from scratch.
					//
					BuilderTableLinkingDialogFormBean dialogFormBean = new BuilderTableLinkingDialogFormBean();
					
					//
					//  Grab the values out of the element.
					//
					dialogFormBean.updateForm((CitationTable)element);
					
					//
					//  Pack it in.
					//
					dialogForm = dialogFormBean;
				}			
			    //  It's a graph of some kind.
				else if ( element instanceof CitationGraphElement) {
					//
					//  We can materialize one basically from scratch.
					//
					BuilderGraphLinkingDialogFormBean dialogFormBean = new BuilderGraphLinkingDialogFormBean();
					
					//
					//  Grab the values out of the element.
					//
					dialogFormBean.updateForm( (CitationGraphElement)element );
					
					//
					//  Pack it in.
					//
					dialogForm = dialogFormBean;
			    }
			}
			
			//  We need to attach the action that the mapping was about.
			dialogForm.setFormAction( mapping.getPath() );
			
			//
			//  Go ahead and create up the model on the dialog form.
			//
			try {
					
				//
				//  Attach up the UI model requested by the user.
				//
				dialogForm.createReportSelectionTree( dialogForm.createReportSelectionTreeModel(scopeManager) );
				dialogForm.setupReportSelectionTreeUI(request, response);
				// The list is built only when external application linking is granted. Otherwise
				// it stays as the form holds it, and the merge below may create it.
				if ( isExternalApplicationLinkingAllowed )
					dialogForm.createRemoteApplicationDirectiveNamesList(scopeManager);
	
			}
			catch (CitationRepositoryException e) {
				
				//
				//  Get the log for this request.
				//
				Log loggger = scopeManager.getLog(this);
				
				//
				//  Log it.
				//
				loggger.log(Log.WARN, e);
				
				//
				//  Tell the user that there is a problem.
				//
				return ServletUtils.makeActionForward( "error.edit.image.properities.retrieval.of.repository.images.failed.txt" );
	
			}

			//
			//  If for the Remote Application directive.  If it doesn't exist, create it up.
			//
			dialogForm.createRemoteApplicationDirectiveName(scopeManager);			
			String directiveName = dialogForm.getApplicationDirectiveName();
			
			if ( CommonUtils.isNotEmpty(directiveName) ){
				// Keeps the link's current directive selectable even when the capability is off
				// and the list was never built. With list {"A/x","B/y"} and name "C/z" the list
				// becomes {"A/x","B/y","C/z"}; with name "A/x" it is left as is.
				dialogForm.setApplicationDirectiveNames( _mergeDirective(directiveName, dialogForm.getApplicationDirectiveNames()) );
			}
    		
    		//
    		//  Make sure that we hoist the result for the JSP so that it can pull the form out.
    		//
    		request.getSession().setAttribute( mapping.getName(), dialogForm );
		}
		//
		//  Go rebuild the prompts.
		//
		else if ( _OPTION_PROMPTS.equals(mapping.getParameter()) ){
			
			//
			//  For by-group links, capture the selection made in the dialog.
			//
			if ( dialogForm instanceof BuilderByGroupLinkingDialogFormBean ){
				
				//
				//  "Cast" it.
				//
				BuilderByGroupLinkingDialogFormBean byGroupFormBean = (BuilderByGroupLinkingDialogFormBean)dialogForm;

				//
				//  Capture the selected string so that we can resolve the selection options.
				//
				if( request.getParameter("selectedString") != null ) {
					// When the parameter is absent, the earlier selection is kept, not cleared.
					byGroupFormBean.setSelectedString(request.getParameter("selectedString"));
				}
			}
			
			//
			//  Go refresh the prompts.
			//
			dialogForm.prepareDestinationOptionsFormForDisplay(scopeManager);
		}

		// When the OK branch ran, this logs the replacement bean, not the submitted form.
		log.log(Log.INFO,dialogForm);
	
		//
		//  Send'em on in.
		//
		return mapping.getInputForward();
	}
	
	
	//
	//  Merges the directive name into the directive names list.
	//
	private static String[] _mergeDirective(String name, String[] directives){
		
		//
		//  Check to see if we actually need to merge it up.
		//
		int length = CommonUtils.isEmpty(directives) ? 0 : directives.length;
		// A null or empty array counts as length 0 and yields a one-element array holding only the
		// name.
		if ( length != 0 ){
			
			//
			//  See if we already have it.
			//
			if ( ArrayUtils.contains(directives, name) ){
				// A duplicate returns the same array instance, not a copy. The input array is
				// never modified on any path.
				return directives;
			}
		}
		
		//
		//  We need to actually create a new ones to return.
		//
		String[] mergedDirectives = new String[length + 1];
		if ( length > 0 ){
		    // Skipped at length 0 because directives may be null there.
		    System.arraycopy(directives, 0, mergedDirectives, 0, length);
		}
		// The new name always goes last, after the existing entries in their original order.
		mergedDirectives[length] = name;

		return mergedDirectives;
	}
	


	//
	//  (non-Javadoc)
	//  @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#closeDialog(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	//
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int visualElementIndex) throws IOException,ServletException {

	    //
	    //  Get the session context scope manager.
	    //
	    SessionScopeManager scopeManager = SessionScopeManager.getSessionScopeManager(request.getSession());

		//
		//  Cast the form to our baby.
		//
	    BuilderReportLinkingDialogFormBean dialogForm = (BuilderReportLinkingDialogFormBean)form;
		
		//
		//  Look to see the option.  If we are doing an OK or a prompts commit, do what is appropriate.
		//
		if ( _OPTION_OK.equals(mapping.getParameter()) ){
			
			try {

				//
				//  Make the server changed boolean coherent.
				//			
				dialogForm.processLinkChangeStatus();

				//  Make sure we have an "http" prefix on web site links.
				if ( "WEB_SITE".equals(dialogForm.getLinkType())) {
					
					String url = dialogForm.getWebUrl();
					if (url != null && !url.startsWith("http://")
							&& !url.startsWith("https://")
								&& !url.startsWith("file://")
									&& !url.startsWith("ftp://")) {
						dialogForm.setWebUrl("http://" + url);
					}

				}

				if( "ANOTHER_APP".equals(dialogForm.getLinkType()) ) {
					
					//
					// Re-populate application name, directive name, and directive type
					//
					String applictionName = null;
					String directiveName = null;

					String dirName = dialogForm.getApplicationDirectiveName();
					if ( dirName != null ) {
						// The directive name is expected as "application/directive": " App / Dir "
						// yields application "App" and directive "Dir". Segments after the second
						// are ignored, and "App" or "App/" sets only the application, because
						// split drops trailing empty strings.
						String values[] = dirName.split("/");						
						if ( values != null && values.length > 0 && values[0] != null )
							applictionName = values[0].trim();
						if ( values != null && values.length > 1 && values[1] != null )
							directiveName = values[1].trim();
					}

					if ( CommonUtils.isNotEmpty( applictionName ) ) {
						dialogForm.setApplicationName( applictionName );
					}
					// The directive type is looked up only when a directive segment was parsed.
					// With no directive segment, the name and type keep whatever the form already
					// held.
					if ( CommonUtils.isNotEmpty( directiveName ) ) {
						dialogForm.setDirectiveName( directiveName );

						// Retrieve current directive type from configuration				
						DirectiveHelper helper = new DirectiveHelper( scopeManager );
						dialogForm.setDirectiveType( helper.getDirectiveROMType(applictionName, directiveName) );
					}
				}
				
				//Update the model with the hyperlink built from the form parameters
				dialogForm.updateModel();
				
				//
				//  Now, remove it from the session.
				//
				request.getSession().removeAttribute( mapping.getName() );
				
				//  Alert everyone that things went A-ok.
				request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS );
			} 
			catch (Exception e) {
				log.log(Log.ERROR, e );
				  
				//  Alert everyone that things did not go A-ok.
				request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE );
				  
			    //  flag the URL as bad.
			    final ActionMessage message = new ActionMessage("reportLinking.dialog.error.bad.web.url.txt");
			    errors.add(null, message);
			    // Every exception on the OK path ends here with the bad-URL message, and the form
			    // stays in the session so the dialog can be corrected and resubmitted. The form is
			    // removed from the session only after updateModel succeeds.
			    return mapping.getInputForward();
			}	
		}
		else if ( _OPTION_PROMPTS.equals(mapping.getParameter()) ){
			
			//
			//  Commit the destination options to the link form so that we can put together the link correctly.
			//
			_commitDestinationOptionsToLinkForm(dialogForm);
			
			//
			//  Keep it hot.
			//
			request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS );

			//
			//  Reset the link changed flag.
			//
			
			dialogForm.setLinkChanged(false);
		}
		 
		//  Send'em out.
		log.log(Log.INFO,dialogForm);
		// Any parameter other than OK or PROMPTS changes nothing, and only logs and returns to the
		// input page.
		return mapping.getInputForward();
	}

	
	//  
	//  Commits the prompt data to the main dialog.
	//
	private void _commitDestinationOptionsToLinkForm(BuilderReportLinkingDialogFormBean dialogForm) {
		
		BuilderDefinePromptsBean promptBean = dialogForm.getBuilderDefinePromptsBean();

		//
		//  The value needs to reflect the destination section.
		//
		dialogForm.setEffectivePromptRules( BuilderReportLinkingDialogFormBean.toEffectivePromptRules(promptBean) );
		// The rules and the section name both come from the same prompt bean, so they describe the
		// same target section.
		dialogForm.setSectionName(promptBean.getTargetReportSectionId());
	}
	
	
	//
	//  (non-Javadoc)
	//  @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#applyDialog(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	//
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException {

		//
		//  Cast the form to our baby.
		//
	    BuilderReportLinkingDialogFormBean dialogForm = (BuilderReportLinkingDialogFormBean)form;
	    
	    //
	    //  Deactivate the cache.
	    //
	    ViewUtils.deactivateHttpCacheForThisPage(request, response);
	   
	    //
		//  Let the hammer fall on the tree.
		//
	    synchronized ( dialogForm ) {
	    	// The form is session scoped, so requests from the same session can reach this tree at
	    	// once. Locking the form serializes them. Returning null tells Struts the response is
	    	// already handled.
	    	TreeView.servletInvocationMethod(request, response, dialogForm.getReportSelectionTree());
	    }
		
		// Don't return anything.
		return null;
	}

}
