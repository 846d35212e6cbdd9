package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderMapDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Controller for the Map Data dialog.  This action supports authoring
 * and viewing of the Data dialog for GeoMaps.
 *
 */
public class BuilderMapDataDialogAction
   extends CitationDialogAction
{

   /**
    * This attribute key is used to hold an instance of a
    * {@link AbstractDynamicTransformationBeanAdapter} in
    * the request scope.  Use of this attribute can be used
    * to indicate that the dialog this action represents is
    * being used to view or edit a report element.
    */
   public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = BuilderMapDataDialogAction.class.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

   /**
    * Opens the Map Data dialog. The geomap is found either through the view element held by the
    * adapter in the request scope, or by its position in the current section's visual elements,
    * and the form bean is then initialised from it. Any exception during lookup or initialisation
    * is logged and sent to the error page.
    */
   public ActionForward openDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int visualElementIndex) throws IOException, ServletException {

      //  local variables
      // --------------------
      SessionScopeManager ssm =
         SessionScopeManager.getSessionScopeManager(request);
      int reportMode = OpenReportManager.getReportSessionMode(ssm);
      OpenReport openReport =
         OpenReportManager.getCurrentOpenReport(ssm);
      // The adapter path is taken only when a report is open and the session mode is 1. Every
      // other combination uses the index lookup.
      boolean displayWsElement = (null != openReport)
                             && (1 == reportMode);

      // work objects
      // -----------------------
      BuilderMapDataDialogFormBean bean =
         (BuilderMapDataDialogFormBean)form;
      CitationSection section;
      CitationGeomap geomap;

      // process
      // -------------------
      try {

         // attempt to obtain the specified report element
         section = openReport.getCurrentCitationSection();
         if (displayWsElement) {
            // use the adapter instance held in the request scope (else the one the request
            // names, DRAW_ELEMENT_ID_PARM) to look up the geomap object via its view element
            AbstractDynamicTransformationBeanAdapter adapter =
            (AbstractDynamicTransformationBeanAdapter) request.getAttribute(VIEW_ELEMENT_ADAPTER_REQUEST_KEY);
            if (adapter == null) {
               adapter = (AbstractDynamicTransformationBeanAdapter)
                  ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            }

            // Without either adapter this line throws and the catch below reports it.
            geomap = (CitationGeomap) section.lookupReportElement(adapter.getViewElement());
         } else {
            List geomaps = section.getVisualElements();
            // An index outside the list throws instead of yielding null; the catch below sends
            // it to the error page too.
            geomap = (CitationGeomap)geomaps.get(visualElementIndex);
         }

         // report an error if the requested geomap cannot be located!
         if (null == geomap) {
            return elementNotFound(mapping, request);
         }

         // create the data model if it is missing and a parent data selection exists
         if (null == geomap.getDataModel()) {
            // A data model is created only when none exists, so reopening the dialog keeps an
            // existing model.
            if (null != geomap.getSection().getParentDataSelectionForVisualElement()) {
               geomap.newDataModel(section.getParentDataSelectionForVisualElement());
            }
         }

         // initialize the form bean
         bean.initialize(geomap);
      } catch (Exception e) {
         // Failures are logged and sent to the error page instead of the dialog.
         log.log(Log.ERROR, e);
         return elementNotFound(mapping, request);
      }


      // trace
      // -------------------
      log.log(Log.INFO, bean);

      // return
      // -------------------
      return mapping.getInputForward();

   }

   /**
    * Sends the request to the error page: the geomap of the dialog cannot be located.
    */
   private ActionForward elementNotFound(ActionMapping mapping, HttpServletRequest request)
      throws IOException, ServletException {
      String message =
         L10N.getThreadL10N().getString("error.report.element.not.found.txt");
      return sendToErrorPage(new CitationReportException(message),
         getServlet().getServletContext(),
         mapping,
         request);
   }

   /**
    * Commits the dialog. The session copy of the form bean is removed only after a successful
    * commit, so a failed commit leaves it in place. Either way the input forward is returned, and
    * the outcome travels in the RESULT_CODE_KEY request attribute. Only CitationReportException is
    * caught here; other exceptions propagate.
    */
   public ActionForward closeDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int visualElementIndex) throws IOException, ServletException {

      // work objects
      // -----------------------------
      BuilderMapDataDialogFormBean bean =
         (BuilderMapDataDialogFormBean)form;
      boolean success = true;

      // trace
      // --------------------------
      log.log(Log.INFO, bean);

      // perform a commit of the form bean
      // ---------------------------------
      try {
         bean.commit();

         // the bean is not reused, so remove it from the session scope
         request.getSession().removeAttribute(mapping.getName());

      } catch (CitationReportException cre) {
         log.log(Log.ERROR, cre);
         success = false;
      }

      // return
      request.setAttribute(
         "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
         (success? CitationDialogAction.RC_SUCCESS : CitationDialogAction.RC_FAILURE));
      return mapping.getInputForward();
   }

}
