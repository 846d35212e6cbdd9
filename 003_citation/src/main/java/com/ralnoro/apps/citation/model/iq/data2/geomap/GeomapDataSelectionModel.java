package com.ralnoro.apps.citation.model.iq.data2.geomap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemRoleAssignments;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.config.ESRIMapConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Extends <code>GraphElementDataSelectionModel</code> to define the compatibility concept for
 * <code>GeomapDataSettings</code> and to handle the items that have been assigned to the
 * hidden role.
 */
public class GeomapDataSelectionModel extends GraphElementDataSelectionModel {

	/**
	 * Compatible only when a map configuration exists, the model has both an active cube name and
	 * an active server name, and the map is enabled for that pair. Any exception is logged and
	 * reported as incompatible rather than thrown.
	 */
	public static boolean isGeomapCompatible(BusinessModel id, SessionScopeManager manager) {
		try {
			ESRIMapConfig config = CitationGeomap.getEsriMapConfig(manager);
			if (config == null)
				return false; // no map configuration available
			String activeCube = config.getActiveCubeName(id);
			String activeServer = config.getActiveServerName(id);
			return (activeCube != null && activeServer != null && config.isMapEnabled(activeCube, activeServer));
		} catch (Exception ex) {
			manager.getLog(GeomapDataSelectionModel.class).log(Log.WARN, ex);
			return false;
		}
	}

	/**
	 * Constructor.
	 */
	public GeomapDataSelectionModel(CitationGeomap geomapElement) {
		super(geomapElement);
	}

	protected void updateDataSelection(DataRequest dataSettings) throws DataSelectionException {
		// Locks the settings so that category, measure and hidden items cannot change while roles
		// are reassigned.
		synchronized (dataSettings) {
			// 1. Get the current data selection
			DataSelection ds = getDataSelection();

			// 2. Prepare data
			ArrayList dataItems = new ArrayList();

			// 2a. Purge previous role assignments
			purgesBeforeGraphElementUpdate(dataSettings, ds);

			// Previous assignments were already purged above, before any item is preprocessed; the
			// graph model purges only afterwards.
			DataItemRoleAssignments changes = new DataItemRoleAssignments();

			try {
				// Any other settings type throws here, and the finally block still disposes the
				// changes.
				GeomapDataSettings geoSettings = (GeomapDataSettings) dataSettings;
				DataItemBean category = geoSettings.getCategory();

				// 3. Preprocess items data
				// 3a. Category
				if (category != null)
					_assignPreProcessRoleToDataItem(category, Role.ROW, changes, dataItems);

				// 4. Generate role change history
				// 4a. Measure
				DataItemBean measure = geoSettings.getMeasure();
				if (measure != null)
					_assignPreProcessRoleToDataItem(measure, Role.COLUMN, changes, dataItems);
				// 4b. Hidden
				Role targetHiddenRole = getHiddenRole();
				// Never null, because the settings create the list on first access. Locking it
				// keeps the iteration consistent with other code that locks the same list.
				List hiddenItems = geoSettings.getHiddenItems();
				synchronized (hiddenItems) {
					for (Iterator it = hiddenItems.iterator(); it.hasNext();) {
						_assignPreProcessRoleToDataItem((DataItemBean) it.next(), targetHiddenRole, changes, dataItems);
					}
				}

				// 5. Finish graph update (for all roles)
				finishGraphElementUpdate(ds, dataItems, changes);
			} finally {
				changes.dispose();
			}
		}
	}

	/**
	 * Overrides the <code>GraphElementDataSelectionModel</code> method to filter out new data
	 * items when geomap is incompatible with the current data selection.
	 */
	public List getResultItemCandidates(Collection filter) throws DataSelectionException {
		BusinessQuery ds = getDataSelection();
		if (ds == null)
			return ListFactory.newList(0);

		// Without a selection, or with a model that cannot be mapped, no candidates are offered at
		// all.
		if (!isGeomapCompatible(ds.getBusinessModel(), getSessionScopeManager()))
			return ListFactory.newList(0); // not compatible with data selection
		else
			return super.getResultItemCandidates(filter);
	}

}
