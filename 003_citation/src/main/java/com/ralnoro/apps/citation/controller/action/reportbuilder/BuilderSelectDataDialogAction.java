package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataRenameDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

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
 * Select Data dialog. Open builds a new bean from the current section (with the name the rename
 * dialog gave an item), apply validates calculated items, and close commits the selection.
 */
public class BuilderSelectDataDialogAction extends CitationDialogAction {

   /**
    * The request parameter naming the command applyDialog should handle.
    */
   public static final String APPLY_CMD_KEY = "APPLY_CMD_KEY";
   public static final String CMD_CALCULATED_ITEM_ADD = "CMD_CALCULATED_ITEM_ADD";
   public static final String CMD_CALCULATED_ITEM_MODIFY = "CMD_CALCULATED_ITEM_MODIFY";
   /**
    * Forward returned by applyDialog. If the mapping lacks it, Struts findForward returns null.
    */
   public static final String APPLY_FORWARD = "APPLY_FORWARD";

   public ActionForward openDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int index) throws IOException, ServletException {

      // local variables
      // ------------------------
      SessionScopeManager ssm =
         SessionScopeManager.getSessionScopeManager(request);
      // The bean is created before the try so the catch can use it to translate a
      // DataSelectionException.
      BuilderSelectDataDialogFormBean selectDataBean =
         new BuilderSelectDataDialogFormBean();


      // handle
      // -----------------------------
      try {
         OpenReport openReport =
            OpenReportManager.getCurrentOpenReport(ssm);
         CitationSection section =
            openReport.getCurrentCitationSection();
         // The bean is stored under a fixed session key rather than the mapping's name.
         selectDataBean.initialize(section, ssm);

         // Back from the rename, format, properties or search dialog: the names and ticks pending in
         // the boxes when it was opened (its link took them along) are shown again, once; back from
         // the rename dialog's OK (renamed), the item it renamed (its node id is the item's index), still under
         // the name the dialog showed, takes the new name as its display name, once; Select data's OK
         // commits them.
         BuilderSelectDataRenameDialogFormBean rename = (BuilderSelectDataRenameDialogFormBean)
            request.getSession().getAttribute("builderSelectDataRenameDialogForm");
         request.getSession().removeAttribute("builderSelectDataRenameDialogForm");
         String[] names = selectDataBean.getSelectedDataItemDisplayNames();
         String[][] pending = (String[][]) request.getSession().getAttribute("builderSelectDataPending");
         request.getSession().removeAttribute("builderSelectDataPending");
         request.setAttribute("builderSelectDataPending", pending);
         String[] renamed = pending == null ? null : pending[0];
         int node = rename == null || rename.getNodeID() == null ? -1 : Integer.parseInt(rename.getNodeID());
         boolean renaming = request.getParameter("renamed") != null && node >= 0 && node < names.length && names[node].equals(rename.getCurrentName());
         if (renamed != null && renamed.length >= names.length) {
            System.arraycopy(renamed, 0, names, 0, names.length);
         }
         if (renaming) {
            names[node] = rename.getNewName();
         }

         // assign the bean as a form scoped object
         // ----------------------------
         request.getSession().setAttribute(
            "builderSelectDataDialogForm",
            selectDataBean);

      } catch (DataSelectionException dse) {
         // This catch comes before the general one, so the user sees the translated message.
         return sendToErrorPage(
            selectDataBean.transformDataSelectionException(dse),
            getServlet().getServletContext(),
            mapping,
            request);
      } catch (Exception e) {
         return sendToErrorPage(
            e,
            getServlet().getServletContext(),
            mapping,
            request);
      }

      // trace
      // ---------------------
      log.log(Log.INFO, selectDataBean);


      // return
      // --------------------------
      return mapping.getInputForward();
   }


   // A P P L Y     D I A L O G
   // A P P L Y     D I A L O G
   // A P P L Y     D I A L O G
   // A P P L Y     D I A L O G

   public ActionForward applyDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors, Log log,
      HttpServletRequest request,
      HttpServletResponse response) throws IOException, ServletException {

      // trace
      // -------------------
      log.log(Log.DEBUG, "ENTERING applyDialog()....");

      // default return
      // ----------------------
      ActionForward ret = mapping.findForward(APPLY_FORWARD);

      // local variables
      // --------------------------
      BuilderSelectDataDialogFormBean bean =
         (BuilderSelectDataDialogFormBean)form;
      // Only the add and modify commands are handled. A missing or other command is just logged,
      // and every case returns APPLY_FORWARD.
      String sCmd = request.getParameter(APPLY_CMD_KEY);
      ActionMessage ame = null;

      if (CMD_CALCULATED_ITEM_ADD.equals(sCmd)
          || CMD_CALCULATED_ITEM_MODIFY.equals(sCmd)) {

         // trace
         // -------------------------
         if (log.willLog(Log.INFO)) {
            log.log(Log.INFO,
               "processing CMD -->", sCmd);
         }

         // A null result means the calculated item passed validation.
         ame = bean.validateCalculatedItem();

         if (null != ame) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, ame);
         }
      } else {
         log.log(Log.DEBUG, "unrecognized command");
      }

      // return
      // ----------------
      log.log(Log.DEBUG, "EXITING applyDialog()....");
      return ret;
   }


   // D I A L O G   C L O S E
   // D I A L O G   C L O S E
   // D I A L O G   C L O S E
   // D I A L O G   C L O S E

   public ActionForward closeDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int index) throws IOException, ServletException {

      // trace
      // ------------------------------
      log.log(Log.INFO, "Entering close dialog...");

      BuilderSelectDataDialogFormBean bean =
         (BuilderSelectDataDialogFormBean)form;
      request.getSession().removeAttribute("builderSelectDataPending");

      // Both failures become global errors instead of propagating. Other exceptions still
      // propagate.
      try {
         // commit the selected data to the section
         bean.commit();
      } catch (DataSelectionException dse) {
         errors.add(ActionErrors.GLOBAL_MESSAGE,
            bean.transformDataSelectionException(dse));
      } catch (CitationReportException cre) {
         errors.add(ActionErrors.GLOBAL_MESSAGE,
            new ActionMessage("error.selectData.loadSelectedItems.txt"));
      }

      // The errors are also exposed under "sas_wrs_web_errors" for pages that read them from the
      // request scope.
      if (!errors.isEmpty()) {
         // expose the error list in the request scope
         // -------------------------------
         request.setAttribute("sas_wrs_web_errors", errors);
      }

      // trace
      // -------------------
      log.log(Log.INFO, "Exiting close dialog...");

      return mapping.getInputForward();
   }

}
