/*
 * Builds and caches the HttpAction objects a relational graph view offers for sort ascending, sort
 * descending, hide data item, tile zoom in, tile zoom out and resize. Each public getter picks a
 * variant from the visual adapter: sort and hide return a disabled variant when
 * isRom2CompatibleAndRenderable fails, an Ajax variant when isAjaxAction matches the action's
 * type, and a plain variant otherwise, while zoom and resize have no disabled variant.
 * Synchronized getters build each variant once through a _create method and keep it in a field,
 * and sort and hide keep one instance for "ANALYSIS_LABEL_AREA" and one shared by every other area
 * id. All create methods of one kind share a _prepareCommon step; Ajax variants then expose
 * DRAW_ELEMENT_ID_PARM and set the Ajax URL template, and disabled variants add the common
 * disabled properties.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationResizeColumnStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.TileZoomInROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.TileZoomOutROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.GraphHideDataItemCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.WRSSortGraphCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

public class RelationalGraphActionManager
    extends GraphActionManager
{
    /** Actions for Sort Ascending */
    private HttpAction _measureSortAsendingActionNonAjax = null;
    /**
     * The measure fields serve dataSourceId "ANALYSIS_LABEL_AREA" only; the matching category
     * fields hold one instance shared by every other id, null included, because the getters test
     * with "ANALYSIS_LABEL_AREA".equals(dataSourceId). Each stays null until its synchronized
     * getter first builds it.
     */
    private HttpAction _measureSortAsendingActionAjaxified = null;
    private HttpAction _measureSortAsendingActionDisabled = null;
    private HttpAction _categorySortAsendingActionNonAjax = null;
    private HttpAction _categorySortAsendingActionAjaxified = null;
    private HttpAction _categorySortAsendingActionDisabled = null;
    

    /** Actions for Sort Descending */
    private HttpAction _measureSortDescendingActionNonAjax = null;
    private HttpAction _measureSortDescendingActionAjaxified = null;
    private HttpAction _measureSortDescendingActionDisabled = null;
    private HttpAction _categorySortDescendingActionNonAjax = null;
    private HttpAction _categorySortDescendingActionAjaxified = null;
    private HttpAction _categorySortDescendingActionDisabled = null;
    

    /** Actions for Hide */
    private HttpAction _measureHideActionNonAjax = null;
    private HttpAction _measureHideActionAjaxified = null;
    private HttpAction _measureHideActionDisabled = null;
    private HttpAction _categoryHideActionNonAjax = null;
    private HttpAction _categoryHideActionAjaxified = null;
    private HttpAction _categoryHideActionDisabled = null;

    /** Actions for Resize Column */
    private HttpAction _resizeActionNonAjax = null;
    /**
     * Resize and both zoom kinds keep one field per Ajax mode with no area split and no disabled
     * variant, because their getters take no area id and never check renderability.
     */
    private HttpAction _resizeActionAjaxified = null;

    /** Actions for Tile Zoom In */
    private HttpAction _tileZoomInActionNonAjax = null;
    private HttpAction _tileZoomInActionAjaxified = null;

    /** Actions for Tile Zoom Out */
    private HttpAction _tileZoomOutActionNonAjax = null;
    private HttpAction _tileZoomOutActionAjaxified = null;


    /**
     * Nothing is built here; every action is created lazily on its first request and then reused
     * for the life of this manager.
     */
    public RelationalGraphActionManager(SessionScopeManager ssm)
    {
        super(ssm);
    }
    
    /**
     * Only delegates to the parent; the cached action fields in this class are left as they are.
     */
    @Override
    public void close()
    {
        super.close();
    }
    
    /**
     * 
     * @param vai The visual adapter for which the resulting instance will be used.
     * @param dataSourceId The area the action is created for.
     */
    public HttpAction getSortAscendingAction(VisualAdapterInterface vai, String dataSourceId) {
        // The provider is only used when the chosen variant has not been built yet; once cached,
        // the stored instance is returned whatever provider or area id is passed.
        HttpActionProvider ahp = CitationAdapterUtils.getActionProvider(vai);
        // Renderability is checked before the Ajax mode, so a view that fails the ROM2 check gets
        // the disabled variant even when it would otherwise use Ajax.
        if(!isRom2CompatibleAndRenderable(vai)) {
            return _getSortAscendingActionDisabled(ahp, dataSourceId);
        }
        else if(isAjaxAction(vai, "TYPE_DATA_ACTION")) {
            // The "TYPE_DATA_ACTION" test matches the AJAX_ACTION_TYPE value that
            // _prepareCommonSortAscendingActionProperties assigns to every sort action.
            return _getAjaxifiedSortAscendingAction(ahp, dataSourceId);
        }
        // Fallback for renderable views that do not use Ajax for data actions.
        return _getSortAscendingActionNonAjax(ahp, dataSourceId);
    }

    /**
     * Synchronized so two concurrent first requests cannot both see null and build two instances.
     * For example, "ANALYSIS_LABEL_AREA" fills the measure field, while "DATA_VALUE_AREA" or null
     * fills the category field; a later call with another non-label id gets the instance built for
     * the first id.
     */
    synchronized HttpAction _getSortAscendingActionDisabled(HttpActionProvider ahp, String dataSourceId) {
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            if(_measureSortAsendingActionDisabled == null) {
                _measureSortAsendingActionDisabled = _createSortAscendingActionDisabled(ahp, dataSourceId);
            }
            return _measureSortAsendingActionDisabled;
        }
        else {
            if(_categorySortAsendingActionDisabled == null) {
                _categorySortAsendingActionDisabled = _createSortAscendingActionDisabled(ahp, dataSourceId);
            }
            return _categorySortAsendingActionDisabled;
        }
    }

    /**
     * The same as the plain variant plus the disabled properties, which are applied after the
     * common properties so they are set on top of them.
     */
    private HttpAction _createSortAscendingActionDisabled(HttpActionProvider ahp, String dataSourceId) {
        // The provider creates the action from the graph support group, the requested area and the
        // ascending-sort action name; the sort kinds always build from the provider, unlike hide.
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", dataSourceId, "ASCENDING_SORT_ACTION");
        _prepareCommonSortAscendingActionProperties(instance, dataSourceId);
        prepareCommonDisabledActionProperties(instance);
        return instance;
    }

    synchronized HttpAction _getSortAscendingActionNonAjax(HttpActionProvider ahp, String dataSourceId) {
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            if(_measureSortAsendingActionNonAjax == null) {
                _measureSortAsendingActionNonAjax = _createSortAscendingActionNonAjax(ahp, dataSourceId);
            }
            return _measureSortAsendingActionNonAjax;
        }
        else {
            if(_categorySortAsendingActionNonAjax == null) {
                _categorySortAsendingActionNonAjax = _createSortAscendingActionNonAjax(ahp, dataSourceId);
            }
            return _categorySortAsendingActionNonAjax;
        }
    }

    /**
     * The plain variant carries only the shared sort properties, with no Ajax URL template and no
     * disabled settings.
     */
    private HttpAction _createSortAscendingActionNonAjax(HttpActionProvider ahp, String dataSourceId) {
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", dataSourceId, "ASCENDING_SORT_ACTION");
        _prepareCommonSortAscendingActionProperties(instance, dataSourceId);
        return instance;
    }

    synchronized HttpAction _getAjaxifiedSortAscendingAction(HttpActionProvider ahp, String dataSourceId) {
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            if(_measureSortAsendingActionAjaxified == null) {
                _measureSortAsendingActionAjaxified = _createAjaxifiedSortAscendingAction(ahp, dataSourceId);
            }
            return _measureSortAsendingActionAjaxified;
        }
        else {
            if(_categorySortAsendingActionAjaxified == null) {
                _categorySortAsendingActionAjaxified = _createAjaxifiedSortAscendingAction(ahp, dataSourceId);
            }
            return _categorySortAsendingActionAjaxified;
        }
    }

    private HttpAction _createAjaxifiedSortAscendingAction(HttpActionProvider ahp, String dataSourceId) {
        HttpAction instance     = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", dataSourceId, "ASCENDING_SORT_ACTION");
        _prepareCommonSortAscendingActionProperties(instance, dataSourceId);
        // Only the Ajax variants expose DRAW_ELEMENT_ID_PARM and swap in the visual-adapter Ajax
        // URL template; apart from these two steps they match the plain variant.
        ActionUtil.makeAttributeVisible(instance, "DRAW_ELEMENT_ID_PARM", false, true);
        instance.setURLTemplate(newVisualAdapterAjaxActionTemplate());

        return instance;
    }

    /**
     * Shared by all three ascending variants so that they differ only in their Ajax or disabled
     * additions.
     */
    private void _prepareCommonSortAscendingActionProperties(HttpAction instance, String dataSourceId) {
        prepareCommonProperties(instance);
        // Tags the action as a data action, the same type the public getter passes to isAjaxAction
        // when choosing the Ajax variant.
        ActionUtil.assignConstantCustomAttribute(instance, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        // Argument 0 is the only difference in command between this and the descending setup,
        // which passes 1.
        instance.setCommand(new WRSSortGraphCommand(0));

        // The initial empty string is always replaced, since both branches assign the label.
        String label = "";
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            // The label-area action gets a formatted text built with the %areaValue%() argument;
            // every other area gets the fixed sort-ascending text.
            label = getResourceBundle().processFormat("view.report.sortAscending.by.fmt.txt", "%areaValue%()");  //$NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            label = getResourceBundle().getString("view.report.sortAscending.txt"); //$NON-NLS-1$
        }
        // The same text goes to both the display label and ShortDescription, and both attributes
        // are flagged dynamic.
        setDisplayLabel(instance, label);
        ActionUtil.makeAttributeDynamic(instance, "Label", true);
        ActionUtil.assignConstantAttribute(instance, "ShortDescription", label);
        ActionUtil.makeAttributeDynamic(instance, "ShortDescription", true);
        // Separate enabled and disabled images are set here on every variant, so the disabled
        // variant needs no image changes of its own.
        setImage(instance, "wrs_SortAscending");
        setDisabledImage(instance, "wrs_SortAscending_disabled");
    }

    /**
     * 
     * @param vai The visual adapter for which the resulting instance will be used.
     * @param dataSourceId The area the action is created for.
     */
    public HttpAction getSortDescendingAction(VisualAdapterInterface vai, String dataSourceId) {
        // Same dispatch order as the ascending getter: disabled first, then Ajax for
        // "TYPE_DATA_ACTION", then plain.
        HttpActionProvider ahp = CitationAdapterUtils.getActionProvider(vai);
        if(!isRom2CompatibleAndRenderable(vai)) {
            return _getSortDescendingActionDisabled(ahp, dataSourceId);
        }
        else if(isAjaxAction(vai, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedSortDescendingAction(ahp, dataSourceId);
        }
        return _getSortDescendingActionNonAjax(ahp, dataSourceId);
    }
    
    /**
     * Lazily builds and caches the disabled descending action, one for the label area and one
     * shared by all other area ids; synchronized so the check and assignment happen together.
     */
    synchronized HttpAction _getSortDescendingActionDisabled(HttpActionProvider ahp, String dataSourceId) {
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            if(_measureSortDescendingActionDisabled == null) {
                _measureSortDescendingActionDisabled = _createSortDescendingActionDisabled(ahp, dataSourceId);
            }
            return _measureSortDescendingActionDisabled;
        }
        else {
            if(_categorySortDescendingActionDisabled == null) {
                _categorySortDescendingActionDisabled = _createSortDescendingActionDisabled(ahp, dataSourceId);
            }
            return _categorySortDescendingActionDisabled;
        }
    }
    
    /**
     * Built from the provider with the descending-sort action name, then given the disabled
     * properties after the shared descending setup.
     */
    private HttpAction _createSortDescendingActionDisabled(HttpActionProvider ahp, String dataSourceId) {
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", dataSourceId, "DESCENDING_SORT_ACTION");
        _prepareCommonSortDescendingActionProperties(instance, dataSourceId);
        prepareCommonDisabledActionProperties(instance);
        return instance;
    }

    /**
     * Caches the plain descending action per measure or category slot in the same way as the
     * ascending getters.
     */
    synchronized HttpAction _getSortDescendingActionNonAjax(HttpActionProvider ahp, String dataSourceId) {
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            if(_measureSortDescendingActionNonAjax == null) {
                _measureSortDescendingActionNonAjax = _createSortDescendingActionNonAjax(ahp, dataSourceId);
            }
            return _measureSortDescendingActionNonAjax;
        }
        else {
            if(_categorySortDescendingActionNonAjax == null) {
                _categorySortDescendingActionNonAjax = _createSortDescendingActionNonAjax(ahp, dataSourceId);
            }
            return _categorySortDescendingActionNonAjax;
        }
    }

    private HttpAction _createSortDescendingActionNonAjax(HttpActionProvider ahp, String dataSourceId) {
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", dataSourceId, "DESCENDING_SORT_ACTION");
        _prepareCommonSortDescendingActionProperties(instance, dataSourceId);
        return instance;
    }

    /**
     * The first Ajax descending request for each slot builds the instance; later requests return
     * it unchanged.
     */
    synchronized HttpAction _getAjaxifiedSortDescendingAction(HttpActionProvider ahp, String dataSourceId) {
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            if(_measureSortDescendingActionAjaxified == null) {
                _measureSortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(ahp, dataSourceId);
            }
            return _measureSortDescendingActionAjaxified;
        }
        else {
            if(_categorySortDescendingActionAjaxified == null) {
                _categorySortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(ahp, dataSourceId);
            }
            return _categorySortDescendingActionAjaxified;
        }
    }

    private HttpAction _createAjaxifiedSortDescendingAction(HttpActionProvider ahp, String dataSourceId) {
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", dataSourceId, "DESCENDING_SORT_ACTION");
        _prepareCommonSortDescendingActionProperties(instance, dataSourceId);
        // As with ascending, only the Ajax variant exposes DRAW_ELEMENT_ID_PARM and gets the Ajax
        // URL template.
        ActionUtil.makeAttributeVisible(instance, "DRAW_ELEMENT_ID_PARM", false, true);
        instance.setURLTemplate(newVisualAdapterAjaxActionTemplate());

        return instance;
    }

    private void _prepareCommonSortDescendingActionProperties(HttpAction instance, String dataSourceId) {
        prepareCommonProperties(instance);
        ActionUtil.assignConstantCustomAttribute(instance, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        // Argument 1 selects the descending direction, against 0 for ascending; all other setup
        // mirrors the ascending method.
        instance.setCommand(new WRSSortGraphCommand(1));

        String label = "";
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            // Label-area actions get the formatted descending text with the %areaValue%()
            // argument; other areas get the plain descending text.
            label = getResourceBundle().processFormat("view.report.sortDescending.by.fmt.txt", "%areaValue%()");  //$NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            label = getResourceBundle().getString("view.report.sortDescending.txt"); //$NON-NLS-1$
        }
        setDisplayLabel(instance, label);
        ActionUtil.makeAttributeDynamic(instance, "Label", true);
        ActionUtil.assignConstantAttribute(instance, "ShortDescription", label);
        ActionUtil.makeAttributeDynamic(instance, "ShortDescription", true);
        // Enabled and disabled images for descending sort are set on every variant.
        setImage(instance, "wrs_SortDescending");
        setDisabledImage(instance, "wrs_SortDescending_disabled");
    }

    /**
     * 
     * @param vai The visual adapter for which the resulting instance will be used.
     * @param dataSourceId The area the action is created for.
     */
    public HttpAction getHideDataItemAction(VisualAdapterInterface vai, String dataSourceId) {
        // Hide uses the same three-way dispatch as sort, with the renderability check first and
        // "TYPE_DATA_ACTION" as the Ajax type.
        HttpActionProvider ahp = CitationAdapterUtils.getActionProvider(vai);
        if(!isRom2CompatibleAndRenderable(vai)) {
            return _getHideActionDisabled(ahp, dataSourceId);
        }
        else if(isAjaxAction(vai, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedHideAction(ahp, dataSourceId);
        }
        return _getHideActionNonAjax(ahp, dataSourceId);
    }

    /**
     * Caches the disabled hide action in a measure or category slot, chosen by whether the area id
     * equals "ANALYSIS_LABEL_AREA".
     */
    synchronized HttpAction _getHideActionDisabled(HttpActionProvider ahp, String dataSourceId) {
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            if(_measureHideActionDisabled == null) {
                _measureHideActionDisabled = _createHideActionDisabled(ahp, dataSourceId);
            }
            return _measureHideActionDisabled;
        }
        else {
            if(_categoryHideActionDisabled == null) {
                _categoryHideActionDisabled = _createHideActionDisabled(ahp, dataSourceId);
            }
            return _categoryHideActionDisabled;
        }
    }
    
    /**
     * Unlike the sort actions, hide actions are built with new HttpAction() rather than from the
     * provider, so ahp is not used by any hide create method.
     */
    private HttpAction _createHideActionDisabled(HttpActionProvider ahp, String dataSourceId) {
        HttpAction instance = new HttpAction();
        _prepareCommonHideActionProperties(instance, dataSourceId);
        prepareCommonDisabledActionProperties(instance);
        return instance;
    }

    /**
     * Lazily creates and caches the plain hide action per measure or category slot.
     */
    synchronized HttpAction _getHideActionNonAjax(HttpActionProvider ahp, String dataSourceId) {
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            if(_measureHideActionNonAjax == null) {
                _measureHideActionNonAjax = _createHideActionNonAjax(ahp, dataSourceId);
            }
            return _measureHideActionNonAjax;
        }
        else {
            if(_categoryHideActionNonAjax == null) {
                _categoryHideActionNonAjax = _createHideActionNonAjax(ahp, dataSourceId);
            }
            return _categoryHideActionNonAjax;
        }
    }

    private HttpAction _createHideActionNonAjax(HttpActionProvider ahp, String dataSourceId) {
        HttpAction instance = new HttpAction();
        _prepareCommonHideActionProperties(instance, dataSourceId);
        return instance;
    }

    /**
     * Lazily creates and caches the Ajax hide action per measure or category slot.
     */
    synchronized HttpAction _getAjaxifiedHideAction(HttpActionProvider ahp, String dataSourceId) {
        if("ANALYSIS_LABEL_AREA".equals(dataSourceId)) {
            if(_measureHideActionAjaxified == null) {
                _measureHideActionAjaxified = _createAjaxifiedHideAction(ahp, dataSourceId);
            }
            return _measureHideActionAjaxified;
        }
        else {
            if(_categoryHideActionAjaxified == null) {
                _categoryHideActionAjaxified = _createAjaxifiedHideAction(ahp, dataSourceId);
            }
            return _categoryHideActionAjaxified;
        }
    }

    private HttpAction _createAjaxifiedHideAction(HttpActionProvider ahp, String dataSourceId) {
        HttpAction instance = new HttpAction();
        _prepareCommonHideActionProperties(instance, dataSourceId);
        // The Ajax hide variant exposes DRAW_ELEMENT_ID_PARM and takes the Ajax URL template, as
        // the other Ajax variants do.
        ActionUtil.makeAttributeVisible(instance, "DRAW_ELEMENT_ID_PARM", false, true);
        instance.setURLTemplate(newVisualAdapterAjaxActionTemplate());

        return instance;
    }

    /**
     * Unlike the sort setup this does not call prepareCommonProperties, and the action type is set
     * directly because the action is not created from the provider.
     */
    private void _prepareCommonHideActionProperties(HttpAction instance, String dataSourceId) {
        ActionUtil.assignConstantCustomAttribute(instance, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        instance.setActionType("RS_REMOVE_MEMBER_ACTION");

        // The label is always the formatted hide-member text, so the measure and category hide
        // actions carry the same text despite being cached separately.
        String label = getResourceBundle().processFormat("view.report.hide.member.fmt.txt", "%areaValue%()");  //$NON-NLS-1$ //$NON-NLS-2$
        // The "column" attribute starts with a null value, is hidden and dynamic, and is flagged
        // with the COMMAND supplemental property; its descriptor must exist before
        // setSupplementalProperty is called on it.
        instance.putValue("column", null);
        ActionUtil.makeAttributeVisible(instance, "column", false);
        ActionUtil.makeAttributeDynamic(instance, "column", true);
        instance.getAttributeDescriptor("column").setSupplementalProperty("COMMAND", Boolean.TRUE); //$NON-NLS-1$
        setDisplayLabel(instance, label);
        // The label is stored under Name and ShortDescription through putValue, where the sort
        // setup uses assignConstantAttribute for ShortDescription.
        instance.putValue("Name", label);
        instance.putValue("ShortDescription", label);
        ActionUtil.makeAttributeDynamic(instance, "Label", true);
        setImage(instance, "wrs_RemoveMember");
        setDisabledImage(instance, "wrs_RemoveMember_dis");

        // Hide runs through GraphHideDataItemCommand, set as the last step of the shared setup.
        instance.setCommand(new GraphHideDataItemCommand());
    }

    /**
     * 
     * @param vai The visual adapter for which the resulting instance will be used.
     */
    public HttpAction getTileZoomInAction(VisualAdapterInterface vai) {
        // Zoom in has no renderability check, so it is never disabled; only the Ajax mode decides
        // the variant.
        HttpActionProvider ahp = CitationAdapterUtils.getActionProvider(vai);

        // Uses "TYPE_OTHER_ACTION", matching the AJAX_ACTION_TYPE assigned in
        // _prepareCommonTileZoomInActionProperties, unlike the sort and hide actions, which use
        // "TYPE_DATA_ACTION".
        if(isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedTileZoomInAction(ahp);
        }

        return _getTileZoomInActionNonAjax(ahp);
    }

    /**
     * One cached instance per Ajax mode; synchronized so the null check and assignment happen
     * together.
     */
    synchronized HttpAction _getTileZoomInActionNonAjax(HttpActionProvider ahp) {
        if(_tileZoomInActionNonAjax == null) {
            _tileZoomInActionNonAjax = _createTileZoomInActionNonAjax(ahp);
        }
        return _tileZoomInActionNonAjax;
    }

    private HttpAction _createTileZoomInActionNonAjax(HttpActionProvider ahp) {
        // The area is fixed to DATA_VALUE_AREA for every zoom and resize action, since these
        // getters take no area id.
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", "DATA_VALUE_AREA", "ZOOM_IN_GRAPH_ACTION");
        _prepareCommonTileZoomInActionProperties(instance);
        return instance;
    }

    synchronized HttpAction _getAjaxifiedTileZoomInAction(HttpActionProvider ahp) {
        if(_tileZoomInActionAjaxified == null) {
            _tileZoomInActionAjaxified = _createAjaxifiedTileZoomInAction(ahp);
        }
        return _tileZoomInActionAjaxified;
    }

    private HttpAction _createAjaxifiedTileZoomInAction(HttpActionProvider ahp) {
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", "DATA_VALUE_AREA", "ZOOM_IN_GRAPH_ACTION");
        _prepareCommonTileZoomInActionProperties(instance);
        ActionUtil.makeAttributeVisible(instance, "DRAW_ELEMENT_ID_PARM", false, true);
        instance.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return instance;
    }
    
    /**
     * Zoom, and likewise zoom out and resize, uses prepareCustomActionCommonProperties instead of
     * prepareCommonProperties and marks the action active before setting its type and command.
     */
    private void _prepareCommonTileZoomInActionProperties(HttpAction instance) {
        prepareCustomActionCommonProperties(instance);
        instance.setActive(true);
        instance.setActionType("ZOOM_IN_GRAPH_ACTION");
        ActionUtil.assignConstantCustomAttribute(instance, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
        instance.setCommand(new TileZoomInROM2Command());
    }
    
    /**
     * 
     * @param vai The visual adapter for which the resulting instance will be used.
     */
    public HttpAction getTileZoomOutAction(VisualAdapterInterface vai) {
        // Same dispatch as zoom in: Ajax when the adapter treats "TYPE_OTHER_ACTION" as Ajax,
        // plain otherwise, never disabled.
        HttpActionProvider ahp = CitationAdapterUtils.getActionProvider(vai);

        if(isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedTileZoomOutAction(ahp);
        }

        return _getTileZoomOutActionNonAjax(ahp);
    }

    /**
     * Lazily builds and keeps the single plain zoom-out action.
     */
    synchronized HttpAction _getTileZoomOutActionNonAjax(HttpActionProvider ahp) {
        if(_tileZoomOutActionNonAjax == null) {
            _tileZoomOutActionNonAjax = _createTileZoomOutActionNonAjax(ahp);
        }
        return _tileZoomOutActionNonAjax;
    }
    private HttpAction _createTileZoomOutActionNonAjax(HttpActionProvider ahp) {
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", "DATA_VALUE_AREA", "ZOOM_OUT_GRAPH_ACTION");
        _prepareCommonTileZoomOutActionProperties(instance);
        return instance;
    }

    /**
     * Lazily builds and keeps the single Ajax zoom-out action.
     */
    synchronized HttpAction _getAjaxifiedTileZoomOutAction(HttpActionProvider ahp) {
        if(_tileZoomOutActionAjaxified == null) {
            _tileZoomOutActionAjaxified = _createAjaxifiedTileZoomOutAction(ahp);
        }
        return _tileZoomOutActionAjaxified;
    }
    private HttpAction _createAjaxifiedTileZoomOutAction(HttpActionProvider ahp) {
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", "DATA_VALUE_AREA", "ZOOM_OUT_GRAPH_ACTION");
        _prepareCommonTileZoomOutActionProperties(instance);
        ActionUtil.makeAttributeVisible(instance, "DRAW_ELEMENT_ID_PARM", false, true);
        instance.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return instance;
    }
    
    /**
     * Mirrors the zoom-in setup with the zoom-out action type and TileZoomOutROM2Command.
     */
    private void _prepareCommonTileZoomOutActionProperties(HttpAction instance) {
        prepareCustomActionCommonProperties(instance);
        instance.setActive(true);
        instance.setActionType("ZOOM_OUT_GRAPH_ACTION");
        ActionUtil.assignConstantCustomAttribute(instance, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
        instance.setCommand(new TileZoomOutROM2Command());
    }

    
    /**
     * 
     * @param vai The visual adapter for which the resulting instance will be used.
     */
    public HttpAction getResizeAction(VisualAdapterInterface vai) {
        // Resize follows the zoom dispatch, with no disabled variant and no area id.
        HttpActionProvider ahp = CitationAdapterUtils.getActionProvider(vai);

        if(isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedResizeAction(ahp);
        }

        return _getResizeActionNonAjax(ahp);
    }
    
    /**
     * Lazily builds and keeps the single plain resize action.
     */
    synchronized HttpAction _getResizeActionNonAjax(HttpActionProvider ahp) {
        if(_resizeActionNonAjax == null) {
            _resizeActionNonAjax = _createResizeActionNonAjax(ahp);
        }
        return _resizeActionNonAjax;
    }

    private HttpAction _createResizeActionNonAjax(HttpActionProvider ahp) {
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", "DATA_VALUE_AREA", "RESIZE_GRAPH_ACTION");
        _prepareCommonResizeActionProperties(instance);
        return instance;
    }

    /**
     * Lazily builds and keeps the single Ajax resize action.
     */
    synchronized HttpAction _getAjaxifiedResizeAction(HttpActionProvider ahp) {
        if(_resizeActionAjaxified == null) {
            _resizeActionAjaxified = _createAjaxifiedResizeAction(ahp);
        }
        return _resizeActionAjaxified;
    }
    
    private HttpAction _createAjaxifiedResizeAction(HttpActionProvider ahp) {
        HttpAction instance = (HttpAction) ahp.newActionInstance("GRAPH_SUPPORT", "DATA_VALUE_AREA", "RESIZE_GRAPH_ACTION");
        _prepareCommonResizeActionProperties(instance);
        ActionUtil.makeAttributeVisible(instance, "DRAW_ELEMENT_ID_PARM", false, true);
        instance.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return instance;
    }
    
    /**
     * Resize differs from the other kinds by attaching an action strategy instead of a command.
     */
    private void _prepareCommonResizeActionProperties(HttpAction instance) {
        prepareCustomActionCommonProperties(instance);
        instance.setActive(true);
        instance.setActionType("RESIZE_GRAPH_ACTION");
        ActionUtil.assignConstantCustomAttribute(instance, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

        // The strategy is initialized with this action, the DATA_VALUE_AREA area and the manager's
        // locale before it is attached to the action.
        CitationResizeColumnStrategy as = new CitationResizeColumnStrategy();
        as.initializeAction(instance, "DATA_VALUE_AREA", getLocale());
        instance.setActionStrategy(as);
    }
}
