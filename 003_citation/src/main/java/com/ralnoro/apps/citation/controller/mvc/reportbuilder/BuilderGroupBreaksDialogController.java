/*
 * Runs the group-breaks dialog of the report builder. Both handlers work on the form bean handed
 * in by the endpoint and on the report builder form the session holds under reportBuilderForm.
 * openDialog fills the group-breaks bean from the report builder form. closeDialog checks the
 * chosen levels for duplicates and for levels of one hierarchy, and commits only when no error was
 * found. It then sets a success or failure result code.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BuilderGroupBreaksDialogController extends CitationDialogController {
	
    @RequestMapping("/builderGroupBreaks.rest")
    public ModelAndView builderGroupBreaks(@SessionAttribute(required = false, name = "builderGroupBreaksDialogForm") BuilderGroupBreaksDialogFormBean formBean,
                                           HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderGroupBreaks");
        return super.processRest(mapping, formBean, request, response);
    }

	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		BuilderGroupBreaksDialogFormBean builderGroupBreaksDialogForm = (BuilderGroupBreaksDialogFormBean)form;
        // The report builder form is read from a fixed session key, not from the mapping name.
        ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
        builderGroupBreaksDialogForm.initialize(reportBuilderForm,request);
        logger.log(Log.INFO, builderGroupBreaksDialogForm);

        // Both handlers build their reply with ServletUtils.makeRestForward from the mapping.
        return ServletUtils.makeRestForward(mapping);
	}

	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        BuilderGroupBreaksDialogFormBean builderGroupBreaksDialogForm = (BuilderGroupBreaksDialogFormBean)form;
        ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
		// Reject duplicate group breaks and group breaks on levels of the same hierarchy.
		boolean hasBGDups = ReportWizardFormBean.hasDuplicateGroupBreaks(builderGroupBreaksDialogForm.getBygroupLevelArray(),
				builderGroupBreaksDialogForm.getNewPageCheckedArray());
		
		// The hierarchy check uses the same level array and new-page flags as the duplicate check,
		// plus the current section of the report builder form.
		boolean hasLevelsInSameHierarchy = ReportWizardFormBean.hasLevelsInSameHierarchy(
																					builderGroupBreaksDialogForm.getBygroupLevelArray(),
																					builderGroupBreaksDialogForm.getNewPageCheckedArray(),
																					reportBuilderForm.getCurrentSection());
		
		// When both problems occur, an OLAP report gets the combined message and a relational one
		// gets only the duplicate message. For example, duplicates plus same-hierarchy levels on a
		// non-OLAP report yields error.duplicated.group.breaks.txt.
		if(hasBGDups && hasLevelsInSameHierarchy) {
			if(reportBuilderForm.isOLAP()) {
				errors.add("dupByGroups", new ActionMessageObject("error.duplicatedAndSameLevels.group.breaks.txt"));
			}else {
				errors.add("dupByGroups", new ActionMessageObject("error.duplicated.group.breaks.txt"));
			}
			// Each error branch adds exactly one message under dupByGroups and puts the errors
			// object on the request under sas_wrs_web_errors.
			request.setAttribute("sas_wrs_web_errors",errors);
		}else if(hasBGDups) {
			errors.add("dupByGroups", new ActionMessageObject("error.duplicated.group.breaks.txt"));
			request.setAttribute("sas_wrs_web_errors",errors);
		} else if(hasLevelsInSameHierarchy) {
			if(reportBuilderForm.isOLAP()) {
				errors.add("dupByGroups", new ActionMessageObject("error.sameLevels.group.breaks.OLAP.txt"));
			}else {
				errors.add("dupByGroups", new ActionMessageObject("error.sameLevels.group.breaks.relational.txt"));
			}
			request.setAttribute("sas_wrs_web_errors",errors);
		}
		
		if (errors.isEmpty())
		{
            // Commit the group breaks only when validation found no errors.
            ActionMessageObject error = builderGroupBreaksDialogForm.commit();
            // A non-null result from commit is an error, and it is added under groupBreakError.
            if(error != null)
            {
                errors.add("groupBreakError",error);
                request.setAttribute("sas_wrs_web_errors",errors);
            }
		}
		// errors is checked again because commit may have added an error after validation passed.
		if (!errors.isEmpty())
		{
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
		else
		{
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
			// Only on success is the dialog's form bean removed from the session under the mapping
			// name.
			request.getSession().removeAttribute(mapping.getName());
		}
        // The form is logged after the result code is set, whatever the outcome.
        logger.log(Log.INFO, builderGroupBreaksDialogForm);
        return ServletUtils.makeRestForward(mapping);
	}
}
