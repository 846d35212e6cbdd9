/*
 * Serves the report builder's link-property dialogs as Spring MVC endpoints. Each ".rest" handler
 * looks up an action mapping by path and passes it, with the session form
 * "buildReportLinkDialogForm" (which may be null), to the inherited processRest. In openDialog and
 * closeDialog, the mapping parameter "OK" or "PROMPTS" picks the branch. openDialog swaps in a
 * form typed for the element being linked and stores it in the session under the mapping name.
 * closeDialog normalizes the link fields, writes them to the model and removes that form;
 * applyDialog passes report-tree requests straight to TreeView.
 */
package com.ralnoro.apps.citation.controller.mvc.reportlinking;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.PromptRule;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.services.configuration.DirectiveHelper;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderByGroupLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderDefinePromptsBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderGraphLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderImageLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderTableLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderTextLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.html.TreeView;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BuilderReportLinkingDialogController extends CitationDialogController {

    /**
     * Mapping parameter value that selects the link-properties branch in openDialog and
     * closeDialog.
     */
    private static final String _OPTION_OK = "OK";

    /**
     * Mapping parameter value that selects the Define Prompts branch, which works on the form
     * already in the session rather than building a new one.
     */
    private static final String _OPTION_PROMPTS = "PROMPTS";

    /**
     * The twelve handlers pair a linking and a prompts endpoint for each of six kinds: image,
     * text, by-group, graph, map and table. They differ only in the mapping path, so the mapping
     * configuration, not this class, decides the parameter, form name and forward for each.
     */
    @RequestMapping("/builderImageLinking.rest")
    public ModelAndView builderImageLinking(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // The lookup key is the request path without its ".rest" suffix.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderImageLinking");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderImageLinkPrompts.rest")
    public ModelAndView builderImageLinkPrompts(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderImageLinkPrompts");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderTextLinking.rest")
    public ModelAndView builderTextLinking(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderTextLinking");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderTextLinkPrompts.rest")
    public ModelAndView builderTextLinkPrompts(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderTextLinkPrompts");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderByGroupLinking.rest")
    public ModelAndView builderByGroupLinking(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderByGroupLinking");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderGroupLinkPrompts.rest")
    public ModelAndView builderGroupLinkPrompts(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderGroupLinkPrompts");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderGraphLinking.rest")
    public ModelAndView builderGraphLinking(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderGraphLinking");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderGraphLinkPrompts.rest")
    public ModelAndView builderGraphLinkPrompts(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderGraphLinkPrompts");
        return processRest(mapping, brlBean, request, response);
    }

    /**
     * No form branch in openDialog names maps, so a map link gets a typed form only if the mapping
     * class name or the element at the index matches one of the other cases.
     */
    @RequestMapping("/builderMapLinking.rest")
    public ModelAndView builderMapLinking(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderMapLinking");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderMapLinkPrompts.rest")
    public ModelAndView builderMapLinkPrompts(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderMapLinkPrompts");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderTableLinking.rest")
    public ModelAndView builderTableLinking(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderTableLinking");
        return processRest(mapping, brlBean, request, response);
    }

    @RequestMapping("/builderTableLinkPrompts.rest")
    public ModelAndView builderTableLinkPrompts(
        @SessionAttribute(required = false, name = "buildReportLinkDialogForm") BuilderReportLinkingDialogFormBean brlBean,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderTableLinkPrompts");
        return processRest(mapping, brlBean, request, response);
    }

    /**
     * Open dialog.
     * 
     * @param mapping
     *            the mapping
     * @param form
     *            the form
     * @param errors
     *            the errors
     * @param logger
     *            the logger
     * @param request
     *            the request
     * @param response
     *            the response
     * @param index
     *            the index to the visual element to edit
     * @return the ModelAndView
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws ServletException
     *             the servlet exception
     */
    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
        HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        // The session scope manager supplies the capabilities, the log and the repository access
        // used by the tree and directive setup.
        HttpSession session = request.getSession();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(session);
        BuilderReportLinkingDialogFormBean brl = (BuilderReportLinkingDialogFormBean) form;
        Capabilities capabilities = smgr.getCapabilities();
        // Read once so that the directive-name list below is built only for users allowed to link
        // to external applications.
        boolean remoteApplicationLinkingAllowed = capabilities.isReportLinkingExternalApplicationAllowed();

        if (_OPTION_OK.equals(mapping.getParameter())) {
            // The report builder form must already be in the session; its current section is the
            // source both of header/footer text settings and of the indexed visual element.
            ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) request.getSession().getAttribute("reportBuilderForm");
            CitationSection citationSection = reportBuilderForm.getCurrentSection();

            // for text links (e.g. header/footers), the form passed in is replaced by a text linking form
            if (mapping.getClassName() != null && mapping.getClassName().contains("EditTextLinkMapping")) {
                // The fresh text form gets link fields only when the dialog posted them, so
                // returning from the prompts screen keeps whatever updateForm loads from the
                // section.
                BuilderTextLinkingDialogFormBean textForm = new BuilderTextLinkingDialogFormBean();
                // Use values from link dialog box when they were submitted (i.e. linked or reportUrl not null)
                // Otherwise (i.e. when calling after/from the prompts screen) default to values already set previously
                if (request.getParameter("linked") != null || request.getParameter("reportUrl") != null) {
                    textForm.setLinked(brl.isLinked());
                    textForm.setReportUrl(brl.getReportUrl());
                    textForm.setWebUrl(brl.getWebUrl());
                    textForm.setLinkType(brl.getLinkType());
                    textForm.setTooltipText(brl.getTooltipText());
                }

                // The header/footer flag is always copied, but useCurrentWindow is copied only
                // when the link comes from a header or footer.
                textForm.setFromHeaderFooter(brl.isFromHeaderFooter());
                if (brl.isFromHeaderFooter()) {
                    textForm.setUseCurrentWindow(brl.getUseCurrentWindow());
                }
                // updateForm runs after the copied values are set, so the section data is loaded
                // onto them.
                textForm.updateForm(citationSection);

                // From here on brl is the new text form, and that object, not the incoming one, is
                // set up and stored in the session.
                brl = textForm;
            } else if (mapping.getClassName() != null && mapping.getClassName().contains("EditByGroupLinkMapping")) {
                BuilderByGroupLinkingDialogFormBean byGroupForm = new BuilderByGroupLinkingDialogFormBean();
                byGroupForm.updateForm(citationSection);

                brl = byGroupForm;
            } else {
                // index picks the element in the current section. If it is not an image, table or
                // graph element, no branch matches and brl stays the form that was passed in.
                CitationVisualElement visualElement = citationSection.getVisualElement(index);
                if (visualElement instanceof CitationImage) {
                    BuilderImageLinkingDialogFormBean imageForm = new BuilderImageLinkingDialogFormBean();
                    imageForm.updateForm((CitationImage) visualElement);

                    brl = imageForm;
                } else if (visualElement instanceof CitationTable) {
                    BuilderTableLinkingDialogFormBean tableForm = new BuilderTableLinkingDialogFormBean();
                    tableForm.updateForm((CitationTable) visualElement);

                    brl = tableForm;
                } else if (visualElement instanceof CitationGraphElement) {
                    BuilderGraphLinkingDialogFormBean graphForm = new BuilderGraphLinkingDialogFormBean();
                    graphForm.updateForm((CitationGraphElement) visualElement);

                    brl = graphForm;
                }
            }

            /* Form setup stuff goes here */
            brl.setFormAction(mapping.getPath());
            // Building the report selection tree and the directive list reads the repository, so a
            // CitationRepositoryException logs a warning and returns an error forward before the
            // form is stored in the session.
            try {
                brl.createReportSelectionTree(brl.createReportSelectionTreeModel(smgr));
                brl.setupReportSelectionTreeUI(request, response);

                if (remoteApplicationLinkingAllowed) {
                    brl.createRemoteApplicationDirectiveNamesList(smgr);
                }
            } catch (CitationRepositoryException crExc) {
                smgr.getLog(this).log(Log.WARN, crExc);
                return ServletUtils.makeRestForward("error.edit.image.properities.retrieval.of.repository.images.failed.txt");
            }

            // Runs outside the try and regardless of the capability flag, so an already selected
            // directive name is set even when the list above was not built.
            brl.createRemoteApplicationDirectiveName(smgr);
            String selectedDirective = brl.getApplicationDirectiveName();
            // Merging keeps the current selection among the choices. Example: selected
            // "Sales/Orders" with list ["HR/Staff"] gives ["HR/Staff", "Sales/Orders"], and a null
            // list gives ["Sales/Orders"].
            if (CommonUtils.isNotEmpty(selectedDirective)) {
                String[] directives = brl.getApplicationDirectiveNames();
                directives = _mergeDirective(selectedDirective, directives);
                brl.setApplicationDirectiveNames(directives);
            }
            // Stored under the mapping's form name so the following prompts, close and tree
            // requests for this dialog work on this same instance.
            request.getSession().setAttribute(mapping.getName(), brl);

        } else if (_OPTION_PROMPTS.equals(mapping.getParameter())) {
            /* See if we are going back to the link properties screen from the Define Prompts screen */
            if (brl instanceof BuilderByGroupLinkingDialogFormBean) {
                // When coming back from Define Prompts, the by-group selection is replaced only if
                // the request carries selectedString; otherwise the earlier value stays.
                BuilderByGroupLinkingDialogFormBean byGroupBrl = (BuilderByGroupLinkingDialogFormBean) brl;
                if (request.getParameter("selectedString") != null) {
                    byGroupBrl.setSelectedString(request.getParameter("selectedString"));
                }
            }

            // Fills the prompts bean for display, using the session scope manager.
            brl.prepareDestinationOptionsFormForDisplay(smgr);
        }

        // Both branches, and any other mapping parameter, end at the mapping's input forward; with
        // another parameter only this log call runs.
        logger.log(Log.INFO, brl);
        return new ModelAndView(mapping.getInputForward());
    }

    /**
     * Returns an array that surely holds directive. Example: ("A/x", ["B/y"]) yields a new array
     * ["B/y", "A/x"], and ("A/x", ["A/x"]) returns the very same array unchanged.
     */
    private static String[] _mergeDirective(String directive, String[] directives) {
        // An empty or null array counts as zero, which avoids both the contains check and the
        // copy.
        int origDirCount = CommonUtils.isEmpty(directives) ? 0 : directives.length;

        if (origDirCount == 0 || !ArrayUtils.contains(directives, directive)) {
            // One slot longer than the original, and the new directive goes in the last slot.
            String[] mergedContent = new String[origDirCount + 1];

            if (origDirCount > 0) {
                // Keeps the existing order so the original entries come first in the list.
                System.arraycopy(directives, 0, mergedContent, 0, origDirCount);
            }
            mergedContent[origDirCount] = directive;
            return mergedContent;
        }
        return directives;
    }

    /**
     * Closes the dialog.
     * 
     * @param mapping
     *            the mapping
     * @param form
     *            the form
     * @param errors
     *            the errors
     * @param logger
     *            the logger
     * @param request
     *            the request
     * @param response
     *            the response
     * @param index
     *            the index
     * @return the ModelAndView
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws ServletException
     *             the servlet exception
     */
    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
        HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        HttpSession session = request.getSession();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(session);
        // closeDialog works directly on the form passed in, which openDialog replaced with a typed
        // form when one matched.
        BuilderReportLinkingDialogFormBean brl = (BuilderReportLinkingDialogFormBean) form;

        if (_OPTION_OK.equals(mapping.getParameter())) {
            try {
                // Runs first, so the link-changed state is settled before the URL and directive
                // fields are rewritten and updateModel applies them.
                brl.processLinkChangeStatus();
                if ("WEB_SITE".equals(brl.getLinkType())) {
                    /*
                     * If the URL doesn't have a specific protocol, prepend http.
                     */
                    String webUrlAsStr = brl.getWebUrl();
                    if (webUrlAsStr != null && !webUrlAsStr.startsWith("http://") && !webUrlAsStr.startsWith("https://")
                        && !webUrlAsStr.startsWith("file://") && !webUrlAsStr.startsWith("ftp://")) {
                        webUrlAsStr = "http://" + webUrlAsStr;
                        brl.setWebUrl(webUrlAsStr);
                    }
                }
                if ("ANOTHER_APP".equals(brl.getLinkType())) {
                    String applicationDirectiveName = brl.getApplicationDirectiveName();
                    if (applicationDirectiveName != null) {
                        // The combined value has the form "application/directive". Example: "
                        // Sales / Orders " gives appName "Sales" and directiveName "Orders", while
                        // "Sales" alone sets only the application name. Parts after the second are
                        // ignored.
                        String[] parts = applicationDirectiveName.split("/");
                        String appName = parts != null && parts.length > 0 && parts[0] != null ? parts[0].trim() : null;
                        String directiveName = parts != null && parts.length > 1 && parts[1] != null ? parts[1].trim() : null;
                        if (CommonUtils.isNotEmpty(appName)) {
                            brl.setApplicationName(appName);
                        }
                        if (CommonUtils.isNotEmpty(directiveName)) {
                            brl.setDirectiveName(directiveName);
                            // The directive type is looked up only when a directive name was
                            // found, using the parsed application name.
                            DirectiveHelper directiveHelper = new DirectiveHelper(smgr);
                            String directiveType = directiveHelper.getDirectiveROMType(appName, directiveName);
                            brl.setDirectiveType(directiveType);
                        }
                    }
                }

                // Writes the form into the report model. Removing the session form afterwards
                // makes the next openDialog build a new one instead of reusing stale values.
                brl.updateModel();
                request.getSession().removeAttribute(mapping.getName());
                // The result code is passed to the view as a request attribute under the shown
                // key.
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            } catch (Exception exc) {
                // Any exception, including one from updateModel, is reported to the user as a bad
                // web URL. The form stays in the session so the dialog can be shown again with the
                // entered values.
                logger.log(Log.ERROR, exc);
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                ActionMessageObject badWebUrl = new ActionMessageObject("reportLinking.dialog.error.bad.web.url.txt");
                errors.add(null, badWebUrl);
                return new ModelAndView(mapping.getInputForward());
            }
        } else if (_OPTION_PROMPTS.equals(mapping.getParameter())) {
            // Copies the prompt rules and target section from the prompts bean into the link form,
            // without calling updateModel or removing the form.
            _commitDestinationOptionsToLinkForm(brl);

            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            // Clears the change flag after the prompts are committed.
            brl.setLinkChanged(false);
        }

        logger.log(Log.INFO, brl);
        return new ModelAndView(mapping.getInputForward());
    }

    /**
     * Needs getBuilderDefinePromptsBean to be non-null, since both the rule conversion and the
     * target section read it. The section id chosen on the prompts screen becomes the link's
     * section name.
     */
    private void _commitDestinationOptionsToLinkForm(BuilderReportLinkingDialogFormBean brl) {
        BuilderDefinePromptsBean destinationOptionsForm = brl.getBuilderDefinePromptsBean();

        PromptRule[] effectivePromptRules = BuilderReportLinkingDialogFormBean.toEffectivePromptRules(destinationOptionsForm);
        brl.setEffectivePromptRules(effectivePromptRules);
        brl.setSectionName(destinationOptionsForm.getTargetReportSectionId());
    }

    /**
     * Applies the dialog properties.
     * 
     * @param mapping
     *            the mapping
     * @param form
     *            the form
     * @param errors
     *            the errors
     * @param logger
     *            the logger
     * @param request
     *            the request
     * @param response
     *            the response
     * @return the ModelAndView
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws ServletException
     *             the servlet exception
     */
    @Override
    public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
        HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Handles requests from the report selection tree built in openDialog, using the form that
        // owns that tree.
        BuilderReportLinkingDialogFormBean brl = (BuilderReportLinkingDialogFormBean) form;

        // Turns off HTTP caching so each tree request reaches the server and reflects the current
        // tree state.
        ViewUtils.deactivateHttpCacheForThisPage(request, response);

        // Bypass to the servlet.
        synchronized (brl) {
            // Disallow simultaneous processing of the tree.
            TreeView dataSourceTree = brl.getReportSelectionTree();
            // TreeView writes its own output to the response.
            TreeView.servletInvocationMethod(request, response, dataSourceTree);
        }
        // A null ModelAndView tells Spring the response has already been handled, so no view is
        // rendered.
        return null;
    }
}
