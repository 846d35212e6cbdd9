package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderNewSectionDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Controller for the New Section dialog. On open it proposes an unused default name. On close it
 * creates the section and can copy the data selection, header and footer from existing sections.
 */
public class BuilderNewSectionDialogAction extends CitationDialogAction
{

   public ActionForward openDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int linenum) throws IOException, ServletException {

      // local variables
      // -------------------------
      SessionScopeManager ssm =
         SessionScopeManager.getSessionScopeManager(request);
      L10N l10n = L10N.getL10N(ssm);

      // work objects
      // ---------------------
      BuilderNewSectionDialogFormBean newSectionBean =
         (BuilderNewSectionDialogFormBean)form;
      ReportBuilderFormBean builderBean =
         (ReportBuilderFormBean) request.getSession().getAttribute("reportBuilderForm");
      // The number is formatted with the session locale's integer grouping, so 1000 may appear as
      // "1,000" or "1.000".
      NumberFormat numFmt =
         NumberFormat.getIntegerInstance(ssm.getLocale());

      // process data
      // ------------------------
      int k = builderBean.getSectionCount() + 1;
      String raw = "";
      // The counter starts one past the current section count and rises until the formatted name
      // matches no existing section. For example, with 3 sections and the name for 4 already
      // taken, the name for 5 is proposed.
      while (true) {

         // build a mock section name using the localizable template
         // ----------------------
         raw = l10n.processFormat(
            "builder.section.name.fmt.txt",
            numFmt.format(Integer.valueOf(k)));
         // The name is trimmed so the uniqueness check sees the same text that is proposed.
         raw = raw.trim();

         if (null == builderBean.findSectionBeanByName(raw)) {
            /*
                ok,  -- this auto-generated name is not being used,  no need to
                continue further
             */
            break;
         } else {
            // increment counter and try again
            // ---------------------------------
            k++;
         }
      }

      // update bean
      // --------------------------
      newSectionBean.initialize(builderBean, raw);


      // trace
      // ------------------------
      log.log(Log.INFO, newSectionBean);

      // return
      // --------------------------
      return ServletUtils.makeActionForward(mapping);
   }


   // D I A L O G    C L O S E
   // D I A L O G    C L O S E
   // D I A L O G    C L O S E
   // D I A L O G    C L O S E

   public ActionForward closeDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int linenum) throws IOException, ServletException {

      // default return
      // ------------------
      ActionForward ret =
         ServletUtils.makeActionForward(mapping);

      // local variables
      // ----------------------------
      HttpSession hsession = request.getSession();

      // Obtain handles on form beans
      // --------------------------------------
      BuilderNewSectionDialogFormBean newSectionBean =
         (BuilderNewSectionDialogFormBean)form;
      ReportBuilderFormBean builderBean =
         (ReportBuilderFormBean)hsession.getAttribute(
            "reportBuilderForm");

      // process a new section using the supplied name
      // ---------------------------------------
      synchronized(newSectionBean) {
         // Both beans are locked, form bean first and then builder bean, so concurrent closes in
         // one session run one at a time. Other code that locks both must use the same order to
         // avoid deadlock.
         synchronized(builderBean) {

            // rectify name
            // --------------------------------------
            newSectionBean.setSectionName(
               newSectionBean.getSectionName().replace('\\', (char)0x20));

            // validate the new section name
            // --------------------------------
            _formValidation(newSectionBean, builderBean, errors);
            // A duplicate name returns before anything changes and before the session bean is
            // removed, so the dialog keeps the entered values.
            if (!errors.isEmpty()) {
               return ret;
            }

            // clear current selections as a new section is being created
            builderBean.setLayoutSelectedCells("");
            // Selections are cleared only after validation passes, so a rejected name leaves them
            // intact.
            builderBean.setLayoutSelectedElements("");

            // process new section conditions
            // ----------------------------------------------------------
            String sectionName = newSectionBean.getSectionName();
            builderBean.newCurrentSection(sectionName, false);
            CitationSection section = builderBean.getCurrentSection();

            /*
             * handle cross-section data copying
             */
            _copyDataIfRequested(errors, request, newSectionBean, builderBean, section);

            /*
             * handle cross-section header copying
             */
            _copyHeaderIfRequested(request, newSectionBean, builderBean, section);

            //
            // handle cross-section footer copying
            //
            _copyFooterIfRequested(request, newSectionBean, builderBean, section);
         }

         log.log(Log.INFO, newSectionBean);
      }

      // By this point the section already exists. A failed data copy still adds an error, and the
      // form bean is then kept in the session.
      if (errors.isEmpty()) {
         request.getSession().removeAttribute(mapping.getName());
         request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
      }

      // return
      // ---------------------------------
      return ret;
   }

   /**
    * Runs only when "COPY" is chosen. An unparsable or out-of-range source index is logged and
    * skipped. A copy failure is logged but not reported to the user.
    */
   private void _copyFooterIfRequested(
      HttpServletRequest request,
      BuilderNewSectionDialogFormBean newSectionBean,
      ReportBuilderFormBean builderBean,
      CitationSection section) {
      // cross-section footer copying
      // ----------------------------
      if ("COPY".equals(newSectionBean.getCopyFooter())) {
         int copySection =
            _determineSectionIndex(newSectionBean.getCopyFooterSection(), builderBean);
         if (-1 != copySection) {
            try {
               section.copyFooterFrom(
                  builderBean.getSection(copySection));
            } catch (CitationReportException cre) {
               SessionScopeManager.getLog(request, this).log(Log.WARN, cre);
            }
         } else {
            SessionScopeManager.getLog(request, this).log(
               Log.WARN,
               "An invalid section index was specified for the " +
               "section from which to copy footer " +
               "information. Requested section index --> ",
               newSectionBean.getCopyFooterSection());
         }
      }
   }

   /**
    * Same rules as the footer copy. Nothing is copied unless "COPY" is chosen and the index
    * resolves to an existing section.
    */
   private void _copyHeaderIfRequested(
      HttpServletRequest request,
      BuilderNewSectionDialogFormBean newSectionBean,
      ReportBuilderFormBean builderBean,
      CitationSection section) {
      // cross-section header copying
      // ----------------------------
      if ("COPY".equals(newSectionBean.getCopyHeader())) {
         int copySection =
            _determineSectionIndex(newSectionBean.getCopyHeaderSection(), builderBean);
         if (-1 != copySection) {
            try {
               section.copyHeaderFrom(
                  builderBean.getSection(copySection));
            } catch (CitationReportException cre) {
               SessionScopeManager.getLog(request, this).log(Log.WARN, cre);
            }
         } else {
            SessionScopeManager.getLog(request, this).log(
               Log.WARN,
               "An invalid section index was specified for the " +
               "section from which to copy header " +
               "information. Requested section index --> ",
               newSectionBean.getCopyHeaderSection());
         }
      }
   }

   private void _copyDataIfRequested(
      ActionErrors errors,
      HttpServletRequest request,
      BuilderNewSectionDialogFormBean newSectionBean,
      ReportBuilderFormBean builderBean,
      CitationSection section) {
      // Copies the data selection and synchronises only for OLAP sources. Prompts are endorsed
      // after any successful copy. A CitationReportException at any step adds a global error but
      // leaves the new section in place.
      if ("COPY".equals(newSectionBean.getCopyData())) {

         Log log =
            SessionScopeManager.getSessionScopeManager(request).getLog(this);

         try {
            int copySection =
               _determineSectionIndex(newSectionBean.getCopyDataSection(), builderBean);
            if (-1 != copySection) {
               CitationSection srcSection =
                  builderBean.getSection(copySection);
               section.copyDataSelectionFrom(srcSection);

               /*
                  when the source section is an OLAP section, the new section
                  is synchronized explicitly; prompts are endorsed in all cases
                */
               if (srcSection.isOLAP()) {
                  section.synchronize();
               }
               section.endorsePrompts(true);
            } else {
               log.log(
                  Log.WARN,
                  "An invalid section index was specified for the " +
                  "section from which to copy data. Requested section index --> ",
                  newSectionBean.getCopyDataSection());
            }
         } catch (CitationReportException cre) {
            /*
            There was a problem copying data selection from the selected
            source section.   Record this condition and continue.
            */
            log.log(Log.INFO, cre);
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("wrs.model.rom.failToCopyDS.fmt.txt"));
         }
      }

   }


   // -----------------------------
   // p r i v a t e   m e t h o d s
   // -----------------------------

   /**
    * Attempts to convert the specified index string into a valid section index.
    * The return value is -1 if the supplied index was not valid for the active
    * report builder data.
    */
   private int _determineSectionIndex(
      String indexAsString,
      ReportBuilderFormBean builderBean) {

      // default return
      // -------------------------
      int refSection = -1;

      // conversion
      // ----------------------------
      try {
         // A null or non-numeric string throws NumberFormatException and yields -1. With 3
         // sections, "0" to "2" are accepted, while "3" or "-1" give -1.
         refSection = Integer.parseInt(indexAsString);

         // ensure within range
         // -------------------------------
         if ((refSection < 0)
             || (refSection >= builderBean.getSectionCount())) {
            refSection = -1;
         }
      } catch (NumberFormatException nfe) {
      }

      // return
      // ----------------------
      return refSection;
   }

   private void _formValidation(
      BuilderNewSectionDialogFormBean newSectionBean,
      ReportBuilderFormBean builderBean,
      ActionErrors errors) {

      // The name is checked after backslashes were turned into spaces, so "a\b" is tested as "a
      // b".
      if (null != builderBean.findSectionBeanByName(
            newSectionBean.getSectionName())) {
         errors.add(
            ActionErrors.GLOBAL_MESSAGE,
            new ActionMessage("error.builder.new.section.name.txt"));
      }
   }
}
