package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.band.LinkedContainerAdapter;

/**
 * The (non-page) linked container adapter of relational data. Unlike WRSMDLinkedContainerAdapter
 * it has no drill state, so there are no breadcrumb actions to register.
 */
public class WRSLinkedContainerAdapter extends LinkedContainerAdapter {

	public WRSLinkedContainerAdapter() {
		super();
	}
}
