package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.DamagedResource;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * class RepairReportFormBean
 * Data class that holds the currently viewed report along with its list of damaged information maps
 */

public class RepairReportFormBean extends ActionForm {
	private static final long serialVersionUID = 1L;
	
	List _sectionInfoMapReferenceList = null;			// list of maps in the report sections 
	SessionScopeManager _sessionScopeManager = null;
	CitationUrl _reportUrl = null;				 		// the selected report

	SASReport _aSASReport = null;
	DamagedResource[] _damagedResource = null;	// the array of damaged resources associated with the current report
	String[] _correctResources;							// The user selected correct resource
	String _urlToConvert = null;						// url value string to convert to path and name

	/**
	 * Get the list of damaged resources
	 * @return DamageResource[]
	*/
	public DamagedResource[] getDamagedResource() {
		return _damagedResource;
	}

	/**
	 * Set the list of damaged resources
	 * @param resources - array of DamagedResource
	*/
	public void setDamagedResource(DamagedResource[] resources) {
		_damagedResource = resources;
	}
	
	/**
	 * Get a damaged resource
	 * @return DamageResource
	*/
	public DamagedResource getDamagedResource(int i) {
		return _damagedResource[i];
	}

	/**
	 * Set a damaged resource
	 * @param i - index in the array of damaged resources
	 * @param customeized - the DamagedResource to store at that index
	*/
	public void setDamagedResource(int i, DamagedResource customeized) {
		_damagedResource[i] = customeized;
	}

	/**
	 * Set report url
	 * @param reportUrl - CitationUrl
	*/
	public void setReportUrl(CitationUrl reportUrl) {
		this._reportUrl = reportUrl;
	}

	/**
	 * Get report url
	 * @return CitationUrl
	*/
	public CitationUrl getReportUrl() {
		return _reportUrl;
	}
	
	/**
	 * Get report name - decode the filename in the url
	 * @return String
	*/
	public String getReportName() {
		return null!=_reportUrl ? _reportUrl.getFileNameSuitableForHtmlDisplay() : "";
	}
	/**
	 * Get report path - presentable path of the report's parent location
	 * @return String
	*/
	public String getReportPath() {
		String reportHomeDirPath = "";
		if (null!=_reportUrl) {
			try {
				// Any parse failure leaves the path as "".
				reportHomeDirPath = _reportUrl.getParent().toStrOneWayPresentableForm();
			} catch (CitationRepositoryException e) {
				// Invalid location in the url string
			}
		}
		return reportHomeDirPath;
	}

	/**
	 * Get damaged map's path and name
	 * @return String
	 */
	public String getInformationMapPathAndName(int index) {
		String damagedMapPathAndName = "";
		try {
			// The result is HTML-encoded before display. An invalid location yields "", and an
			// index outside the damaged list throws.
			damagedMapPathAndName = getDamagedResource(index).getDamagedMap(_sessionScopeManager).toStrOneWayPresentableForm();
			damagedMapPathAndName = CommonUtils.htmlEncodeUrl(damagedMapPathAndName);
		} catch (CitationRepositoryException e) {
			// Damaged resource has invalid location
		}
		return damagedMapPathAndName;
	}

	/**
	 * Set the URL of information map that will be converted to path and name
	 * @param urlToConvertString
	 */
	public void setUrlToConvert(String urlToConvertString) {
		_urlToConvert = urlToConvertString;
	}
	/**
	 * Get the URL string of information map that will be converted to path and name
	 * @return String
	 */
	public String getUrlToConvert() {
		return _urlToConvert;
	}
	/**
	 * convert & decode the information map url string to presentable form
	 * @return String
	 */
	public String convertUrlToPathAndName() {
		String mapPathAndName = "";
		// Gives "" for null, empty or unparsable input.
		if (null!=_urlToConvert && CommonUtils.isNotEmpty(_urlToConvert)) {
			try {
				mapPathAndName = (new CitationUrl(_urlToConvert)).toStrOneWayPresentableForm();
				mapPathAndName = CommonUtils.htmlEncodeUrl(mapPathAndName);
			} catch (CitationRepositoryException e) {
				// Invalid location in the url string
			}
		}
		return mapPathAndName;
	}
	
	/**
	 * Use user customized replacement information map to override the automatically chosen one 
	 * @param index
	 * @param actualPath
	 */
	public void setCorrectResource(int index, String actualPath) {
		if (null==_correctResources) {
			// Sized once, from the damaged list present at the first call, so readForm must run
			// first. An index past that length throws. Slots never set stay null.
			_correctResources = new String[_damagedResource.length];
		}
		_correctResources[index] = actualPath;
	}
	/**
	 * Use user customized replacement information map to override the automatically chosen one 
	 * @param index
	 */
	public String getCorrectResource(int index) {
		// Returns "" only while no replacement has been set at all. After that, unset slots return
		// null.
		return null==_correctResources ? "" : _correctResources[index];
	}

	/**
	 * Read the current report
	 * @param aSASReport
	 * @param sessionScopeManager
	 */
	public void readForm(SASReport aSASReport, SessionScopeManager sessionScopeManager) {
		_sessionScopeManager = sessionScopeManager;
		_damagedResource  = getDamagedMaps(aSASReport, sessionScopeManager.getSessionContext());
	}

	/**
	 * Apply the user selected resources to the damaged maps and save the report
	 * @throws CitationReportException 
	 * @throws CitationRepositoryException 
	 */
	public void writeForm() throws CitationRepositoryException, CitationReportException {
		if (null!=_damagedResource && _damagedResource.length>0) {
			// References must be updated before saving, or the original paths are written back.
			// This needs readForm for the report and session, and setReportUrl for the target.
			// With no entries, nothing is written.
			updateDamagedMaps(_damagedResource);
			save(_aSASReport, _reportUrl);
		}
	}

	/**
	 * extract the damaged maps with status number in the current opened report section by section
	 * @param aReport
	 * @param session - to get info map status number
	 * return array of DamagedResource
	 */
	private DamagedResource[] getDamagedMaps(SASReport aReport, SessionContextInterface session) {
		// Kept for writeForm, which saves this same report object.
		_aSASReport = aReport;
		// Keyed by map path, so a map used by several sections yields one entry; if a path
		// repeats, the status from the last section read wins. HashMap order is unspecified, so
		// entry indexes need not follow section order.
		HashMap<String, Integer> mapMap = new HashMap<String, Integer>();	// Map with key as map path and value as status no.
		// Kept so that updateDamagedMaps edits the same reference objects that
		// replaceSectionInfoMap applies.
		_sectionInfoMapReferenceList = WRSReportUtil.getInfoMapReferencesFromAllSections(_aSASReport);
		
			// Only references with a non-null path whose status lookup succeeds get an entry. No
			// entry is filtered out by status here.
			for (int aReferenceInfoMapIndex=0; aReferenceInfoMapIndex<_sectionInfoMapReferenceList.size(); aReferenceInfoMapIndex++) {
				WRSReportUtil.SectionInfoMapReference aSectionInfoMapReference = 
					(WRSReportUtil.SectionInfoMapReference)_sectionInfoMapReferenceList.get(aReferenceInfoMapIndex);
				
				try {
					if (null!=aSectionInfoMapReference.getCurrentMapPath()) {
						mapMap.put(aSectionInfoMapReference.getCurrentMapPath(), new Integer(aSectionInfoMapReference.getReferenceInfoMapStatus(session)));
					}
				} catch (MetadataException e) {
					// treat as if the reference information map does not exist
					continue;
				}
			}

		// iterate thru the map that has damaged resource - create DamagedResource
		Iterator<String> mapIt = mapMap.keySet().iterator();
		List<DamagedResource> damagedList = new ArrayList<DamagedResource>();
		String mapPath = null;
		Integer status = null;
		while (mapIt.hasNext()) {
			mapPath = mapIt.next();
			status = mapMap.get(mapPath);
					
			DamagedResource damagedResource = new DamagedResource(mapPath, status);
			
			addReferenceSectionLabels(damagedResource);
			damagedList.add(damagedResource);
		}
		
		return damagedList.toArray(new DamagedResource[0]);
	}

	/**
	 * Set the section labels that reference the current information map
	 * @param damagedResource - a java object that holds the damaged resource and reference section labels
	 */
	private void addReferenceSectionLabels(DamagedResource damagedResource) {
		WRSReportUtil.SectionInfoMapReference aSectionInfoMapReference = null;
		// This scans every section reference, including ones whose status lookup failed. A map
		// shared by several sections collects each of their labels.
		for (int aReferenceInfoMapIndex=0; aReferenceInfoMapIndex<_sectionInfoMapReferenceList.size(); aReferenceInfoMapIndex++) {
			aSectionInfoMapReference = 
				(WRSReportUtil.SectionInfoMapReference)_sectionInfoMapReferenceList.get(aReferenceInfoMapIndex);
			
			if (null!=aSectionInfoMapReference && null!=aSectionInfoMapReference.getCurrentMapPath()) {
				if (aSectionInfoMapReference.getCurrentMapPath().equals(damagedResource.getDamagedMapPath())) {
					damagedResource.getReferenceSections().add(aSectionInfoMapReference.getSectionLabel());
				}
			}
		}
	}

	/**
	 * Update the selected damaged map with user selected resources
	 * @param damagedResources
	 */
	private void updateDamagedMaps(DamagedResource[] damagedResources) {
		
		List<String> damPathList = new ArrayList<String>();
		List<String> corPathList = new ArrayList<String>();
		
		// Create two lists - damaged resource path & correct ris path 
		for (int i=0; i<damagedResources.length; i++) {
			damPathList.add(damagedResources[i].getDamagedMapPath());
			corPathList.add(getCorrectResource(i));
		}
		
		WRSReportUtil.SectionInfoMapReference sectionInfoMapRef;
		String mapPath = null;
		int mapIndex = -1;
		// Every section whose current path matches a damaged path is repointed. The same
		// replacement therefore reaches all sections sharing that map.
		for (int sectionIndex=0; sectionIndex<_sectionInfoMapReferenceList.size(); sectionIndex++) {
			sectionInfoMapRef = (WRSReportUtil.SectionInfoMapReference)_sectionInfoMapReferenceList.get(sectionIndex);
			mapPath = sectionInfoMapRef.getCurrentMapPath();
			if (damPathList.contains(mapPath)) {
				mapIndex = damPathList.indexOf(mapPath);
				if (mapIndex < corPathList.size()) {
					String correctPath = corPathList.get(mapIndex);
					// An empty choice leaves that section's reference as it was.
					if (CommonUtils.isNotEmpty(correctPath)) {
						sectionInfoMapRef.setUpdatedMapPath(correctPath); // map path - new information resource
					}
				}
			}
		}
		
		// Applies the updated paths to the same reference objects read from _aSASReport, so the
		// report saved afterwards carries them.
		WRSReportUtil.replaceSectionInfoMap(_sectionInfoMapReferenceList);
	}

	/**
	 * Write the report to a file
	 * @param report
	 * @param outUrl
	 * @throws CitationRepositoryException
	 * @throws CitationReportException
	 */
	private void save(SASReport report, CitationUrl outUrl) throws CitationRepositoryException, CitationReportException {
		// Writes to the stream of the file at outUrl, which is the selected report's own location
		// when called from writeForm.
		ReportUtil.writeReport(report
				, AdapterFactory.getFile(outUrl, _sessionScopeManager).getOutputStream()
				, _sessionScopeManager);
	}

	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer(500)
			.append(this.getClass().getName())
			.append(" Content dump:")
			.append("\n\t");
		for (int i=0; null!=_damagedResource && i<_damagedResource.length; i++) {
			strBuf.append("\n").append("[").append(i).append("]")
				.append("=").append(_damagedResource[i]);
		}
		strBuf.append("\n\t");
		strBuf.append("\n");
		return strBuf.toString();
	}
}
