/*
 * Builds the single prompt properties panel for a session and wires it for both regular and AJAX
 * submission inside a multi-panel prompt container. initialize creates the new panel through
 * _newPromptPanel, cleans up and drops any panels already held, and then installs the new one.
 * _newPromptPanel sets up the panel's action provider, AJAX controller URL, form and locale. Later
 * lookups such as getActionedPanel and prepareLayoutTemplate work only from panel index 0, and an
 * AJAX submit is recognised only by the presence of the marker parameter.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.MultiPanelPromptContainer;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ModelFactory;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.util.ListFactory;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class ReportElementPromptContainer extends MultiPanelPromptContainer
{

    public ReportElementPromptContainer()
        throws Exception
    {
        super();

    }

    /**
     * @see MultiPanelPromptContainer
     */
    public void initialize(SASPromptSession inSession) throws Exception
    {        
        // Any existing panels are cleaned up and replaced by a single new panel for this session.
        //
        ReportElementPromptPropertiesPanel panel = _newPromptPanel(inSession); 
        List tList = ListFactory.newList(1);
        tList.add(panel);
        // The new panel is built before the old ones are touched, so if _newPromptPanel throws,
        // the existing panels stay in place and are not cleaned up.
        int c = getPromptPanelCount();
                
        if(c > 0) 
        {
            // The cast means every panel held here must be a ReportElementPromptPropertiesPanel,
            // or cleanup fails with a ClassCastException.
            for(int i = 0; i < c; i++)
                ((ReportElementPromptPropertiesPanel)getPromptPanel(i)).cleanUp();
         
            clearPromptPanels();
        }
        
        addPromptPanels(tList);
        
        tList.clear();
    }
    
    /**
     * @see MultiPanelPromptContainer
     */
    public void writeStyle(Writer outWriter, HttpServletRequest request) throws IOException 
    {
        /*
         * Write out a reference to prompts stylesheet
         */
        outWriter.write(ThemeUtils.getCitationThemableStyleSheetImportHtml(request, "citation_prompts.css"));

        /*
         * Write out a reference to taskpane stylesheet
         */
        outWriter.write(ThemeUtils.getCitationThemableStyleSheetImportHtml(request, "citation_taskPane.css"));

     }
    
    /**
     * Returns the panel at index 0, or null while no panel has been added yet, for example before
     * initialize.
     */
    private ReportElementPromptPropertiesPanel _getPromptPanel()
    {
        if(getPromptPanelCount() > 0)
            return (ReportElementPromptPropertiesPanel)getPromptPanel(0);
        else
            return null;
    }

    /**
     * Construct the one allowed panel 
     */
    private ReportElementPromptPropertiesPanel _newPromptPanel(SASPromptSession inSession) throws Exception
    {
        
        // The panel model comes from the session, so each call yields a panel bound to that
        // session's prompts.
        PromptPropertiesPanelModelInterface tModel = ModelFactory.getInstance().newPromptPanelModel(inSession);                                
        ReportElementPromptPropertiesPanel originalPanel = new ReportElementPromptPropertiesPanel(inSession, tModel);
 
        /*
         * Take a GET URL and augment it to include the panel id parameter
         */

        String panel_action = new StringBuffer(_ACTIONED_PANEL_ID).append('=').append(originalPanel.getId()).toString();
        
        // Only one leading slash is removed, so "/prompt.do" becomes the relative "prompt.do".
        String actionUrl = StringUtils.removeStart(getDefaultActionPath(), "/");

        HttpActionProvider actionProvider = inSession.getActionProvider();

        // The panel id is registered under the same rsActionPanel name that the AJAX URL below
        // carries in its query string.
        actionProvider.addExternalRequestParameter(null, _ACTIONED_PANEL_ID, originalPanel.getId());

        actionProvider.setControllerURL(actionUrl);
        originalPanel.setActionProvider(actionProvider);
        
        // The AJAX controller url carries the panel id and the AJAX marker so the server can
        // tell AJAX submits apart from regular GET and POST submits.
        //
        String ajaxActionUrl = toHttpUrl(actionUrl, panel_action);

        // Traced for a relative action "prompt.do" and panel id "p1": the first toHttpUrl gives
        // "prompt.do?rsActionPanel=p1", and this one gives
        // "prompt.do?rsActionPanel=p1&wrsAJAX=on&session=required".
        ajaxActionUrl = toHttpUrl(ajaxActionUrl, _AJAX_REQUEST_MARKER_URL_SNIPPET).toString();

        originalPanel.setAJAXControllerURL(ajaxActionUrl);

        // The container's form is given the provider's controller URL as its action and the
        // container's form name, and is then attached to the panel.
        Form form = getForm();
        
        form.setAction(actionProvider.getControllerURL());
        form.setName(getFormName());
        originalPanel.setFormObject(form);
        originalPanel.setImageLocation(null);
        
        originalPanel.setLocale(inSession.getSessionLocale());
        
        return originalPanel;
    }
    
    /**
     * @see MultiPanelPromptContainer
     */
    public boolean isAJAXRequest(HttpServletRequest inReq)
    {
        // Any value counts, including an empty one. Only a missing wrsAJAX parameter marks the
        // request as non-AJAX.
        return inReq.getParameter(_AJAX_REQUEST_MARKER) != null;
    }
    
    /**
     * @see MultiPanelPromptContainer
     */
    protected WRSPromptPropertiesPanel getActionedPanel(HttpServletRequest inReq)
    {
        /* There is only one panel, so it is always the actioned one */
        return _getPromptPanel();
    }

    /**
     * Build a layout template holding the layout key of the first panel.
     * 
     */
    protected String prepareLayoutTemplate()
    {
        
        // The capacity of 400 is only a sizing hint; the buffer grows if needed.
        StringBuffer layoutTemplate = new StringBuffer(400);
        
        layoutTemplate.append('\n')
            .append("<div")
            .append(" style=\"width:100%;\"")
            .append(">");

        
        int c = getPromptPanelCount();

        // With no panels the template is just the empty full-width div.
        if(c > 0)
        {
            String layoutKey = getPanelLayoutKey(0);

            // For layout key "k0" the result is a newline, then the div start tag, then "\n\t%k0",
            // then "\n</div>". The percent sign followed by the key marks where the first panel's
            // layout goes.
            layoutTemplate.append('\n')
                .append('\t')
                .append('%')
                .append(layoutKey);
        }

        layoutTemplate.append('\n').append("</div>");

        return layoutTemplate.toString();
    }

    private static final String _AJAX_REQUEST_MARKER = "wrsAJAX"; //$NON-NLS-1$

    /**
     * Expands to "wrsAJAX=on&session=required". Its first parameter name is _AJAX_REQUEST_MARKER,
     * which is the one isAJAXRequest checks.
     */
    private static final String _AJAX_REQUEST_MARKER_URL_SNIPPET = _AJAX_REQUEST_MARKER + "=on" + "&" + "session" + "=" + "required";
    
    private static final String _ACTIONED_PANEL_ID = "rsActionPanel";
    
    /* Appends a query parameter string to the url, adding '?' or '&' as needed */
    private static String toHttpUrl(String url, String inParam)
    {
        
        // An empty base URL is rejected with IllegalArgumentException, so an empty default action
        // path makes _newPromptPanel fail.
        if(CommonUtils.isEmpty(url))
            throw new IllegalArgumentException();
        
        if(CommonUtils.isEmpty(inParam))
            return url;
                    
        StringBuffer httpUrl = new StringBuffer(url);
        
        // A '?' is added only when the URL has none anywhere, so the first parameter starts the
        // query string.
        if(url.lastIndexOf('?') == -1)
            httpUrl.append('?');
        
        char c = httpUrl.charAt(httpUrl.length() - 1);
        
        // Traces: "a" becomes "a?x=1"; "a?b=1" becomes "a?b=1&x=1"; both "a?" and "a?b=1&" get the
        // parameter appended with no extra separator.
        if((c != '?'))
        {
            if(c != '&')
                httpUrl.append('&');
        }

        httpUrl.append(inParam);
        
        return httpUrl.toString();
        
    }
}
