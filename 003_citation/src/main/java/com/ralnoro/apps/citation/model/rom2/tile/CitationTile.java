/*
 * Models a tile chart element (chart type 12) and keeps its graph, data settings and display
 * properties in step. Data settings are not stored separately. getDataSettings rebuilds them on
 * each call from the roles of the graph's first ChartData, and updateTileData writes them back by
 * resolving the data model and rebuilding that ChartData. Hiding, orphan removal, completion and
 * sync/unsync follow the same pattern: read the settings, edit them, then call updateTileData.
 * Display properties move the same way through getProperties and applyTileProperties.
 * updateRemainingTilesInSection copies a subset of them onto the other tiles, graphs and geomaps
 * in the same section.
 */
package com.ralnoro.apps.citation.model.rom2.tile;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.tile.TileDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.tile.TileDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.graph.GraphAppearanceUtility;
import com.ralnoro.apps.citation.model.rom2.graph.GraphElementProperties;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Tile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**  
 * The CitationTile class represents the model of a tile chart (chart type 12),
 * with size and color measures, up to three categories and optional tips.
 * */
public class CitationTile extends CitationGraphElement 
{
	/**
	 * Builds a new tile in the section. The superclass is given chart type 12, and the tile
	 * appearance defaults are then applied to the graph it created.
	 */
	public CitationTile(CitationSection section)
	{
        super(section, 12);
        GraphAppearanceUtility.setTileDefaults(getGraph());            
	}
    
    /**
     * Wraps an existing graph. A data model is built only when the graph carries a data selection;
     * otherwise getDataModel can stay null, and later updates skip resolving the data selection.
     */
    public CitationTile(Graph graph, CitationSection section)
    	throws CitationReportException
    {
        super(graph, section);
        createDefaultDataSelectionModel(graph);
        resolveViews(graph);
    }
    
	// Action anchors for Size and Color
    @Override
	protected List getActionAnchorRoleList()
    {
    	// Uses the same role type strings that readTileDataSettings recognises for the size and
    	// color measures. A new list is returned on each call.
    	List roles = new ArrayList(2);
    	roles.add("SIZE");
    	roles.add("COLOR");
    	return roles;
    }
    
	protected void createDefaultDataSelectionModel(Graph graph)
		throws CitationReportException
	{
	    // Create an initial data selection model from the graph's data selection, if any.
	    DataSelection dataSelection = CitationReport.getDataSelection(graph);
	    if (dataSelection != null)
	    {
	        super.createDefaultDataSelectionModel(dataSelection,
	        	new TileDataSelectionModel(this));
	    }
	}

    /**
     * Returns fresh properties seeded from the scheme hierarchy and the medium preset size;
     * nothing is read from this tile's graph.
     */
    public TileProperties defaultProperties()
    {
        return new TileProperties(this);
    }
    
	@Override
	public AbstractDataSelectionModel newDataModel(BusinessModel bizmodel)
		throws CitationReportException
	{
	    return newDataModel(bizmodel, new TileDataSelectionModel(this));
	}
	
    @Override
	public boolean isVisible(DataItemBean item)
    {
        // Visibility is judged against settings read from the graph right now, so it reflects the
        // current roles.
        return isVisible(item, getDataSettings());
    }

	/**
	 * Asks the data settings to hide the item and, if they changed, updates
	 * the tile.
	 * 
	 * @return true if the hidden state actually changed, false otherwise
	 * */
	@Override
	public boolean hideItem(final DataItemBean item)
		throws CitationReportException
	{
		// These settings are rebuilt from the graph, so the edits made below only take effect once
		// updateTileData writes them back.
		final TileDataSettings settings = getDataSettings();

		// Ask the chart settings to hide the item appropriately. 
		if ( ! settings.maybeHideItem(item) )
		{
			// When nothing changed, the graph is left untouched and no change hint is raised.
			return false; // no more work to do
		}
		else
		{
			// The raw data settings have changed, so we must adjust other items
			// as appropriate.
			
			settings.hideRelativeTimeMeasuresIfNoTimeCategory();

			// update the actual tile from the data settings
        	updateTileData(settings);
        	noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
        	
        	return true;
		}
	}

	@Override
	public void hideGroupBreakItems()
		throws CitationReportException
	{ 
		final TileDataSettings settings = getDataSettings();
		// Edits the freshly read settings in place; the next line is what applies them to the
		// graph.
		hideGroupBreakItems(settings);
		updateTileData(settings);
	}
	
	@Override
    public void removeOrphanedInformation()
    	throws CitationReportException
    {
        // The data settings are rewritten only when orphaned result-set items exist. The
        // business-item cleanup below runs in every case.
        DataItemBean [] orphanedItems = getOrphanedResultSetItems();
        if (orphanedItems.length > 0)
        {
        	TileDataSettings settings = getDataSettings();
        	settings.deleteItems( Arrays.asList(orphanedItems) );
        	updateTileData(settings);
        }
        
        super.removedOrphanedDataItemsAsBusinessItems();
    }
	
	@Override
	public Scheme getScheme()
	{
	    return super.getScheme("TILE_STYLE_", "Graph");
	}

	
	/**
	 * Apply a new set of properties and data settings to this tile.
	 */
	public void updateTile(TileProperties properties, TileDataSettings settings)
		throws CitationReportException
	{
		// Data is applied first so the level cap uses the new category count. For example,
		// settings with 2 categories and properties asking for 3 levels end up showing 2. The
		// given properties then overwrite those that updateTileData applied.
		updateTileData(settings);
		properties.restrictNumberOfLevels( settings.getCategories().size() );
		updateTileProperties(properties);
	}

	
	/**
	 * Apply a new set of properties 
	 */
	public void updateTileProperties(final TileProperties properties)
	{
		applyTileProperties(properties);
	}
	
	/**
	 * Apply a new set of data settings.
	 */
	public void updateTileData(final TileDataSettings settings)
		throws CitationReportException
	{
		// The action is captured before the graph is rebuilt and set again afterwards, so the tile
		// ends with the same action it started with.
		AbstractAction oldAnchor = getAction();

		Graph graph = getGraph();
		// The chart type is forced back to 12 on every update, whatever the graph held before.
		graph.setChartType(12);
		// The cast expects the model built by this class. The model is null when the graph had no
		// data selection, and then only the chart rebuild below runs.
		TileDataSelectionModel dataModel = (TileDataSelectionModel)getDataModel();
		if (dataModel != null)
		{
			syncPromptMapping(settings, dataModel, getAction());
			try
			{
				dataModel.resolveDataSelection(settings);
			}
			catch (DataSelectionException e)
			{
				// A data selection failure is rethrown with the same message. The graph is then
				// not rebuilt and no change is noted.
				throw new CitationReportException(e, e.getMessage());
			}
		}
		_syncWithDataModel(settings);
		
		verifyExceptionHighlighting(false);
	    setAction(oldAnchor);
	    
	    // cap the number of displayable levels
	    TileProperties properties = getProperties();
		// Properties are read back from the rebuilt graph and capped to the category count. For
		// example, 2 levels with one category become 1; zero categories leaves the level count
		// unchanged.
		properties.restrictNumberOfLevels( settings.getCategories().size() );		
		updateTileProperties(properties);		
		
	    noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}
	
    @Override
	public void complete(int mechanism, List itemsToComplete)
		throws CitationReportException
    {
        checkCompletionRequestSanity(itemsToComplete);

        // Nothing to complete without a data model.
        if ( ! ensureDataModelExistsIfDataSourceAvailable(itemsToComplete) )
        {
            return;
        }
        
        // A parent-driven completion on a tile that is already renderable only appends hidden
        // items; size, color, categories and tips keep their values.
        if (parentCompletion(mechanism) && isComplete())
        {
        	// Only add the items as hidden items; the existing settings stay.
            _completeByUpdatingHiddenItemsOnly(itemsToComplete);
            return;
        }
        
        // Mechanism 4 accepts no new items.
        if (mechanism == 4)
        {
            return;
        }

        // Put the usable items in one list and classify them as either measures
        // or category items, plus discard those that are group references for
        // items we're already using.
    	List completions = completionCandidates(itemsToComplete);
    	// Group references for items already in use are taken out of completions. Their names are
    	// kept for finishGraphElementCompletion.
    	List groupNames = removeByGroupReferences(completions);
    	
    	TileDataSettings settings = getDataSettings();
    	Collection visibleResultItems = settings.getVisibleResultItems();
    	// Live collections from the settings; adding to hiddenItems below changes the settings
    	// directly.
    	Collection hiddenItems = settings.getHiddenItems();
    	
    	for (Iterator i = completions.iterator(); i.hasNext();)
    	{
    		DataItemBean newItem = (DataItemBean)i.next();

    		if ( visibleResultItems.contains(newItem) )
    		{			
                continue; // item is already being used
            }
    		
    		// Example with no size or color set and new measures A, B, C: A becomes size, B
    		// becomes color, and C becomes a tip unless C is already hidden.
    		if ( newItem.isMeasure() )
    		{
    			// Fill size first, then color, then tips.
	    		if ( settings.getSize() == null )
	    		{
	    			settings.setSize(newItem);
	    		}
	    		else if ( settings.getColor() == null )
	    		{
	    			settings.setColor(newItem);
	    		}
	    		else if ( ! hiddenItems.contains(newItem) ) // in use
	    		{
	    		    // A measure already on the hidden list stays hidden rather than becoming a
	    		    // tip.
	    		    settings.addAuxDataTip(newItem);
	    		}
    		}
    		else
    		{
    			// category: at most three, the rest are hidden
    			if ( settings.getCategories().size() < 3)
    			{
    				// Example: one existing category and four new ones. Two are added to reach
    				// three, and the remaining two go to the hidden list unless already there.
    				settings.addCategory(newItem);
    			}
    			else if ( ! hiddenItems.contains(newItem) ) // in use
    			{
    				hiddenItems.add(newItem);
    			}
    		}
    	}
    	
    	// Runs after all assignments so the hidden list is checked against the final size, color,
    	// category and tip choices.
    	settings.checkHidden();
    	
    	finishGraphElementCompletion(completions, groupNames, settings);
    	
	    // Writes the completed settings to the graph, which also caps levels and notes a structure
	    // change.
	    updateTileData(settings);
	}
    
    /**
     * Add items to the hidden list only.
     */
	private void _completeByUpdatingHiddenItemsOnly(List items)
		throws CitationReportException
    {
        // When CommonUtils.isEmpty reports no items, the graph is not rewritten and no change is
        // noted.
        if (CommonUtils.isEmpty(items))
        {
            return; // nothing to add
        }
        TileDataSettings settings = getDataSettings();
        // The items go straight onto the hidden list as given, and the result is written back at
        // once.
        settings.getHiddenItems().addAll(items);
        updateTileData(settings);
    }	

    @Override
    public boolean isComplete()
    {
        // A tile counts as complete exactly when its graph reports it can be rendered.
        return getGraph().isRenderable();
    }

    // ---- internals ----

    @Override
	protected void synchronize(DataSelection dataSelection)
    	throws CitationReportException
    {
        syncOrUnsync(dataSelection, true);
    }
    
    @Override
	protected void unsynchronize(DataSelection dataSelection)
    	throws CitationReportException
    {
        syncOrUnsync(dataSelection, false);
    }
    
    /**
     * Synchronize or unsynchronize this tile by substituting the replacement
     * items for the ones used in the data settings, then update the tile.
     * 
     * */
    protected void syncOrUnsync(DataSelection dataSelection, boolean sync)
    	throws CitationReportException
    {
        DataItemBean [] conv;
        
        // Without a data model nothing is replaced and the graph is not rewritten.
        if (getDataModel() == null) // no data model
        {
            return;
        }
        
        // conv is the replacement table used for every lookup below.
        conv = purgeAndPrepareToSyncUnsync();
       
        TileDataSettings settings = getDataSettings();
        
        DataItemBean color = settings.getColor();
        // Null size or color is skipped, so the replacement lookup only ever sees items that are
        // set.
        if (color != null)
        {
        	settings.setColor( getSyncOrUnsyncReplacement(conv,
        		color, sync) );
        }
        
        DataItemBean size = settings.getSize();
        if (size != null)
        {
        	settings.setSize( getSyncOrUnsyncReplacement(conv, 
        		size, sync) );
        }
        
        // Categories, tips and hidden items are replaced inside the lists the settings hold, so no
        // setter is needed for them.
        syncOrUnsyncListReplacement(
        	sync, conv, settings.getCategories() );
        
        syncOrUnsyncListReplacement(
        	sync, conv, settings.getAuxDataTips() );
         	
        syncOrUnsyncListReplacement(
             sync, conv, settings.getHiddenItems() );
                             
        // The substituted settings take effect only through this write-back.
        updateTileData(settings);
    }
    
    /**
     * Replaces the old data-based chart, made out of a DataID and Roles,
     * with a whole new one made out of the current DataItemBeans that define 
     * this tile.
     * 
     * @see #getGraph()
     * @see #synchronize(DataSelection)
     */
	private void _syncWithDataModel(final TileDataSettings settings)
	    	throws CitationReportException
    {
		// The appearance defaults are reset and the chart data is cleared before the data model
		// check, so a tile without a data model ends up with no chart data at all.
		syncWithDataModelHelper();

        Graph graph = getGraph();
        setGraphAppearanceDefaults(graph, 12);
        clearChartDataList(graph);
        
        if (getDataModel() == null) // no data model
        {
            return;
        }
        
		final DataItemBean  color 		= settings.getColor();
		final DataItemBean  size 		= settings.getSize();
		final List          categories 	= settings.getCategories();
		final List          auxDataTips = settings.getAuxDataTips();
        
        
        List        chartDataList = getChartDataList(graph);
        // Only one ChartData, at index 0, is built; readTileDataSettings likewise reads only the
        // first entry.
        String      chartName     = makeChartName(graph, 0);
        ChartData   chart         = new ChartData();
        
        chart.setName(chartName);
        chart.setDataName(getIQData().getName());
        // The chart is registered in the list before its roles are added.
        chartDataList.add(chart);
        
        // Add the chart data to the visible chart. 
        getFirstChartArea(graph).setChartData(chartName);
        
        // Add the measures to the chart: size, then color:
        if (size != null)
        {
            addSizeToGraph(size, chart);
        }
        if (color != null)
        {
            addColorToGraph(color, chart);
        }
        // Use the size measure for color if no color chosen:
        if (color == null && size != null)
        {
            // Example: size is Revenue and color is unset, so Revenue is written to both the SIZE
            // and COLOR roles. readTileDataSettings then finds size == color and clears color
            // again, so the settings read back with no color.
            addColorToGraph(size, chart);
        }
        
        // Add the category items:
        for (Iterator i = categories.iterator(); i.hasNext();)
        {
            // Categories are added in list order, which sets the role order that
            // readTileDataSettings reads back.
            addCategoryToGraph((DataItemBean) i.next(), chart);
        }

        // Add the tip items:
        for (Iterator i = auxDataTips.iterator(); i.hasNext();)
        {
            addTipToGraph((DataItemBean) i.next(), chart);
        }
        
        // Delete conditions that no longer apply.
        getReport().cleanupConditions(this);
    }

    public TileDataSettings getDataSettings()
    {
        // Each call builds a new settings object. Edits to it do nothing to the tile until they
        // are passed to updateTileData.
        return readTileDataSettings(getGraph(), getResultSetDataItems());
    }

    public int numberOfCategories()
    {
        // Reads the whole settings object afresh just to count its categories.
        return getDataSettings().getCategories().size();
    }

    static TileDataSettings readTileDataSettings(Graph graph,
                DataItemBean [] resultSetDataItems)
    {
        TileDataSettings settings = new TileDataSettings();
        
        // Wraps the array as a fixed-size list for the ID lookups and the hidden-item pass.
        List resultItems = Arrays.asList(resultSetDataItems);
        List chartDataList = getChartDataList(graph);
        // With no chart data, only the hidden items below are filled in.
        if (chartDataList.size() > 0)
        {
            ChartData chart = (ChartData) chartDataList.get(0);
            List rs = chart.getRoleList().getRoles();
            if (rs != null)
            {
                Role role;
                String roleType;
                int  roleCount = rs.size();
                
                for (int i = 0; i < roleCount; i++)
                {
                    role = (Role) rs.get(i);
                    
                    // Each role is matched to a result-set item by its variable ID.
                    DataItemBean dib = DataUtils.findDataItemBeanByResultSetId(
                                                 role.getVariableID(), resultItems);
                    roleType = role.getRoleType();
                    // Role types other than these four are ignored. A repeated SIZE or COLOR role
                    // overwrites the earlier one, while categories and tips accumulate in role
                    // order.
                    if ("SIZE".equals(roleType))
                    {
                        settings.setSize(dib);
                    }
                    else if ("COLOR".equals(roleType))
                    {
                        settings.setColor(dib);
                    }
                    else if ("CATEGORY".equals(roleType))
                    {
                        settings.getCategories().add(dib);
                    }
                    else if ("TIP".equals(roleType))
                    {
                        settings.getAuxDataTips().add(dib);
                    }
                }
            }
            
            // The reference comparison undoes the write-time fallback that places the size measure
            // in the color role. When both are null, this has no effect.
            if (settings.getSize() == settings.getColor())
            {
                settings.setColor(null);
            }
        }
        
        // Hidden items are worked out after the roles are read, using the same result-set list.
        discernHiddenItems(settings, resultItems);
        
        return settings;
    }
    
    public void applyTileProperties(TileProperties props)
	{
    	Graph graph = getGraph();
    	// Properties go to four places: the chart area, the styles and scheme, the size info and
    	// the legend. A STYLE_CHANGE is raised once at the end.
    	saveChartProperties(props, graph);
    	
    	saveStylesAndSchemes(props);
    	
    	saveSizeInfo(props, graph);
        saveGraphLegendProperties(graph, props);
    	
    	noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
	}
    
	private void saveChartProperties(TileProperties props, Graph graph)
	{
		// The first chart area is cast to Tile, so it must be one. The levels shown are stored as
		// its detail level.
		Tile tile = (Tile) getFirstChartArea(graph);
		tile.setLayout(props.getLayoutType());
		tile.setDetailLevel( props.getNumberOfLevelsShown() );
	}

	private void saveStylesAndSchemes(TileProperties props)
	{
	    // Save border properties.
        String name = "BorderLines";
        // The border color is written twice, to the BorderLines style and to the scheme's Graph
        // style.
        CitationStyle.putOrRemoveStyle(styleLookup(name),
                "lineColor", props.getBorderColor());
        getScheme().getStyle("Graph").putProperty("borderColor", props.getBorderColor());
		saveShowBorder( props.getShowBorder() );
		
		// Save chart colors
		CitationStyle.putOrRemoveStyle(styleLookup("ThreeColorRamp"),
		        "fillGradientStartColor", props.getLowColor());
		CitationStyle.putOrRemoveStyle(styleLookup("ThreeColorRamp"),
		        "fillGradientNeutralColor", props.getMediumColor());
		CitationStyle.putOrRemoveStyle(styleLookup("ThreeColorRamp"),
		        "fillGradientEndColor", props.getHighColor());
		        
		// Save text styles
		props.getTitleStyle().setTextStyle(styleLookup("TitleText"), "color");
		// The title uses the "color" key and the label uses "textColor". readStylesAndSchemes
		// reads them back with the same pairs.
		props.getLabelStyle().setTextStyle(styleLookup("LabelText"), "textColor");
	}
	
	@Override
    public GraphElementProperties getDisplayProperties()
    {
    	return getProperties();
    }
	
	public TileProperties getProperties()
	{
		// Reads graph-held values first, then overlays the values kept in styles and schemes.
		TileProperties rv = readTileProperties(getGraph(), this);
		readStylesAndSchemes(rv);
		return rv;
	}
	
	private static TileProperties readTileProperties(Graph graph, CitationTile geoMap)
	{
		// Starts from the defaults, so any value the graph does not store keeps its scheme-derived
		// default.
		TileProperties rv = geoMap.defaultProperties();
		
		Tile tile = (Tile) getFirstChartArea(graph);
		
		rv.setLayoutType( tile.getLayout() );
		
		int nolStored = tile.getDetailLevel();
		// A stored detail level of 0 or less leaves the default of 2 levels.
		if ( nolStored > 0 )
		{
			rv.setNumberOfLevelsShown( nolStored );
		}
		
		readSizeInfo(graph, rv);
        // Fixed size is forced on, whatever readSizeInfo found.
        rv.setFixedSize(true);
        readGraphLegendProperties(graph, rv);
        
        return rv;
	}
	
	public void readStylesAndSchemes(TileProperties props)
	{
		props.setShowBorder( readShowBorder() );
		props.setBorderColor( styleLookup("BorderLines", true).getProperty("lineColor") );
		// When no ramp style is found, the colors already in props stay.
		Style rampStyle = styleLookup("ThreeColorRamp", true);
		if (rampStyle != null)
		{
			props.setLowColor( rampStyle.getProperty("fillGradientStartColor") );
			props.setMediumColor( rampStyle.getProperty("fillGradientNeutralColor") );
			props.setHighColor( rampStyle.getProperty("fillGradientEndColor") );
		}
		props.setTitleStyle( getEffectiveTextStyle("TitleText", "color") );
		props.setLabelStyle( getEffectiveTextStyle("LabelText", "textColor") );
	}
	
	@Override
	public void revertToDefaultScheme()
	{
		// oldProperties keeps the tile's current size and level count. The default values are
		// copied over it in the call below, which takes dest first and src second.
		TileProperties oldProperties = getProperties();
        TileProperties newProperties = defaultProperties();
        
        // Revert to default colors.
		Style rampStyle = styleLookup("ThreeColorRamp", true);
		if (rampStyle != null)
		{
		    newProperties.setLowColor(rampStyle.getProperty("fillGradientStartColor"));
		    newProperties.setMediumColor(rampStyle.getProperty("fillGradientNeutralColor"));
		    newProperties.setHighColor(rampStyle.getProperty("fillGradientEndColor"));
		}
        
		// This resets the layout to its default, along with the border, ramp colors, text styles
		// and legend settings, on the properties that are then applied.
		copyReleventProperties(oldProperties , newProperties);
				
        updateTileProperties(oldProperties);
	}

	
	/**
	 * Visual elements of types other than these three are left alone. Each target reads its own
	 * properties, takes the copied subset and applies them itself.
	 */
	public void updateRemainingTilesInSection() 
	{
		TileProperties srcProps = getProperties();
		CitationSection section = getSection();
        int count = section.getVisualElementCount();
        for (int i = 0; i < count; i++)
        {
        	CitationVisualElement ve = section.getVisualElement(i);
        	
        	// The check against this skips the source tile, so it is not rewritten with its own
        	// values.
        	if ((ve != this) && (ve instanceof CitationTile))
        	{
        		CitationTile tile = (CitationTile)ve;
        		TileProperties destProps = tile.getProperties();
        		
        		copyReleventProperties(destProps, srcProps);
        		
        		tile.updateTileProperties(destProps);
        	}
        	
        	if ((ve != this) && (ve instanceof CitationGraph))
        	{
        		CitationGraph graph = (CitationGraph)ve;
        		GraphProperties destProps = graph.getGraphProperties();
        		
        		copyReleventProperties(destProps, srcProps);
        		
        		graph.applyGraphProperties(destProps);
        	}
        	
        	if ((ve != this) && (ve instanceof CitationGeomap))
        	{
        		CitationGeomap geomap = (CitationGeomap)ve;
        		GeomapProperties destProps = geomap.getProperties();
        		
        		copyReleventProperties(destProps, srcProps);
        		
        		geomap.updateGeomapProperties(destProps);
        	}
        }
	}
	
	void copyReleventProperties(TileProperties dest , TileProperties src)
	{
		// The border color is copied only when the border is shown. The color setters ignore null,
		// so a null source value leaves the destination's color. Levels shown and size are not
		// copied.
		boolean srcShowBorder = src.getShowBorder();
		dest.setShowBorder(srcShowBorder);
		if (srcShowBorder)
		{
			dest.setBorderColor( src.getBorderColor() );
		}
		
		dest.setHighColor( src.getHighColor() );
		dest.setLabelStyle( src.getLabelStyle() );
		dest.setLayoutType( src.getLayoutType() );
		dest.setLegendLabelsStyle( src.getLegendLabelsStyle() );
		dest.setLowColor( src.getLowColor() );
		dest.setMediumColor( src.getMediumColor() );
		dest.setTitleStyle( src.getTitleStyle() );
		dest.setLegendPosition(src.getLegendPosition());
	}
	
	void copyReleventProperties(GraphProperties dest , TileProperties src)
	{
		// Graphs receive only the border, title style and legend settings.
		boolean srcShowBorder = src.getShowBorder();
		dest.setShowBorder(srcShowBorder);
		if (srcShowBorder)
		{
			dest.setBorderColor( src.getBorderColor() );
		}
		
		dest.setTitleStyle(src.getTitleStyle());
		dest.setLegendPosition(src.getLegendPosition());
		dest.setLegendLabelsStyle(src.getLegendLabelsStyle());
	}
	
	void copyReleventProperties(GeomapProperties dest , TileProperties src)
	{
		// Geomaps receive only the border and title style.
		boolean srcShowBorder = src.getShowBorder();
		dest.setShowBorder(srcShowBorder);
		if (srcShowBorder)
		{
			dest.setBorderColor( src.getBorderColor() );
		}
		
		dest.setTitleStyle(src.getTitleStyle());		
	}
}
