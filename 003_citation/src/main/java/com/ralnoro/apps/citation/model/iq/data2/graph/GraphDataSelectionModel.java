/*
 * Builds a graph's query role assignments from its GraphDataSettings. updateDataSelection reads
 * each settings slot in a fixed order (matrix columns, matrix rows, category, marker size, then
 * either barline bars and lines or measures and subgroup, then hidden items) and passes each item
 * to _assignPreProcessRoleToDataItem, which collects into dataItems and changes. Only after all
 * items are collected are previous assignments purged and the update finished.
 */
package com.ralnoro.apps.citation.model.iq.data2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemRoleAssignments;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends <code>GraphElementDataSelectionModel</code> to add role assignments for barline
 * charts.
 */
public class GraphDataSelectionModel extends GraphElementDataSelectionModel {

	/**
	 * Constructor.
	 */
	public GraphDataSelectionModel(CitationGraph graphElement) {
		super(graphElement);
	}

	/**
	 * Relies on the view element being the CitationGraph handed to the constructor.
	 */
	protected CitationGraph getGraph() {
		return (CitationGraph) getViewElement();
	}

	protected void updateDataSelection(DataRequest dataSettings) throws DataSelectionException {
		// Holds the request's lock for the whole update, so other code synchronizing on the same
		// settings object waits until the roles are rebuilt.
		synchronized (dataSettings) {
			// 1. Get the current data selection
			DataSelection ds = getDataSelection();

			// 2. Prepare data
			ArrayList dataItems = new ArrayList();

			DataItemRoleAssignments changes = new DataItemRoleAssignments();

			// A request that is not GraphDataSettings fails the cast here, and the finally block
			// still disposes the changes.
			try {
				// 3. Preprocess items data
				GraphDataSettings graphSettings = (GraphDataSettings) dataSettings;

				DataItemBean category = graphSettings.getCategory();
				DataItemBean subgroup = graphSettings.getSubgroup();
				DataItemBean markerSize = graphSettings.getMarkerSize();
				List matrixColumns = graphSettings.getHorizontalMatrix();
				List matrixRows = graphSettings.getVerticalMatrix();

				// chart type 5 is the barline chart
				boolean barlineChart = (5 == getGraph().getGraph().getChartType());

				// 3a. HorizontalMatrix
				if (matrixColumns != null) {
					for (int i = 0, n = matrixColumns.size(); i < n; i++) {
						_assignPreProcessRoleToDataItem((DataItemBean) matrixColumns.get(i), Role.COLUMN, changes,
								dataItems);
					}
				}

				// 3b. VerticalMatrix
				if (matrixRows != null) {
					for (int i = 0, n = matrixRows.size(); i < n; i++) {
						// OLAP sources put vertical-matrix items on ROW; other sources use COLUMN.
						_assignPreProcessRoleToDataItem((DataItemBean) matrixRows.get(i),
								(isOLAP() ? Role.ROW : Role.COLUMN), changes, dataItems);
					}
				}

				// 3c. Category
				if (category != null)
					_assignPreProcessRoleToDataItem(category, (isOLAP() && category.isMeasure() ? Role.ROW
							: Role.COLUMN), changes, dataItems);

				// 3c. Size
				if (markerSize != null)
					_assignPreProcessRoleToDataItem(markerSize, (isOLAP() ? Role.ROW : Role.COLUMN), changes, dataItems);

				// In barline mode the measures and subgroup slots are skipped entirely, and only
				// bars and lines contribute.
				if (barlineChart) {
					List bars = graphSettings.getBarlineBars();
					if (bars != null)
						for (int i = 0, n = bars.size(); i < n; i++) {
							DataItemBean dataItem = (DataItemBean) bars.get(i);
							_assignPreProcessRoleToDataItem(dataItem, (isOLAP() ? Role.ROW : Role.COLUMN), changes,
									dataItems);
						}
					List lines = graphSettings.getBarlineLines();
					if (lines != null)
						for (int i = 0, n = lines.size(); i < n; i++) {
							DataItemBean dataItem = (DataItemBean) lines.get(i);
							_assignPreProcessRoleToDataItem(dataItem, (isOLAP() ? Role.ROW : Role.COLUMN), changes,
									dataItems);
						}

				} else {
					// 3d. Measures
					List measures = graphSettings.getMeasures();
					if (measures != null)
						for (int i = 0, n = measures.size(); i < n; i++) {
							DataItemBean dataItem = (DataItemBean) measures.get(i);
							_assignPreProcessRoleToDataItem(dataItem, (isOLAP() ? Role.ROW : Role.COLUMN), changes,
									dataItems);
						}

					// 3d. Subgroup
					if (subgroup != null)
						_assignPreProcessRoleToDataItem(subgroup, Role.COLUMN, changes, dataItems);
				}

				// 3e. Hidden
				Role targetHiddenRole = getHiddenRole();
				List hiddenItems = graphSettings.getHiddenItems();
				// Iterates under the list's own lock, so code also synchronizing on it cannot
				// change the list mid-loop.
				synchronized (hiddenItems) {
					for (Iterator it = hiddenItems.iterator(); it.hasNext();) {
						_assignPreProcessRoleToDataItem((DataItemBean) it.next(), targetHiddenRole, changes, dataItems);
					}
				}

				// 4. Purge previous role assignments
				purgesBeforeGraphElementUpdate(dataSettings, ds);

				// 5. Finish graph update (for all roles)
				finishGraphElementUpdate(ds, dataItems, changes);
			} finally {
				// Runs whether the update succeeds or throws, so the assignment history is always
				// released.
				changes.dispose();
			}
		}
	}

}
