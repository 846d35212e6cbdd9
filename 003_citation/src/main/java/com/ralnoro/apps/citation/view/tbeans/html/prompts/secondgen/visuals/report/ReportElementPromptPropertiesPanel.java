/*
 * Provides the prompt properties panel used for report element prompts, tied to one
 * SASPromptSession. The constructor installs the component factory and the shared group panel
 * factory, then applies defaults. The defaults hide the root group when that group belongs to a
 * prompted report and has no prompt components of its own.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedItemGroupModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;

/*
 * <p>This is the panel for the streaming report element prompts.</p>
 * 
 */
class ReportElementPromptPropertiesPanel extends WRSPromptPropertiesPanel
{

    ReportElementPromptPropertiesPanel(SASPromptSession inPromptSession, PromptPropertiesPanelModelInterface inPanelModel)
    {
        // The session must be non-null here, because its session manager is read before the field
        // can be stored.
        super(inPromptSession.getSessionManager(), inPanelModel);
        _promptSession = inPromptSession;
        
        // Both factories are installed before _initDefaults runs, so they are in place for any
        // group handling that follows.
        setPromptComponentFactory(new ReportElementPromptComponentFactory(this));
        setPromptGroupPanelFactory(ReportElementPromptGroupPanelFactory.INSTANCE);
        
        _initDefaults();
    }
    
    SASPromptSession getPromptSession()
    {
        return _promptSession;
    }
    
    SessionScopeManager getSessionScopeManager()
    {
        SASPromptSession tSession = getPromptSession();        
        // Returns null when no session is stored instead of failing.
        return tSession == null ? null : tSession.getSessionManager();
    }

    private void _initDefaults()
    {
        // Without a group explorer there is no root group to show or hide, so the defaults are
        // skipped.
        if(getGroupExplorer() == null)
            return;
        
        PromptGroupPanelModelInterface rootModel = getPanelModel().getRootGroupModel();

        // The root group is hidden only when all three conditions hold: it is a
        // PromptedItemGroupModel, its item is a PromptedReport, and it has no prompt component
        // models. In any other case it stays as the base class left it.
        if(rootModel instanceof PromptedItemGroupModel && ((PromptedItemGroupModel)rootModel).getPromptedItem() instanceof PromptedReport)
        {
            if(CommonUtils.isEmpty(rootModel.getPromptComponentModels()))
                setShowRootGroup(false);
        }
            
    }

    // Shared session state
    private SASPromptSession _promptSession;
    
}
