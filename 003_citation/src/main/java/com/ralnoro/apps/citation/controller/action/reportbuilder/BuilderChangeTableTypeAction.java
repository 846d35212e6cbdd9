package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Switches a table element in the current section between CROSSTAB_TYPE and LIST_TYPE, using the
 * wrsTableType and index parameters. Every path returns the "builder" forward.
 */
public final class BuilderChangeTableTypeAction extends CitationAction {

    /**
     * Method that performs the action defined for the class
     *
     * @param log                       Locale sensitive logging capability
     *                                  associated with the session object for this
     *                                  request.
     * @param errors                    Holds the error messages for this request.
     * @param mapping                   ActionMapping used to select this instance.
     * @param form                      ActionForm (optional) The form bean for this
     * 									request (if any).
     * @param response                  HttpServletResponse  The response
     * 									we are creating.
     * @param request                   HttpServletRequest The request we
     * 									are handling.
     * @exception IOException 			if an input/output error occurs
     * @exception ServletException 		if a servlet exception occurs
     * @return Struts ActionForward forward destination after page processing
     */
    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm form,
	    ActionErrors errors, Log log, HttpServletRequest request,
	    HttpServletResponse response)
	    throws IOException, ServletException {
	ReportBuilderFormBean rbfb = (ReportBuilderFormBean) form;

	String tableType = request.getParameter("wrsTableType");
	String sIndex = request.getParameter("index");

	// Retrieve the current section.
	CitationSection section = rbfb.getCurrentSection();

	// If the request parms are null log warning and return mapping to builder
	if (tableType != null && sIndex != null) {
	    // if the section is null get out
	    if (section == null) {
		log.log(Log.INFO,
		"No section exists so table type could not be changed");
	    } else {
		// The index must be an integer string, or Integer.parseInt throws NumberFormatException.
		CitationVisualElement ve = section.getVisualElement(Integer.parseInt(sIndex));
		// If the VisualElement exists and is in fact a table
		if (ve != null && ve instanceof CitationTable) {
		    try {
		        CitationTable table = (CitationTable) ve;

		        // If they are different change the table type
		        if (!table.getType().equals(tableType) &&
		        ((tableType.equals("CROSSTAB_TYPE")) ||
		        (tableType.equals("LIST_TYPE")))) {
		            table.setType(tableType);
		        }
		    } catch (CitationReportException e) {
		        // A failed type change is only logged. The user still returns to the builder.
		        log.log(Log.ERROR, e);
		    }
		}
	    }
	} else {
	    log
	    .log(Log.INFO,
	    "No table type or visual element index were specified");
	}
	// Return back to the builder.
	return (mapping.findForward("builder"));
    }
}
