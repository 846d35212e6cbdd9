package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderRenameSectionDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * This class opens, processes, and closes the rename section dialog.
 */
@Controller
public class BuilderRenameSectionDialogController extends CitationDialogController {

    /**
     * Called for a "rest" request.
     *
     * @param form The action form.
     * @param request The HTTP servlet request that generated
     *        this action.
     * @param response the HTTP servlet response that is returned
     *         from this action.
     */
    @RequestMapping("/builderRenameSection.rest")
    public ModelAndView builderRenameSection(
            @SessionAttribute(required=false, name="builderRenameSectionDialogForm")
                    BuilderRenameSectionDialogFormBean builderRenameSectionDialogForm,
            HttpServletRequest request, 
            HttpServletResponse response)
                throws IOException, ServletException {
        ActionMappingEntity mapping =
                MvcConfig.getActionMappingEntity("/builderRenameSection");
        
        return super.processRest(mapping, builderRenameSectionDialogForm, request, response);
    }

	/**
	 * Called to open our dialog.  Sets the fields on the action form
	 * from the attribute values of the currently selected section.
	 *
	 * @param mapping  this action's mapping configuration entity.
	 * @param form  this action's associated form bean.
	 * @param errors  the action's dialog of errors.
	 * @param logger  this action's logger object.
	 * @param request  the HTTP servlet request object that generated this
	 *                 action.
	 * @param response  the HTTP servlet response that is expected back
	 *                 from this action.
	 * @param index unused index #
	 *
	 * @return The forward entity containing the forward prepared for
	 *         a result of this action forward.
	 */
	@Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {
		
		// Boilerplate
		final BuilderRenameSectionDialogFormBean newSectionForm = (BuilderRenameSectionDialogFormBean)form;
		// The builder form is read from the session under "reportBuilderForm". The dialog opens
		// showing the current section's label.
		final ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) request.getSession()
                .getAttribute("reportBuilderForm");
		
        // Initialize the rename form to the existing section name.
		newSectionForm.setSectionName(reportBuilderForm.getCurrentSection().getLabel());
        return ServletUtils.makeRestForward(mapping);
	}

	/**
	 * The user has hit OK on our dialog, so we need to do updates.
	 *
	 * @param mapping  this action's mapping configuration entity.
	 * @param form  this actions's associated form bean.
	 * @param errors  the action's dialog of errors.
	 * @param logger  this actions's logger object.
	 * @param request  the HTTP servlet request object that generated this
	 *                 action.
	 * @param response  the HTTP servlet response that is expected back
	 *                  from this action.
	 * @param index unused index #
	 *
	 * @return The forward entity containing the forward prepared for
	 *         a result of this action forward.
	 */
	@Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {
		final BuilderRenameSectionDialogFormBean newSectionForm = (BuilderRenameSectionDialogFormBean)form;
		final ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) request.getSession()
                    .getAttribute("reportBuilderForm");
        
		ModelAndView outForward = ServletUtils.makeRestForward(mapping);
        
        // Content validation runs before the blank check, so even a blank name is validated.
        final String name = newSectionForm.getSectionName();
        
        try
        {
            BeanValidator.validateGeneralStringContent(name);
        }
        catch(BeanValidator.BeanValidatorXSSException bvxe)
        {
            // Improper content is raised as an IOException rather than added as a dialog error, so
            // the dialog does not show it.
            throw new IOException(bvxe.getMessage());
        }
        logger.log(Log.INFO,"Renaming existing section name=",name);
        // A blank name leaves the section unchanged.
        if (!CommonUtils.isEmptyOrWhiteSpace(name))
        {
            // The current section is not excluded from the lookup. If the lookup returns it,
            // submitting its own name is rejected as a duplicate.
            CitationSection existingSectionWithName = reportBuilderForm.findSectionBeanByName(name);
            
            if (existingSectionWithName != null) 
            {
                // The error is added and the rename skipped. The form stays in the session, since
                // this method never removes it.
                errors.add("action.GLOBAL_MESSAGE",
                        new ActionMessageObject("error.builder.new.section.name.txt"));
                return outForward; 
            }
            // Only the new name is passed in, and the builder form decides which section is
            // renamed.
            reportBuilderForm.renameSection(name);
		}
				
		// A blank or whitespace-only name returns here with no error and no change.
		return outForward;
	}
}
