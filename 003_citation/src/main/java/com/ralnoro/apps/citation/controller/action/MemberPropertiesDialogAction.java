package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.mvc.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.table.MemberPropertyRequest;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.DataItemMemberPropertySettings;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Dialog action for choosing member properties per data item of one table. openDialog stores a
 * fresh form bean in the session, and closeDialog reads it back and applies the selections.
 */
public final class MemberPropertiesDialogAction extends CitationDialogAction implements ReportElementAdapterActionInterface {

    public ActionForward openDialog(
            ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
            HttpServletRequest request, HttpServletResponse response,int index) 
    throws IOException, ServletException {

        // no caching
        ViewUtils.deactivateHttpCacheForThisPage(request, response);
        
        //This will take the place of the forward in "errors.".
        ActionMessage message = null;

        //This list will hold the member property values for the table.
        List memberPropertyInfo = null;

        try {
        	
            SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
            int viewMode = OpenReportManager.getReportSessionMode(ssm);
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(ssm);
            boolean workSpace = false;
            
        	// Workspace mode needs both an open report and view mode 0. Only then is index used,
        	// as a position in the current section's visual elements. Otherwise index is ignored
        	// and the table comes from the report element adapter of the request.
        	if ( null != openReport && 0 == viewMode) {
                workSpace = true;
            }
            
            CitationTable table = null;

            CitationSection section = openReport.getCurrentCitationSection();
          
            if (workSpace) {
            	List visualElements = section.getVisualElements();
                // An element at that position that is not a CitationTable throws
                // ClassCastException. The catch below turns it into the generic initialization
                // failure.
                table = (CitationTable) visualElements.get(index);
            } else {
                // returns the table specified by the ReportElementAdapter in the current report
                table = (CitationTable) section.lookupReportElement(
                        ReportElementActionManager.findReportElementAdapterInCurrentReport(request).getViewElement());
            }

            //If the table is null (for any reason) an error message is set
            // below instead of filling the form bean.
            if (null != table) {
                memberPropertyInfo = MemberPropertiesDialogFormBean.prepareMemberPropertyInfo(table, false, ssm);
                //Create the memberPropertiesDialogFormBean and set it's table.
                MemberPropertiesDialogFormBean memberPropertiesDialogFormBean = new MemberPropertiesDialogFormBean();
                memberPropertiesDialogFormBean.setTable(table);

                // With no properties found, the bean is still put in the session, but the message
                // set here sends the user to the error page.
                if(!CommonUtils.isEmpty(memberPropertyInfo)) {

                    //Add the memberPropertyInfo to the formBean.
                    memberPropertiesDialogFormBean.setAvailableMemberProperties(memberPropertyInfo);
                }
                else {
                   log.log(Log.ERROR, "MemberPropertiesDialogAction.openDialog(): No member properties were found");
                   message = new ActionMessage("error.dialog.form.initialization.failed.txt");
                }

                // Adds memberPropertiesDialogFormBean to the session.
                request.getSession().setAttribute(mapping.getName(), memberPropertiesDialogFormBean);
            }
            else {
               message = new ActionMessage("error.dialog.form.initialization.failed.txt");
            }
        } catch (Exception e) {
            // Every exception ends in the same message and is not logged here.
            message = new ActionMessage("error.dialog.form.initialization.failed.txt");
        }

        //Check to see if messages have beens created by the exception handling above. If not
        //just continue and return a forward supplied by the super method. If the errors is
        //not empty, send to Error Page.
        if (null != message) {

            //This will go to the error page and display the message (and pass control to
            // the action with the corresponding "Go Back" button).
            return (sendToErrorPage(message, getServlet().getServletContext(), mapping,
                request));
        }

        // return forward provided by method call.
        return (mapping.getInputForward());
    }

    public ActionForward closeDialog(
            ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
            HttpServletRequest request, HttpServletResponse response, int index)
    throws IOException, ServletException {

        //This takes in all the values set and changed on the form and applies the changes
        //to the report elements.
        MemberPropertiesDialogFormBean memberPropertiesDialogFormBean = (MemberPropertiesDialogFormBean) form;
        // This is the list that openDialog put into the session-scoped bean.
        List availableMemberProperties = memberPropertiesDialogFormBean.getAvailableMemberProperties();

        CitationTable citationTable = memberPropertiesDialogFormBean.getTable();

        ActionMessage message = null;
        try{
            if(null != citationTable){
                // Loop through the memberPropertiesDialogFormBean to grab the selected properties for each data item and update the table.
               
                List mpRequests = new ArrayList();
                
                Iterator memProps = availableMemberProperties.iterator();
                while( memProps.hasNext() )
	            { //Loop through hierarchies
	                DataItemMemberPropertySettings dimproperty = (DataItemMemberPropertySettings) memProps.next();
	                
	                DataItemBean dataItem = dimproperty.getDataItem();
	                
	                MemberPropertyRequest mpr = new MemberPropertyRequest();
	                
	                mpr.setDataItem( dataItem );
                
	                String interModelId = dataItem.getInterModelId();
	                
	                // Each data item has its own checkbox group, e.g. interModelId "D1" gives
	                // parameter "hierarchy_D1". Every checked value is a property name.
	                String[] inputSelectedProperties = request.getParameterValues("hierarchy_" + interModelId);
	                
	                // The bean's selection is updated only when something was checked, so with
	                // none checked it keeps its earlier names. The request still goes out with an
	                // empty list.
	                if ( null != inputSelectedProperties && 0 < inputSelectedProperties.length ) 
	                	{
	                    
	                    //Put the array of values in String[] selectedMemberProperties	                   
	                    dimproperty.setSelectedMemberPropertyNames(inputSelectedProperties);
	                    
	                    mpr.setMemberPropertyNames( Arrays.asList(inputSelectedProperties) );
	                    
	                	} //if
	                else
	                	{
	                	mpr.setMemberPropertyNames( Collections.EMPTY_LIST );
	                	} //else
	                
	                // One request per data item, in list order, including items with nothing
	                // checked.
	                mpRequests.add(mpr);
                
                	} //while
                
	           // All requests are applied to the table in a single call.
	           citationTable.updateMemberProperties( mpRequests );
                
            }else{ //The citation table was null, and it should never be. Report a failure.
                message = new ActionMessage("memberproperties.error.update.failed.txt");
            }
        }catch(Exception e){
            message = new ActionMessage("memberproperties.error.update.failed.txt");
        }

        // On failure the form bean stays in the session. It is removed only after a successful
        // update.
        if (null != message) { //there was an error
            errors.add(ActionErrors.GLOBAL_MESSAGE, message);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        }else {  //There wasn't an error. Proceed as normal.
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            request.getSession().removeAttribute(mapping.getName());
        }

        // return forward provided by method call.
        return (mapping.getInputForward());
    } //closeDialog
    
    
} //MemberPropertiesDialogAction
