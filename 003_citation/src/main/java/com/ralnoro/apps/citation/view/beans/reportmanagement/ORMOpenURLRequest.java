package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

/**
 * This is a open report request.
 *
 */
public class ORMOpenURLRequest {
    
	private CitationUrl _resourceLocation;

	/**
	 * Whether report object fetching should be deferred when possible.
	 */
	private boolean _deferROMFetchingIfPossible;


	/**
	 * Set this to true if you expect to "force" verbatim reports to be mapped
	 * to this different repository.
	 */
	private boolean _repairBeforeOpening;

	/**
	 * Set this to true if this request is used to navigated
	 * from within the report itself.
	 */
	private boolean _linkFromCurrentReport;

	/**
	 * No location, non-linked, non-repair request.
	 */
	public ORMOpenURLRequest () {
		// Location stays null until setResourceLocation is called.
		this (null);
	}

	/**
	 * By default, non-linked, non-repair request.
	 */
	public ORMOpenURLRequest (CitationUrl resourceLocation) {
		// Repair and link-from-current-report both off.
		this (resourceLocation, false, false);
	}

	/**
	 * Deferred report object fetching is enabled.
	 */
	public ORMOpenURLRequest (
		CitationUrl resourceLocation, 
			boolean repairBeforeOpeining, 
			boolean linkFromCurrentReport
	) {
		setResourceLocation(resourceLocation); 
		setRepairBeforeOpening (repairBeforeOpeining);
		setLinkFromCurrentReport (linkFromCurrentReport);
		// Every constructor passes through here, so each new request starts with deferral on.
		setDeferROMFetching(true);
	}


	/**
	 * Target report location.
	 */
	public CitationUrl getResourceLocation() {
		return _resourceLocation;
	}

	/**
	 * @param value target report location
	 */
	public void setResourceLocation(CitationUrl value) {
		_resourceLocation = value;
	}


	/**
	 * @return whether report object fetching should be deferred when possible.
	 */
	public boolean isDeferROMFetchingIfPossible () {
		return _deferROMFetchingIfPossible;
	}

	/**
	 * true by default.
	 */
	public void setDeferROMFetching (boolean fetchROM) {
		// true means defer fetching when possible, despite the parameter name.
		_deferROMFetchingIfPossible = fetchROM;
	}


	/**
	 * Set this to true if you wish to "force" open broken
	 * Verbatim(sas)-referenced reports to its assigned repository.
	 * 
	 * Default: false
	 */
	public boolean isRepairBeforeOpening () {
		return _repairBeforeOpening;
	}

	public void setRepairBeforeOpening (boolean repair) {
		this._repairBeforeOpening = repair;
	}

	/**
	 * Whether this request navigates from within the current report.
	 * 
	 * Default: false
	 */
	public boolean isLinkFromCurrentReport () {
		return _linkFromCurrentReport;
	}

	public void setLinkFromCurrentReport (boolean a_linkFromCurrentReport) {
		this._linkFromCurrentReport = a_linkFromCurrentReport;
	}
}
