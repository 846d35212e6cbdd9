/*
 * Backs the reorder-sections dialog. Opening only logs the form bean as received and returns the
 * mapping's forward; nothing here fills the bean. Closing passes the bean's section order to
 * reorderSections on the report builder bean held in the session under "reportBuilderForm", then
 * logs the bean and returns the same forward.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderReorderSectionsDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BuilderReorderSectionsDialogAction extends CitationDialogAction
{

   public ActionForward openDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int index) throws IOException, ServletException {

      // local variables
      // --------------------
      BuilderReorderSectionsDialogFormBean reorderBean =
         (BuilderReorderSectionsDialogFormBean)form;

      // trace and return navigation
      // -------------------------
      log.log(Log.INFO, reorderBean);

      return ServletUtils.makeActionForward(mapping);
   } // end openDialog


   public ActionForward closeDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log log,
      HttpServletRequest request,
      HttpServletResponse response,
      int index) throws IOException, ServletException {

      HttpSession hsession = request.getSession();

      BuilderReorderSectionsDialogFormBean reorderBean =
         (BuilderReorderSectionsDialogFormBean)form;

      ReportBuilderFormBean builderBean = (ReportBuilderFormBean)
         hsession.getAttribute("reportBuilderForm");

      // The order goes to the builder bean unchecked, and the builder bean must be in the session,
      // or this line throws.
      builderBean.reorderSections(reorderBean.getSectionOrder());

      // trace and return
      // ---------------------------------
      log.log(Log.INFO, reorderBean);
      // No errors or result code are set here, so any failure inside reorderSections propagates
      // out of this method.
      return ServletUtils.makeActionForward(mapping);
   }
}
