/*
 * Drives the find dialog for an OLAP crosstab shown in report view mode. The view-mode REST entry
 * point resolves its mapping and hands it to the inherited processRest; the openDialog,
 * applyDialog and closeDialog overrides hold the dialog logic. openDialog builds a new form bean
 * bound to the current table's view and a find selector, and stores it in the session under the
 * mapping name. applyDialog reuses that bean on every search to remember the previous criteria and
 * the first hit, which lets repeated searches detect a wrap-around. closeDialog removes the bean,
 * and all results reach the page through request attributes keyed by the constants below.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.OLAPFindDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationMDTableAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.model.CitationOLAPFindSelector;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * The implementation of the action class for OLAP Find dialog controller
 */

@Controller
public class OLAPFindDialogController extends CitationDialogController implements ReportElementAdapterActionInterface
{

    /**
     * Stored under APPLY_CMD_TYPE after every apply, whatever the outcome, so the page's next
     * submit is handled as a follow-on search.
     */
    public static final String FIND_NEXT = "FIND_NEXT";
    /**
     * Used both as the request parameter that carries the dialog command and as the request
     * attribute key for the reply.
     */
    public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
    /**
     * Request attribute key for the localized not-found, end-of-search or search-failure text
     * shown in the dialog.
     */
    public static final String FIND_ERROR_MSG = "FIND_ERROR_MSG";

    /**
     * The session attribute "olapFindForm" is optional, so the bound bean may be null on a first
     * call.
     */
    @RequestMapping (value = "/openViewModeOLAPFindDialog.rest")
    public ModelAndView openViewModeOLAPFindDialog(@SessionAttribute (required = false, name = "olapFindForm") OLAPFindDialogFormBean formBean,
            HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
        // The mapping key is the request path without ".rest"; the entity it returns supplies the
        // forwards and the session name under which the form is kept.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openViewModeOLAPFindDialog");
        return super.processRest(mapping, formBean, request, response);
    }

    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping,
            ActionFormObject form,
            ActionErrorObjects errors,
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response,
            int forwardType)  throws IOException, ServletException {
        SessionScopeManager smgr                = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport               = OpenReportManager.getCurrentOpenReport(smgr);
        CitationTable citationTable         = null;
        OLAPFindDialogFormBean findForm      = new OLAPFindDialogFormBean();

        try
        {
            int reportSessionMode   = OpenReportManager.getReportSessionMode(smgr);
            // Only session mode 1 counts as view mode; any other mode leaves citationTable null
            // and ends on the not-found error page.
            boolean isViewReportMode        = ( 1 == reportSessionMode );
            CitationSection currentSection      = openReport.getCurrentCitationSection();
            if ( isViewReportMode )
            {
                VisualAdapterInterface viewElementAdapter   = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                // An adapter of any other type resolves no table, which also leads to the
                // not-found page.
                if ( viewElementAdapter instanceof CitationMDTableAdapter )
                {
                    CitationMDTableAdapter tableAdapter     = (CitationMDTableAdapter)viewElementAdapter;
                    // The transformation bean must be the composite; its "OLAPTABLEVIEW_TABLEDATA"
                    // child is the view that applyDialog later scrolls with gotoRow and
                    // gotoColumn.
                    OLAPTableViewComposite tvComposite      = (OLAPTableViewComposite)(Object)tableAdapter.getTransformationBean();
                    OLAPTableView tableView                 = (OLAPTableView)tvComposite.getComponent("OLAPTABLEVIEW_TABLEDATA");
                    // Maps the adapter's view element back to its report model element in the
                    // current section.
                    citationTable                           = (CitationTable)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
                    if ( citationTable.isCrosstab() && citationTable.isOLAP() )
                    {
                        OLAPDataSetInterface tableModel         = tableAdapter.getTableModelAdapter();
                        CitationOLAPFindSelector findSelector   = new CitationOLAPFindSelector(tableModel,tableAdapter.getAdapterId());
                        findForm.initialize(citationTable, tableView, findSelector);
                    }
                }
            }
            // A null table here means view mode was off or the adapter was not a table adapter;
            // exceptions anywhere in the lookup, including failed casts, go to the error page
            // through the catch below.
            if ( null==citationTable ) return sendToErrorPage(new ActionMessageObject("error.report.element.not.found.txt"), getServletContext(request), mapping, request);
        }
        catch(Exception accessExc){ return sendToErrorPage(accessExc, getServletContext(request), mapping, request); }
        // If errors are present, the form is removed from the session and only the first error is
        // shown.
        if(errors.isEmpty()){
            // The form is stored under the mapping name so later apply requests receive this same
            // bean, with its selector and table view, as their form.
            request.getSession().setAttribute(mapping.getName(),findForm);
            logger.log(Log.INFO,findForm);
            return new ModelAndView(mapping.getInputForward());
        }
        request.getSession().removeAttribute(mapping.getName());
        return sendToErrorPage(errors.get().next(), getServletContext(request), mapping, request);

    }

    @Override
    public ModelAndView applyDialog(
            ActionMappingEntity mapping,
            ActionFormObject form,
            ActionErrorObjects errors,
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException
    {
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");

        //NOTE: The purpose of the next line is to ensure
        //that no page result gets cached.
        ViewUtils.deactivateHttpCacheForThisPage(request, response);

        SessionScopeManager smgr        = SessionScopeManager.getSessionScopeManager(request);
        OLAPFindDialogFormBean findForm      = (OLAPFindDialogFormBean)form;
        CitationOLAPFindSelector findSelector   = findForm.getOLAPFindSelector();
        OLAPTableView tableView                 = findForm.getTableView();
        String command                          = request.getParameter(APPLY_CMD_TYPE);
        // -1 means the find result gave no position on that axis; the end-of-search test treats -1
        // as matching any first hit.
        int rowNumInt                           = -1, colNumInt = -1;

        String findDirection    = findForm.getFindDirection();
        String findType         = findForm.getFindType();
        String findValue        = findForm.getFindValue();
        String findCondition    = findForm.getFindCondition();
        String errorString      = null;
        // found starts true and is cleared below when any criterion differs from the last request,
        // so from then on false means a new search and true means a continuation.
        boolean found           = true;

        try
        {
            int firstFoundRowNumber                 = findForm.getFirstFoundRowNumber();
            int firstFoundColumnNumber              = findForm.getFirstFoundColumnNumber();
            // The selector keeps its own current position, so each call continues from the last
            // hit; the map may hold ROW_NUMBER, COLUMN_NUMBER, both or neither.
            Map findMap                             = findSelector.find(findType, findCondition, findValue, findDirection);
            Object rowNum                           = findMap.get("ROW_NUMBER");
            Object colNum                           = findMap.get("COLUMN_NUMBER");

            if ( null != rowNum )
            {
                // Parsed through toString here, but gotoRow and gotoColumn below cast the same raw
                // values to Integer.
                rowNumInt = new Integer( rowNum.toString() );
            }
            if ( null != colNum )
            {
                colNumInt = new Integer( colNum.toString() );
            }
            // Example: changing the value from "abc" to "abd" while keeping direction, type and
            // condition clears found, so the next hit is recorded as the new first hit.
            if ( !findDirection.equals(findForm.getPreviousFindDirection()) ||
                 !findType.equals(findForm.getPreviousFindType()) ||
                 !findValue.equals(findForm.getPreviousFindValue()) ||
                 !findCondition.equals(findForm.getPreviousFindCondition()) )
            {
                found = false;
            }
            // Neither key means no match at all, which is reported as not found.
            if ( !findMap.containsKey("ROW_NUMBER") && !findMap.containsKey("COLUMN_NUMBER") )
            {
                found = false;
                request.setAttribute("dialogCommand", command);
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                request.setAttribute(APPLY_CMD_TYPE, FIND_NEXT);
                errorString                         = L10N.getL10N(smgr).getString("olap.table.find.not.found.msg.txt");
                request.setAttribute(FIND_ERROR_MSG,errorString);
            }
            else if (   ( found ) &&
                        ( ( -1 == rowNumInt ) || ( firstFoundRowNumber == rowNumInt ) ) &&
                        ( ( -1 == colNumInt ) || ( firstFoundColumnNumber == colNumInt ) )
                    )
            {
                // Reached only on a continuation whose hit equals the recorded first hit, so the
                // search has wrapped around. Example: the first hit is row 5 and a later hit row
                // 8; when row 5 comes back, this message is shown.
                found = false;
                request.setAttribute("dialogCommand", command);
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                request.setAttribute(APPLY_CMD_TYPE, FIND_NEXT);
                errorString = L10N.getL10N(smgr).getString("olap.table.find.end.of.search.msg.txt");
                request.setAttribute(FIND_ERROR_MSG,errorString);

                // Moves the selector back to the position last reported to the user, which is row
                // 8 in the example, since the find call has just advanced it onto the first hit
                // again.
                if ( -1 != rowNumInt )
                {
                    findSelector.setCurrentRow( new Integer(findForm.getPreviousRowNumber().toString()) );
                }
                if ( -1 != colNumInt )
                {
                    findSelector.setCurrentColumn( new Integer(findForm.getPreviousColumnNumber().toString()) );
                }
            }
            else
            {
                // findType "1" tracks rows only, "2" tracks columns only, and any other value
                // tracks both.
                if ( findType.equalsIgnoreCase("1") )
                {
                    if ( null != rowNum )
                    {
                        findForm.setPreviousRowNumber(rowNum);
                        if ( !found )
                        {
                            // Only a new search records the first hit; continuations keep the
                            // original so that a wrap-around can be detected.
                            findForm.setFirstFoundRowNumber(rowNumInt);
                        }
                    }
                }
                else if ( findType.equalsIgnoreCase("2") )
                {
                    if ( null != colNum )
                    {
                        findForm.setPreviousColumnNumber(colNum);
                        if ( !found )
                        {
                            findForm.setFirstFoundColumnNumber(colNumInt);
                        }
                    }
                }
                else
                {
                    if ( null != rowNum )
                    {
                        findForm.setPreviousRowNumber(rowNum);
                        if ( !found )
                        {
                            findForm.setFirstFoundRowNumber(rowNumInt);
                        }
                    }
                    if ( null != colNum )
                    {
                        findForm.setPreviousColumnNumber(colNum);
                        if ( !found )
                        {
                            findForm.setFirstFoundColumnNumber(colNumInt);
                        }
                    }
                }
                found = true;

                if ( null != colNum )
                {
                    // The cast requires the selector to return Integer values; any other type
                    // raises ClassCastException, which the OLAPException handler below does not
                    // catch.
                    tableView.gotoColumn((Integer)colNum);
                }
                if ( null != rowNum )
                {
                    tableView.gotoRow((Integer)rowNum);
                }
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
                request.setAttribute("dialogCommand", command);
                request.setAttribute(APPLY_CMD_TYPE, FIND_NEXT);
            }
        }
        catch(OLAPException e)
        {
            // A search failure is reported as a message inside the dialog rather than on the error
            // page.
            request.setAttribute("dialogCommand", command);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            request.setAttribute(APPLY_CMD_TYPE, FIND_NEXT);
            errorString     = L10N.getL10N(smgr).getString("olap.table.find.search.failure.error.txt");
            request.setAttribute(FIND_ERROR_MSG, errorString);
        }

        // Recorded after every outcome, including a failed search, so the next request compares
        // against these criteria at the top.
        findForm.setPreviousFindDirection(findDirection);
        findForm.setPreviousFindType(findType);
        findForm.setPreviousFindValue(findValue);
        findForm.setPreviousFindCondition(findCondition);

        logger.log(Log.DEBUG, "EXITING applyDialog()....");
        return new ModelAndView(mapping.getInputForward());
    }

    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping,
            ActionFormObject form,
            ActionErrorObjects errors, 
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response,
            int forwardType)  throws IOException, ServletException {
        // With the form removed, the next open builds a new bean, which drops the previous
        // criteria and first-hit positions.
        request.getSession().removeAttribute(mapping.getName());
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        return new ModelAndView(mapping.getInputForward());
    }

}
