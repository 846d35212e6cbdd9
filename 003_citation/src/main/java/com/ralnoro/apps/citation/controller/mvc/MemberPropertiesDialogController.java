/*
 * Drives the dialog in which a user picks member properties for each data item of a table in the
 * current report. Open finds the table and builds a form bean listing the available properties. It
 * stores the bean in the session under the mapping's name. The table is found by index among the
 * current section's visual elements in edit-report mode, and otherwise through the element adapter
 * located from the request. Close reads the table and list back from its form and turns the values
 * posted for each data item into member property requests. It then applies them to the table in
 * one call. In each action every kind of failure ends in one generic message.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.table.MemberPropertyRequest;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.DataItemMemberPropertySettings;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**************************************************************************
 *    Controller for the <code>memberProperties</code> Dialog
 *************************************************************************/
@Controller
public final class MemberPropertiesDialogController extends CitationDialogController implements ReportElementAdapterActionInterface {


    /*******************************************************************************
     * Action for Open Report Member Properties Dialog Dialog box.
     ******************************************************************************/
    @RequestMapping({"/memberProperties.rest"})
    public ModelAndView memberProperties(@SessionAttribute(required = false, name = "memberPropertiesForm") MemberPropertiesDialogFormBean formBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Looks up the mapping registered for the dialog path and passes it to the base class's
        // processRest, with the session form. The form is null when the session holds none.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/memberProperties");
        return super.processRest(mapping, formBean, request, response);
    }
    
    /******************************************************************************* 
     * Action for Open Report Member Properties Dialog box.
     ****************************************************************************/
    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int actionCode) throws IOException, ServletException {
        ViewUtils.deactivateHttpCacheForThisPage(request, response);
        ActionMessageObject error = null;
        CitationTable table = null;
        
        try {
            // Lookup the element that was selected.  In editReport mode, we use the form index to find
            // the element.  Otherwise, we look up the element adapter in the current report.
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
            //user action was performed in edit report mode  

            boolean isEditReportMode = ((openReport != null) && (0 == reportSessionMode));

            CitationSection currentSection = openReport.getCurrentCitationSection();
            // Edit-report mode holds only when a report is open and the session mode is 0. Any
            // other mode value takes the adapter lookup below.
            if (isEditReportMode) {

                // Here actionCode is an index into the current section's visual elements, so 2
                // selects the third element. If that element is not a table, the cast throws and
                // the catch below reports the initialization error.
                table = (CitationTable)currentSection.getVisualElements().get(actionCode);
            } else {
                // Outside edit-report mode, the adapter found from the request supplies the view
                // element, and the section maps it back to its report element.
                VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                table = (CitationTable)currentSection.lookupReportElement(viewElementAdapter.getViewElement());                
            }
            if (table != null) {
                // The list's entries are later read back as DataItemMemberPropertySettings by
                // closeDialog, one per data item.
                List availableMemberProperties = MemberPropertiesDialogFormBean.prepareMemberPropertyInfo(table, false, smgr);
                MemberPropertiesDialogFormBean formBean = new MemberPropertiesDialogFormBean();
                formBean.setTable(table);
                if (!com.ralnoro.apps.citation.util.CommonUtils.isEmpty(availableMemberProperties)) {
                    formBean.setAvailableMemberProperties(availableMemberProperties);
                
                } else {
                    // An empty property list is logged and treated as an initialization failure.
                    // The bean is still stored below.
                    logger.log(Log.ERROR, "MemberPropertiesDialogController.openDialog(): No member properties were found");
                    error = new ActionMessageObject("error.dialog.form.initialization.failed.txt");  
                }
                // Stores the new bean under the mapping's name, replacing any bean held there,
                // even when no properties were found.
                request.getSession().setAttribute(mapping.getName(), formBean);
            } else {
                error = new ActionMessageObject("error.dialog.form.initialization.failed.txt");  
            }
        } catch (Exception cre) {
            // Every exception, including a failed cast or lookup, becomes the same message and is
            // not logged here.
            error = new ActionMessageObject("error.dialog.form.initialization.failed.txt");
        }

        if (error != null) {
            // On any error the user is sent to the error page instead of the dialog.
            return sendToErrorPage(error, getServletContext(request), mapping, request);
        }
        return new ModelAndView(mapping.getInputForward());
    }

    /*******************************************************************************
     * Action for Open Report Member Properties Close Dialog box.
     ******************************************************************************/
    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int actionCode) throws IOException, ServletException {

        MemberPropertiesDialogFormBean formBean = (MemberPropertiesDialogFormBean)form;
        List availableMemberProperties = formBean.getAvailableMemberProperties();
        CitationTable table = formBean.getTable();
        ActionMessageObject closeError = null;
        
        try {
            if (table != null) {

                List memberPropertyAssignments = new ArrayList();
                // One MemberPropertyRequest is built for every available data item, so the update
                // covers items with no selection too.
                Iterator iter = availableMemberProperties.iterator();
                while (iter.hasNext()) {
                    DataItemMemberPropertySettings diMpSettings = (DataItemMemberPropertySettings)iter.next();
                    DataItemBean dib = diMpSettings.getDataItem();
                    MemberPropertyRequest mpRequest = new MemberPropertyRequest();
                    mpRequest.setDataItem(dib);
                    String hierId = dib.getInterModelId();
                    // Values for each data item are posted under a field named from its
                    // inter-model id. An id of "H7" is read from "hierarchy_H7".
                    String fieldName = "hierarchy_" + hierId;

                    String[] selectedMemberProperties = request.getParameterValues(fieldName);
                    // getParameterValues gives null when the field is absent. Both null and an
                    // empty array send the item with an empty name list and leave the settings'
                    // selected names as they were.
                    if ((selectedMemberProperties != null) && (selectedMemberProperties.length > 0)) {
                        diMpSettings.setSelectedMemberPropertyNames(selectedMemberProperties);
                        mpRequest.setMemberPropertyNames(Arrays.asList(selectedMemberProperties));
                    } else {
                        mpRequest.setMemberPropertyNames(Collections.EMPTY_LIST);
                    }
                    memberPropertyAssignments.add(mpRequest);
                }
                // All assignments reach the table in a single call after the loop, so an exception
                // while building them leaves the table untouched by this method.
                table.updateMemberProperties(memberPropertyAssignments);
            } else {
                closeError = new ActionMessageObject("memberproperties.error.update.failed.txt");
            }
        } catch (Exception cre) {
            closeError = new ActionMessageObject("memberproperties.error.update.failed.txt");
        }

        // On failure RC_FAILURE is set and the bean stays in the session. On success the bean is
        // removed from the session.
        if (closeError != null) {
            errors.add("action.GLOBAL_MESSAGE", closeError);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        } else {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            request.getSession().removeAttribute(mapping.getName());
        }
        
        return new ModelAndView(mapping.getInputForward());
    }
    
}
