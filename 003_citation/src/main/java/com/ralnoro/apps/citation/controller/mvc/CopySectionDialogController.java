package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.LabelValueBean;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.CopySectionDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Class CopySectionDialogController handles "copy Section" behaviour that occurs
 *  in the Citation "/copySection" action dialog mapping
 *
 */
@Controller
public class CopySectionDialogController extends CitationDialogController {
    
    /**
     * This is the APPLY_CMD_TYPE request value that asks applyDialog for a duplicate-name check.
     */
    public static final String CONFIRM_DUPLICATE_SECTION = "wrs_confirm_duplicate_section";
    public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
    
    @RequestMapping("/copySection.rest")
    public ModelAndView copySection(
            @SessionAttribute(required = false, name = "copySectionDialogForm") CopySectionDialogFormBean copySectionDialogForm, 
            HttpServletRequest request, 
            HttpServletResponse response
    ) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/copySection");
        return super.processRest(mapping, copySectionDialogForm, request, response);
    }

    /**
     * Open dialog
     *
     * @param mapping ActionMappingEntity
     * @param form ActionFormObject
     * @param errors ActionErrorObjects
     * @param logger Log
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param dialogContext int
     * @return ModelAndView  the REST forward for the dialog
     *
     * @exception IOException
     * @exception ServletException
     */
    @Override
    public ModelAndView openDialog(
            ActionMappingEntity mapping, 
            ActionFormObject form, 
            ActionErrorObjects errors,  
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response,
            int dialogContext
    ) throws IOException, ServletException {
        // cast the form
        CopySectionDialogFormBean copySectionForm = 
                (CopySectionDialogFormBean) form;
        
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        int currentSectionIndex = openReport.getCurrentSection();
        
        // Retrieve all sections names.
        String[] sectionLabels = (openReport == null) ? (new String[0]) : openReport.getSectionLabels();  
        // Each dropdown entry pairs a label with its zero-based position as the value; the third
        // section gets "2". closeDialog parses this back with Integer.parseInt.
        List<LabelValueBean> reportSections = new ArrayList<LabelValueBean>(0);
        L10N rsrcBundle = L10N.getL10N(smgr);
        int i = 0;
        for (i = 0; i < sectionLabels.length; i++) {
            LabelValueBean labelValueBean = new LabelValueBean(sectionLabels[i],  String.valueOf(i));
            reportSections.add(labelValueBean);
        }
        
        // Add section names to the form dropdown field.
        copySectionForm.setReportSections(reportSections);
        // Default to placing the copy after the currently selected section.
        copySectionForm.setSectionPlacement("SECTION_PLACEMENT_AFTER");
        // Preselecting the current section makes the default placement directly after it.
        copySectionForm.setSelectedSectionIndex(Integer.toString(currentSectionIndex));               

        // suggest a section name (loosely aligned with nnn of "Section nnn" where
        // value of nnn does not collide with name of any existing section)
        NumberFormat intFormat = NumberFormat.getIntegerInstance(smgr.getLocale());
        // With 3 sections the first candidate is built from 4.
        int n = openReport.getSectionCount() + 1; // <-- "Section nnn" --> "Section nn+1"
        String sectionName = "";
        boolean sectionNameFound;
        // n increases until the formatted name matches no existing label. If the name built from 4
        // is taken, 5 is tried next, and so on.
        do   {
            // Locale-aware integer format, so large numbers may carry grouping separators, such as
            // 1,000 in an English locale.
            String nameSuffix = intFormat.format(n);
            sectionName = rsrcBundle.processFormat("builder.section.name.fmt.txt", nameSuffix);
            // Trimmed because sectionNameExist uses exact equals, and surrounding whitespace from
            // the format would hide a collision.
            sectionName = sectionName.trim();
            sectionNameFound = sectionNameExist(sectionName, openReport);
            ++n;
        }
        while (sectionNameFound);
        copySectionForm.setSectionName(sectionName);

        return ServletUtils.makeRestForward(mapping);
    }
    
    /**
     * Process Apply Dialog: check whether the entered "Section Name" duplicates an existing one.
     *
     * if the section name exists then "[true]" is written to the response, otherwise "[false]".
     * if there was a problem checking for a duplicate section name, nothing is written.
     *
     * @param mapping ActionMappingEntity
     * @param form  ActionFormObject
     * @param errors  ActionErrorObjects
     * @param logger Log
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ModelAndView  the "checkForDuplicateSectionName" forward, or null once the check has written its reply
     * @exception IOException
     * @exception ServletException
     */
    @Override
    public ModelAndView applyDialog(
            ActionMappingEntity    mapping,
            ActionFormObject       form,
            ActionErrorObjects     errors,
            Log                    logger,
            HttpServletRequest     request,
            HttpServletResponse    response
        ) throws IOException, ServletException {
            logger.log(Log.DEBUG, "ENTERING applyDialog()....");
            // Disables HTTP caching so an earlier [true]/[false] answer is not reused for a new
            // name.
            ViewUtils.deactivateHttpCacheForThisPage(request, response);
            CopySectionDialogFormBean copySectionForm = 
                (CopySectionDialogFormBean) form;
            logger.log(Log.INFO, copySectionForm);
            // Only the duplicate-name command writes a body. For any other value the method just
            // returns the forward.
            String command = request.getParameter(APPLY_CMD_TYPE);
            
            // report whether the entered section name already exists
            if (CONFIRM_DUPLICATE_SECTION.equals(command)) {
                Writer writer = null;
                try  {
                    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);               
                    OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
                    boolean sectionNameFound = sectionNameExist(copySectionForm.getSectionName(), openReport);
                    // The client reads the literal text "[true]" or "[false]".
                    response.setContentType("text/plain;charset=UTF-8");
                    writer = response.getWriter();
                    if (sectionNameFound) {
                        writer.write("[true]");
                    }
                    else   {
                        writer.write("[false]");
                    }
                    writer.flush();
                }
                catch  (Exception reportAccessExc) {
                    logger.log(Log.ERROR, "Unable to obtain duplicate section name information.");
                }
                finally {
                    // The writer is closed even after a failure. A failed close is only logged.
                    try   {
                        if (writer != null)  {
                            writer.close();
                        }
                    }
                    catch (IOException ioe)  {
                        logger.log(Log.ERROR, "Unable to close writer");
                    }
                }
                return null;
            }
            logger.log(Log.DEBUG, "EXITING applyDialog()....");
            // This forward is returned on every path except after the body has been written.
            return new ModelAndView(mapping.forward("checkForDuplicateSectionName"));
        }

    @Override
    public ModelAndView closeDialog(
        ActionMappingEntity mapping,
        ActionFormObject form,
        ActionErrorObjects errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response,
        int dialogContext
    ) throws IOException, ServletException {
        // cast the form
        CopySectionDialogFormBean copySectionForm =
                (CopySectionDialogFormBean) form;
        
        // before copying the section, ensure that submitted
        // section name does not create cross-site scripting vulnerability
        try {
            // Validation runs before any change to the report, so a rejected name leaves the
            // report untouched.
            BeanValidator.validateGeneralStringContent(copySectionForm.getSectionName());
        }
        catch (BeanValidator.BeanValidatorXSSException e) {
            // Throw an error in order to route user to error page automatically
            throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
        }
        
        // Build the REST forward returned to the caller
        ModelAndView outForward = ServletUtils.makeRestForward(mapping);

        // PERFORM COPY SECTION OPERATION
        try {
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
            int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
            // The builder form is refreshed only when a report is open and the session mode is 0.
            boolean bIsEditReport = (openReport != null) && (0 == reportSessionMode);
           
            CitationSection currentCitationSection = openReport.getCurrentCitationSection();
            // With selected index 2, BEFORE gives 2 and AFTER gives 3. Any other placement value
            // uses sectionCount - 1.
            int selectedSectionIndex  = Integer.parseInt(copySectionForm.getSelectedSectionIndex());
            int copyIndex = 0;
            if (copySectionForm.getSectionPlacement().equals("SECTION_PLACEMENT_BEFORE")) {
                copyIndex = selectedSectionIndex;
            } else if (copySectionForm.getSectionPlacement().equals("SECTION_PLACEMENT_AFTER")) {
                copyIndex = selectedSectionIndex + 1;
            } else {
                copyIndex = openReport.getSectionCount() - 1;
            }

            // The source is always the current section. The selected index only decides where the
            // copy is inserted.
            CitationSection newSection = openReport.getCitationReport().copy(currentCitationSection, copyIndex, copySectionForm.getSectionName());
           
            if (newSection != null) {
                // The copy becomes current, so the builder form below takes its section index from
                // the new position.
                openReport.setCurrentSection(copyIndex);
                HttpSession session = request.getSession();
                ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
                if (reportBuilderForm != null && bIsEditReport) {
                    // Layout selections are cleared because the current section has changed.
                    reportBuilderForm.setLayoutSelectedCells("");
                    reportBuilderForm.setLayoutSelectedElements("");
                    reportBuilderForm.setCurrentSectionIndex(openReport.getCurrentSection());
                }
                 // Clear the Global action form session instance
                request.getSession().removeAttribute(mapping.getName());
                
                // flag result code ..... success
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            }
            else   {
                // flag result code ..... failure
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                // A null copy result and an exception produce the same user message. Only the
                // exception is logged.
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("wrs.controller.action.report.copy.section.process.close.dialog.failed.txt"));
            }
        }
        catch  (Exception cre)    {
            // flag result code ..... failure
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("wrs.controller.action.report.copy.section.process.close.dialog.failed.txt"));
            logger.log(Log.ERROR, cre);
        }        
        // The same REST forward is returned on every outcome. Success or failure is signalled only
        // through the request attribute and the errors.
        return outForward;
    }


    // UTILITY
    private boolean sectionNameExist(String sectionName, OpenReport openReport) {
        // Uses an exact, case-sensitive match against every label. It returns false when the
        // report has no sections.
        boolean sectionNameFound = false;
        String[] sectionLabels = openReport.getSectionLabels();
        for (int i = 0; i < sectionLabels.length; i++) {
            String section = sectionLabels[i];
            // if attempting to use a duplicate section name show confirmation. 
            if (section.equals(sectionName) == true) {
                sectionNameFound = true;
                break;
            }
        }
        return sectionNameFound;
    }
}
