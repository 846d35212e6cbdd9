package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderNewSectionDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;
import java.text.NumberFormat;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * This class opens, processes, and closes the new section dialog.
 */
@Controller
public class BuilderNewSectionDialogController extends CitationDialogController {

   /**
     * Called for a "rest" request.
     *
     * @param form The action form.
     * @param request The HTTP servlet request that generated
     *        this action.
     * @param response the HTTP servlet response that is returned
     *         from this action.
     */
    @RequestMapping("/builderNewSection.rest")
    public ModelAndView builderNewSection(
            @SessionAttribute(required=false, name="builderNewSectionDialogForm")
                    BuilderNewSectionDialogFormBean builderNewSectionDialogForm,
            HttpServletRequest request, 
            HttpServletResponse response)
                throws IOException, ServletException {
        ActionMappingEntity mapping =
                MvcConfig.getActionMappingEntity("/builderNewSection");
        
        return processRest(mapping, builderNewSectionDialogForm, request, response);
    }

	/**
	 * Called to open our dialog.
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
		final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		final L10N rsrcBundle = L10N.getL10N(smgr);
		final BuilderNewSectionDialogFormBean newSectionForm = (BuilderNewSectionDialogFormBean)form;
		
		final ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) request.getSession()
                                .getAttribute("reportBuilderForm");
		// Section numbers are whole numbers, formatted for the user's locale.
		final NumberFormat intFormat = NumberFormat.getIntegerInstance(smgr.getLocale());
		// Candidates start one past the section count and rise until no section has the name. With
		// 3 sections, suffix 4 is tried first, then 5 if that name is taken. The loop ends because
		// there are finitely many sections.
		int n = reportBuilderForm.getSectionCount()+1;
		String sectionName="";
		while (true) {
			// The integer format groups digits for the user's locale. In an English locale, 1000
			// becomes "1,000".
			final String nameSuffix = intFormat.format(n);
			sectionName = rsrcBundle.processFormat("builder.section.name.fmt.txt", nameSuffix);
			// The trimmed text is both checked for collisions and offered as the default name, so
			// the two always agree.
			sectionName = sectionName.trim();
            // Search for name collision ==> keep increasing suffix until no collision.
			if (reportBuilderForm.findSectionBeanByName(sectionName) == null) {
				break;   // Collision-free section name found.
			}
			n++;
		}
		
		// Initialize the form for the new section.
		newSectionForm.initialize(reportBuilderForm, sectionName);
		
		logger.log(Log.INFO,newSectionForm);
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
    public ModelAndView closeDialog(ActionMappingEntity mapping,
			ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {
		// The same forward is returned on every exit, including the early return on validation
		// errors.
		ModelAndView outForward = ServletUtils.makeRestForward(mapping);
		HttpSession session = request.getSession();
				
		final BuilderNewSectionDialogFormBean newSectionForm = (BuilderNewSectionDialogFormBean)form;
		final ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) session.
                                    getAttribute("reportBuilderForm");
		
		// The new section form is always locked before the builder form. Any other code that holds
		// both must take them in this order.
		synchronized (newSectionForm) {
			synchronized (reportBuilderForm) {	

				// Backslashes in the section name are replaced with spaces.
		        newSectionForm.setSectionName(newSectionForm.getSectionName().replace('\\',' '));
		
		        // Perform validation of the inputs.  Any errors will be reported
			    // in the dialog so the user can make corrections.
			    _formValidation(newSectionForm, reportBuilderForm, errors);
			
				// When validation fails, the method returns before anything in the builder form is
				// changed.
				if (!errors.isEmpty()) {
					return outForward;
				}
							
				try {
					// Selections are cleared before the new section becomes current. A content
					// check failure here is recorded as an error, but creation still goes ahead.
					reportBuilderForm.setLayoutSelectedCells("");
					reportBuilderForm.setLayoutSelectedElements("");
				}
				catch (BeanValidator.BeanValidatorXSSException e) {
					errors.add("action.GLOBAL_MESSAGE",
							   new ActionMessageObject(e.getMessage()));
                            
				}

				// Create the new section.
				reportBuilderForm.newCurrentSection(newSectionForm.getSectionName(),false);
				// The new section is now current, and every copy step below writes into it.
				CitationSection newSectionBean = reportBuilderForm.getCurrentSection();

				// If the user wants to copy the data selection info,
				// invoke the copy API.

				_copyDataIfRequested (errors, request, newSectionForm, reportBuilderForm, newSectionBean);

				// If requested, copy header data from the specified CitationSection
				_copyHeaderIfRequested (request, newSectionForm, reportBuilderForm, newSectionBean);

				// If requested, copy footer data from the specified CitationSection
				_copyFooterIfRequested (request, newSectionForm, reportBuilderForm, newSectionBean);

			}	
			logger.log(Log.INFO,newSectionForm);
		}
		
		// Errors added after creation, from clearing selections or copying data, leave the section
		// created but keep the form in the session.
		if (errors.isEmpty()) {
			request.getSession().removeAttribute(mapping.getName());
		}
		
		return outForward;
	}
	
	/**
	 * Called internally when a footer copy has been requested.
	 * Footer copy operation is performed by the API.
	 */
	private void _copyFooterIfRequested (HttpServletRequest request,
			BuilderNewSectionDialogFormBean newSectionForm,
			ReportBuilderFormBean reportBuilderForm,
			CitationSection newSection) {
			
		// The constant is compared first, so a null choice means no copy.
		if ("COPY".equals(newSectionForm.getCopyFooter())) {
			// An index that cannot be used comes back as -1 and only produces a warning.
			int footerSectionIndex = _determineSectionIndex (newSectionForm.getCopyFooterSection(), reportBuilderForm);
			if (footerSectionIndex != -1) {
				// valid index
				try {
					// Copy the footer from named section.
					CitationSection footerCitationSection =
					reportBuilderForm.getSection(footerSectionIndex);
					// Copy failures are logged as warnings only. No dialog error is added, so the
					// section stays without a footer.
					newSection.copyFooterFrom(footerCitationSection);
				} 
				catch (CitationReportException crExc) {
					SessionScopeManager.getLog(request, this)
				                .log(Log.WARN, crExc);
				}
			} 
			else {
				SessionScopeManager.getLog(request, this)
	                .log(Log.WARN,
		    			"An invalid section index was specified for the section from which to copy footer information. Requested section index --> ",
		    			newSectionForm.getCopyFooterSection());
			}
		}
	}

	/**
	 * Called internally when a header copy has been requested.
	 * Header copy operation is performed by the API.
	 */
	private void _copyHeaderIfRequested (HttpServletRequest request,
			BuilderNewSectionDialogFormBean newSectionForm,
			ReportBuilderFormBean reportBuilderForm,
			CitationSection newSection) {
		
		// This mirrors the footer copy: a null choice means no copy, and a bad index or copy
		// failure is only logged.
		if ("COPY".equals(newSectionForm.getCopyHeader())) {
			int headerSectionIndex = _determineSectionIndex (newSectionForm.getCopyHeaderSection(), reportBuilderForm);
            if (headerSectionIndex != -1) {
                // valid index
                try {
                	// Copy the header from named section.
                	CitationSection headerCitationSection =
                	reportBuilderForm.getSection(headerSectionIndex);
                	newSection.copyHeaderFrom(headerCitationSection);
                } 
                catch(CitationReportException crExc) {
                    SessionScopeManager.getLog(request, this)
                	         .log(Log.WARN, crExc);
                }
            } 
            else {
                SessionScopeManager.getLog(request, this)
                .log(Log.WARN,
	    			"An invalid section index was specified for the section from which to copy header information. Requested section index --> ",
	    			newSectionForm.getCopyHeaderSection());
            }
		}
	}

	/**
	 * Called internally when a data selection copy has been requested.
	 * @param errors
	 * @param request
	 * @param newSectionForm
	 * @param reportBuilderForm
	 * @param newSection
	 */
	private void _copyDataIfRequested (ActionErrorObjects errors, HttpServletRequest request,
			BuilderNewSectionDialogFormBean newSectionForm,
			ReportBuilderFormBean reportBuilderForm,
			CitationSection newSection) {
		
		if ("COPY".equals(newSectionForm.getCopyData())) {
			SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
			Log logger = smgr.getLog(this);
			try {
	        	int copySourceSectionIndex = _determineSectionIndex (newSectionForm.getCopyDataSection(), reportBuilderForm);
	        	if (copySourceSectionIndex != -1) {
		        	// valid index
		        	// Copy the data binding from the section index.
		        	final CitationSection copySource = reportBuilderForm.getSection(copySourceSectionIndex);
		       		// The data selection is copied before the OLAP check, which is made on the
		       		// source section.
		       		newSection.copyDataSelectionFrom(copySource);
		       		if (copySource.isOLAP()) {
		       			// Only OLAP sources trigger synchronize, and it runs after the copy.
		       			newSection.synchronize();              // OLAP select synchronization.
		       		}
		       		// Prompts are endorsed after every successful data copy, whether the source is
		       		// OLAP or not.
		       		newSection.endorsePrompts(true);
	            }
	            else {
	            	logger.log(Log.WARN,
	        			"An invalid section index was specified for the section from which to copy data. Requested section index --> ",
	        			newSectionForm.getCopyDataSection());
	            }
			}
			catch (CitationReportException e) {
				// Unlike header and footer copies, a data copy failure becomes a global dialog
				// error.
				logger.log(Log.INFO,e);
				errors.add("action.GLOBAL_MESSAGE",
						   new ActionMessageObject("wrs.model.rom.failToCopyDS.fmt.txt"));
			}
		}
	}
	
	/**
	 * This helper method analyzes a section string retrieved from the
	 * form bean and returns the integer index or -1 if not valid.
	 *
	 * @param indexAsStr the string to convert to a number.
	 * @param reportBuilderForm the builder form to get copy section from.
	 *
	 * @return the integer representing the section index, or -1 on failure.
	 */
	private int _determineSectionIndex (String indexAsStr,
	                                    ReportBuilderFormBean reportBuilderForm) {
		// Examples with 3 sections: "2" gives 2, while "3", "-1", " 2", "abc" or null give -1.
		// Integer.parseInt neither trims nor accepts null.
		int index = -1;
		try {
			index = Integer.parseInt(indexAsStr);
		} catch (NumberFormatException e) {
			// index is -1, do nothing
		}
		
		if (index < 0 ||
			index >= reportBuilderForm.getSectionCount()) {
			// invalid index
			index = -1;
		}
		return index;
	}

	/**
	 * Performs form validation on the new section form's inbound fields.
	 *
	 * @param newSectionForm  the new section API form bean.
	 * @param reportBuilder  the report builder API bean.
	 * @param errors  the action dialog of errors.
	 */
	private void _formValidation (BuilderNewSectionDialogFormBean newSectionForm,
	                              ReportBuilderFormBean reportBuilder,
	                              ActionErrorObjects errors) {
	
		// Ensure the section name passes the content check
		// and is unique within the report.
		String newSectionName = newSectionForm.getSectionName();
		// Both checks always run. Improper content and a duplicate name produce the same single
		// message.
		boolean nameHasXSS = false;
		try {
			BeanValidator.validateGeneralStringContent(newSectionName);
		}
		catch (BeanValidator.BeanValidatorXSSException e) {
			// Section name has improper characters.
			nameHasXSS = true;
		}
	    // The lookup uses the name after backslashes were replaced with spaces.
	    CitationSection existingSectionWithName = reportBuilder.findSectionBeanByName(newSectionName);
		if ((nameHasXSS) || (existingSectionWithName != null)) {
				errors.add("action.GLOBAL_MESSAGE",
					   new ActionMessageObject("error.builder.new.section.name.txt"));
			}
	}
}
