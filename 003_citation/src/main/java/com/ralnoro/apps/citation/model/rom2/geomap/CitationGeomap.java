package com.ralnoro.apps.citation.model.rom2.geomap;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSettings;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.graph.GraphElementProperties;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.rom2.tile.TileProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.graphics.map.ESRIConnection;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ESRIMap;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Layer;
import com.ralnoro.report.models.graph.Layers;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.util.config.ESRIMapConfig;
import com.ralnoro.util.config.ESRIMapCube;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Contains all the logic that is specific to geomaps.
 */
public class CitationGeomap extends CitationGraphElement {
	/** When creating a CitationGeomap from scratch */
	public CitationGeomap(CitationSection section) {
		// chart type 13 is the geomap chart type
		super(section, 13);
	}

	/** When creating a CitationGeomap from an existing Graph */
	public CitationGeomap(Graph graph, final CitationSection section) throws CitationReportException {
		super(graph, section);
		// The data selection model must exist before views are resolved.
		createDefaultDataSelectionModel(graph);
		resolveViews(graph);
	}

	@Override
	public GraphElementProperties getDisplayProperties() {
		return getProperties();
	}

	public GeomapProperties getProperties() {
		ESRIMap map = getMap();
		// The base map values are read first. Layers and styles are then added onto the same
		// object.
		GeomapProperties prop = readProperties(getGraph(), this);
		readLayers(map, prop); // read specific properties for layers
		readStylesAndSchemes(prop); // read styles and schemes into properties
		return prop;
	}

	public GeomapDataSettings getDataSettings() {
		return readGeomapDataSettings(getGraph(), getResultSetDataItems());
	}

	@Override
	public boolean isVisible(DataItemBean itemBean) {
		return isVisible(itemBean, getDataSettings());
	}

	public GeomapProperties defaultProperties() {
		return new GeomapProperties(this);
	}

	/** Returns the result set measures that are not relative time items. */
	public List getCandidateMeasures() {
		List candidates;
		List items = Arrays.asList(getResultSetDataItems());
		try {
			candidates = getResultItemCandidates(items);
			// An empty candidate list is returned as is, without filtering.
			if (candidates.isEmpty()) {
				return candidates;
			}

			final int numCandidates = candidates.size();
			List measures = new ArrayList(numCandidates);
			for (int i = 0; i < numCandidates; i++) {
				DataItemBean candidate = (DataItemBean) candidates.get(i);
				if (candidate.isMeasure() && !ParserWrapper.measureIsRelativeTime(candidate.getDataItem())) {
					measures.add(candidate);
				}
			}
			candidates = measures;
		} catch (CitationReportException e) {
			getLog().log(Log.ERROR, e);
			// The result is null only when the candidate lookup failed. The failure is logged
			// rather than thrown.
			candidates = null;
		}
		return CommonUtils.nonNull(candidates, 0);
	}

	// ///////////////////////////////////////////////////////////////////////
	// ///////////////////////// Data Processing Section
	// //////////////////////
	// ///////////////////////////////////////////////////////////////////////

	public void updateGeomap(GeomapProperties props, GeomapDataSettings dataSettings) throws CitationReportException {
		// Properties are applied before the data. updateGeomapData then reads the properties back
		// from the graph and applies them again.
		updateGeomapProperties(props);
		updateGeomapData(dataSettings);
	}

	/** Since geomaps do not support hidden items, the return value is false */
	@Override
	public boolean isHiddenValueParameterPassingSupported() {
		return false;
	}

	public void updateGeomapData(GeomapDataSettings dataSettings) throws CitationReportException {
		// The action is captured before _syncWithDataModel runs, because clearing the chart data
		// there can remove it. It is set back once the data has been rebuilt.
		AbstractAction action = getAction();
		Graph graph = getGraph();
		// Every data update forces the graph back to the geomap chart type, even if it was changed
		// elsewhere.
		if (graph.getChartType() != 13) {
			graph.setChartType(13);
		}
		// Properties are read from the graph before the data is resynced and applied again at the
		// end. This way the coloration, intervals, labels, layers, styles and size survive the
		// reset done by setGraphAppearanceDefaults and clearChartDataList.
		GeomapProperties properties = getProperties();

		// resolve data selection
		GeomapDataSelectionModel dataModel = (GeomapDataSelectionModel) getDataModel();
		if (dataModel != null) {
			// The prompt mapping is synced before the data selection is resolved, so resolution
			// sees the current mapping.
			syncPromptMapping(dataSettings, dataModel, getAction());
			try {
				dataModel.resolveDataSelection(dataSettings);
			} catch (DataSelectionException e) {
				// A selection failure is rethrown with its original message and cause. In that
				// case the graph is not resynced.
				throw new CitationReportException(e, e.getMessage());
			}
		}
		_syncWithDataModel(dataSettings);
		verifyExceptionHighlighting(false);

		// The clearChartDataList invocation within _syncWithDataModel can wipe
		// the action out
		setAction(action);

		applyGeomapProperties(properties);
		noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}

	// ///////////////////////////////////////////////////////////////////////
	// ///////////////////////// Private Data Processing Section
	// //////////////////////
	// ///////////////////////////////////////////////////////////////////////

	ESRIMap getMap() {
		// Assumes the first chart area of a geomap graph is an ESRIMap. Otherwise this cast fails.
		return (ESRIMap) getFirstChartArea(getGraph());
	}

	/**
	 * Perform the necessary updates after the data model is changed or
	 * re-synced. Generated content is removed entirely and then added back
	 * again.
	 */
	private void _syncWithDataModel(GeomapDataSettings dataSettings) throws CitationReportException {
		syncWithDataModelHelper();
		Graph graph = getGraph();
		setGraphAppearanceDefaults(graph, 13);
		// All generated chart data is cleared first. When no data model exists, the graph is left
		// with no chart data at all.
		clearChartDataList(graph);
		if (getDataModel() == null) {
			return;
		}

		// Fetch category and measure from the data settings.
		DataItemBean measure = dataSettings.getMeasure();
		DataItemBean category = dataSettings.getCategory();

		// Create a new ChartData object in the graph. Attach the iQuery data as
		// a view.
		List chartDataList = getChartDataList(graph);
		// The list was just cleared, so this single ChartData at index 0 is the only one the map
		// refers to.
		String chartName = makeChartName(graph, 0);
		ChartData chartData = new ChartData();
		chartData.setName(chartName);
		chartData.setDataName(getIQData().getName());
		chartDataList.add(chartData);

		// Attach the category and measure
		getMap().setChartData(chartName); // must come before addCategoryToGraph
		// A missing category or measure is skipped, leaving the chart data without that role.
		if (category != null) {
			addCategoryToGraph(category, chartData);
		}
		if (measure != null) {
			addMeasureToGraph(measure, chartData);
		}
		getReport().cleanupConditions(this);
	}

	// ///////////////////////////////////////////////////////////////////////
	// ///////////////////////// Property Section
	// ///////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////

	public void updateGeomapProperties(GeomapProperties props) {
		applyGeomapProperties(props);
	}

	/**
	 * After a change has been made to a geomap, copy the relevant properties to
	 * the other geomaps, tiles and graphs in the same section
	 */
	public void updateRemainingGeomapsInSection() throws CitationReportException {
		GeomapProperties latestProperties = getProperties();

		// Update the properties of every member of the list in the section
		CitationSection section = getSection();
		List visualElements = section.getVisualElements();
		// The loop relies on getVisualElementCount matching the size of the visual element list.
		int size = section.getVisualElementCount();

		for (int i = 0; i < size; i++) {
			CitationVisualElement element = (CitationVisualElement) visualElements.get(i);
			// Other geomaps also receive the coloration, color count and selected region color.
			// Tiles and graphs only get border and title settings.
			if (element instanceof CitationGeomap && element != this) {
				CitationGeomap geoElement = (CitationGeomap) element;
				GeomapProperties props = geoElement.getProperties();
				copyReleventProperties(props, latestProperties);
				geoElement.updateGeomapProperties(props);
			}

			if (element != this && element instanceof CitationTile) {
				CitationTile tileElement = (CitationTile) element;
				TileProperties props = tileElement.getProperties();
				copyReleventProperties(props, latestProperties);
				tileElement.updateTileProperties(props);
			}

			if (element != this && element instanceof CitationGraph) {
				CitationGraph graphElement = (CitationGraph) element;
				GraphProperties props = graphElement.getGraphProperties();
				copyReleventProperties(props, latestProperties);
				graphElement.applyGraphProperties(props);
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// ///////////////////////// Private Property Section
	// ///////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Copies the properties shared between geomaps from latest into dest.
	 */
	void copyReleventProperties(GeomapProperties dest, GeomapProperties latest) {
		// The border color is copied only when the border is shown. Otherwise the destination
		// keeps its own color.
		boolean showBorder = latest.getShowBorder();
		dest.setShowBorder(showBorder);
		if (showBorder) {
			dest.setBorderColor(latest.getBorderColor());
		}
		dest.setTitleStyle(latest.getTitleStyle());
		dest.setColoration(latest.getColoration());
		dest.setColorRegionsUsing(latest.getColorRegionsUsing());
		dest.setNumberOfColors(latest.getNumberOfColors());
		dest.setSelectedRegionColor(latest.getSelectedRegionColor());
	}

	void copyReleventProperties(TileProperties dest, GeomapProperties latest) {
		boolean showBorder = latest.getShowBorder();
		dest.setShowBorder(showBorder);
		if (showBorder) {
			dest.setBorderColor(latest.getBorderColor());
		}
		dest.setTitleStyle(latest.getTitleStyle());
	}

	/**
	 * Copies the border and title properties of a geomap into graph
	 * properties.
	 */
	void copyReleventProperties(GraphProperties dest, GeomapProperties latest) {
		boolean showBorder = latest.getShowBorder();
		dest.setShowBorder(showBorder);
		if (showBorder) {
			dest.setBorderColor(latest.getBorderColor());
		}
		dest.setTitleStyle(latest.getTitleStyle());
	}

	@Override
	public AbstractDataSelectionModel newDataModel(BusinessModel model) throws CitationReportException {
		// An incompatible business model clears the existing data model, and null is returned.
		if (!GeomapDataSelectionModel.isGeomapCompatible(model, getSessionScopeManager())) {
			setDataModel(null);
			return null;
		}
		return (newDataModel(model, new GeomapDataSelectionModel(this)));
	}

	@Override
	public void removeOrphanedInformation() throws CitationReportException {
		DataItemBean[] resultSetItems = getOrphanedResultSetItems();
		// Data is rebuilt only when orphaned result set items exist. Orphaned business items are
		// removed in every case.
		if (resultSetItems.length > 0) {
			GeomapDataSettings dataSettings = getDataSettings();
			dataSettings.deleteItems(Arrays.asList(resultSetItems));
			updateGeomapData(dataSettings);
		}
		removedOrphanedDataItemsAsBusinessItems();
	}

	private void syncOrUnsync(DataSelection ds, boolean sync) throws CitationReportException {
		if (getDataModel() == null) {
			return;
		}
		final DataItemBean[] bizItems = purgeAndPrepareToSyncUnsync();
		GeomapDataSettings settings = getDataSettings();

		// Category and measure are replaced only when set. The hidden item list is handed over
		// directly rather than set back on the settings.
		DataItemBean sortedBy = settings.getCategory();
		if (sortedBy != null) {
			settings.setCategory(getSyncOrUnsyncReplacement(bizItems, sortedBy, sync));
		}
		DataItemBean aggregator = settings.getMeasure();
		if (aggregator != null) {
			settings.setMeasure(getSyncOrUnsyncReplacement(bizItems, aggregator, sync));
		}
		syncOrUnsyncListReplacement(sync, bizItems, settings.getHiddenItems());
		updateGeomapData(settings);
	}

	@Override
	protected void synchronize(DataSelection dataSelection) throws CitationReportException {
		syncOrUnsync(dataSelection, true);
	}

	@Override
	protected void unsynchronize(DataSelection dataSelection) throws CitationReportException {
		syncOrUnsync(dataSelection, false);
	}

	/**
	 * GeomapElements are complete if they are renderable.
	 */
	@Override
	public boolean isComplete() {
		return getGraph().isRenderable();
	}

	/**
	 * Checks to see if the Geomap is complete and if not, get graph attributes.
	 * If we get candidates, update the graph.
	 */
	@Override
	public void complete(int completionDegree, List identifiers) throws CitationReportException {
		getLog().log(Log.DEBUG, "Enter complete()");
		checkCompletionRequestSanity(identifiers);

		// Only do this if geomaps are enabled for this report
		if (!getSection().allowGeomaps()) {
			return;
		}

		// Whenever data model is missing, any attribute processing is moot
		// because there are no result set items.
		if (!ensureDataModelExistsIfDataSourceAvailable(identifiers)) {
			return;
		}

		// if it is a parent element and the anchor is complete, simply complete
		// all the hidden data item identifiers
		if (parentCompletion(completionDegree) && isComplete()) {
			_completeByUpdatingHiddenItemsOnly(identifiers);
			return;
		}

		// Pick the first geographical category and the first measure that is
		// not a relative time item.
		List candidates = completionCandidates(identifiers);
		// The group-filtered list is taken before the settings change. Category and measure are
		// still picked from the unfiltered candidates.
		List groupFilteredCandidates = removeByGroupReferences(candidates);
		GeomapDataSettings settings = getDataSettings();
		if (!hasVisibleCategory()) {
			// The first geographical category in candidate order wins. If there is none, the
			// category stays unset.
			for (int i = 0, size = candidates.size(); i < size; i++) {
				DataItemBean candidate = (DataItemBean) candidates.get(i);
				if (isGeographicalDataItem(candidate)) {
					settings.setCategory(candidate);
					break;
				}
			}
		}

		if (!hasVisibleMeasure()) {
			List measures = DataUtils.getMeasures(candidates);
			if (!CommonUtils.isEmpty(measures)) {
				for (Iterator meItr = measures.iterator(); meItr.hasNext();) {
					DataItemBean measure = (DataItemBean) meItr.next();
					// The first measure that is not a relative time item is chosen. If all are
					// relative time items, no measure is set.
					if (!measure.isRelativeTimeItem()) {
						settings.setMeasure(measure);
						break;
					}
				}
			}
		}

		finishGraphElementCompletion(candidates, groupFilteredCandidates, settings);
		updateGeomapData(settings);
		getLog().log(Log.DEBUG, "Exit  complete()");
	}

	/**
	 * Geomaps do not hide any item for the purpose of "Update Extension". All
	 * items are put in the hiddenItems for future use. So all we need to do is
	 * collect the identifiers, get the data settings and update the geomap.
	 */
	private void _completeByUpdatingHiddenItemsOnly(List identifiers) throws CitationReportException {
		// Null or empty identifiers cause no update at all.
		if (CommonUtils.isEmpty(identifiers)) {
			return;
		}
		GeomapDataSettings settings = getDataSettings();
		settings.getHiddenItems().addAll(identifiers);
		updateGeomapData(settings);
	}

	/** No hidden items in geomaps */
	@Override
	public boolean hideItem(DataItemBean item) throws CitationReportException {
		return false;
	}

	@Override
	public void hideGroupBreakItems() throws CitationReportException {
		GeomapDataSettings settings = getDataSettings();
		hideGroupBreakItems(settings);
		updateGeomapData(settings);
	}

	/**
	 * Removes the scheme of this citation geomap and applies the default
	 * properties, keeping the size, coloring, layer, label and border settings.
	 */
	@Override
	public void revertToDefaultScheme() {
		// The snapshot is taken before removeScheme, because the styles that getProperties reads
		// are gone afterwards. Size, coloring method, number of colors, layers, labels and border
		// visibility are kept. Coloration, title style, border color and selected region color
		// return to their defaults.
		GeomapProperties propertiesSnapshot = getProperties();
		boolean fixedSize = propertiesSnapshot.isFixedSize();
		String height = propertiesSnapshot.getHeight();
		String width = propertiesSnapshot.getWidth();
		int colorRegionsUsing = propertiesSnapshot.getColorRegionsUsing();
		int numberOfColors = propertiesSnapshot.getNumberOfColors();
		List layers = propertiesSnapshot.getLayers();
		boolean regionAndMeasureValueLabels = propertiesSnapshot.isRegionAndMeasureValueLabels();
		boolean showBorders = propertiesSnapshot.getShowBorder();
		// do the work
		removeScheme();
		// restore the properties
		GeomapProperties newGP = defaultProperties();
		newGP.setFixedSize(fixedSize);
		newGP.setHeight(height);
		newGP.setWidth(width);
		newGP.setColorRegionsUsing(colorRegionsUsing);
		newGP.setNumberOfColors(numberOfColors);
		newGP.setLayers(layers);
		newGP.setRegionAndMeasureValueLabels(regionAndMeasureValueLabels);
		newGP.setShowBorder(showBorders);
		// apply to the graph
		updateGeomapProperties(newGP);
	}

	@Override
	public Scheme getScheme() {
		return (getScheme("GEOMAP_STYLE_", "Graph"));
	}

	// ///////////////////////////////////////////////////////////////////////
	// ///////////////////////// Private Data Manipulation Section
	// //////////////////////
	// ///////////////////////////////////////////////////////////////////////

	private static GeomapProperties readProperties(Graph graph, CitationGeomap target) {
		GeomapProperties p = target.defaultProperties();
		ESRIMap map = target.getMap();
		p.setColoration(map.getRenderAlgorithm());
		p.setNumberOfColors(map.getNumIntervals());
		p.setRegionAndMeasureValueLabels(map.isShowLabels());
		return p;
	}

	private void applyGeomapProperties(GeomapProperties p) {
		getLog().log(Log.DEBUG, "Enter applyGeomapProperties");

		ESRIMap map = getMap();
		map.setRenderAlgorithm(p.getColoration());
		map.setNumIntervals(p.getNumberOfColors());
		map.setShowLabels(p.isRegionAndMeasureValueLabels());

		applyLayers(map, p); // set specific properties for layers
		saveStylesAndSchemes(p);
		saveSizeInfo(p, getGraph());
		noteChange(CitationReportElementChangeHint.STYLE_CHANGE);

		getLog().log(Log.DEBUG, "Exit  applyGeomapProperties");

	}

	private void applyLayers(ESRIMap map, GeomapProperties p) {
		// Layers are replaced wholesale on every apply. A null layer list leaves an empty Layers
		// object, which makes readLayers fetch the layers from the map service again.
		map.setLayers(new Layers());
		List proplayers = p.getLayers();
		if (proplayers != null) {
			for (int i = 0, size = proplayers.size(); i < size; i++) {
				GeomapLayer gmlayer = (GeomapLayer) proplayers.get(i);
				Layer layer = new Layer();
				layer.setName(gmlayer.getLayerText());
				// Checked maps to "UseMapServiceRules" and unchecked to "AlwaysOff". readLayers
				// reverses this, and any other value reads back as unchecked.
				layer.setVisible(gmlayer.isLayerChecked() ? "UseMapServiceRules" : "AlwaysOff");
				map.getLayers().getLayersList().add(layer);
			}
		}
	}

	private void readLayers(ESRIMap map, GeomapProperties p) {
		Layers mapLayers = null;
		List layers = null;
		if (map.getLayers() != null) {
			mapLayers = map.getLayers();
			layers = mapLayers.getLayersList();
		}

		// An absent or empty layer list on the map falls back to the layers reported by the map
		// service connection.
		if (layers != null && layers.size() > 0) {
			ArrayList proplayers = new ArrayList();
			for (Iterator i = layers.iterator(); i.hasNext();) {
				Layer la = (Layer) i.next();
				String name = la.getName();
				boolean checked = "UseMapServiceRules".equals(la.getVisible()) ? true : false;
				proplayers.add(new GeomapLayer(checked, name));
			}
			p.setLayers(proplayers);
		} else {
			try {
				setLayersFromConnection(p);
			} catch (CitationReportException e) {
				// A failed lookup is logged, and the properties keep the layers set by
				// defaultProperties.
				getLog().log(Log.WARN, e);
				return;
			}
		}
	}

	private void setLayersFromConnection(GeomapProperties p) throws CitationReportException {
		// use the cube name from the section's data selection
		ESRIMapConfig emc = getEsriMapConfig();
		DataSelection ds = getSection().getDataSelection();
		// When there is no data selection, active cube name or cube, the layers are left
		// untouched.
		if (ds == null || emc == null) {
			return;
		}
		String cubeName = emc.getActiveCubeName(ds);
		if (cubeName == null) {
			return;
		}
		ESRIMapCube cube = emc.getCube(cubeName);
		if (cube == null) {
			return;
		}
		HashMap hm = (HashMap) cube.getLevelToLayerMap();

		// get the layer visibilities using ESRIConnection
		ESRIConnection conn = new ESRIConnection();
		String server = cube.getServer();
		String domain = cube.getDomain();
		String userid = cube.getUserid();
		String password = cube.getPassword();
		String servname = cube.getMapService();
		conn.setConnectionProperties(server, domain, userid, password);
		conn.setMapServiceName(servname);

		Map layervis;
		ArrayList proplayers = new ArrayList();
		try {
			layervis = conn.getLayerVisibilities(hm);
			for (Iterator i = layervis.entrySet().iterator(); i.hasNext();) {
				Map.Entry mentry = (Map.Entry) i.next();
				String name = (String) mentry.getKey();
				boolean checked = "UseMapServiceRules".equals(mentry.getValue()) ? true : false;
				proplayers.add(new GeomapLayer(checked, name));
			}
		} catch (Exception e) {
			// if the layers can't be read from the connection, the properties
			// keep the layers they had; a partial list is not stored
			getLog().log(Log.WARN, e);
			return;
		}

		// The layer list is set once a cube is found and the connection reads all layers.
		p.setLayers(proplayers);
	}

	private void saveStylesAndSchemes(GeomapProperties p) {
		// Title fonts
		p.getTitleStyle().setTextStyle(styleLookup("TitleText"), "color");

		// Border style properties
		saveShowBorder(p.getShowBorder());
		// The border color is written both to the scheme's Graph style and to BorderLines.
		// readStylesAndSchemes reads it back from BorderLines only.
		getScheme().getStyle("Graph").putProperty("borderColor", p.getBorderColor());

		CitationStyle.putOrRemoveStyle(styleLookup("BorderLines"), "lineColor", p.getBorderColor());
		// GeomapElements support a load of layer specific properties -- those
		// are saved to the graph by applyLayers().

		CitationStyle.putOrRemoveStyle(styleLookup("GraphSelection"), "color", p
				.getSelectedRegionColor());
	}

	private void readStylesAndSchemes(GeomapProperties dest) {
		// Title fonts
		dest.setTitleStyle(getEffectiveTextStyle("TitleText", "color"));

		dest.setShowBorder(readShowBorder());
		dest.setBorderColor(styleLookup("BorderLines", true).getProperty("lineColor"));
		dest.setSelectedRegionColor(styleLookup("GraphSelection", true)
				.getProperty("color"));

		// Size and aspect ratio
		Graph graph = getGraph();
		// Geomaps always report a fixed size, whatever the graph holds.
		final boolean isSizeFixed = true;
		dest.setFixedSize(isSizeFixed);
		Style inlineStyle = graph.getInlineStyle();
		// Without an inline style, height and width keep their default values.
		if (inlineStyle != null) {
			readSizeInfo(graph, dest, inlineStyle);
		}
	}

	private static GeomapDataSettings readGeomapDataSettings(Graph graph, DataItemBean[] items) {
		GeomapDataSettings model = new GeomapDataSettings();
		// For each chart data, get the presentation roles
		List resultSetItemList = Arrays.asList(items);
		List chartDataList = getChartDataList(graph);
		int size = chartDataList.size();
		for (int j = 0; j < size; j++) {
			ChartData cdDom = (ChartData) chartDataList.get(j);
			List roles = cdDom.getRoleList().getRoles();

			if (roles != null) {
				int numRoles = roles.size();
				for (int i = 0; i < numRoles; i++) {
					Role role = (Role) roles.get(i);
					DataItemBean item = DataUtils.findDataItemBeanByResultSetId(role.getVariableID(),
							resultSetItemList);
					String roleType = role.getRoleType();
					// Roles from every chart data are scanned. If several roles have the same
					// type, the last one wins, and other role types are ignored.
					if ("CATEGORY".equals(roleType)) {
						model.setCategory(item);
					} else if ("RESPONSE".equals(roleType)) {
						model.setMeasure(item);
					}
				}
			}
		}
		// Hidden items are worked out only after the category and measure have been assigned.
		discernHiddenItems(model, resultSetItemList);
		return model;
	}

	private void createDefaultDataSelectionModel(Graph graph) throws CitationReportException {
		DataSelection dataSelection = CitationReport.getDataSelection(graph);
		// null is returned when no legitimate DataSelection is in the
		// repository.

		if (dataSelection != null) {
			createDefaultDataSelectionModel(dataSelection, new GeomapDataSelectionModel(this));
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// ///////////////////////// Geomap Specific Section ///////////////////
	// //////////////////////
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Returns the ESRIMapConfig object. If one is not available in the session
	 * scope manager, will get it from the session's geomap info cache.
	 *
	 * @param ssm
	 *            the SessionScopeManager
	 * @throws CitationReportException
	 */
	public static ESRIMapConfig getEsriMapConfig(SessionScopeManager ssm) throws CitationReportException {
		Object emcobj = ssm.getESRIMapConfig();
		// The instanceof test also covers null. A cached config is reused, and a null result is
		// not stored, so the lookup is repeated on the next call.
		if (!(emcobj instanceof ESRIMapConfig)) {
			Time time = new Time("getEsriMapConfig(ssm)");

			emcobj = ssm.getGeomapInfoCache().getEsriMapConfig(ssm);
			if (emcobj != null) {
				ssm.setESRIMapConfig(emcobj);
			}

			ssm.getLog(CitationGeomap.class).log(Log.DEBUG, time);
		}
		// May return null when the cache has no config. Callers such as isGeographicalItem check
		// for it.
		return (ESRIMapConfig) emcobj;
	}

	/**
	 * Returns the ESRIMapConfig object. If one is not available in the session
	 * scope manager, will get it from the session's geomap info cache.
	 */
	private ESRIMapConfig getEsriMapConfig() throws CitationReportException {
		return getEsriMapConfig(getSessionScopeManager());
	}

	/**
	 * Convenience method
	 *
	 * @param itembean
	 *            the DataItemBean
	 * @param ssm
	 *            the SessionScopeManager
	 * @return true if the item is a geographical OLAP category
	 */
	public static boolean isGeographicalItem(DataItemBean itembean, SessionScopeManager ssm) {
		return isGeographicalItem(itembean.getDataItem(), ssm);
	}

	/**
	 * Convenience method
	 *
	 * @param dataItem
	 *            the DataItem
	 * @param ssm
	 *            the SessionScopeManager
	 * @return true if the item is a geographical OLAP category
	 */
	public static boolean isGeographicalItem(DataItem dataItem, SessionScopeManager ssm) {
		// The cheap category and OLAP checks come first, so the config lookup only happens for
		// OLAP categories.
		if (!DataItemBean.isCategory(dataItem)) {
			return false;
		}

		// If the data item is not an olap item, return false
		if (!DataItemBean.isOLAP(dataItem)) {
			return false;
		}

		try {
			BusinessModel bm = dataItem.getBusinessModel();
			ESRIMapConfig emc = getEsriMapConfig(ssm);
			if (emc == null) {
				return false;
			}

			String cubename = emc.getActiveCubeName(bm);
			return emc.isGeographic(dataItem, cubename);
		} catch (CitationReportException e) {
			// A config failure is logged and treated as "not geographical" rather than propagated.
			SessionScopeManager.getLogWOSession(CitationGeomap.class).log(Log.WARN, e);
			return false;
		}
	}

	/** Returns true if the item is both geographical and a category */
	public boolean isGeographicalDataItem(DataItemBean itembean) {
		return isGeographicalItem(itembean, getSessionScopeManager());
	}

	/**
	 * Called after a zoom is performed on a geomap. Stores the zoom extent in
	 * the graph's attribute extensions.
	 *
	 * @param xMin
	 *            min longitude
	 * @param xMax
	 *            max longitude
	 * @param yMin
	 *            min latitude
	 * @param yMax
	 *            max latitude
	 */
	public void updateZoomCoordinates(double xMin, double xMax, double yMin, double yMax) {
		Graph g = getGraph();
		Properties esriProps = g.getAttributeExtensions();
		// Values are stored as strings, for example -97.5 becomes "-97.5". removeZoomCoordinates
		// deletes the same four keys.
		esriProps.put("esri:xMin", Double.toString(xMin));
		esriProps.put("esri:xMax", Double.toString(xMax));
		esriProps.put("esri:yMin", Double.toString(yMin));
		esriProps.put("esri:yMax", Double.toString(yMax));
		noteChange(CitationReportElementChangeHint.PRESENTATION_RULE_CHANGE);
	}

	/** Removes the stored zoom extent from the graph. */
	public void removeZoomCoordinates() {
		Graph g = getGraph();
		Properties esriProps = g.getAttributeExtensions();
		esriProps.remove("esri:xMin");
		esriProps.remove("esri:xMax");
		esriProps.remove("esri:yMin");
		esriProps.remove("esri:yMax");
		noteChange(CitationReportElementChangeHint.PRESENTATION_RULE_CHANGE);
	}

	/**
	 * Overridden to remove zoom coordinates when the data model fires a
	 * property change.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// Only events from this element's own data model drop the zoom extent. Other sources are
		// just passed to the superclass.
		if (evt.getSource() == getDataModel()) {
			removeZoomCoordinates();
		}
	}

	@Override
	protected List getActionAnchorRoleList() {
		// Actions are anchored on the measure role only.
		List roles = new ArrayList(1);
		roles.add("RESPONSE");
		return roles;
	}
}
