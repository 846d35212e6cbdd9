/*
 * Backs the rename-section dialog, with the report builder bean held in the session under
 * "reportBuilderForm" shared by both steps. Opening copies the current section's label into the
 * form so the user edits the existing name. Closing reads the edited name, ignores it when blank,
 * rejects it when findSectionBeanByName already returns a section for it, and otherwise hands it
 * to renameSection on the builder bean. Both steps return the forward built from the mapping.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderRenameSectionDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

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
 * Performs logic driving back-end Web for the Rename Section dialog.
 *
 */
public class BuilderRenameSectionDialogAction extends CitationDialogAction
{

   public ActionForward openDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int index) throws IOException, ServletException {
      BuilderRenameSectionDialogFormBean renameBean =
         (BuilderRenameSectionDialogFormBean)form;

      // attempt to smart-populate a section "title"
      // ------------------------------------
      ReportBuilderFormBean builderRoot = (ReportBuilderFormBean)
         request.getSession().getAttribute(
            "reportBuilderForm");
      // The builder bean must already be in the session; if it is absent, this call throws because
      // the cast yields null.
      CitationSection cs = builderRoot.getCurrentSection();

      // use the current section label
      // -----------------------------
      renameBean.setSectionName(cs.getLabel());

      return ServletUtils.makeActionForward(mapping);
   }

   /**
    * @see CitationAction#closeDialog
    */
   public ActionForward closeDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int index) throws IOException, ServletException {
      BuilderRenameSectionDialogFormBean renameBean =
         (BuilderRenameSectionDialogFormBean)form;
      ReportBuilderFormBean builderRoot = (ReportBuilderFormBean)
         request.getSession().getAttribute(
            "reportBuilderForm");
      ActionForward fwd = ServletUtils.makeActionForward(mapping);

      String label = renameBean.getSectionName();
      log.log(Log.INFO, "Renaming existing section name=", label);

      // An empty or whitespace-only name, such as "   ", skips the rename and adds no error, so
      // the close ends as if accepted.
      if (!CommonUtils.isEmptyOrWhiteSpace(label)) {

         // Any name that findSectionBeanByName finds blocks the rename and reuses the new-section
         // dialog's error message.
         if (null != builderRoot.findSectionBeanByName(label)) {
            errors.add(
               ActionErrors.GLOBAL_MESSAGE,
               new ActionMessage("error.builder.new.section.name.txt"));
            // Returning here keeps renameSection from running after the error is recorded.
            return fwd;
         }

         // rename the current section
         // -----------------------------------
         builderRoot.renameSection(label);
      }

      return fwd;
   }
}
