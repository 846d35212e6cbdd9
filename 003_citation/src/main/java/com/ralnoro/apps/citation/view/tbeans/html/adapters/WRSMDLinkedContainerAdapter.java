/*
 * Adapter for a linked container whose setupActions registers two breadcrumb drill actions, drill
 * to level and then drill to member, on the container's drill state in DRILL_STATE_AREA, but only
 * when report action managers are available.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.band.MDLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.beans.MDLinkedContainer;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;

public class WRSMDLinkedContainerAdapter extends MDLinkedContainerAdapter {
	private MDLinkedContainer getMDLinkedContainer() {
		return (MDLinkedContainer) (Object) getTransformationBean();
	}

	private OLAPDrillState _getBreadCrumbComponent() {
		MDLinkedContainer mdLinkedContainer = getMDLinkedContainer();
		// A missing bean gives a null drill state, which is still passed on to registerAction.
		if (mdLinkedContainer == null) {
			return null;
		}
		return mdLinkedContainer.getDrillState();
	}

	protected void createTransformationBean() throws TransformationBeanCreationException {
		super.createTransformationBean();
	}

	private boolean isActionable() {
		return CitationAdapterUtils.getReportActionManagers(this) != null;
	}

	public void setupActions() {
		// With no report action managers nothing is registered; isActionable and the setup method
		// each fetch the managers separately.
		if (isActionable()) {
			_setupBreadcrumbComponentActions();
		}
	}

	private void _setupBreadcrumbComponentActions() {
		OLAPDrillState drillState = _getBreadCrumbComponent();
		LinkedContainerActionManager actionManager = CitationAdapterUtils
				.getReportActionManagers(this).getLinkedContainerActionManager();
		actionManager.registerAction(this, actionManager
				.getBreadcrumbDrillToLevelAction(this), "DRILL_STATE_AREA", drillState);

		actionManager.registerAction(this, actionManager
				.getBreadcrumbDrillToMemberAction(this), "DRILL_STATE_AREA", drillState);
	}
}
