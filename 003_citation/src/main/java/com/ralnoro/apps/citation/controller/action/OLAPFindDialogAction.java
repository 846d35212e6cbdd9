/*
 * Drives a find dialog for OLAP crosstab tables in the report viewer. openDialog finds the table
 * adapter the request points at, builds a find form bound to that table's view and a find
 * selector, and stores the form in the session under the mapping's name. applyDialog reads the
 * search from that form, runs one find step through the selector, moves the table view to the hit,
 * and tells the page the outcome through request attributes. The form also keeps the previous
 * search and its first hit, so repeated searches can tell when they have wrapped around.
 * closeDialog removes the form from the session again.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.mvc.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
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

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class OLAPFindDialogAction extends CitationDialogAction implements ReportElementAdapterActionInterface
{
  /**
   * The applyDialog outcomes always place this value under APPLY_CMD_TYPE, so the dialog's next
   * submit continues the same search.
   */
  public final static String FIND_NEXT = "FIND_NEXT";
  /**
   * Used both as the request parameter applyDialog reads and as the request attribute it sets.
   */
  public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
  /**
   * Request attribute holding the localized message for a not-found, end-of-search or failed
   * search.
   */
  public static final String FIND_ERROR_MSG = "FIND_ERROR_MSG";
  
  /**
   * The table is only looked up in viewer session mode and only for a CitationMDTableAdapter, so
   * in any other mode, or for any other adapter, table stays null and the user gets the
   * element-not-found error page.
   */
  public ActionForward openDialog (ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int pass) throws java.io.IOException, javax.servlet.ServletException
  {
    // retrieve session manager, open report, report section
    SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager (request);
    OpenReport openReport = OpenReportManager.getCurrentOpenReport (sessionScopeManager);
    CitationTable table =  null;    


    OLAPFindDialogFormBean olapFindForm = new OLAPFindDialogFormBean ();
    
    try {
        boolean isReportSessionMode = OpenReport.REPORT_SESSION_MODE_VIEWER == OpenReportManager.getReportSessionMode (sessionScopeManager); 
        //  get the current report section
        CitationSection section = openReport.getCurrentCitationSection ();
        	//	get current highlightable component
        if (isReportSessionMode)
        {
          VisualAdapterInterface adapters = ReportElementActionManager.findReportElementAdapterInCurrentReport (request);

          if (adapters instanceof CitationMDTableAdapter) {
            CitationMDTableAdapter tableAdapters = (CitationMDTableAdapter) adapters;
            // A cast failure here or below throws, and the catch sends the user to the error page.
            OLAPTableViewComposite  olapTableViewComposite = (OLAPTableViewComposite) tableAdapters.getTransformationBean();
            OLAPTableView olapTableView = (OLAPTableView) olapTableViewComposite.getComponent ("OLAPTABLEVIEW_TABLEDATA");

            // check that the object is a CitationTable
            table = (CitationTable) section.lookupReportElement (adapters.getViewElement ());

            // The form is only bound to a view and a selector for tables that are both crosstab
            // and OLAP.
            if ((table.isCrosstab() == true) && (table.isOLAP() == true)) {
                OLAPDataSetInterface dataProvider = tableAdapters.getTableModelAdapter ();
                olapFindForm.initialize (table, olapTableView, new CitationOLAPFindSelector (dataProvider, tableAdapters.getAdapterId ()));
            }
          }
        }
        
        if (table == null) {
          ActionMessage message = new ActionMessage ("error.report.element.not.found.txt");
          return sendToErrorPage (message, getServlet().getServletContext(), mapping, request);
        }
    } catch (Exception e) {
      // Any exception, including a ClassCastException from the lookups above, goes to the error
      // page, and the form is not stored.
      return sendToErrorPage (e, getServlet().getServletContext(), mapping, request);
    }

    // send to input form if all goes well
    if (errors.isEmpty()) {
      // The form is stored under the mapping's form name so that later apply and close requests on
      // this mapping find the same bean and its search state.
      request.getSession().setAttribute(mapping.getName(), olapFindForm);
      log.log(Log.INFO, olapFindForm);
      return mapping.getInputForward();
    }
    else {     
      // Errors come from the caller, and any stale form is dropped so it is not reused; only the
      // first error is shown.
      request.getSession().removeAttribute(mapping.getName());
      return sendToErrorPage(errors.get().next(), getServlet().getServletContext(), mapping, request);
    }
  }

  public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, javax.servlet.ServletException 
  {
    log.log (Log.DEBUG, "ENTERING applyDialog()....");
    // disable Http-caching
    ViewUtils.deactivateHttpCacheForThisPage(request, response);

    SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager (request);
    OLAPFindDialogFormBean findForm = (OLAPFindDialogFormBean) form;
    CitationOLAPFindSelector olapFindSelector = findForm.getOLAPFindSelector();

    OLAPTableView tableView = findForm.getTableView ();
    // Echoed back unchanged as the "dialogCommand" attribute in every outcome.
    String dialogCommand = request.getParameter (OLAPFindDialogAction.APPLY_CMD_TYPE);
    // A value of -1 means the find gave no position on that axis, and the wrap test treats that
    // axis as matching.
    int foundRowNumber = -1;
    int foundColNumber = -1;

    String direction = findForm.getFindDirection ();
    String findType = findForm.getFindType ();
    String findValue = findForm.getFindValue ();
    String condition = findForm.getFindCondition ();
    Object foundRow = null;
    Object foundCol = null;
    Map result = null;
    boolean searchedSameValue = true;
    
    try {      
      // The first hit of the current search, which the form keeps across requests and which is
      // only reset when a new search starts.
      int startRowNumber = findForm.getFirstFoundRowNumber ();
      int startColNumber = findForm.getFirstFoundColumnNumber ();
        // The returned map may hold "ROW_NUMBER" and/or "COLUMN_NUMBER", and each value is parsed
        // through toString.
        result = olapFindSelector.find (findType, condition, findValue, direction);

        foundRow = result.get ("ROW_NUMBER");
        foundCol = result.get ("COLUMN_NUMBER");

        if (foundRow != null) {
          foundRowNumber = new Integer (foundRow.toString ()).intValue ();
        }

        if (foundCol != null) {
          foundColNumber = new Integer (foundCol.toString ()).intValue ();
        }
        
        // If any of the four search parameters differs from the previous request, this is a new
        // search, and its first hit will become the new start position.
        if (!(direction.equals (findForm.getPreviousFindDirection ())
              && findType.equals (findForm.getPreviousFindType ())
              && findValue.equals (findForm.getPreviousFindValue ())
              && condition.equals (findForm.getPreviousFindCondition ()))) {
          searchedSameValue = false;
        }

         // With neither key in the result, the value was not found at all.
         if ((result.containsKey ("ROW_NUMBER") == false)
            && (result.containsKey ("COLUMN_NUMBER") == false)) {
          // nothing found
          boolean findSuccess = false;

         // publish failure
          request.setAttribute("dialogCommand", dialogCommand);
          request.setAttribute ("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
          request.setAttribute (OLAPFindDialogAction.APPLY_CMD_TYPE, OLAPFindDialogAction.FIND_NEXT);
          request.setAttribute (OLAPFindDialogAction.FIND_ERROR_MSG, L10N.getL10N(sessionScopeManager).getString("olap.table.find.not.found.msg.txt"));
       }
      else if (searchedSameValue && ((foundRowNumber == -1) || (startRowNumber == foundRowNumber)) && ((foundColNumber == -1) || (startColNumber == foundColNumber))) {
        // search came back around to its first hit
          boolean findSuccess = false;

          // publish end of search
          request.setAttribute("dialogCommand", dialogCommand);
          // Reached for a repeated search whose hit matches the first hit, for example a first hit
          // at row 4, column 2 and a new hit again at row 4, column 2; if the new hit were row 7,
          // the else branch would handle it as a normal step.
          request.setAttribute ("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
          request.setAttribute (OLAPFindDialogAction.APPLY_CMD_TYPE, OLAPFindDialogAction.FIND_NEXT);
          request.setAttribute (OLAPFindDialogAction.FIND_ERROR_MSG, L10N.getL10N(sessionScopeManager).getString("olap.table.find.end.of.search.msg.txt"));

          // put selection back where it was
          if (foundRowNumber != -1) {
            // The previous hit is stored as an Object and goes back into the selector through
            // toString, so the next find continues from the last shown hit.
            olapFindSelector.setCurrentRow (new Integer ((findForm.getPreviousRowNumber ()).toString ()));
          }
          if (foundColNumber != -1) {
            olapFindSelector.setCurrentColumn (new Integer ((findForm.getPreviousColumnNumber ()).toString ()));
          }
        }
        else {
          // Type "1" records only rows, "2" only columns, and any other type records both; the
          // first-found position is set only on a new search, so the wrap test above compares with
          // that search's first hit.
          if (findType.equalsIgnoreCase ("1")) {
            if (foundRow != null) {
              findForm.setPreviousRowNumber (foundRow);
              if (searchedSameValue == false) {
                findForm.setFirstFoundRowNumber (foundRowNumber); // reset start row number
              }
            }
          }
          else if (findType.equalsIgnoreCase ("2")) {
            if (foundCol != null) {
              findForm.setPreviousColumnNumber (foundCol);
              if (searchedSameValue == false) {
                findForm.setFirstFoundColumnNumber (foundColNumber); // reset start column number
              }
            }
          }
          else {
            if (foundRow != null) {
              findForm.setPreviousRowNumber (foundRow);
              if (searchedSameValue == false) {
                findForm.setFirstFoundRowNumber (foundRowNumber); // reset start row number
              }
            }
            if (foundCol != null) {
              findForm.setPreviousColumnNumber (foundCol);
              if (searchedSameValue == false) {
                findForm.setFirstFoundColumnNumber (foundColNumber); // reset start column number
              }
            }
          }

          boolean findSuccess = true;

          // The column is moved to before the row, and both casts require the map values to be
          // Integer objects.
          if (foundCol != null) {
            tableView.gotoColumn ((Integer) foundCol);  
          }
          if (foundRow != null) {
            tableView.gotoRow ((Integer) foundRow);
          }
          
         // publish success
          request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
          request.setAttribute("dialogCommand", dialogCommand);
          request.setAttribute (OLAPFindDialogAction.APPLY_CMD_TYPE, OLAPFindDialogAction.FIND_NEXT);
        }

     }
    catch (OLAPException e) {
     // publish failure
      boolean findSuccess = false;
      // Only an OLAPException from the find is caught here, and it reports a search failure.
      request.setAttribute("dialogCommand", dialogCommand);
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
      request.setAttribute (OLAPFindDialogAction.APPLY_CMD_TYPE, OLAPFindDialogAction.FIND_NEXT);
      request.setAttribute (OLAPFindDialogAction.FIND_ERROR_MSG, L10N.getL10N(sessionScopeManager).getString("olap.table.find.search.failure.error.txt"));
    }

    // save this search, to compare with the next search
    findForm.setPreviousFindDirection (direction);
    // The search is saved on every outcome, including failures, so the next request is compared
    // with this one.
    findForm.setPreviousFindType (findType);
    findForm.setPreviousFindValue (findValue);
    findForm.setPreviousFindCondition (condition);

    log.log (Log.DEBUG, "EXITING applyDialog()....");

    // Every outcome returns to the dialog input page, which reads the result attributes set above.
    return mapping.getInputForward();
  }
  
  /**
   * Discards the form and its saved search state, so the next openDialog starts with a fresh
   * search.
   */
  public ActionForward closeDialog (ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int pass) throws java.io.IOException, javax.servlet.ServletException
  {
    // remove the form from session scope
    request.getSession().removeAttribute(mapping.getName());
    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);      
    return mapping.getInputForward();
  }
}
