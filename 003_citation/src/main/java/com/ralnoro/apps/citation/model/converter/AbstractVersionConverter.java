package com.ralnoro.apps.citation.model.converter;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for report converters. The static helpers read report parts and keep a version-dirty flag
 * in the report's attribute extensions.
 */
public abstract class AbstractVersionConverter {
	private static final String _VERSION_DIRTY_KEY = "webReportStudio:versionDirty";
	/**
	 * The flag is stored as the strings "true" and "false".
	 */
	private static final String _VERSION_DIRTY_VAULE_TRUE = "true";
	private static final String _VERSION_DIRTY_VAULE_FALSE = "false";

	protected abstract boolean convertReport(SASReport report);

	private Log _log = null;

	protected Log getLog() {
		if (_log == null) {
			// The log is created on first use, without a session.
			_log = SessionScopeManager.getLogWOSession(this);
		}
		return _log;
	}

	public static List getSections(SASReport report) {

		View view = report.getView();
		// Returns null when the report has no view.
		if (view == null)
			return null;
		else
			return view.getSections();
	}

	public static List getTables(Section minSections) {
		// Keeps only the Table elements, in their original order; the result is empty when there
		// are none.
		List elements = CitationSection.getVisualElements(minSections);
		List tables = new ArrayList();

		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i) instanceof Table) {
				tables.add(elements.get(i));
			}
		}
		return tables;
	}

	public static Header getHeader(Section minSections) {
		return minSections.getHeader();
	}

	public static Footer getFooter(Section minSections) {
		return minSections.getFooter();
	}

	public static List getTexts(Section minSections) {
		List elements = CitationSection.getVisualElements(minSections);
		List texts = new ArrayList();
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i) instanceof Text) {
				texts.add(elements.get(i));
			}
		}
		return texts;
	}

	public static List getGraphs(Section minSections) {
		List elements = CitationSection.getVisualElements(minSections);
		List graphs = new ArrayList();
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i) instanceof Graph) {
				graphs.add(elements.get(i));
			}
		}
		return graphs;
	}

	/**
	 * Gets the Scheme used by the Report.
	 * 
	 * @return Scheme The Report Scheme, or Null if not found.
	 */
	public static Scheme getReportScheme(SASReport report) {
		// Returns the first scheme named CitationReport.REPORT_SCHEME, or null when none has that
		// name.
		List schemes = report.getSchemes();
		Scheme schemeRet = null;

		// Look for the Report scheme.
		for (int i = 0; i < schemes.size(); i++) {
			if (CitationReport.REPORT_SCHEME.equals(((Scheme) schemes.get(i))
					.getName())) {
				schemeRet = (Scheme) schemes.get(i);
				break;
			}
		}

		return schemeRet;
	}

	// Add This Dirty Flag To the report, inorder to track if any version is
	// done to the report
	public static void setVersionDirty(ReportElement minEle) {
		setVersionDirty(minEle, true);
	}

	public static void setVersionDirty(ReportElement minEle, boolean isDirty) {
		SASReport report = minEle.getSASReport();
		String dirtyBit = isDirty ? _VERSION_DIRTY_VAULE_TRUE : _VERSION_DIRTY_VAULE_FALSE;
		// Overwrites any earlier value.
		report.getAttributeExtensions().put(_VERSION_DIRTY_KEY, dirtyBit);
	}

	// Remove This Dirty Flag to avoid leaving traces in the report
	public static void removeVersionDirtyFlag(SASReport report) {
		// Removing the flag keeps it out of the saved report.
		report.getAttributeExtensions().remove(_VERSION_DIRTY_KEY);
	}

	public static boolean isVersionDirty(SASReport report) {
		// A missing flag counts as false; only the exact string "true" is true.
		return (_VERSION_DIRTY_VAULE_TRUE.equals(report.getAttributeExtensions().getProperty(
				_VERSION_DIRTY_KEY, _VERSION_DIRTY_VAULE_FALSE)));
	}

	/**
	 * Returns a boolen indicates if the given report is version upgraded one
	 * *AND* its last saved in the Webstudio...
	 * 
	 * @param report the report to check
	 * @return true if last registered by WebReportStudio and version dirty
	 */
	public static boolean isVersionUpgradedAsWRSReport(SASReport report) {
		// The application name must match exactly, case included, and the flag must be set.
		return "WebReportStudio".equals(report.getLastRegisteredApplicationName()) && 
		       isVersionDirty(report);
	}

	// NOTE: Gets the scheme with matching scheme name
	static Scheme getSchemeByName(SASReport report, String schemeName) {

		List schemes = report.getSchemes();
		for (Iterator it = schemes.iterator(); it.hasNext();) {
			Scheme scheme = (Scheme) it.next();
			// The first scheme with that name wins.
			if (scheme.getName().equals(schemeName))
				return scheme;
		}
		return null;
	}

	static String getReportApplicationName(ReportElement minEle) {
		return minEle.getSASReport().getLastRegisteredApplicationName();
	}

	static String getReportApplicationVersion(ReportElement reportEle) {

		return reportEle.getSASReport().getLastRegisteredApplicationVersion();
	}

	protected static double getReportVersionNumber(ReportElement reportEle) {

		// A version string such as "4.3" yields 4.3. A non-numeric string throws
		// NumberFormatException.
		return Double.parseDouble(reportEle.getSASReport().getVersion());
	}

}
