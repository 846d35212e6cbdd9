/*
 * Renders a map view element and, when allowed, adds a drop-down for choosing which measure the
 * map shows. createTransformationBean looks up the report's geomap definition through the WRS
 * report hints, builds the base transformation bean, then fills the drop-down from the
 * definition's candidate measures. That list is kept in a field so that updateAssignedMeasure can
 * later map a posted result-set id back to a measure and write it into the definition. Other
 * lifecycle hooks call the superclass first and then the matching ESRIMapAdapterHelper step.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSettings;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class CitationViewMDESRIMapAdapter extends MDESRIMapAdapter {
	/**
	 * Created on first use by _getLog, so code that never logs never fetches a log.
	 */
	private Log _log;
	private ESRIMapAdapterHelper _helper;
	/**
	 * Stays null when the lookup in createTransformationBean fails, and a null value hides the
	 * measure drop-down.
	 */
	private CitationGeomap _esriMapDefinition = null;
	/**
	 * Set only at the end of a successful drop-down setup, so it stays null while the drop-down is
	 * hidden.
	 */
	private List /* <DataItemBean> */_availableMeasureDataItemBeans = null;

	public CitationViewMDESRIMapAdapter() {
		_helper = new ESRIMapAdapterHelper(this);
	}
	
	private Log _getLog() {
		if (_log == null) {
			_log = SessionScopeManager.getLogWOSession(this);
		}
		return _log;
	}

	/**
	 * Returns null for any other hints type; in createTransformationBean the resulting null
	 * dereference lands in the same catch as a failed lookup.
	 */
	private WRSReportHintsInterface _getWRSReportHints() {
		ReportHintsInterface wrsReportHints = getReportSession()
				.getReportHints();
		if (wrsReportHints instanceof WRSReportHintsInterface) {
			return (WRSReportHintsInterface) wrsReportHints;
		} else
			return null;
	}
	
	public void write(RenderingContextInterface renderContext)
			throws ReportRenderException {
		// The chart may be absent, in which case the cached HTML is kept.
		OLAPESRIMapChart chart = (OLAPESRIMapChart) getMapComponent();

		// a map that must be redrawn cannot reuse the cached HTML
		if (chart != null && chart.isRedrawMap()) {
			_coreGraphAdapter.clearHtmlCache();
		}
		super.write(renderContext);
	}

	private List /* <DataItemBean> */ _getAvailableMeasureDataItemBeans() {
		return _availableMeasureDataItemBeans;
	}
	
	private void _setAvailableMeasureDataItemBeans(List /* <DataItemBean> */availableMeasureDataItemBeans) {
		_availableMeasureDataItemBeans = availableMeasureDataItemBeans;
	}
	
	protected void createTransformationBean()
			throws TransformationBeanCreationException {
		WRSReportHintsInterface wrsReportHints = _getWRSReportHints();
		try {
			// Both fields are cleared first so a failed lookup cannot leave the previous render's
			// definition and measures in place.
			_esriMapDefinition = null;
			_setAvailableMeasureDataItemBeans(null);
			_esriMapDefinition = (CitationGeomap) wrsReportHints.getRenderingCallbacks().getCitationReportForCallback().lookupReportElement(getViewElement());
		} catch (Exception exc) {
			// The failure is only logged; rendering continues and the drop-down is removed later.
			_getLog().log(Log.INFO,
					"Could not obtain ESRI map defintion editor. Measure selection option will not be surfaced.",
					exc);
		}
		// Must run before the drop-down setup, because getESRIMapComposite returns the bean this
		// call creates.
		super.createTransformationBean();

		try {
			_setupMeasureSelectionControlsIfAllowed();
		} catch (Exception exc) {
			// Any setup error, including a class cast on the drop-down, aborts bean creation with
			// the cause attached.
			throw new TransformationBeanCreationException(exc, exc.getMessage());
		}

		getESRIMapComposite().setUseSession(false);
		
		// Runs after the drop-down setup, so the helper sees the composite in its final form.
		_helper.postCreateTransformationBean();
		
		((OLAPESRIMapChart) getESRIMapComposite().getComponent(
				"OLAPGRAPH_CHART"))
				.setPostOnClickFunctionName("wrs_esriMapPostOnClick");
	}

	/**
	 * Performs prestyling fixups to the viewElement that the transformation
	 * bean could not anticipate.
	 */
	public void applyStyles(ViewElement viewElement)
			throws TransformationBeanCreationException {
		((Graph) getViewElement()).cacheRenderable();
		// The finally block undoes cacheRenderable even when styling throws.
		try {
			super.applyStyles(viewElement);
			_helper.postApplyStyles();
		} finally {
			((Graph) getViewElement()).unCacheRenderable();
		}
	}
	
	/**
	 * Performs final updates to the transformation bean after data has / is being
	 * read.
	 */
	public void prepareData() throws DataException {
		super.prepareData();
		_helper.postPrepareData();
	}

	private void _setupMeasureSelectionControlsIfAllowed() throws Exception {
		OLAPESRIMapComposite composite = getESRIMapComposite();
		composite.setResetMeasureModelAllowed(false);
		// With no definition, or when the action manager refuses, the drop-down component is
		// removed and nothing else is set.
		if (!shouldMeasureDropdownBeDisplayed()) {
			composite
					.removeComponent("MAPCOMPOSITE_MEASURE_DROPDOWN");
			return;
		}

		BaseChoiceBox dropdown = (BaseChoiceBox) composite
				.getComponent("MAPCOMPOSITE_MEASURE_DROPDOWN");
		List /* <DataItemBean> */candidateMeasures = _esriMapDefinition
				.getCandidateMeasures();
		DataItemBean assignedMeasure = _esriMapDefinition.getDataSettings()
				.getMeasure();

		DefaultComboBoxModel dropDownModel = new DefaultComboBoxModel();
		Item selectedItem = null;

		// Items keep candidate order; each value is the result-set id that updateAssignedMeasure
		// searches for later.
		for (Iterator citr = candidateMeasures.iterator(); citr.hasNext();) {
			DataItemBean nextBean = (DataItemBean) citr.next();
			Item nextItem = new Item();
			nextItem.setValue(nextBean.getResultSetId());
			nextItem.setText(nextBean.getLabel());
			dropDownModel.addElement(nextItem);

			// Matching is by identity, so the assigned measure must be the same instance as a list
			// entry; otherwise no item is selected.
			if (nextBean == assignedMeasure) {
				selectedItem = nextItem;
			}
		}

		// force a selection to happen regardless of whether or not the current
		// explicit model version syncs automatically
		dropDownModel.setSelectedItem(selectedItem);
		dropdown.setModel(dropDownModel);

		// For candidates A, B, C with B assigned, the index is 1; with no match it stays -1.
		int selectedIndex = -1;
		if (selectedItem != null) {
			selectedIndex = dropDownModel.getIndexOf(selectedItem);
		}

		dropdown.setSelectedIndex(selectedIndex);
		// The drop-down is shown but disabled when the session lacks basic table and graph edit
		// rights.
		dropdown.setEnabled(isMeasureSelectionActionAllowed());
		_setAvailableMeasureDataItemBeans(candidateMeasures);
	}

	/**
	 * Retrieves the transformation bean that is used with the view element to
	 * render an HTML block.
	 */
	public OLAPESRIMapComposite getESRIMapComposite() {
		return (OLAPESRIMapComposite) getTransformationBean();
	}
	
	public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws TransformationBeanCreationException {
		super.prepareAdapter(viewElement, reportSession);
		
		// The template override applies only when the report carries WRS hints.
		if (_getWRSReportHints() != null) {
			OLAPESRIMapComposite composite = getESRIMapComposite();
			composite.setTemplate((String) null);
			composite.setTemplateFileName((String) null);
			composite.setTemplateKey("wrs_ESRI_Map_Viewer_Composite");			
		}
	}
	
	public void setupActions() {
		if (getTransformationBean() == null) {
			_getLog().log(Log.INFO, "Setup actions invoked without an accessible tbean. Acting as NOOP.");
			return;
		}
		_helper.setupActions();
	}
	
	/* package */boolean isMeasureSelectionActionAllowed() {
		if (!shouldMeasureDropdownBeDisplayed()) {
			return false;
		}
		// No session scope manager means no capabilities can be checked, so selection is refused.
		SessionScopeManager sm = CitationAdapterUtils.getSessionScopeManager(this);
		if (sm == null) {
			return false;
		}
		return sm.getCapabilities().isTableAndGraphBasicEditAllowed();
	}

	/* package */boolean shouldMeasureDropdownBeDisplayed() {
		if (_esriMapDefinition == null) {
			return false;
		}

		return CitationAdapterUtils.getReportActionManagers(this).getESRIActionManager().canRenderingAttemptBeMade(this);
	}

	public void updateAssignedMeasure(String resultSetValue)
			throws Exception {
		List /* <DataItemBean> */availableMeasures = _getAvailableMeasureDataItemBeans();
		// Searches the list saved by the last drop-down setup, so that setup must have run first.
		DataItemBean selectedMeasure = DataUtils.findDataItemBeanByResultSetId(
				resultSetValue, availableMeasures);
		GeomapDataSettings dataSettings = _esriMapDefinition.getDataSettings();
		DataItemBean formerMeasure = dataSettings.getMeasure();

		dataSettings.setMeasure(selectedMeasure);
		// Switching from A to B hides A and unhides B; choosing the current measure leaves the
		// hidden items unchanged.
		if (formerMeasure != selectedMeasure) {
			dataSettings.getHiddenItems().add(formerMeasure);
			dataSettings.getHiddenItems().remove(selectedMeasure);
		}

		// The changed settings reach the map only through this call.
		_esriMapDefinition.updateGeomapData(dataSettings);
	}
	
	
}
