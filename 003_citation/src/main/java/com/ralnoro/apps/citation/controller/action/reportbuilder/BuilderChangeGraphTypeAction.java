package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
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
 * Changes the graph type of one visual element in the current section, using the wrsGraphType and
 * index parameters. Every path returns the "builder" forward.
 */
public final class BuilderChangeGraphTypeAction
	extends CitationAction {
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

	String graphType = request.getParameter("wrsGraphType");
	String sIndex = request.getParameter("index");

	// Retrieve the current section.
	CitationSection section = rbfb.getCurrentSection();

	// If the request parms are null log warning and return mapping to builder
	if (graphType != null && sIndex != null) {
	    // if the section is null get out
	    if (section == null) {
		log.log(Log.INFO,
		"No section exists so table type could not be changed");
	    } else {
                // The index must be an integer string, or Integer.parseInt throws
                // NumberFormatException. An index of -1 is rejected with a log entry.
                int index = Integer.parseInt(sIndex);
                if (index == -1) {
        	    log.log(Log.INFO,
        	    "The visual element index was -1 so graph type can't be changed.");

                } else {
        	    CitationVisualElement ve = section.getVisualElement(index);
        	    // If the VisualElement exists and is in fact a Graph
        	    if (ve != null && ve instanceof CitationGraph) {
        		CitationGraph graph = (CitationGraph) ve;
        		// A value of -1 marks an unrecognised graph type name, and such names leave the
        		// graph unchanged.
        		int type = -1;

        		// Map the requested graph type name to its graph type code
        		if (graphType.equals("Bar_Graph")) {
        			// These codes go to GraphProperties.setType and are compared with
        			// graph.getType(). That comparison is what skips an update when the graph
        			// already has the requested type.
        			type = 1;
        		} else if (graphType.equals("Bar_Line_Graph")) {
        			type = 5;
        		} else if (graphType.equals("Line_Graph")) {
        			type = 3;
        		} else if (graphType.equals("Pie_Graph")) {
        			type = 2;
        		} else if (graphType.equals("Scatter_Plot")) {
        			type = 4;
        		} else if (graphType.equals("Bubble")) {
        			type = 99;
        		} else if (graphType.equals("Waterfall")) {
        			type = 11;
        		}

        		// If they are different change the type of the visual element
        		if (graph.getType() != type && type != -1) {
        		    // The new properties start from defaultProperties() with only the type set.
        		    GraphProperties properties = graph.defaultProperties();
        		    properties.setType(type);

        		    try {
        			graph.updateGraph(properties);
        		    } catch(CitationReportException e) {
          		    	// An update failure goes to the session-independent log. The request still
          		    	// returns to the builder.
          		    	Log globalLog = SessionScopeManager.getLogWOSession(this);
           			globalLog.log(Log.WARN, e);
         		    }
        		}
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
