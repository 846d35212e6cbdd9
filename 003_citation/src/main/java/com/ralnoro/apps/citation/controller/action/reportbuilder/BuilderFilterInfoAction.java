package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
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

public class BuilderFilterInfoAction extends CitationAction {
    
    /**
     * This constant holds the same name as the parameter read below.
     */
    public static final String ELEMENT_INDEX = "element_index";
    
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
	
	// The index is parsed before the section check. A missing or non-numeric element_index throws
	// NumberFormatException.
	int elementIndex = Integer.parseInt( request.getParameter("element_index") );
	ReportBuilderFormBean rbfb = (ReportBuilderFormBean) form;
	CitationSection section = rbfb.getCurrentSection();
	if ( section == null ) {
	    // With no current section, null is returned and Struts performs no forward.
	    return null;
	}
	CitationVisualElement ve = section.getVisualElement(elementIndex);
	
	// The success view reads the element's report object from this attribute. isViewMode is set as
	// the string "false", not a Boolean.
	request.setAttribute("viewToGetFilterInfoKey", WRSReportUtil.getRomElement(ve));
	request.setAttribute("isViewMode", "false");
	    
	return mapping.findForward("success");
    }
    
}
