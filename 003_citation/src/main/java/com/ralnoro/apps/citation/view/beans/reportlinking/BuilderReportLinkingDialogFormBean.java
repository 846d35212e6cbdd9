/*
 * Holds the state of a link-editing dialog as a Struts form. A link is one of four kinds: another
 * report, a section, an application directive or a web site. The form keeps the link's target
 * fields, its tooltip, and the prompt rules that feed values from the source section's by-group
 * data items into prompts of a target report. readAction fills the fields from an existing action,
 * and createAction builds a new action from them, with translateLinkType choosing the kind. For
 * report links, prepareDestinationOptionsFormForDisplay opens the target report, lists its
 * mappable prompts per section and re-applies saved rules in a fresh BuilderDefinePromptsBean;
 * toEffectivePromptRules converts that bean's edits back into rules. The data items given to
 * setDataItems are what prompt candidates are filtered from, so they must be set before
 * destination options are prepared.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.actions.DataItemInfo;
import com.ralnoro.apps.citation.model.rom2.actions.PromptInfo;
import com.ralnoro.apps.citation.model.rom2.actions.PromptRule;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.services.configuration.DirectiveHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.BrowseMetadataFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.DirectiveAction;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.actions.URLValue;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.LabelValueBean;

/**
 * Form Bean supporting the Report Linking Dialog.
 */
public class BuilderReportLinkingDialogFormBean extends ActionForm {

    /**
     * Link-kind codes stored in _linkType. translateLinkType maps action classes to them, and
     * readAction and createAction branch on them. In both of those methods the final else treats
     * any unmatched value as a web site link.
     */
    public static final String ANOTHER_APP_STR       = "ANOTHER_APP";

    public static final String ANOTHER_REPORT_STR    = "ANOTHER_REPORT";

    public static final String ANOTHER_SECTION_STR   = "ANOTHER_SECTION";

    public static final String WEB_SITE_STR          = "WEB_SITE";

    /* UI TreeView references */
    public static final String APPLY_CMD_TREEVIEW    = "APPLY_CMD_TREEVIEW";

    /**
     * Parameter name added to the tree's remote script form; its value is the tree id, so the
     * apply request names the tree it came from.
     */
    public static final String APPLY_CMD_TREEVIEW_ID = "APPLY_CMD_TREEVIEW_ID";

    /**
     * Parameter name in the remote script form whose value is APPLY_CMD_TREEVIEW, marking the
     * apply command as coming from the tree view.
     */
    public static final String APPLY_CMD_TYPE        = "APPLY_CMD_TYPE";

    /**
     * Joins an application name and a directive name into one display string, so "App" and "Dir"
     * become "App / Dir".
     */
    private static final String _SEPARATOR           = " / ";

    /**
     * Changed only by setLinked and reset; toString reports it.
     */
    private boolean             _linked              = false;

    /**
     * One-shot flag. When it is true, processLinkChangeStatus drops the section name and prompt
     * rules, which belong to the previous target, and then clears the flag.
     */
    private boolean             _linkChanged         = false;

    /**
     * Default kind for a fresh form; reset restores it.
     */
    private String              _linkType            = ANOTHER_REPORT_STR;

    /**
     * Kept as a string and parsed into a CitationUrl on demand by getReportName,
     * _prepareDestinationOptionsForm and _establishTreeSelection.
     */
    private String              _reportUrl           = null;

    private String              _sectionName         = null;

    // App Launch information
    private String              _applicationName     = null;

    private String              _directiveName       = null;

    /**
     * Returned by getDirectiveType only when the class-wide property below does not force every
     * directive type to "Query".
     */
    private String              _directiveType       = null;

    /**
     * Source data items offered as prompt value sources. It starts as the shared empty array.
     * setDataItems may store null, which getDataItemCount and getDataItemsAsList handle but
     * getDataItem does not.
     */
    private DataItemInfo[]      _dataItems           = DataItemInfo.EMPTY_DATA_ITEMS;

    /**
     * Saved prompt rules of the link. It is null until set; createAction and
     * _prepareDestinationOptionsForm test it with CommonUtils.isEmpty before use.
     */
    private PromptRule[]        _effectivePromptRules = null;

    private String              _webUrl              = null;

    /**
     * Localized default read from the thread's L10N when the form is constructed. reset does not
     * restore it, so a tooltip set in one request remains until it is replaced.
     */
    private String              _tooltipText         = L10N.getThreadL10N().getString( "reportLinking.dialog.default.tooltip.txt" );

    private CitationSection     _citationSection     = null;

    /**
     * Created lazily by getBuilderDefinePromptsBean and replaced as a whole by
     * _prepareDestinationOptionsForm each time destination options are prepared.
     */
    private BuilderDefinePromptsBean _builderDefinePromptsBean = null;

    /* UI TreeView References */
    protected TreeView          _reportSelectionTree;

    /**
     * Help topic id held for the page; this class only stores and returns it.
     */
    private int                 _helpTopic;
    // Jsp page needs this to know where to submit itself.
    private String              _formAction = null;

    public String getFormAction() {
        return _formAction;
    }
    public void setFormAction(String formAction) {
        _formAction = formAction;
    }

    public int getHelpTopic() {
        return _helpTopic;
    }
    public void setHelpTopic(int helpTopic) {
        _helpTopic = helpTopic;
    }

    /**
     * Returns null in this base class.
     */
    protected String getEffectiveDataIdForLinkSource()
    {
        // Override
        return null;
    }

    /**
     * Returns 0 when no section is set or the section has no by-groups object; otherwise it
     * returns the by-group count.
     */
    public int getByGroupCount() {
        CitationSection section = getSection();
        if (section != null) {
            CitationByGroups citationByGroups = section.getCitationByGroups();
            if (citationByGroups != null) {
                return citationByGroups.getByGroupCount();
            }
        }
        return 0;
    }
    /**
     * Returns null in the same cases where getByGroupCount returns 0; index is passed through
     * unchecked.
     */
    public String getByGroupLabel(int index) {
        CitationSection section = getSection();
        if (section != null) {
            CitationByGroups citationByGroups = section.getCitationByGroups();
            if (citationByGroups != null) {
                return citationByGroups.getByGroupLabel(index);
            }
        }
        return null;
    }


    public boolean isLinked() {
        return _linked;
    }


    public boolean isLinkChanged()
    {
        return _linkChanged;
    }

    public void setLinkChanged( boolean linkChanged )
    {
        _linkChanged = linkChanged;
    }

    public String getLinkType() {
        return _linkType;
    }

    public String getReportUrl() {
        return _reportUrl;
    }

    /**
     * Derives the report's file name without extension from the stored URL. An empty URL gives
     * null, and any exception while the URL is parsed is swallowed and also gives null.
     */
    public String getReportName() {
        String reportName = null;
        try {
            String reportUrl = getReportUrl();
            if (!CommonUtils.isEmpty(reportUrl)) {
                reportName = new CitationUrl(reportUrl).getFileNameWOExtension();
            }
        } catch (Exception e) {
        // N/A
        }
        return reportName;
    }

    public String getSectionName() {
        return _sectionName;
    }
    
    public String getApplicationName() {
        return _applicationName;
    }
    
    public String getDirectiveName() {
        return _directiveName;
    }

    public String getWebUrl() {
        return _webUrl;
    }

    public String getTooltipText() {
        return _tooltipText;
    }

    public void setLinked(boolean b)
    {
        _linked = b;
    }

    public void setLinkType(String s) {
        _linkType = s;
    }

    public void setReportUrl(String s)
    {
        _reportUrl = s;
    }

    public void setSectionName(String s) {
        _sectionName = s;
    }

    public void setApplicationName(String s) {
        _applicationName = s;
    }
    
    public void setDirectiveName(String s) {
        _directiveName = s;
    }
    
    public void setWebUrl(String s) {
        _webUrl = s;
    }

    public void setTooltipText(String s) {
        _tooltipText = s;
    }

    public CitationSection getSection() {
        return _citationSection;
    }

    public void setSection(CitationSection s) {
        this._citationSection = s;
    }

    /**
     * Creates the bean on first use, so this getter never returns null.
     */
    public BuilderDefinePromptsBean getBuilderDefinePromptsBean()
    {
        if( _builderDefinePromptsBean == null ){
            _builderDefinePromptsBean = new BuilderDefinePromptsBean();
        }
        return _builderDefinePromptsBean;
    }

    public PromptRule[] getEffectivePromptRules()
    {
        return _effectivePromptRules;
    }

    public void setEffectivePromptRules( PromptRule[] effectivePromptRules ) {
        _effectivePromptRules = effectivePromptRules;
    }

    /**
     * Performs no bounds or null check; callers must stay below getDataItemCount.
     */
    protected DataItemInfo getDataItem( int i )
    {
        return _dataItems[i];
    }

    protected int getDataItemCount()
    {
        // A null array counts as zero items.
        return (_dataItems == null ? 0 : _dataItems.length );
    }

    protected List getDataItemsAsList()
    {
        // Arrays.asList gives a fixed-size view backed by the array, so callers must not add to or
        // remove from the list.
        return (_dataItems == null ? Collections.EMPTY_LIST : Arrays.asList( _dataItems ));
    }


    /**
     * Struts calls reset before it fills the form from a request. Only these three flags are
     * reset; URLs, names, tooltip, rules and data items keep their earlier values.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        _linked = false;
        _linkChanged = false;
        _linkType = ANOTHER_REPORT_STR;
    }

    /**
     * Builds one DataItemInfo per by-group of the section. The section and its by-groups object
     * are dereferenced without checks. A by-group without levels yields a plain item. A by-group
     * with levels yields an item only for the first level whose name equals the data item's
     * starting level name. Example: levels Year and Quarter with starting level Year give one item
     * carrying Year's unique name. If no level matches, the group yields nothing. If a group
     * throws CitationReportException, it is skipped. The result can therefore be shorter than the
     * by-group count.
     */
    protected DataItemInfo[] extractByGroups( CitationSection section )
    {
        CitationByGroups cbg = section.getCitationByGroups();
        int byGroupCount = cbg.getByGroupCount();

        // Returns the shared empty array rather than allocating one when there are no groups.
        if( byGroupCount < 1 ){
            return DataItemInfo.EMPTY_DATA_ITEMS;
        }

        L10N l10n = L10N.getThreadL10N();
        List l = ListFactory.newList( byGroupCount );

        for( int byIndex=0; byIndex < byGroupCount; byIndex++ ){
            String label = cbg.getByGroupLabel( byIndex );
            String variable = cbg.getByGroup(byIndex).getVariable();
            String data     = cbg.getByGroup(byIndex).getEffectiveData().getName();

            try {
                // Both lookups sit inside the try, so a missing data item or level list skips only
                // this group.
                DataItem byGroupDataItem = cbg.getByGroupDataItem( byIndex );
                List byGroupLevels = cbg.getByGroupLevels( byIndex );

                // CommonUtils.isEmpty covers both a null and an empty level list.
                if( CommonUtils.isEmpty( byGroupLevels ) ){
                    DataItemInfo dataItemInfo = new DataItemInfo( label, variable, data );
                    dataItemInfo.setDisplayName(
                            DataItemInfo.createDisplayName( dataItemInfo, true, l10n ));
                    dataItemInfo.setDataItem( byGroupDataItem );
                    l.add( dataItemInfo );
                }
                else {
                    for( int levelsIdx=0; levelsIdx < byGroupLevels.size(); levelsIdx++ ){
                        try {
                            // A MetadataException here drops only this level, and the search
                            // continues with the next one.
                            String topLevelName = byGroupDataItem.getStartingLevelName();
                            if( (topLevelName != null)
                            &&  topLevelName.equals( ((Level)byGroupLevels.get(levelsIdx)).getLevelName() ) ){
                                DataItemInfo dataItemInfo =
                                    new DataItemInfo( label, variable, data,
                                         ((Level)byGroupLevels.get(levelsIdx)).getLevelUniqueName() );
                                dataItemInfo.setDisplayName(
                                    DataItemInfo.createDisplayName( dataItemInfo, true, l10n ));
                                dataItemInfo.setDataItem( byGroupDataItem );
                                l.add( dataItemInfo );
                                // Stops after the first matching level, so a group contributes at
                                // most one item.
                                break;
                            }
                        } catch( MetadataException ignore ){
                        }
                    }
                }
            } catch( CitationReportException ce ){
                // A data item is missing; skip it so the link can still be finished.
            }
        }

        return (DataItemInfo[])l.toArray( new DataItemInfo[l.size()] );
    }

    protected void setDataItems( DataItemInfo[] dataItems )
    {
        this._dataItems = dataItems;
    }

    /**
     * Tests action classes in this order. Anything that is not a URL, section or directive action
     * is treated as a report link, and that includes ReportLinkAction itself.
     */
    protected String translateLinkType( AbstractAction action )
    {
        String linkType = ANOTHER_REPORT_STR;

        if( action instanceof URLAction ){
            linkType = WEB_SITE_STR;
        }
        else if( action instanceof SectionLinkAction ){
            linkType = ANOTHER_SECTION_STR;
        }
        else if( action instanceof DirectiveAction ){
            linkType = ANOTHER_APP_STR;
        }

        return linkType;
    }

    /**
     * Copies an existing action into the form: first the kind and tooltip, then only the fields of
     * that kind. Fields of the other kinds keep their previous values. The report branch casts to
     * ReportLinkAction, so any action that is not one of the other three classes must be a
     * ReportLinkAction.
     */
    protected void readAction( AbstractAction action )
    {
        String linkType = "";
        linkType = translateLinkType( action );
        setLinkType( linkType );
        setTooltipText( action.getLabel() );

        if( ANOTHER_APP_STR.equals( linkType ) ){
            //Read application name, directive name and directive type
            DirectiveAction da = (DirectiveAction)action;
            setApplicationName( da.getApplicationName() );
            setDirectiveName( da.getDirectiveName() );
            setDirectiveType( da.getDirectiveType() );
        }
        else if( ANOTHER_REPORT_STR.equals( linkType ) ){
            ReportLinkAction rla = (ReportLinkAction)action;
            // The action's URL value must be present; it is dereferenced without a check.
            String reportUrl = rla.getURL().getValue();
            String sectionName = null;

            // A section name is taken only when both the nested section link and its name value
            // exist; otherwise the form's section name is cleared to null.
            if( rla.getSectionLinkAction() != null
            &&  rla.getSectionLinkAction().getSectionName() != null ){
                sectionName = rla.getSectionLinkAction().getSectionName().getValue();
            }

            // Prompt rules are read only for report links; the other branches leave the stored
            // rules unchanged.
            PromptRule[] effectivePromptRules = _extractPromptRules( action );

            setReportUrl( reportUrl );
            setSectionName( sectionName );
            setEffectivePromptRules( effectivePromptRules );
        }
        else if( ANOTHER_SECTION_STR.equals(linkType) ){
            String sectionName = ((SectionLinkAction)action).getSectionName().getValue();
            setSectionName( sectionName );
        }
        else {
            String webUrl = ((URLAction)action).getURL().getValue();
            setWebUrl( webUrl );
        }
    }

    /**
     * Converts each action parameter into one prompt rule, in list order. A null or empty
     * parameter list yields a zero-length array, so the result is never null.
     */
    private static PromptRule[] _extractPromptRules( AbstractAction action )
    {
        PromptRule[] promptRules = null;
        List parameterList = action.getParameterList();

        if( !CommonUtils.isEmpty( parameterList ) ){
            promptRules = new PromptRule[ parameterList.size() ];

            int i=0;
            for( Iterator paramIter = parameterList.iterator(); paramIter.hasNext(); ){
                promptRules[i]  = _toPromptRule( (Parameter)paramIter.next());
                i++;
            }
        }

        if( promptRules == null ){
            promptRules = new PromptRule[0];
        }

        return promptRules;
    }

    /**
     * Uses only the parameter's first value, so the value list must contain at least one entry.
     * The parameter name becomes the receiving prompt id. The value's variable, data and variable
     * level become the source data item id, its data id and its OLAP level, the same fields
     * toEffectivePromptRules fills.
     */
    private static PromptRule _toPromptRule( Parameter parameter )
    {
        PromptRule promptRule = new PromptRule();
        promptRule.setReceiverPromptId( parameter.getName() );

        Parameter.Value value = (Parameter.Value)parameter.getValueList().get(0);
        promptRule.setValueSourceDataItemId( value.getVariable() );
        promptRule.setDataIdForValueSourceDataItem( value.getData() );
        promptRule.setOLAPValueSourceLevel( value.getVariableLevel() );
        return promptRule;
    }

    // Derived bean can override and return different action types.
    protected AbstractAction createAction()
    {
        // Builds a new action from the form's current fields; nothing of a previously read action
        // is reused. The link type must not be null because equals is called on it.
        ReportLinkAction reportLinkAction = null;
        AbstractAction action = null;
        URLValue urlValue = new URLValue();

        String linkType = getLinkType();
        // Section name values are reused only if this new section link action already has one;
        // otherwise a new value is created.
        SectionLinkAction sectionLinkAction = new SectionLinkAction();
        String sectionName = getSectionName();

        if( linkType.equals(ANOTHER_APP_STR) ) {
            DirectiveAction da = new DirectiveAction();
            da.setApplicationName(getApplicationName());
            da.setDirectiveName(getDirectiveName());
            da.setDirectiveType(getDirectiveType());
            
            action = da;
            // Every kind except web site uses "replace", and web site links use "new".
            action.setShow("replace");            
        }
        else if( linkType.equals( ANOTHER_REPORT_STR) ){
            urlValue.setValue( getReportUrl() );
            reportLinkAction = new ReportLinkAction(urlValue);

            // A report link gets a nested section link only when a section name is set. Without
            // one, the target section is left unspecified.
            if( sectionName != null ){
                SectionNameValue sectionNameValue = sectionLinkAction.getSectionName();
                if( sectionNameValue == null ){
                    sectionNameValue = new SectionNameValue( sectionName );
                }
                else {
                    sectionNameValue.setName( sectionName );
                }
                sectionLinkAction.setSectionName( sectionNameValue );
                reportLinkAction.setSectionLinkAction(sectionLinkAction);                
            }

            action = reportLinkAction;
            action.setShow("replace");
        }
        else if( linkType.equals( ANOTHER_SECTION_STR) ){
            // Null sectionName may go down this path.
            L10N l10n = L10N.getThreadL10N();
            // With no section chosen, the name is formatted from the localized section-name
            // pattern with "1".
            if (sectionName == null) {
                // default to section 1
                sectionName = l10n.processFormat("builder.section.name.fmt.txt", "1");
            }

            SectionNameValue sectionNameValue = sectionLinkAction.getSectionName();
            if( sectionNameValue == null ){
                sectionNameValue = new SectionNameValue( sectionName );
            }
            else {
                sectionNameValue.setName( sectionName );
            }
            sectionLinkAction.setSectionName( sectionNameValue );
            action = sectionLinkAction;
            action.setShow("replace");
        }
        else {
            urlValue.setValue( getWebUrl() );
            action = new URLAction( urlValue );
            action.setShow( "new" );
        }

        // Add the name / label values to the action
        action.setName( CitationReport.generateID(linkType) );
        action.setLabel( getTooltipText() );

        // Web site links never carry parameters. Every other kind appends one parameter per
        // effective rule to the action's parameter list, which must already be non-null.
        if( !WEB_SITE_STR.equals(linkType) ){
            PromptRule[] effectivePromptRules = getEffectivePromptRules();

            if( !CommonUtils.isEmpty( effectivePromptRules ) ){
                List parameterList = ActionHelper.createParameterList( effectivePromptRules );
                action.getParameterList().addAll( parameterList );
            }
        }

        return action;
    }

    public boolean isDestinationOptionsAvailable()
    {
        // Always true in this base class.
        return true;
    }

    /**
     * Clears stale target data first, then loads the target report's options. Returns null on
     * success, or messages to show on failure.
     */
    public ActionMessages prepareDestinationOptionsFormForDisplay( SessionScopeManager ssMgr )
    {
        processLinkChangeStatus();
        return _prepareDestinationOptionsForm( getReportUrl(), ssMgr );
    }

    //If the link has changed, set the section name to null and the prompt rules to empty arrays.
    public void processLinkChangeStatus()
    {
        // Runs once per change because it resets the flag; calling it again does nothing until
        // setLinkChanged(true).
        if ( isLinkChanged() ) {
            setSectionName(null);
            setEffectivePromptRules(PromptRule.EMPTY_PROMPT_RULES);
            setLinkChanged(false);
        }
    }

    /**
     * Rebuilds the prompt-mapping bean for the target report. If the URL is empty, the empty new
     * bean still replaces the stored one, which clears earlier mappings. Saved rules store a data
     * item id with an OLAP level, but the editor works with GUIDs. Each saved rule is therefore
     * matched to a candidate item by id and level, and the item's GUID is written into the editor
     * rule for the same receiving prompt. toEffectivePromptRules later maps the GUID back to the
     * id.
     */
    private ActionMessages _prepareDestinationOptionsForm(
        String reportUrl, SessionScopeManager ssMgr )
    {
        BuilderDefinePromptsBean builderDefinePromptsBean = new BuilderDefinePromptsBean();
        OpenReportManager openReportManager = OpenReportManager.getOpenReportManager( ssMgr );
        OpenReport openReport = null;

        try {
            if( !CommonUtils.isEmpty( reportUrl ) ){
                builderDefinePromptsBean.setTargetReportSectionId( getSectionName() );
                CitationUrl citationUrl = new CitationUrl( reportUrl );
                builderDefinePromptsBean.setLinkDestination( reportUrl );

                // Open Report
                ActionErrors errors = new ActionErrors();
                // Errors from opening return at once; the finally block still closes the report if
                // one was opened.
                openReport = openReportManager.openExtraReport( citationUrl, errors );
                if( !errors.isEmpty() ){
                    return errors;
                }

                // Stored processes get no section choices; other reports list each section's label
                // and id.
                if( !citationUrl.isStoredProcess() ){
                    builderDefinePromptsBean.setSectionLabelValues(
                        _extractSectionLabelValues( openReport ) );
                }

                PromptSet[] promptSetList = _extractPromptSets( openReport, ssMgr );
                _setMappablePromptSets( promptSetList, builderDefinePromptsBean );

                // Re-Process Effective Prompt Rules
                PromptRule[] rules = getEffectivePromptRules();
                if( !CommonUtils.isEmpty( rules ) ){
                    for( int i=0; i < rules.length; i++ ){
                        PromptRule rule = rules[i];
                        // If the rebuilt bean has no prompt with this receiving id, for example
                        // after the target report changed, the saved rule is dropped.
                        PromptRule targetRule =
                            _lookupRuleForPrompt( builderDefinePromptsBean,
                                                  rule.getReceiverPromptId() );
                        if( targetRule != null ){
                            // Searches all prompt sets, not only the target rule's set, and takes
                            // the first item whose id and OLAP level both match.
                            DataItemInfo matchingDataItem =
                                _lookupDataItemMappedToEffectiveRule(
                                    rule, promptSetList );
                            if( matchingDataItem != null ){
                                targetRule.setValueSourceDataItemId(
                                    matchingDataItem.getGuid() );
                            }
                        }
                    }
                }
            }

            // Restore Builder Defined Prompts
            this._builderDefinePromptsBean = builderDefinePromptsBean;
        }
        catch( Exception e ){
            ActionMessages messages = new ActionMessages();
            // Struts' single-argument ActionMessage takes a message key, so the exception's
            // localized text is passed as that key.
            ActionMessage reportError = new ActionMessage( e.getLocalizedMessage() );
            messages.add( ActionMessages.GLOBAL_MESSAGE, reportError );
            return messages;
        }
        finally {
            if( openReport != null ){
                // Runs on every exit path, including the early return of open errors, so the extra
                // report is not left open.
                openReportManager.closeExtraReport( openReport );
            }
        }

        return null;
    }

    // Try to spot the mapped Data Item for a given rule editor Parameter Mapping
    private static DataItemInfo _lookupDataItemMappedToRuleEditor( PromptRule parameterMapping, PromptInfo prompt )
    {
        // Matches by GUID, the identifier the rule editor stores, and returns the prompt's first
        // candidate whose GUID equals the rule's value source.
        int mappableDataItemCount = prompt.getMappableDataItemCount();
        if( mappableDataItemCount > 0 ){
            for( int k=0; k < mappableDataItemCount; k++ ){
                DataItemInfo dataItem = prompt.getMappableDataItem( k );
                if( CommonUtils.equalsConsiderNull(
                        dataItem.getGuid(),
                        parameterMapping.getValueSourceDataItemId() )){
                    return dataItem;
                }
            }
        }

        return null;
    }

    private static DataItemInfo _lookupDataItemMappedToEffectiveRule( PromptRule rule, PromptSet[] promptSetList )
    {
        // Returns the first match over the sets in order; null or empty input yields null.
        if( !CommonUtils.isEmpty( promptSetList ) ){
            for( int i=0; i < promptSetList.length; i++ ){
                DataItemInfo dataItem =
                    _lookupDataItemMappedToEffectiveRule( rule, promptSetList[i] );
                if( dataItem != null ){
                    return dataItem;
                }
            }
        }

        return null;
    }

    private static DataItemInfo _lookupDataItemMappedToEffectiveRule( PromptRule rule, PromptSet set )
    {
        // Considers every prompt in the set whose id equals the rule's receiving id and returns
        // the first candidate found among them.
        int promptCount = set.getPromptCount();

        if( promptCount > 0 ){
            for( int i=0; i < promptCount; i++ ){
                PromptInfo prompt = set.getPrompt( i );
                if( CommonUtils.equalsConsiderNull(
                        rule.getReceiverPromptId(),
                        prompt.getId() )){
                    DataItemInfo dataItem = _lookupDataItemMappedToEffectiveRule(rule, prompt);
                    if( dataItem != null ){
                        return dataItem;
                    }
                }
            }
        }

        return null;
    }

    private static DataItemInfo _lookupDataItemMappedToEffectiveRule( PromptRule parameterMapping, PromptInfo prompt )
    {
        // Matches by id and OLAP level together, so an item whose level differs from the rule's is
        // rejected even when the ids agree.
        int mappableDataItemCount = prompt.getMappableDataItemCount();
        if( mappableDataItemCount > 0 ){
            for( int k=0; k < mappableDataItemCount; k++ ){
                DataItemInfo dataItem = prompt.getMappableDataItem( k );
                if( CommonUtils.equalsConsiderNull(
                        dataItem.getId(),
                        parameterMapping.getValueSourceDataItemId() ) &&
                    CommonUtils.equalsConsiderNull(
                        dataItem.getOLAPLevel(),
                        parameterMapping.getOLAPValueSourceLevel() ) ) {
                    return dataItem;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first editor rule, across sets in order, whose receiving id equals promptId. It
     * relies on each set holding one rule per prompt at the same index. The outer loop stops once
     * a rule is found, and the inner break ends the current set.
     */
    private static PromptRule _lookupRuleForPrompt(
        BuilderDefinePromptsBean builderDefinePromptsBean, String promptId)
    {
        PromptRule targetRule = null;
        int promptSetCount = builderDefinePromptsBean.getPromptSetCount();
        for( int i=0; i < promptSetCount && targetRule == null; i++ ){
            PromptSet promptSet = builderDefinePromptsBean.getPromptSet(i);
            int promptCount = promptSet.getPromptCount();
            for( int k=0; k < promptCount; k++ ){
                PromptRule rule = promptSet.getPromptRule( k );
                if( CommonUtils.equalsConsiderNull( promptId, rule.getReceiverPromptId() )){
                    targetRule = rule;
                    break;
                }
            }
        }
        return targetRule;
    }

    /**
     * Converts the editor bean into effective rules. Rule k of each set is paired with prompt k of
     * that set and kept only if its value-source GUID matches one of that prompt's candidates. The
     * kept rule is rebuilt from the candidate's id, data id and OLAP level. Example: two sets with
     * three prompts in total, one of them mapped, give an array of length 1. No mapped prompts
     * gives the shared EMPTY_PROMPT_RULES, never null.
     */
    public static PromptRule[] toEffectivePromptRules( BuilderDefinePromptsBean builderDefinePromptsBean )
    {
        PromptRule[] effectivePromptRules = null;
        List entries = null;

        int promptSetCount = builderDefinePromptsBean.getPromptSetCount();

        if (promptSetCount > 0) {

            for (int i = 0; i < promptSetCount; i++) {
                PromptSet promptSet = builderDefinePromptsBean.getPromptSet(i);

                int promptCount = promptSet.getPromptCount();
                for (int k = 0; k < promptCount; k++) {
                    PromptRule rule = promptSet.getPromptRule(k);

                    DataItemInfo mappedDataItem =
                        _lookupDataItemMappedToRuleEditor(rule, promptSet.getPrompt(k));
                    if (mappedDataItem != null) {
                        // Found a Data Item Match. Add Prompt Rule to entries.
                        PromptRule effectiveRule = new PromptRule();
                        effectiveRule.setReceiverPromptId(rule.getReceiverPromptId());
                        effectiveRule.setDataIdForValueSourceDataItem(mappedDataItem.getDataId());
                        effectiveRule.setValueSourceDataItemId(mappedDataItem.getId());
                        effectiveRule.setOLAPValueSourceLevel(mappedDataItem.getOLAPLevel());
                        // Creates the list only when the first match is found, so it stays null if
                        // nothing maps.
                        entries = CommonUtils.nonNull(entries);
                        entries.add(effectiveRule);
                    }
                }
            }

            if (entries != null) {
                effectivePromptRules = (PromptRule[])entries.toArray(
                    new PromptRule[entries.size()]);
            }
        }

        return (effectivePromptRules != null? effectivePromptRules : PromptRule.EMPTY_PROMPT_RULES);
    }

    /**
     * Pairs each section's label, as the label, with its identifier, as the value. Both arrays
     * must have at least getSectionCount entries. A null report gives a zero-length array.
     */
    private LabelValueBean[] _extractSectionLabelValues( OpenReport openReport )
    {
        LabelValueBean[] labelValueBeans = null;
        if( openReport != null ){
            labelValueBeans = new LabelValueBean[ openReport.getSectionCount() ];
            String[] ids    = openReport.getSectionIdentifiers();
            String[] labels = openReport.getSectionLabels();

            for( int i=0; i < openReport.getSectionCount(); i++ ){
                labelValueBeans[i] = new LabelValueBean( labels[i], ids[i] );
            }
        }

        if( labelValueBeans == null ){
            labelValueBeans = new LabelValueBean[0];
        }

        return labelValueBeans;
    }

    /**
     * Clears first, so a null or empty list leaves the bean with no mappable prompt sets instead
     * of stale ones.
     */
    private void _setMappablePromptSets( PromptSet[] promptSetList, BuilderDefinePromptsBean bean )
    {
        bean.clearMappablePromptSets();

        if( !CommonUtils.isEmpty( promptSetList ) ){
            for( int i=0; i < promptSetList.length; i++ ){
                bean.addMappablePromptSet( promptSetList[i] );
            }
        }
    }

    protected boolean isMappablePrompt( PromptComponentModelInterface promptComponentModel )
    {
        // A prompt is mappable unless its definition cannot receive a background data item value.
        return !RomBasedPromptServices.cannotReceiveBackgroundDataItemValue( promptComponentModel.getPromptDefinition() );
    }

    /**
     * Builds one PromptSet per section, labelled with the section label and listing only mappable
     * prompts, each with the source data items it can accept. A null report or one saved as a
     * batch yields a zero-length array. A PromptException propagates to the caller, which turns it
     * into a message.
     */
    private PromptSet[] _extractPromptSets(
        OpenReport openReport,  SessionScopeManager ssMgr )
        throws PromptException
    {
        PromptSet[] promptSetList = null;

        if( openReport != null && !openReport.isSavedAsBatch() )  {
            CitationUrl url = openReport.getUrl();

            int sectionCount = openReport.getSectionCount();
            String[] labelsBySection = openReport.getSectionLabels();
            promptSetList = new PromptSet[sectionCount];

            for( int i=0; i < sectionCount; i++ ){
                PromptProcessor promptProcessor = openReport.newPromptProcessor(i);

                ArrayList al = new ArrayList();
                try {
                for( Iterator iter = (promptProcessor.getPromptComponentModelIterator()); iter.hasNext(); ){
                    ReportBasedPromptComponentModelInterface pcm =
                        ((ReportBasedPromptComponentModelInterface)iter.next());

                    if( isMappablePrompt( pcm ) ){
                        String promptLabel =
                            pcm.getPromptDefinition().getPromptLabel( ssMgr.getLocale() );
                        String promptId;
                        // Stored processes identify prompts by their definition name; other
                        // reports use the report-scoped identifier. Saved rules must use the same
                        // form of id to be matched again.
                        if (url.isStoredProcess()) {
                            promptId = pcm.getPromptDefinition().getPromptName();
                        }
                        else {
                            promptId = pcm.getReportScopedIdentifier();
                        }
                        // Candidate filtering uses the data items set on this form, so they must
                        // be in place before this runs.
                        DataItemInfo[] dataItems = _getDataItemMappingCandidates( pcm, getDataItemsAsList() );
                        PromptInfo pi = new PromptInfo( promptLabel, promptId );
                        pi.setMappableDataItems(dataItems);
                        al.add(pi);
                    }
                }
                } finally {
                    // Closes each section's processor even when iteration throws.
                    promptProcessor.close();
                }
                PromptInfo[] promptList = (PromptInfo[])al.toArray( new PromptInfo[al.size()] );
                promptSetList[i] = new PromptSet( labelsBySection[i], promptList );
            }
        }

        return (promptSetList == null ? new PromptSet[0] : promptSetList);
    }

    /**
     * Keeps each source data item that the prompt accepts, in list order. An empty or null list
     * returns null rather than a zero-length array, so the prompt's candidate list can be null.
     */
    private DataItemInfo[] _getDataItemMappingCandidates(
        ReportBasedPromptComponentModelInterface prompt,
        List dataItemList )
    {
          DataItemInfo[] dataItems = null;

          if( !CommonUtils.isEmpty(dataItemList) ){
              List resultList = ListFactory.newList( dataItemList.size() );
              for( Iterator iter = dataItemList.iterator(); iter.hasNext(); ){
                  DataItemInfo currDataItemInfo = (DataItemInfo)iter.next();

                  boolean acceptable =
                      canParameterAcceptDataItemValue( prompt, currDataItemInfo.getDataItem() );
                  if( acceptable ){
                      resultList.add( currDataItemInfo );
                  }
              }

              dataItems = (DataItemInfo[])resultList.toArray( new DataItemInfo[resultList.size()] );
          }

          return dataItems;
      }

    /**
     * Overridable check; the base delegates to the prompt services with the prompt's definition
     * and the data item.
     */
    protected boolean canParameterAcceptDataItemValue( ReportBasedPromptComponentModelInterface pcm, DataItem dataItem )
    {
        return RomBasedPromptServices.canParameterAcceptDataItemValue(pcm.getPromptDefinition(), dataItem);
    }

    protected boolean isTextParameter(
        ReportBasedPromptComponentModelInterface pcm )
    {
        // True only when the prompt definition implements TextDefinitionInterface.
        boolean isText = false;
        isText = (pcm.getPromptDefinition() instanceof TextDefinitionInterface);
            return isText;
    }

    protected boolean isTextDataItem( DataItem dataItem )
    {
        // 3 is the text expression type
        return (3 == dataItem.getExpressionTypeIgnoringFormattingForced());
    }

    /**
     * Diagnostic dump of the form fields. Calling getBuilderDefinePromptsBean here creates the
     * bean if it is missing, so the destination section is always appended.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer( 500);

        result.append( getClass().getName() )
        .append( " Content dump:" )
        .append( "\n\t" )
        .append( "IsLinked\t\t= ").append( isLinked() )
        .append( "\n\t" )
        .append( "LinkDestination\t\t= " ).append( getLinkType() )
        .append( "\n\t" )

        .append( "ReportUrl\t\t= " ).append( getReportUrl() )
        .append( "\n\t" )
        .append( "SectionName\t\t= " ).append( getSectionName() )
        .append( "\n\t" )

        .append( "WebUrl\t\t= " ).append( getWebUrl() )
        .append( "\n\t" )

        .append( "TooltipText\t\t= " ).append( getTooltipText() )
        .append( "\n\t" );

        BuilderDefinePromptsBean bdpb = getBuilderDefinePromptsBean();
        if( bdpb != null ){
            result.append( "\n\t### Destination Settings ###\n\n" );
            result.append( bdpb );
        }

        return result.toString();
    }

    /**
     * Does nothing in this base class.
     */
    public void updateModel() throws CitationReportException
    {
        // Derived classes can do what they want here.
    }

    /* ReportSelection TreeView */
    public TreeView getReportSelectionTree() {
        return _reportSelectionTree;
    }

    /* Create the tree model code associated with the report selection tree */
    public TreeModel createReportSelectionTreeModel(SessionScopeManager ssMgr)
            throws CitationRepositoryException {

        // Always returns the progressively loaded model built below.
        TreeModel model = null;

        // Progressive load version
        model = _createProgressiveReportSelectionTreeModel(ssMgr);

        return model;
    }

    /* Create the progressive tree model code associated with the report selection tree */
    private TreeModel _createProgressiveReportSelectionTreeModel(SessionScopeManager ssMgr)
            throws CitationRepositoryException {

        // get the root url
        Server server = Server.getServer(ssMgr);
        // The tree is rooted at the server's root folder for the session.
        CitationUrl rootFolderUrl = server.getRootFolderUrl();

        // use our filter
        BrowseMetadataFilterInterface midTierFilter =
                ReposRootsManager.getReposRootsManager(ssMgr).getReposRootsInfo(
                        ReposRootsManager.REPOS_TYPES_FOR_REPORT_LINKING).getMidtierFilter();

        // The root uses the filter registered for report-linking repository types, limiting which
        // entries the tree shows.
        BrowseMetadataFolderNode rootNode = new BrowseMetadataFolderNode(rootFolderUrl,
                    ssMgr, true, midTierFilter);

        DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
        return treeModel;
    }


    /**
     * Creates the report selection tree for the given model, assigns it to the member field
     * and sets its selection mode.
     */
    public TreeView createReportSelectionTree(TreeModel treeModel) {
        // Stores the new tree in _reportSelectionTree. This must run before
        // setupReportSelectionTreeUI, which reads that field. Its model's root must be a
        // BrowseMetadataFolderNode, because _establishTreeSelection casts it.
        TreeView tree;
        final String TREE_ID = "reportSelectionTree";
        _reportSelectionTree = new TreeView(TREE_ID);

        tree = _reportSelectionTree;
        tree.setModel(treeModel);
        tree.setSelectionMode(2);
        return tree;
    }

    /**
     * Sets the request/response, rendering and appearance properties, script callbacks and
     * remote script form of the report selection tree, then establishes the current selection.
     */
    public void setupReportSelectionTreeUI(HttpServletRequest request,
                    HttpServletResponse response) {

         // Prefix for the tree's style class names, keeping them distinct on the page.
         final String PREFIX = "reportLinking_";

         TreeView tree = getReportSelectionTree();

         tree.setRequest(request);
         tree.setResponse(response);

         // Render the tree with divs/spans instead of table tags.
         tree.setRenderUsingDivs(true);

         tree.setNodeLoading(2);

         // Same id as the one given at creation; it is also sent in the remote script form below.
         tree.setId("reportSelectionTree");
         tree.setStyleClassPrefix(PREFIX);

        //set tview image location to common images
        String imageLoc = ThemeUtils.getImageDir(request);
        tree.setImageLocation(imageLoc);

        // Construct the themed path to the image, Have tview use specified image instead of default
        String leaf_icon = ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_report");
        // Replaces the default leaf icon with the themed report image.
        tree.getImageMap().put("LEAF_ICON", leaf_icon);

        // With URL links off, selection goes through the script callbacks set next, which must
        // exist on the page.
        tree.setUsingURLLinks(false);

     // Set custom js call back functions for onselect
        tree.setPreSelectNodeFunctionName("preReportSelectionTreeNodeSelection");
        tree.setPostSelectNodeFunctionName("onReportTreeNodeSelected");

        // Set custom form values
        TreeViewFull.RemoteScriptForm remoteScriptForm =
                (TreeViewFull.RemoteScriptForm)tree.getRemoteScriptForm();
        // These parameters travel with the tree's remote script requests so the server can tell an
        // apply command from this tree apart from others.
        remoteScriptForm.addParm("dialogCommand", "applyDialog");
        remoteScriptForm.addParm(APPLY_CMD_TYPE, APPLY_CMD_TREEVIEW);
        remoteScriptForm.addParm(APPLY_CMD_TREEVIEW_ID, tree.getId());

        // Runs last so the selection is made on the fully configured tree.
        _establishTreeSelection(tree);
    }

    /* Establish tree selection */
    private void _establishTreeSelection(TreeView tree) {
        // Selects the node of the stored report URL. A URL that is empty, whitespace only or fails
        // to parse leaves the tree without a selection. The tree's nodes are first populated down
        // to the target, then the node is found, its path is marked expanded and it is selected.
        // Any exception leaves the selection unchanged.
        String reportUrl = null;
        CitationUrl citationUrl = null;

        // when this is the first time in we might not have a url
        // that's fine, we'll return and not do anything.
        reportUrl = getReportUrl();
        if (!CommonUtils.isEmptyOrWhiteSpace(reportUrl))    {
            try {
                citationUrl = new CitationUrl(reportUrl);
            } catch (CitationRepositoryException e) {
                // not much that can happen
            }
        }

        if (citationUrl == null) {
            return;
        }

        BrowseMetadataFolderNode root = (BrowseMetadataFolderNode) tree
                .getModel().getRoot();

        try {
            // Populate the nodes from the root down to the target location.
            BrowseMetadataFolderNode.ensureNodePopulatedToSBIPLocation(root, citationUrl);

            // Lookup can run only after the population step, because otherwise the target's
            // ancestors may have no children loaded.
            AbstractFileNode selectFileNode = BrowseMetadataFolderNode
                    .findNodeByUrl(root, citationUrl);

            // Establish that tree selection by marking those nodes in path
            // expanded so they'll show up in UI, then select the node.
            if (selectFileNode != null) {
                TreeUtil.markNodesInPathAsExpanded(selectFileNode);
                tree.setSelectedNode(selectFileNode);
            }

        } catch (Exception e) {
            // Exceptions here are ignored; the user can still pick a report.
        }
    }

    public void setupOKCancelHelpButtons(PageContext pageContext, String defaultTargetGlobalVarName, int helpTopicID)
    {
        // Builds OK and Cancel buttons and stores them as request attributes for the page, then
        // adds a help button for the given topic.
        HttpServletRequest  request = (HttpServletRequest) pageContext.getRequest();

        // Set up the ok button.
        String onClick = "onDefaultOkButtonClick('" + defaultTargetGlobalVarName + "');";
        CitationButton okButton = CitationButton.
            createStandaloneButton( request,
                    "okButton",
                    PagePropertyBean.getLabelWithMnemonic( pageContext, "ok.button.txt" ),
                    onClick);
        request.setAttribute("sas_wrs_OK_dialog_button", okButton);

        CitationButton cancelButton = CitationButton.
            createStandaloneButton( request,
                    "cancelButton",
                    PagePropertyBean.getLabelWithMnemonic( pageContext, "cancel.button.txt" ),
                    "cwDialogManager.cancelSelf();");

        request.setAttribute("sas_wrs_CANCEL_dialog_button", cancelButton);


        // The handler checks that the help dialog function exists before calling it, so a page
        // without it shows no script error.
        onClick = "if( cwOpenHelpDocDialog != null ) { cwOpenHelpDocDialog(event,'"
                + HelpUtils.getHelpTopicPath(request, helpTopicID) + "'); }";
        HelpUtils.createHelpButton((HttpServletRequest) pageContext.getRequest(), onClick);
    }

    public CitationButton createPromptButton(
            String  promptId, String labelBase,
            PageContext pageContext)
     {
        // promptId is inserted unquoted, so it is emitted as a JavaScript expression, while
        // labelBase is passed as a quoted string.
        CitationButton promptButton = CitationButton.
             createStandaloneButton((HttpServletRequest) pageContext.getRequest(),
                                    "definePromptButton",
                                    PagePropertyBean.getLabelWithMnemonic(pageContext,
                                                "reportLinking.dialog.definePrompts.label.txt"),
                                    "onPromptButtonClick(" + promptId + ", '" + labelBase + "')");

        return promptButton;
     }

    /**
     * Returns whether the "Tooltip" component (i.e. a textbox for entering text which will be displayed in a tooltip) of the
     * dialog should be available on the UI.
     *
     * base case: return true
     */
    public boolean isTooltipAllowed() {
        // Always true in this base class.
        return true;
    }

    /**
     * Return whether this type of report's citation data are allowed to be linked to HCM reports. 
     *
     * @return  True if the section's top business model is an information map, false if not.
     */
    protected boolean isHCMLinkingAllowed() {
        // True only when the top business model of the section's underlying section is an
        // InformationMap. A MetadataException prints its stack trace and gives false.
        // _citationSection must be set before this is called.
        try {
            if (!(DataUtils.getTopBusinessModel(_citationSection.getSection()) instanceof InformationMap)) {
                return false;            
            }
        } catch (MetadataException e) {
            e.printStackTrace();
            return false;
        }

        return true;        
    }

    /**
     * Return whether this type of report's citation data are allowed to be linked to CI reports
     *
     * @return  True if links to CI reports are allowed, false if not.
     *
     * base case: return false
     */
    protected boolean isCILinkingAllowed()
    {
        // Always false in this base class.
        return false;        
    }
    
    /**
     * Fill list of all available application directive names  
     */
    public boolean createRemoteApplicationDirectiveNamesList(SessionScopeManager ssMgr)
    {
        // Builds one "component / directive" entry for every directive of every software component
        // returned for the HCM and CI flags. Example: component "A" with directives "X" and "Y"
        // gives "A / X" and "A / Y". It stores the list and returns true when the list is empty.
        boolean emptyList = false;

        // Construct Names List
        String name = "";
        String value = "";
        ArrayList annList = new ArrayList();

        // Retrieve All Software Component Information
        DirectiveHelper directiveHelper = new DirectiveHelper( ssMgr );

        // The two overridable flags decide which component cases are requested from the directive
        // helper.
        DirectiveHelper.SWComponentInfo[] swComponents = directiveHelper.getAllSWComponentInfo_HCM_and_CI_Cases(ssMgr, isHCMLinkingAllowed(), isCILinkingAllowed())
            .toArray(new DirectiveHelper.SWComponentInfo[0]);

        // For Each Software Component Found Create Associated Text Entries
        for(int j=0; j < swComponents.length; j++) {
            DirectiveHelper.SWComponentInfo swComponentInfo = swComponents[j];

            value = swComponentInfo.getName();

            String[] directiveNames = swComponentInfo.getDirectiveNames();
            // For Each Directive Name Create an Entry
            for(int i=0; i < directiveNames.length; i++){
                name = directiveNames[i];
                annList.add(value + _SEPARATOR + name);
            }
        }

        // Stored even when empty, replacing any earlier list.
        String[] names = (String[])annList.toArray(new String[0]);
        this.setApplicationDirectiveNames(names);

        if(names.length == 0) {
            emptyList = true;
        }
        return emptyList;
    }


    public String[] getApplicationDirectiveNames(){
        return _applicationDirectiveNames;
    }
    private String[] _applicationDirectiveNames = null;
    public void setApplicationDirectiveNames(String[]  strArray){
        _applicationDirectiveNames = strArray;
    }

    public String getApplicationDirectiveName(){
        return _applicationDirectiveName;
    }
    private String _applicationDirectiveName = null;
    public void setApplicationDirectiveName(String s){
        _applicationDirectiveName = s;
    }

    public void createRemoteApplicationDirectiveName(SessionScopeManager ssMgr)
    {
        // Combines the names in the same format as the list entries so the current link can be
        // selected among them. If either name is null, the previous combined value is kept.
        if( getApplicationName() != null && getDirectiveName() != null ) 
            setApplicationDirectiveName( getApplicationName() + _SEPARATOR + getDirectiveName() );
    }
    
    public void setDirectiveType(String s) {
        _directiveType = s;
    } 
    
    public String getDirectiveType() {
        // When the property forces it, every directive action is given type "Query", regardless of
        // what readAction stored. createAction reads the type through this getter.
        if (_CREATE_ALL_DIRECTIVE_ACTIONS_AS_QUERY_TYPE) {
            return "Query";
        }
        return _directiveType;
        }             
    
    /**
     * Read once when the class initializes; defaults to false when the property is not set.
     */
    private static final boolean _CREATE_ALL_DIRECTIVE_ACTIONS_AS_QUERY_TYPE = PropertyHelper.getPropertyAsBool(
            "wrs.view.beans.reportlinking.createAllDirectiveActionsAsQueryType", false);
}
