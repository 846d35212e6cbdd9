package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderMapPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;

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
 * Controls the back-end processing for the GeoMap Properties dialog.
 *
 */
public class BuilderMapPropertiesDialogAction extends CitationDialogAction {

   /**
    * Builds a fresh properties bean for the located geomap and stores it in the session under the
    * mapping's name. Any exception during lookup or initialisation goes to the error page instead
    * of the dialog.
    */
   public ActionForward openDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int index) throws IOException, ServletException {
      // clear any previous bean from the session scope
      request.getSession().removeAttribute(mapping.getName());

      // local variables
      // ------------------------
      SessionScopeManager ssm =
         SessionScopeManager.getSessionScopeManager(request);
      OpenReport openReport = OpenReportManager.getCurrentOpenReport(ssm);
      BuilderMapPropertiesDialogFormBean propsBean = null;

      // process
      // -------------------------
      try {
         int mode = OpenReportManager.getReportSessionMode(ssm);
         // Mode 1 alone selects the adapter path. The adapter is found in the current report
         // rather than read from a request attribute.
         boolean displayWsElement = (1 == mode);
         CitationGeomap geoMap;
         CitationSection section =
            openReport.getCurrentCitationSection();

         // try to locate the current geomap
         // ---------------------------
         if (displayWsElement) {
            geoMap =
               (CitationGeomap)section.lookupReportElement(
                  ReportElementActionManager.findReportElementAdapterInCurrentReport(request).getViewElement());
         } else {
            geoMap =
               (CitationGeomap)section.getVisualElement(index);
         }


         // report an error if the geomap cannot be located
         // -----------------------------------
         if (null == geoMap) {
            // A null result from either lookup ends here, and no bean is stored in the session.
            return sendToErrorPage(
               new ActionMessage("error.report.element.not.found.txt"),
               getServlet().getServletContext(),
               mapping,
               request);
         }

         // build a new props bean
         // -----------------------------
         propsBean = new BuilderMapPropertiesDialogFormBean();
         // Initialisation happens before the bean is saved. If it fails, nothing is left under the
         // mapping's name, because the earlier bean was removed on entry.
         propsBean.initialize(geoMap, request);

         // trace
         // ---------------------
         log.log(Log.INFO, propsBean);

         // save to session
         // ----------------------------
         request.getSession().setAttribute(
            mapping.getName(),
            propsBean);

         // display
         // ------------------------------
         return mapping.getInputForward();
      } catch (Exception e) {
         return sendToErrorPage(
            e,
            getServlet().getServletContext(),
            mapping,
            request);
      }

   }


   // c l o s e   d i a l o g
   // c l o s e   d i a l o g
   // c l o s e   d i a l o g
   // c l o s e   d i a l o g

   public ActionForward closeDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int index) throws IOException, ServletException {

      // local variables
      // -----------------------
      boolean success = true;
      // The size is validated before any commit. An invalid size commits nothing and adds an error
      // under "notValidSize". It also keeps the session bean, so the dialog can be shown again
      // with the entered values.
      BuilderMapPropertiesDialogFormBean propsBean =
         (BuilderMapPropertiesDialogFormBean)form;

      // process data
      // -----------------------
      log.log(Log.INFO, propsBean);

      // validate
      // ---------------
      if (!propsBean.isSizeValid()) {
         errors.add("notValidSize",
            new ActionMessage("error.map.props.size.txt"));
         success = false;
      } else {

         // perform commit
         // ------------------------
         propsBean.commit(request);
      }

      // return result
      // -------------------------
      if (success) {
         // clean up props bean
         // ----------------------
         request.getSession().removeAttribute(mapping.getName());
         // The session bean is removed only on success, together with the success result code.
         request.setAttribute(
            "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
            CitationDialogAction.RC_SUCCESS);
      } else {
         request.setAttribute(
            "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
            CitationDialogAction.RC_FAILURE);
      }

      return mapping.getInputForward();
   }

}
