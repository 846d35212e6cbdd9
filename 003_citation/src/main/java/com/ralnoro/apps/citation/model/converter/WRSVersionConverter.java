/*
 * Upgrades a report by running three version converters in a fixed order on the same report, then
 * returns the version-dirty flag left in its attribute extensions.
 */
package com.ralnoro.apps.citation.model.converter;

import com.ralnoro.report.models.SASReport;

public class WRSVersionConverter extends AbstractVersionConverter {

	private AbstractVersionConverter[] _versionConverters = null;

	public boolean convertReport(SASReport report) {

		// Run each version converter in order.
		_versionConverters = new AbstractVersionConverter[3];

		_versionConverters[0] = new WRSVersionConverterV3();
		_versionConverters[1] = new WRSVersionConverterV4();
		_versionConverters[2] = new WRSVersionConverterV43();

		// Each converter sees the report as already changed by the ones before it.
		for (int n = 0; n < _versionConverters.length; n++) {
			_versionConverters[n].convertReport(report);
		}

		return isVersionDirty(report);
	}

}
