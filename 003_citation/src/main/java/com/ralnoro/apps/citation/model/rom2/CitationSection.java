package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.converter.WRSVersionConverter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.RootDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.SectionLayoutManager;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.text.TextUtil;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.util.PersistenceUtilities;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualContainerInterface;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.models.util.CopyUtils;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section is a container for page header, page footer, body and data
 * information.
 * 
 * <p/>
 * 
 * <pre>
 *       Holds the ROM Section object.
 * 
 *       The ROM Section class supports the following members:
 *                        - applicationName
 *                        - Label
 *                        - Footer (page footer)
 *                        - Header (page header)
 *                        - Data ID 
 *                        - Body
 *                        - Style
 *       
 *       Management of the data is delegated to the section data selection model.
 * </pre>
 * 
 */
public class CitationSection extends CitationReportElement implements
		PropertyChangeListener {

	/**
	 * Codes returned by getSectionLoadingErrorCode(). Loading from a ROM section sets
	 * DATA_ACCESS_DENIED when reading fails.
	 */
	public static final int NO_ERROR = 1;
	public static final int DATA_ACCESS_DENIED = -1;
	public static final int DATA_CORRUPTED = -2;
	
	/**
	 * Prefix of IDs given to the nodes synchronize() inserts.
	 */
	private static final String _ID_ROOT_DS_SYNC = "SyncLTDS_";
	/**
	 * Prefix of IDs given to selections copied from another section.
	 */
	private static final String _ID_ROOT_DS_COPY = "DATA_";
	private static final String _DEFAULT_ALIGNMENT = "left";
	
	// the report which owns this class
	private CitationReport _report = null;
	
	private CitationHeader _sectionHeader = null;
	private CitationFooter _sectionFooter = null;
	private CitationByGroups _byGroups = null; // owns its own byGroups
	
	// all the visual elements that belong to this section
	private List _visualElements = new ArrayList();
	
	private SectionLayoutManager _layoutManager = null;
	
	private EditorSectionLayoutGrid _editorLayoutGrid = null;
	
	private String _howToExtend = "across";

	private int _sectionLoadingErrorCode = NO_ERROR;

	// a cached copy of alignment
	private String _alignment = null;

	// data model of the section
	private SectionDataSelectionModel _dataModel = null;
	
	private IQData _queryDateData = null;
	
	/*
	 * Some sections that contains dynamic text elements have xml nodes that
	 * should be dynamically added or removed later based on user's selection.
	 * Need to keep these nodes even though they are not being used currently by
	 * the section.
	 */
	private Object _adjustments = null;
	
	/**
	 * Creates a new ROM section and associates it with a given report.
	 * 
	 * @param report
	 *            to which the new section should belong
	 */
	public CitationSection(CitationReport report) {
		
		// create the layout manager
		_layoutManager = new SectionLayoutManager(this);

		// create and initialize a new ROM section
		_initNewSection(report, newROMSection());
	}
	
	/**
	 * ctor for creating section around stored process url
	 */
	CitationSection(CitationReport report, CitationUrl cu){

		// set the creating report element
		_report = report;
		
		// create the layout manager
		_layoutManager = new SectionLayoutManager(this);
		
		// create and initialize a new stored process section
		_initNewSection(report, newSASProcessSection(cu));
	}
	
	/**
	 * Creates a CitationSection from an existing ROM section.
	 * 
	 * @param report
	 *            to which this section should belong
	 * @param s
	 *            the ROM section.
	 */
	CitationSection(CitationReport report,
			Section s){
		
		// set the creating report element
		_report = report;
		
		// create the layout manager
		_layoutManager = new SectionLayoutManager(this);

		try {
			// process stored process/info map section
			if (isStoredProcessSection(s))
				_readStoredProcessSection(s);
			else 
				readStandardSection(s);
		} catch (CitationReportException ex) {
			
			// flush the problem
			_sectionLoadingErrorCode = DATA_ACCESS_DENIED;
			// Loading failures are not rethrown. The section stays partly built, with the error
			// code set to DATA_ACCESS_DENIED.
			getLog().log(Log.ERROR, L10N.getL10N(getSessionScopeManager())
					.processFormat("wrs.model.rom.failToExtractDS.fmt.txt", ex));
		}
	}

	/**
	 * Method to get the section's innermost child
	 * 
	 * @return the innermost section
	 */
	private Section getInnermostSection() {
		return getInnermostSection(getSection());
	}

	/**
	 * @return the applicationName of this section
	 */
	public String getApplicationName() {
		return getSection().getApplicationName();
	}

	/**
	 * @return the underlying by-group parameter
	 */
	public CitationByGroups getCitationByGroups() {
		return _byGroups;
	}

	/**
	 * Indicates whether anything can be changed in the Editor.
	 * @return true if changes can be made and false otherwise
	 */
	public boolean isEditable() {
		
		boolean result = false;
		
		// Only these two application names make a section editable. ODS, EG and other sections are
		// read-only here.
		if ("WebReportStudio".equals(getApplicationName())
				|| "VisualDataExplorer".equals(getApplicationName())){
			result = true;
		}
		
		return result;
	}

	/**
	 * read standard section such as EG section, ODS section, WRS section etc 
	 * 
	 * @param inputSection
	 * @throws CitationReportException
	 */
	private void readStandardSection(Section inputSection) throws CitationReportException{
		
		// set the rom
		setROMElement(inputSection);

		// only editable sections are fully loaded
		if (!isEditable()) {
			// Non-editable sections keep only the ROM element. Header, footer, data model,
			// by-groups and visual elements stay unset.
			return;
		}

		// process header
		_sectionHeader = new CitationHeader(this, inputSection.getHeader());

		// process footer
		_sectionFooter = new CitationFooter(this, inputSection.getFooter());

		// process rdm
		createDefaultDataSelectionModel(inputSection);

		// process by groups
		_byGroups = new CitationByGroups(this);

		// process body
		loadBody();
		
		// set alignment
		_alignment = extractAlignment();
	}

	/**
	 * read sas stored process section 
	 */
	private void _readStoredProcessSection(Section inputSection){
		
		// set the rom
		setROMElement(inputSection);
		
		// remove stored process section output 
		((SASProcessSection) inputSection).removeOutput();
		
		// extract the alignment of the section
		_alignment = extractAlignment();
	}
	
	/**
	 * initializes a new section and various pieces of it;
	 * 
	 * @param report
	 * @param inputSection
	 */
	private void _initNewSection(CitationReport report, Section inputSection){
		
		// set the owner report
		_report = report;
		
		// get section to operate on
		Section section = inputSection;
		
		// set application for this section
		CitationHeader.createExtendedAttributes(section.getHeader());
		// New sections are always tagged as WebReportStudio, which makes them editable.
		section.setApplicationName("WebReportStudio");
		
		// set the rom
		setROMElement(section);

		// initialize by groups
		_byGroups = new CitationByGroups(this);
		
		// create a default layout, header and footer
		if (!isStoredProcessSection(inputSection)){

			// prepare the layout grid for "appending" at the top of the section 
			_layoutManager.initLayoutForNewSection();
			
			_sectionHeader = new CitationHeader(this, section.getHeader());
			_sectionFooter = new CitationFooter(this, section.getFooter());
			// the default bands are the new section's own
			section.setHeader(_sectionHeader.getHeader());
			section.setFooter(_sectionFooter.getFooter());
		}
		
		// This runs after the header and footer exist, so the report alignment reaches them too.
		setAlignment(report.getAlignment());
	}
	
	/**
	 * Releases resources held by the section.
	 */
	@Override
	public void close() {

		// Disengaging first removes the listeners before the parts they observe are closed.
		disengage();
		
		try {
			if (getHeader() != null) {
				getHeader().close();
				_sectionHeader = null;
			}
			if (getFooter() != null) {
				getFooter().close();
				_sectionFooter = null;
			}

			for (Iterator itor = _visualElements.iterator(); itor.hasNext();) {
				((CitationVisualElement) itor.next()).close();
			}
			_visualElements.clear();

			if (getDataModel() != null) {
				getDataModel().close();
				_dataModel = null;
			}

			if (_layoutManager != null)
				_layoutManager.close();
			_layoutManager = null;

		} catch (RuntimeException e) {
		} finally {
			super.close();
			_report = null;
		}
	}

	/**
	 * Disengages from the underlying model.
	 */
	@Override
	protected void disengage() {
	
		try {
			if (getHeader() != null) {
				getHeader().disengage();
			}
			if (getFooter() != null) {
				getFooter().disengage();
			}
	
			for (Iterator itor = _visualElements.iterator(); itor.hasNext();) {
				((CitationVisualElement)itor.next()).disengage();
			}
			// This mirrors the listener added on the linked container selection in loadBody() and
			// synchronize().
			if (isSynchronized()){
				DataSelection ds = CitationReport.getDataSelection(getLinkedContainer());
				if (ds != null)
					ds.removeListener(this);
			}
			if (getDataModel() != null) {
				getDataModel().removePropertyChangeListener(this);
				getDataModel().disengage();
			}
		} catch (RuntimeException e) {
		} finally {
			super.disengage();
		}
	}

	/**
	 * @return the CitationReport owner of this section (could be null)
	 */
	@Override
	public CitationReport getReport() {
		return _report;
	}

	/**
	 * @return the recorded ROM bound section object
	 */
	public Section getSection() {
		return (Section) getROMElement();
	}
	
	/**
	 * get the action associated with a per by group
	 * if the by group does not exist, return null 
	 * 
	 * @param parameterName
	 * @return the action of the by group
	 */
	public AbstractAction getAction(String parameterName){
		
		ByGroupSection byGroupSection = _byGroups.getByGroup(parameterName);
		// A missing by-group gives null.
		if (byGroupSection == null)
			return null;
		
		return byGroupSection.getAction();
	}

	/**
	 * @return value of "how to extend across pages"
	 */

	public String getHowToExtend() {
		return _howToExtend;
	}

	/**
	 * sets value of "how to extend across pages"
	 */
	public void setHowToExtend(String howToExtend) {
		_howToExtend = howToExtend;
	}

	/**
	 * Return the section loading error code
	 */
	public int getSectionLoadingErrorCode(){
		return _sectionLoadingErrorCode;
	}
	
	/**
	 * Indicates whether any aspect of the section has been changed since the
	 * last time that the section was marked as saved. It is possible that
	 * renderers are notified of those changes at a later time.
	 * 
	 * @return true if there are unsaved changes
	 * @see #resetUnsavedChangesFlag()
	 */
	@Override
	public boolean hasUnsavedChanges() {

		if (super.hasUnsavedChanges())
			return true;

		if (getHeader() != null && getHeader().hasUnsavedChanges())
			return true;

		if (getFooter() != null && getFooter().hasUnsavedChanges())
			return true;

		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			if (getVisualElement(i).hasUnsavedChanges())
				return true;
		}

		return false;
	}

	/**
	 * Marks the section as fully saved. All previous changes are then no longer
	 * defined as unsaved.
	 * 
	 * @see #hasUnsavedChanges()
	 */
	@Override
	protected void resetUnsavedChangesFlag() {

		super.resetUnsavedChangesFlag();

		if (getHeader() != null)
			getHeader().resetUnsavedChangesFlag();

		if (getFooter() != null)
			getFooter().resetUnsavedChangesFlag();

		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			getVisualElement(i).resetUnsavedChangesFlag();
		}
	}

	/**
	 * Indicates whether some of the changes made in the section have not yet
	 * been resolved by the renderers. This could lead to an inconsistent view
	 * of the report associated with the section.
	 * 
	 * @return true if some changes are not yet resolved by renderers
	 */
	@Override
	public boolean hasChangesUnresolvedByRenderer() {

		if (super.hasChangesUnresolvedByRenderer())
			return true;

		if (getHeader() != null && getHeader().hasChangesUnresolvedByRenderer())
			return true;

		if (getFooter() != null && getFooter().hasChangesUnresolvedByRenderer())
			return true;

		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			if (getVisualElement(i).hasChangesUnresolvedByRenderer())
				return true;
		}

		return false;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.rom2.CitationReportElement#removeFromReport()
	 */
	@Override
	protected void removeFromReport() {

		super.removeFromReport();

		// ODS and EG sections also drop the data of nested sections and of their body elements.
		if ("ODS".equals(getApplicationName())
				|| "EG".equals(getApplicationName())) {
			removeData(getSection());
		}

		// Nested actions are deleted before the parts they belong to are removed.
		_removeActions();

		if (getHeader() != null)
			getHeader().removeFromReport();

		if (getFooter() != null)
			getFooter().removeFromReport();

		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			getVisualElement(i).removeFromReport();
		}

		if (isSynchronized()) {
			DataElement rootData = getLinkedContainer().getData();
			if (rootData != null) {
				getReport().removeDataElement(rootData);
			}
		}
		
		try {
			// remove by groups custom select data tree
			if (_byGroups != null)
				_byGroups.clearByGroups();
		} catch (CitationReportException e) {
			getLog().log(Log.ERROR, e);
		}
		
		Section sourceSection = getSection();
		SASReport rom = getROM();
		// The section is removed from the view and its query date data dropped only when the ROM
		// has a view.
		if (rom != null && rom.getView() != null){
			rom.getView().getSections().remove(sourceSection);
			setQueryDateData(null);
		}
		
		// remove data element of section from report
		DataElement data = sourceSection.getData();
		if (data != null) {
			BaseReport report = getReport();
			if (report != null) {
				report.removeDataElement(data);
			}
		}
	}

	/**
	 * This method removes all the nested actions of the section.
	 */
	private void _removeActions() {

		Collection actions = ActionHelper.getAllActions(getSection(), false);

		// Deletion runs over an array of the actions, so changes made by deleteAction() cannot
		// disturb the loop.
		AbstractAction[] actionArray = (AbstractAction[]) actions
				.toArray(new AbstractAction[actions.size()]);

		for (int i = 0; i < actionArray.length; i++) {
			ActionHelper.deleteAction(getROM(), actionArray[i]);
		}
	}

	/**
	 * @return parent data selection for the visual elements of the section
	 */
	public DataSelection getParentDataSelectionForVisualElement() {
		if (getDataSelection() == null) {
			return null;
		}

		// There is no parent selection without a data model. A synchronized section hands out the
		// linked container's selection, and otherwise the innermost section's selection.
		return isSynchronized() ? CitationReport.getDataSelection(getLinkedContainer())
				: CitationReport.getDataSelection(getInnermostSection());
	}

	/**
	 * synchronize section with data
	 */
	public void synchronizeWithData() throws CitationReportException {
		// get the section 
		DataSelection origDataSelection = BaseReport.getDataSelection(getSection());
		DataSelection currDataSelection = getDataSelection();
		// The selection stored in the ROM is compared by identity with the model's selection. A
		// different instance, including null on one side only, replaces the section data. The same
		// instance only prunes the existing tree.
		if(origDataSelection != currDataSelection) {
			_replaceSectionData(currDataSelection);
		} else {
			_synchWithDataSelection();
		}
		
		establishPromptHintRecorder();
		
	    noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}

	/**
	 * Synchronizes the by groups, the visual elements and the descendant
	 * queries with the data selection of the section.
	 * 
	 * @throws CitationReportException
	 *             when this function failed
	 */
	private void _synchWithDataSelection() throws CitationReportException {

		try {
			// my data
			DataSelection section = BaseReport
					.getDataSelection(getSection());

			if (section == null) {
				return;
			}

			RootDataSelectionModel currentDataModel = getDataModel();
			
			// byGroups in report should be in line with dataModel,
			// if their custom select dataItems are removed on rdm,
			// we should remove them from by-groups' tree.
			_byGroups.removeOrphanedByGroups(currentDataModel);
			
			if (isSynchronized()) {
				DataSelection sectionDataSelection = CitationReport
						.getDataSelection(getLinkedContainer());
				
				if (sectionDataSelection != null){
					/*
					 * synchronize section to its data selection of linked
					 * container for synchronized section.
					 */
					currentDataModel.removeOrphanedDataItemsFromDescendant(sectionDataSelection);
				}
			}

			// synchronize each visual element
			for (int i = 0, n = getVisualElementCount(); i < n; i++) {
				getVisualElement(i).removeOrphanedInformation();
			}

			// make sure that we only have queries in the ROM that are needed
			// by the visual elements
			_cleanDescendantQueriesNotReferencedByROM(section);

		} catch (DataSelectionException ex) {
			throw new CitationReportException(ex, ex.getLocalizedMessage());
		} catch (MetadataException ex) {
			throw new CitationReportException(ex, ex.getLocalizedMessage());
		}
	}

	/*
	 * walk the descendants of the dataModel and remove any that are not being
	 * used by the visual elements or the ROM
	 */
	private void _cleanDescendantQueriesNotReferencedByROM(DataSelection dataModel)
			throws CitationReportException {

		// get the ROM
		SASReport rom = getROM();
		Map romNodes = null;
		
		try {
			if (rom != null && rom.getData() != null) {
				
				// get list of all data in ROM
				List allNonROMData = rom.getData().getIQDataList();
				
				// create a map of nodes used by the ROM
				romNodes = new HashMap(allNonROMData.size() + 2);
	
				for (Iterator itor = allNonROMData.iterator(); itor.hasNext();) {
	
					DataElement de = (DataElement) itor.next();
	
					if (de instanceof IQData) {
						IQData iqd = (IQData) de;
	
						for (int j = 0, m = iqd.getBusinessQueryCount(); j < m; j++) {
							try {
								BusinessQuery q = iqd.getBusinessQuery(j);
	
								romNodes.put(q, q);
							} catch (MetadataException ex) {
								getLog().log(Log.WARN, ex);
							}
						}
					}
				}
			} else {
				romNodes = new HashMap();
			}
	
			// get list of the queries used by the visual elements
			for (Iterator itor = getVisualElements().iterator(); itor.hasNext();) {
				CitationVisualElement vew = (CitationVisualElement) itor.next();
	
				if (vew.getDataSelection() != null)
					romNodes.put(vew.getDataSelection(), vew.getDataSelection());
			}
	
			_cleanNonRomQueryHelper(dataModel, romNodes);
		} finally {
			// The emptiness check skips clear() on an empty map.
			if(romNodes != null && !romNodes.isEmpty())
				romNodes.clear();
		}
	}
	
	/*
	 * auxiliary method to refactor _cleanDescendantQueriesNotReferencedByROM
	 */
	private void _cleanNonRomQueryHelper(BusinessModel dataModel, Map romNodes)
			throws CitationReportException {

		try {
			List children = dataModel.getChildren();

			if (!CommonUtils.isEmpty(children)) {

				for (Iterator itor = children.iterator(); itor.hasNext();) {
					Object obj = itor.next();

					if (obj instanceof BusinessModel) {
						BusinessModel jk = (BusinessModel) obj;

						// An unreferenced child is disposed together with its whole subtree
						// without descending into it. Only referenced children are searched
						// further.
						if (!romNodes.containsKey(jk)) {
							jk.dispose();
						} else{
							_cleanNonRomQueryHelper(jk, romNodes);
						}
					}
				}
			}
		} catch (Exception ex) {

			// do not continue, the model may be in an inconsistent state
			throw new CitationReportException(ex, null);
		}
	}

	/**
	 * Completes the visual elements of the section.
	 * 
	 * @param replacements
	 *            the items to complete the visual elements with, may be null
	 */
	public void completeVisualElements(int completeMode, List replacements)
			throws CitationReportException {

		final DataSelection dataModel = getParentDataSelectionForVisualElement();
		if (dataModel == null)
			return;

		final int count = getVisualElementCount();
		for (int i = 0; i < count; i++) {
			final CitationVisualElement vc = getVisualElement(i);

			// Elements without a data model get one built on the parent selection before
			// completing.
			if (vc.getDataModel() == null) {
				vc.newDataModel(getParentDataSelectionForVisualElement());
			}

			// With no replacements, each element completes with null.
			List localReplacements = null;
			if (replacements != null) {
				localReplacements = _getVisualElementItemsToCompleteWith(vc, replacements);
			}

			vc.complete(completeMode, localReplacements);
		}
	}

	/**
	 * Returns a list of items suitable for filling the result set request
	 * associated with the provided visual element. These items are dataItems
	 * copy or wrapper which match the identity of other copies or wrappers.
	 * 
	 * @param vew
	 *            the visual element
	 * @param candidates
	 *            the list of all available candidates
	 * @return a list of items, none if no items matches
	 */
	private List _getVisualElementItemsToCompleteWith(CitationVisualElement vew,
			List candidates) throws CitationReportException {

		List list = new ArrayList(candidates.size());

		final DataItemBean[] requestedItems = vew
				.getResultSetDataItems();
		final List reqCandidates = vew
				.getResultItemCandidates(Arrays.asList(requestedItems));

		// The result follows the order of the candidates. Candidates with no indirect reference
		// among the element's requested items are left out.
		for (Iterator itor = candidates.iterator(); itor.hasNext();) {
			DataItemBean m = (DataItemBean) itor.next();

			DataItemBean obj = DataUtils
					.findIndirectReferenceTo(m, reqCandidates);
			if (obj != null) {
				list.add(obj);
			}
		}

		return list;
	}

	/**
	 * Assigns the data model to the section.
	 * 
	 * @param rdm
	 *            the data model
	 * @throws CitationReportException
	 */
	public void setDataModel(SectionDataSelectionModel rdm)
			throws CitationReportException {

		// STP check
		if (isStoredProcess()) {
			throw new CitationReportException(getResourceBundle()
					.getString(
							"wrs.model.rom.section.excNoDataAllowedForStoredProcessSection.txt"));
		}

		final boolean changed = (_dataModel != rdm);

		// Assigning the same instance does nothing, so no change is noted and no listener is added
		// twice.
		if (!changed)
			return;

		// The section listens only to its current model. propertyChange() relies on this to tell
		// model events apart.
		if (_dataModel != null) {
			_dataModel.removePropertyChangeListener(this);
		}

		_dataModel = rdm;

		if (_dataModel != null) {
			_dataModel.addPropertyChangeListener(this);
		}

		noteChange(CitationReportElementChangeHint.QUERY_REFRESH_NEEDED);
	}

	/**
	 * Returns the data model associated with the section.
	 * 
	 * @return the section data model or <code>null</code> if no model has been
	 *         assigned
	 */
	public SectionDataSelectionModel getDataModel() {
		return _dataModel;
	}

	/**
	 * Returns the number of data items defined in the result set.
	 * 
	 * @return the size of the result set
	 */
	public int getResultSetDataItemCount() {
		return getResultSetDataItems().length;
	}

	/**
	 * Replaces the old section data with the new one.
	 * 
	 * @param newDataSelection
	 *            the new data selection
	 */

	private void _replaceSectionData(DataSelection newDataSelection)
			throws CitationReportException {

		/*
		 * - remove existing data(new query) from ROM. - add new query data to
		 * rom.
		 */

		_byGroups.clearByGroups();

		// get rid of the descendants of the existing dataModel
		removeVisualElementDataAndDependencies();

		// get the section in the ROM
		Section storeSection = getSection();

		/*
		 * remove existing data(query) from ROM.
		 */

		DataElement oldSectionData = storeSection.getData();

		// remove data element
		getReport().removeDataElement(oldSectionData);

		// create new data
		IQData newSectionData = newDataSelection == null ? null
				: BaseReport.assembleIQData(newDataSelection);

		// set new section holder to hold new data
		storeSection.setData(newSectionData);

		// add new data element
		if (newSectionData != null) {
			getReport().addDataElement(newSectionData);
		}

		if (isSynchronized()) {
			DataElement rootNode = getLinkedContainer().getData();
			getReport().removeDataElement(rootNode);

			// The container data is cleared before unsynchronize(), so unsynchronize() takes its
			// early return. It only moves the elements back into the body and does not detach a
			// query from the selection that was just discarded. synchronize() then builds a fresh
			// linked node under the new selection.
			getLinkedContainer().setData(null);

			unsynchronize();
			synchronize();
		}
	}

	/**
	 * Returns the data item present in the result set of the section, at the
	 * given index in the list. The search is performed in the base result set
	 * list.
	 * 
	 * @param index
	 *            the index in the list of data items present in the result set
	 * @return the data item bean
	 *         
	 * @see #getResultSetDataItems()
	 */
	public DataItemBean getResultSetDataItem(int index) {
		
		final DataItemBean[] items = getResultSetDataItems();
		// The index is not range-checked, so a bad index throws.
		if (items != null) {
			return items[index];
		}

		return null;
	}

	/**
	 * Returns a reference to the CitationReportElement instance which
	 * corresponds to the supplied ReportElement.
	 * <p/>
	 * A component may search in itself or in any of its sub-components.
	 * <p/>
	 * If no corresponding CitationReportElement could be found, then this
	 * method returns <code>null</code>.
	 * 
	 * @param e
	 *            the ROMElement object instance
	 * 
	 * @return the describing CitationReportElement instance or null if not
	 *         found
	 */
	@Override
	public CitationReportElement lookupReportElement(ReportElement e) {

		// Lookup order is the section itself, the header, the visual elements from last to first,
		// then the footer. The first match wins.
		CitationReportElement result = super.lookupReportElement(e);
		
		if (result != null)
			return result;

		// Search all internal elements such as header, visual
		// elements, footer
		if (getHeader() != null) {
			result = getHeader().lookupReportElement(e);
			if (result != null)
				return result;
		}

		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			result = getVisualElement(i).lookupReportElement(e);
			if (result != null)
				return result;
		}

		if (getFooter() != null) {
			result = getFooter().lookupReportElement(e);
			if (result != null)
				return result;
		}

		return null;
	}

	/**
	 * Returns the visual elements defined in the section.
	 * 
	 * @return the list of visual elements
	 */
	public List getVisualElements() {
		return ListFactory.newList(_visualElements);
	}
	
	/**
	 * Returns the number of visual elements defined in the section.
	 * 
	 * @return the number of visual elements
	 */
	public int getVisualElementCount() {
		return _visualElements.size();
	}

	/**
	 * retrieves the index of a visual element.
	 * 
	 * @param vc
	 *            the visual element
	 * @return the index of the visual element in the viewing list
	 */
	public int getVisualElementIndex(CitationVisualElement vc) {
		return _visualElements.indexOf(vc);
	}

	/**
	 * Returns the viewing element located at the given index.
	 * 
	 * @param in
	 *            the index for the element
	 * @return the visual element
	 */
	public CitationVisualElement getVisualElement(int in) {
		return (CitationVisualElement) _visualElements.get(in);
	}

	/**
	 * Copy the data selection from another section to this section.
	 * 
	 * @param rhs
	 *            the section to copy data selection from
	 * @throws CitationReportException
	 */
	public void copyDataSelectionFrom(CitationSection rhs)
			throws CitationReportException {

		// STP cannot do this
		if (isStoredProcess()) {
			throw new CitationReportException(getResourceBundle()
					.getString(
							"wrs.model.rom.section.excNoDataAllowedForStoredProcessSection.txt"));
		}

		try {
			SectionDataSelectionModel rdm = rhs.getDataModel();
			DataSelection newDS = null;

			String prefix = _ID_ROOT_DS_COPY;
			// clone this data selection
			if (rdm != null) {
				// The copy gets a fresh ID with the _ID_ROOT_DS_COPY prefix. When the source has
				// no model, this section's model is set to null.
				newDS = rdm.getDataSelection().copy();
				newDS.setID(rdm.newAuxiliaryDataSelectionId(prefix));
			}

			createDefaultDataSelectionModel(newDS);
			// Because the selection instance changed, this replaces the section data in the ROM.
			synchronizeWithData();
		} catch (MetadataException ex1) {
			throw new CitationReportException(ex1, getResourceBundle()
					.getString("wrs.model.rom.section.excCopyDataSelectionFailed.txt"));
		}
	}

	/**
	 * Returns a new header for the section.
	 * 
	 * @return the new CitationHeader object
	 * @see #getHeader()
	 * @see #setHeader(CitationHeader)
	 */
	public CitationHeader newHeader() {
		return new CitationHeader(this);
	}

	/**
	 * Returns the header of the page section.
	 * 
	 * @return the CitationHeader object
	 * @see #setHeader(CitationHeader)
	 * @see #newHeader()
	 */
	public CitationHeader getHeader() {
		return _sectionHeader;
	}

	/**
	 * Associates a header to the section.
	 * 
	 * @param h
	 *            the header to use
	 * @throws CitationReportException
	 *             if the header was not created by this section
	 * @see #getHeader()
	 * @see #newHeader()
	 */
	public void setHeader(CitationHeader h) throws CitationReportException {

		// A null header is accepted even for stored process sections and clears the ROM header.
		if (h != null) {
			// STP cannot do this
			if (isStoredProcess()) {
				throw new CitationReportException(getResourceBundle()
						.getString(
								"wrs.model.rom.section.excHeadersNotAllowedForStoredProcessSection.txt"));
			}

			// Only headers created for this section are accepted.
			if (h.getSection() != this) {
				throw new CitationReportException(getResourceBundle()
						.getString(
								"wrs.model.rom.section.excHeaderNotCreatedBySection.txt"));
			}
		}

		// set the new header
		getSection().setHeader(h != null ? h.getHeader() : null);
		_sectionHeader = h;
	}

	/**
	 * Copy a Citation header. There is no data item associated with a header,
	 * thus we don't need to update any data selection.
	 * 
	 * @param rhs
	 *            the section to copy header from
	 */
	public void copyHeaderFrom(CitationSection rhs)
			throws CitationReportException {

		// When the source has no header, only the wrapper is cleared and the ROM header is left
		// unchanged.
		_sectionHeader = null;

		CitationHeader fromHeader = rhs.getHeader();
		if (fromHeader != null) {

			Header copiedHeader = (Header) CopyUtils.copyElement(fromHeader
					.getHeader());
			setHeader(new CitationHeader(this, copiedHeader));
		}
	}

	/**
	 * Returns a new footer for the section.
	 * 
	 * @return the new CitationFooter
	 * @see #getFooter()
	 * @see #setFooter(CitationFooter)
	 */
	public CitationFooter newFooter() {
		return new CitationFooter(this);
	}

	/**
	 * Returns the footer of the report section.
	 * 
	 * @return the CitationFooter
	 * @see #setFooter(CitationFooter)
	 * @see #newFooter()
	 */
	public CitationFooter getFooter() {
		return _sectionFooter;
	}

	/**
	 * Associates a footer to the section.
	 * 
	 * @param f
	 *            the footer to use
	 * @throws CitationReportException
	 *             if the footer was not created by this section
	 * @see #getFooter()
	 * @see #newFooter()
	 */
	public void setFooter(CitationFooter f) throws CitationReportException {

		// A null footer is accepted even for stored process sections and clears the ROM footer.
		if (f != null) {

			// STP cannot do this
			if (isStoredProcess()) {
				throw new CitationReportException(
						getResourceBundle()
								.getString(
										"wrs.model.rom.section.excFootersNotAllowedForStoredProcessSection.txt"));
			}

			if (f.getSection() != this) {
				throw new CitationReportException(getResourceBundle()
						.getString(
								"wrs.model.rom.section.excFooterNotCreatedBySection.txt"));
			}
		}

		// set the new footer
		getSection().setFooter(f != null ? f.getFooter() : null);
		_sectionFooter = f;
	}

	/**
	 * Copy a Citation footer. Thus we don't need to have any data item
	 * associated with it.
	 * 
	 * @param rhs
	 *            the section to copy footer from
	 */
	public void copyFooterFrom(CitationSection rhs)
			throws CitationReportException {

		// When the source has no footer, only the wrapper is cleared and the ROM footer is left
		// unchanged.
		_sectionFooter = null;

		CitationFooter fromFooter = rhs.getFooter();

		if (fromFooter != null) {

			Footer newFooter = (Footer) CopyUtils.copyElement(fromFooter
					.getFooter());

			setFooter(new CitationFooter(this, newFooter));
		}
	}

	/**
	 * Returns a list of visual elements of the section.
	 * 
	 * @return a collection of VisualElement instances
	 */
	public static List getVisualElements(Section section) {

		Body body = getAuthoritativeBody(section);
		// Without a body, the shared empty list is returned.
		if (body == null)
			return Collections.EMPTY_LIST;

		final List storedList = new ArrayList();
		extractVisualElements(body, storedList);

		return storedList;
	}

	/**
	 * Recursively descend the nested layout into the body searching for any
	 * element which implements VisualElement.
	 * 
	 * @param dve
	 *            the container to be processed
	 * @param storedList
	 *            the list of visual elements to be filled
	 */
	static void extractVisualElements(VisualContainerInterface dve, List storedList) {

		List children = dve.getVisualElements();
		int n = children.size();

		// walk the children looking for leaves
		for (int i = 0; i < n; i++) {
			// Containers are flattened, so elements inside a linked container are collected as
			// well. A stored process container is kept as a leaf, and children that are neither
			// containers nor visual elements are skipped.
			Object obj = children.get(i);

			// descend into containers, except stored process containers
			if (obj instanceof VisualContainerInterface 
					&& !(obj instanceof SASProcessContainer)) {
				extractVisualElements((VisualContainerInterface) obj, storedList);
			} else {
				if (obj instanceof VisualElement)
					storedList.add(obj);
			}
		}
	}

	/**
	 * Returns the body element of this section.
	 * 
	 * @return a Body object
	 */
	public Body getBody() {
		return getAuthoritativeBody(getSection());
	}

	/**
	 * Loads the body of the section. The body is the portion of a page which
	 * contains report elements in tabular form (list, crosstab, text paragraph,
	 * etc). Note that this information is embedded inside the body of the ROM
	 * section object.
	 * 
	 * @throws CitationReportException
	 */
	private void loadBody() throws CitationReportException {

		// extract the children for processing
		Body bod = getAuthoritativeBody(getSection());

		boolean isSynchronized = isSynchronized();

		List viewElements = new ArrayList();
		
		extractVisualElements(bod, viewElements);
		
		// capture data selection if this body is synch'd
		if (isSynchronized) {
			
			// grab the data selection from the linked container to hook events
			DataSelection s = CitationReport.getDataSelection(getLinkedContainer());
			
			// This listener is removed again in disengage(), so the two places must stay paired.
			if (s != null){
				s.addListener(this);
			}
		}

		// populate the _visualElements list by capturing the new items
		List list = new ArrayList(viewElements.size());

		for (Iterator itor = viewElements.iterator(); itor.hasNext();) {
			Object obj = itor.next();

			// The type of wrapper follows the ROM class and, for graphs, the chart type. Type 13
			// builds a geomap, type 12 builds a tile, and any other chart type builds a plain
			// graph.
			if (obj instanceof Table) {
				// it is a rendered table
				list.add(new CitationTable((Table) obj, this));
			} else if (obj instanceof Graph) {
				// it could be a graph, a geomap or a tile
				final int type = ((Graph) obj).getChartType();
				
				// geomap chart
				if (type == 13){
					list.add(new CitationGeomap((Graph) obj, this));
				}
				// tile chart
				else if (type == 12){
					list.add(new CitationTile((Graph) obj, this));
				}
				else{
					list.add(new CitationGraph((Graph) obj, this));
				}
				
			} else if (obj instanceof Text) {
				// it is a text paragraph 
				list.add(new CitationText((Text) obj, this));
			} else if (obj instanceof Image) {
				// it is an image
				list.add(new CitationImage((Image) obj, this));
			} else if (obj instanceof SASProcessContainer){
				
				// it is a stored process container
				list.add(new CitationProcessContainer((SASProcessContainer) obj,this));
			} else {
				// Unknown element kinds are only logged and get no wrapper, so the wrapper list
				// can hold fewer entries than the ROM body.
				getLog().log(Log.INFO,
						"The element "
								+ obj.getClass().getName()
								+ " could not be read from the body of the report");
			}
		}

		// replace the current visual elements by the loaded ones
		_visualElements.clear(); // make sure its empty
		// The list is replaced as a whole, so loading twice does not duplicate elements.
		_visualElements.addAll(list);
	}

	/**
	 * Determine if a data selection has children or is the parent data
	 * selection of the visual elements
	 */
	public boolean isNonLeafDataSelection(DataSelection s) {

		// a data selection with children is not a leaf
		if (s.getChildren().size() > 0) {
			// A selection with children, or the one the visual elements hang from, is not a leaf.
			return true;
		}

		if (s.equals(getParentDataSelectionForVisualElement())) {
			return true;
		}

		return false;
	}

	/**
	 * Removes all visual elements currently associated to the section.
	 * 
	 * @param cleanLayout
	 *            indicates whether the layout information must be removed as
	 *            well
	 */
	public void removeAllVisualElements(boolean cleanLayout) {

		// Both the wrappers and the authoritative ROM list are emptied, and the layout is cleaned
		// only on request.
		synchronized (this) {

			if (_visualElements.isEmpty()) {
				return;
			}

			// and remove it model based
			for (Iterator itor = _visualElements.iterator(); itor.hasNext();) {
				CitationVisualElement element = (CitationVisualElement) itor
						.next();
				element.removeFromReport();
			}
			_visualElements.clear();
			getAuthoritativeROMVisualElements().clear();

			if (cleanLayout) {
				_layoutManager.cleanLayout();
			}

			noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
		}
	}

	/**
	 * Removes all the actions of the section body and purges the data of the
	 * visual elements.
	 */
	void removeVisualElementDataAndDependencies() {
		// clean up dependencies that are created due to the various actions.
		if (getSection().getBody() != null) {
			Collection actions = ActionHelper.getAllActions(getSection().getBody(),
					true);

			for (Iterator itor = actions.iterator(); itor.hasNext();) {
				final AbstractAction action = (AbstractAction) itor.next();
				ActionHelper.deleteAction(getROM(), action);
				// A change is noted for every deleted action.
				noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
			}
		}

		for (Iterator itor = _visualElements.iterator(); itor.hasNext();) {
			final CitationVisualElement element = (CitationVisualElement) itor
					.next();
			element.purgeData();
		}
	}

	/**
	 * Adds a citation visual element to the current section at the current
	 * position. <br>
	 * We link this SECTION with the extracted CHILD visual element.
	 * 
	 * @param vc
	 *            the CitationVisualElement to be modeled
	 * @throws CitationReportException
	 */
	public void addViewElement(CitationVisualElement vc) throws CitationReportException {
		addViewElement(vc, true, true);
	}

	/**
	 * Adds a visual element to the current section at the specified position.
	 * 
	 * @param ve
	 *            the visual item
	 * @param append
	 *            indicates if it should be appended at the end of the current
	 *            items or not
	 * @param compact
	 *            indicates if the layout should be compacted or not
	 * @throws CitationReportException
	 *             if the element was not created by this section
	 */
	public void addViewElement(CitationVisualElement ve, boolean append,
			boolean compact) throws CitationReportException {

		// only elements created by this section can be added
		if (ve.getSection() != this) {
			throw new CitationReportException(
					null,
					"Element could not be added to the requested section. Only items originating from the section may be added to the section body. ");
		}

		synchronized (getROM()) {
			// Adding an element that is already present is a no-op.
			if (_visualElements.contains(ve)) {
				return;
			}

			// set position in layout
			ve.setGriddedConstraint(_layoutManager.getNewLayoutPosition(
					getAlignment(), append));
			
			// add the viewItem to the section model
			CitationViewElement.addVisualElement(ve.getVisualElement(), this);
			
			// add the CitationVisualElement to the _visualElements list
			_visualElements.add(ve);

			// compact it
			if (compact) {
				_layoutManager.compact();
			}
			
			noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
		}
	}

	/**
	 * @return a new process container for a section
	 */
	public CitationProcessContainer newProcessContainer() {
		return new CitationProcessContainer(this);
	}
	
	/**
	 * Returns a new table for the section.
	 * 
	 * @return the new CitationTable
	 */
	public CitationTable newTable() {
		return new CitationTable(this);
	}

	/**
	 * Returns a new graph for the section.
	 * 
	 * @return the new CitationGraph
	 */
	public CitationGraph newGraph() {
		return new CitationGraph(this);
	}

	/**
	 * Returns a new geomap for the section.
	 * 
	 * @return the new CitationGeomap
	 */
	public CitationGeomap newGeomap() {
		return new CitationGeomap(this);
	}

	/**
	 * Returns a new tile for the section.
	 * 
	 * @return the new CitationTile
	 */
	public CitationTile newTile() {
		return new CitationTile(this);
	}

	/**
	 * Returns a new text paragraph for the section.
	 * 
	 * @return the new CitationText
	 */
	public CitationText newText() {
		return new CitationText(this);
	}

	/**
	 * Returns a new image for the section.
	 * 
	 * @return the new CitationImage
	 */
	public CitationImage newImage() {
		return new CitationImage(this);
	}

	/**
	 * Allows the templating of a ROMSection as a copy of the supplied template.
	 * The original section label will be retained unless the template label
	 * is requested. If succesful, this section will be associated with the new ROM
	 * layout defined by the template ROM.
	 * 
	 * @param templateKey
	 *            the key of the template
	 * @param sectionIndex
	 *            the index of the section in the template ROM which is to be
	 *            applied. Must be 0 if the template ROM is an individual
	 *            section XML
	 * @param useTemplateLabel
	 *            whether or not the section label on the template should be
	 *            used
	 * 
	 * @throws CitationReportException
	 *             if an error occurs during the template operation
	 */
	public void applyTemplate(String templateKey, int sectionIndex,
			boolean useTemplateLabel) throws CitationReportException {

		final SectionDataSelectionModel dataModel = getDataModel();
		purgeData();

		// the current section
		final Section inputLayout = getSection();
		Section newLayout;
		final String originalLabel = getLabel();

		// The data model is saved before purgeData(), which sets it to null, and is restored after
		// the new layout is read.
		try {
			newLayout = instantiateTemplate(templateKey, sectionIndex,
					getROM());

			// in case the template does not contains schemes,
			// remove the old one
			clearOldSectionScheme();
			
		} catch (Exception ex1) {
			// Any failure here, including the scheme cleanup, is reported as a template retrieval
			// error for the key.
			throw new CitationReportException(ex1, getResourceBundle()
					.processFormat("wrs.model.rom.section.excTemplateRetrieval.fmt.txt",
							templateKey));
		}

		if (!useTemplateLabel) {
			// set it to the original label
			newLayout.setLabel(originalLabel);
		}

		final SASReport rom = getROM();

		if (rom != null) {

			final View v = rom.getView();
			
			// get the scheme currently adopted by the section
			// in case the template does not contain schemes
			Scheme oldScheme = inputLayout.getEffectiveStyleScheme();
			
			if (v != null) {

				// if we found the section, replace it
				final List sectList = v.getSections();
				final int index = sectList.indexOf(inputLayout);

				// The template section takes the old section's slot in the view. If the old
				// section is not found, the template is not inserted.
				if (index != -1) {
					sectList.set(index, newLayout);
				}
			}
			
			importTemplateSchemes(newLayout, oldScheme);
		}

		// set the layout content into the existing CitationSection
		readStandardSection(newLayout);

		// restore the previous data model and synchronize with it
		setDataModel(dataModel);
		synchronizeWithData();
		
		if (CommonUtils.isNotEmpty(CitationVisualElement.DISCLAIMER_TEXT)){
			addDisclaimer();
		}
	}
	
	/**
	 * add disclaimer to the graph elements and tables
	 */
	private void addDisclaimer(){
		List viewElements = getVisualElements();
		CitationVisualElement[] elements = null;
		for (int i=0; i<viewElements.size(); i++){
			elements = new CitationVisualElement[1];
			elements[0] = (CitationVisualElement) viewElements.get(i);
			if (elements[0] instanceof CitationGraphElement){
				((CitationGraphElement)elements[0]).addDisclaimer();
			} else if (elements[0] instanceof CitationTable) {
				((CitationTable)elements[0]).addDisclaimer();
			}
		}
	}
	
	/** 
	 * in case template does not contain schemes,
	 * remove the scheme adopted by the old section
	 */
	private void clearOldSectionScheme(){
		
		for (int i=0; i<getVisualElementCount(); i++){
			getVisualElement(i).removeScheme();
		}
	}
	
	/**
	 * add the scheme parsed from the template section to the report
	 * and set new scheme's super scheme as the scheme adopted by the old section.
	 * @param newLayout
	 */
	private void importTemplateSchemes(Section newLayout, Scheme oldScheme){
		
		final List romSchemes = getROM().getSchemes();
		
		final List visualElementList = getAuthoritativeROMVisualElements(newLayout);
		if (visualElementList != null){
			int size = visualElementList.size();
			for (int i = 0; i < size; i++){
				VisualElement ve = (VisualElement) visualElementList.get(i);
				
				// add the scheme which is adopted by the visual element
				Scheme vesc = ve.getStyleScheme();
				// Only schemes not yet in the ROM are added, and each one takes the old section
				// scheme as superscheme, so template styles fall back to the old look.
				if (vesc != null && !romSchemes.contains(vesc)){
					
					// alter current scheme's super scheme
					vesc.setSuperschemeName(oldScheme.getName());
					
					romSchemes.add(vesc);
				}
			}
		}
	}

	/**
	 * Returns the number of grid columns used for laying out the section.
	 * 
	 * @return the column count
	 */
	public int getColumnOccupied() {

		Body body = getBody();
		// The body layout is assumed to be a gridded layout.
		GriddedLayout layout = (GriddedLayout) body.getLayout();

		return layout.getColumns();
	}

	/**
	 * Removes the visual element specified by its index from the section.
	 * 
	 * @param index
	 *            the visual element index
	 */
	public void removeViewElement(int index) {
		removeViewElement(getVisualElement(index));
	}

	/**
	 * Removes the visual element from the section.
	 * 
	 * @param viewElement
	 *            the visual element to be removed
	 */
	public void removeViewElement(CitationVisualElement viewElement) {
		removeViewElement(viewElement, true);
	}

	/**
	 * Removes the visual element from the section.
	 * 
	 * @param vew
	 *            the visual element to be removed
	 * @param compact
	 *            indicates if the layout should be compacted or not
	 */
	public void removeViewElement(CitationVisualElement vew,
			boolean compact) {

		// Elements not in this section are ignored.
		if (!_visualElements.remove(vew))
			return;

		vew.removeFromReport();

		final List romElement = getAuthoritativeROMVisualElements();

		romElement.remove(vew.getROMElement());

		if (compact) {
			// Removing the last element cleans the whole layout, and otherwise the remaining
			// layout is compacted.
			if (_visualElements.isEmpty()) {
				_layoutManager.cleanLayout();
			} else {
				_layoutManager.compact();
			}
		}

		noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}

	/**
	 * Returns the query aggregation type, which is the root data model query
	 * type.
	 * 
	 * @return the section query type
	 */
	public int getQueryAggregation() {

		RootDataSelectionModel rdm = getDataModel();
		if (rdm == null)
			return 2;

		return rdm.getQueryAggregation();
	}

	/**
	 * Indicates whether the section contains details data.
	 * 
	 * @return <code>true</code> if the section contains details data
	 * @see #getQueryAggregation()
	 */
	public boolean isDetailData() {

		final SectionDataSelectionModel sect = getDataModel();

		return sect != null && sect.isDetailData();
	}

	/**
	 * Indicates whether the section can be detailed.
	 * 
	 * @return <code>true</code> if the section data is detailable
	 * @see RootDataSelectionModel#isDetailable()
	 */
	public boolean isDetailable() {

		final SectionDataSelectionModel sect = getDataModel();

		return sect != null && sect.isDetailable();
	}

	/**
	 * Indicates if cross-tabs are allowed in the section.
	 * 
	 * @return <code>true</code> if cross-tabs should be allowed <code>false</code>
	 *         otherwise.
	 */
	public boolean isCrossTabAllowed() {
		return !isDetailData();
	}

	/**
	 * Updated the section aggregation setting.
	 * 
	 * @throws CitationReportException
	 *             if the data selection cannot be resolved
	 */
	public void updateQueryAggregation(int aggrType)
			throws CitationReportException {

		RootDataSelectionModel dataModel = getDataModel();
		// A data model must be set before calling this method.
		if (dataModel == null) {
			throw new IllegalStateException(
					"Coding error: The updateQueryAggregation() method requires that a non-null data model be set for the section before calling");
		}

		try {
			dataModel.updateQueryAggregation(aggrType);

		} catch (DataSelectionException ex1) {
			throw new CitationReportException(ex1, ex1.getMessage());
		}
	}

	/**
	 * @return true if section query is OLAP
	 */
	public boolean isOLAP(){
		
		boolean isOLAP = false;

		if (getDataModel() != null) {
			isOLAP = getDataModel().isOLAP();
		}

		return isOLAP;
	}

	/**
	 * determine if the current information map has time hierarchy
	 * 
	 * @return true if section information map contains a time hierarchy
	 */
	public boolean infoMapHasTimeCategory() {

		final SectionDataSelectionModel sectionDataModel = getDataModel();
		if (sectionDataModel == null) {
			return false;
		}

		return infoMapHasTimeCategory(sectionDataModel
				.getDataSourceInformationMap());
	}

	/**
	 * Indicates whether the given informationMap object has a
	 * data item being a time dimension.
	 * 
	 * @param infoMap
	 *            the information map to be analyzed
	 * @return <code>true</code> if the information map has a time category,
	 *         <code>false</code> otherwise
	 */
	public static boolean infoMapHasTimeCategory(InformationMap infoMap) {
		
		if (infoMap == null)
			return false;

		// Only data items are scanned, and the first time dimension found decides the answer.
		final List items = infoMap.getObjects(false, DataItem.class);
		final int N = items.size();
		
		for (int i = 0; i < N; i++) {
			final DataItem item = (DataItem) items.get(i);
			if (DataItemWrapper.isTimeDimension(item)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Indicates if listing are allowed in the section. We currently do not
	 * allow listing in OLAP section.
	 */
	public boolean allowListings() {
		return !isOLAP();
	}

	/**
	 * Indicates if geomaps are allowed in the section.
	 */
	public boolean allowGeomaps() {

		// Without a data model, geomaps are allowed.
		if (getDataModel() == null)
			return true;

		return GeomapDataSelectionModel.isGeomapCompatible(getDataSelection(), getSessionScopeManager());
	}

	/**
	 * To set alignment for section and everything in it  
	 */
	public void setAlignment(String align) {

		// cache the old value
		String oldAlignment = getAlignment();

		// anything other than center or right becomes left
		if (!("center".equals(align))
				&& !("right".equals(align)))
			align = "left";

		// set section alignment
		_alignment = align;

		// set header alignment
		if (_sectionHeader != null)
			_sectionHeader.setAlignment(align);

		// set visual elements alignment
		for (int i = 0; i < _visualElements.size(); i++) {

			if (_visualElements.get(i) != null){
				
				((CitationVisualElement)_visualElements.get(i)).setAlignment(align);
			}
		}

		// set column alignment for the linked container
		setLinkedContainerGriddedConstraint(getLinkedContainer(), align);

		// set footer alignment
		if (_sectionFooter != null)
			_sectionFooter.setAlignment(align);

		// A change is noted only when the normalized value differs from the cached one.
		if (!CommonUtils.equalsConsiderNull(oldAlignment, align)){
			noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
		}
	}
	
	/*
	 * set GridConstraint which accounting for a linked container
	 */
	private void setLinkedContainerGriddedConstraint(LinkedContainer lc,
			String alignment){
		
		if (lc != null){
			// The linked container always sits at row 1, column 1 with the section alignment.
			GriddedConstraint gc = new GriddedConstraint();
			gc.setHalign(alignment);
			
			// place the linked container at row 1, column 1
			gc.setRow(1);
			gc.setColumn(1);
			lc.setConstraint(gc);
		}
	}

	/**
	 * @return a cached version of the alignment for this section
	 */
	public String getAlignment() {
		return _alignment;
	}

	/**
	 * @return the alignment shared by the header, footer and visual elements,
	 *         "customer" if they differ, otherwise the default "left"
	 */
	public String extractAlignment() {

		String alignment = null;

		// get alignment from header if not null
		if (_sectionHeader != null && _sectionHeader.hasContent()) {
			
			// A header with content decides the alignment, and a footer with content must match it
			// or the result is "customer".
			alignment = _sectionHeader.getAlignment();
			
			// we don't support different alignment for
			// header and footer, so return customer
			if (_sectionFooter.hasContent()) {
				if (!alignment.equals(_sectionFooter.getAlignment()))
					return "customer";
			}
		} else {
			
			// if header is null, use footer
			if (_sectionFooter != null && _sectionFooter.hasContent())	{
				alignment = _sectionFooter.getAlignment();
			}
		}

		// get alignment from visual element
		if (!_visualElements.isEmpty()) {

			// Without a header or footer alignment, the first visual element sets the reference.
			// Any element that differs gives "customer", and null entries are skipped. For
			// example, header "center" with elements "center" and "right" gives "customer".
			if (alignment == null)
				alignment = ((CitationVisualElement)_visualElements.get(0)).getAlignment();

			for (int i = 0; i < _visualElements.size(); i++) {
				
				if (_visualElements.get(i) != null)
					if (!alignment.equals(((CitationVisualElement) _visualElements
							.get(i)).getAlignment())) {
						alignment = "customer";
						break;
					}
			}
		}

		// if all are null, just return left
		if (alignment == null)
			return "left";

		return alignment;
	}

	/**
	 * Indicates whether the section has a table having ROLAP query.
	 * 
	 * @return true if the section contains ROLAP tables.
	 */
	public boolean isROLAPTableExist() {

		List ve = getVisualElements();
		if (ve != null) {

			for (int i = 0; i < ve.size(); i++) {
				if (ve.get(i) instanceof CitationTable
						&& ((CitationTable) ve.get(i)).isROLAP())
					return true;
			}
		}

		return false;
	}

	/**
	 * Returns the number of table views in this section.
	 * 
	 * @return the number of table views in this section.
	 */
	public int getNumberOfTables() {
		int numberOfTables = 0;
		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			if (getVisualElement(i) instanceof CitationTable)
				numberOfTables++;
		}
		return numberOfTables;
	}

	/**
	 * Returns the number of graph, tile and geomap views in this section.
	 * 
	 * @return the number of graph, tile and geomap views in this section.
	 */
	public int getNumberOfGraphElements() {
		int numberOfGraphs = 0;

		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			// Graphs, tiles and geomaps are all counted here, while getNumberOfGraphs() only
			// counts CitationGraph instances.
			if (getVisualElement(i) instanceof CitationGraph)
				numberOfGraphs++;
			else if (getVisualElement(i) instanceof CitationTile)
				numberOfGraphs++;
			else if (getVisualElement(i) instanceof CitationGeomap)
				numberOfGraphs++;
		}
		return numberOfGraphs;
	}

	/**
	 * Returns the number of graph views in this section.
	 * 
	 * @return the number of graph views in this section.
	 */
	public int getNumberOfGraphs() {
		int numberOfGraphs = 0;
		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			if (getVisualElement(i) instanceof CitationGraph)
				numberOfGraphs++;
		}
		return numberOfGraphs;
	}

	/**
	 * Returns the number of geomap views in this section.
	 * 
	 * @return the number of geomap views in this section.
	 */
	public int getNumberOfGeomaps() {
		int numberOfGraphs = 0;
		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			if (getVisualElement(i) instanceof CitationGeomap)
				numberOfGraphs++;
		}
		return numberOfGraphs;
	}

	/**
	 * Returns the number of tile views in this section.
	 * 
	 * @return the number of tile views in this section.
	 */
	public int getNumberOfTiles() {
		int numberOfGraphs = 0;
		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			if (getVisualElement(i) instanceof CitationTile)
				numberOfGraphs++;
		}
		return numberOfGraphs;
	}

	/**
	 * Returns the number of image views in this section.
	 * 
	 * @return the number of image views in this section.
	 */
	public int getNumberOfImages() {
		int numberOfImages = 0;
		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			if (getVisualElement(i) instanceof CitationImage)
				numberOfImages++;
		}
		return numberOfImages;
	}

	/**
	 * Returns the number of text views in this section.
	 * 
	 * @return the number of text views in this section.
	 */
	public int getNumberOfTexts() {
		int numberOfTexts = 0;
		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			if (getVisualElement(i) instanceof CitationText)
				numberOfTexts++;
		}
		return numberOfTexts;
	}

	/**
	 * Returns the number of process container views in this section.
	 * 
	 * @return the number of process container views in this section
	 */
	public int getNumberOfProcessContainers(){
		int numberOfProcess = 0;
		for (int i = getVisualElementCount() - 1; i >= 0; i--){
			if (getVisualElement(i) instanceof CitationProcessContainer)
				numberOfProcess++;
		}
		return numberOfProcess;
	}

	/**
	 * Identifies if the section is generated by Web Report Studio.
	 * 
	 * @return true if the sections has been created by WebReportStudio, false
	 *         otherwise.
	 */
	public boolean isWRSGenerated() {
		return "WebReportStudio".equals(getApplicationName());
	}

	/**
	 * Return <code>true</code> if the section contains a stored process
	 * container.
	 */
	public boolean containsStoredProcess() {

		for (int i = getVisualElementCount() - 1; i >= 0; i--) {
			if (getVisualElement(i) instanceof CitationProcessContainer)
				return true;
		}

		return false;
	}

	/**
	 * determines if section is stored process section
	 */
	public boolean isStoredProcess() {
		return isStoredProcessSection(getSection());
	}
	
	/**
	 * static form of isStoredProcess()
	 */
	public static boolean isStoredProcessSection(Section section){
		return (section instanceof SASProcessSection);
	}

	/**
	 * @return the original stored process URL
	 * @throws IllegalStateException if this section is not a stored process section
	 */
	public String getStoredProcessUrl() throws IllegalStateException {

		if (isStoredProcess()) {
			// Non stored process sections throw IllegalStateException.
			return ((SASProcessSection) getSection()).getFile();
		}

		throw new IllegalStateException();
	}

	/**
	 * Indicates whether a stored process is allowed in this section. Returns
	 * true if this section contains no visual elements, no by group breaks, and
	 * no result set data items; false otherwise
	 * <p/>
	 */
	public boolean isStoredProcessAllowed() {

		// A stored process is allowed only in a section with no elements, no by-group and no
		// result items.
		return _visualElements.isEmpty() && !hasByGroup()
				&& getResultSetDataItems().length == 0;
	}
	
	/**
	 * Removes the output of a stored process section.
	 */
	public void removeStoredProcessOutput(){
		if (isStoredProcess()){
			((SASProcessSection) getSection()).removeOutput();
		}
	}


	/**
	 * Indicates whether group breaks are allowed for this section. Returns
	 * false if this section is a stored process section, does not contain any
	 * data items, or does not contain any data items categories; true otherwise
	 */
	public boolean isGroupBreakAllowed() {

		if (isStoredProcess())
			return false;

		DataItemBean[] items = getResultSetDataItems();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				// At least one category result item is required for a group break.
				if (items[i].isCategory()) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * @return true if data selecting is allowed in this section
	 */
	public boolean isSelectDataAllowed() {
		if (isStoredProcess()){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Indicates whether the specified item is currently being used in this
	 * section.
	 * 
	 * @return true if the data item is in use in this section; false otherwise
	 */
	public boolean isDataItemInUse(DataItemBean item) {

		return _byGroups.isDataItemInUseByGroupBreak(item)
				|| isDataItemInUseByVisualElement(item);
	}

	/**
	 * identifies if the section visual elements use particulary DataItemBean
	 */
	private boolean isDataItemInUseByVisualElement(DataItemBean bean) {
		// check with section's all visual elements
		synchronized (_visualElements) {

			for (Iterator itor = _visualElements.iterator(); itor.hasNext();) {
				CitationVisualElement task = (CitationVisualElement) itor.next();

				if (task.isDataItemInUse(bean))
					return true;
			}
		}
		
		return false;
	}

	/**
	 * Indicates whether the specified dataItem is currently referenced in this
	 * section (but not a result item).
	 * 
	 * @return always false
	 */
	public boolean isDataItemAffectingVisualElement(DataItemBean dataItem) {

		boolean yes = false;

		return yes;
	}

	/**
	 * Indicates whether the visual elements of this section are currently
	 * associated with data.
	 * 
	 * @return true if any of the visual elements are associated with data;
	 *         false otherwise
	 */
	public boolean isVisualElementsWithData() {

		// check with section's all visual elements
		synchronized (_visualElements) {

			for (Iterator itor = _visualElements.iterator(); itor.hasNext();) {
				CitationVisualElement task = (CitationVisualElement) itor.next();

				if (task.hasData())
					return true;
			}
		}

		return false;
	}

	/**
	 * @return the name of the stored process URL
	 * 
	 * @throws IllegalStateException
	 *             if this section is not a stored process section
	 */
	public String getStoredProcessName() throws IllegalStateException {

		String name;

		if (isStoredProcess()) {

			try {
			    
			    CitationUrl cu = new CitationUrl(getStoredProcessUrl());
				name = cu.getFileNameWOExtension();
				
			} catch (CitationRepositoryException ex) {
				// An unparsable URL is logged and gives an empty name.
				getLog().log(Log.ERROR, "Cannot create CitationUrl from StoredProcessUrl", getStoredProcessUrl(), ex);
				name = "";				
			}

		} else {
			throw new IllegalStateException();
		}

		return name;
	}

	/**
	 * Creates a new model to handle the data selection of the section.
	 * 
	 * @throws CitationReportException
	 *             when cannot create a default data model
	 */
	protected void createDefaultDataSelectionModel(Section section)
			throws CitationReportException {

		final DataSelection ds = BaseReport.getDataSelection(section);
		createDefaultDataSelectionModel(ds);
	}
	
	/**
	 * Creates a new model to handle the data selection of the section.
	 * 
	 * @throws CitationReportException
	 *             when cannot create a default data model
	 */
	protected void createDefaultDataSelectionModel(DataSelection ds)
			throws CitationReportException {

		try {
			if (ds != null) {
				final SectionDataSelectionModel rdm = new SectionDataSelectionModel( this );
				BusinessModel parent = ds.getParentBusinessModel(); 
				// A selection whose parent is an information map is initialized against that map.
				// A null selection clears the model.
				if (parent instanceof InformationMap ){
					rdm.initialize((InformationMap)parent, ds, getSessionScopeManager());
				} else {
					rdm.initialize(ds, getSessionScopeManager());
				}
				setDataModel(rdm);
			} else {
				setDataModel(null);
			}
		} catch (CitationReportException e) {
			throw e;
		} catch (DataSelectionException ds1) {
			throw new CitationReportException(ds1, ds1.getLocalizedMessage());
		}
	}

	/**
	 * Returns the data selection to which the section is associated. The
	 * selection is owned by the section.
	 * 
	 * @return the data selection assigned to the section or <code>null</code>
	 *         if no data model has been installed yet
	 * @see #getDataModel()
	 */
	public DataSelection getDataSelection() {
		DataSelection sds = null;

		SectionDataSelectionModel rdm = getDataModel();
		if (rdm != null) {
			sds = rdm.getDataSelection();
		}

		return sds;
	}

	/**
	 * Returns the list of all data items used in the section. These data items
	 * are available from the section, but they may not be currently used in any
	 * of the visual elements.
	 * 
	 * @return the result set data items as a list of descriptors
	 * 
	 * @see CitationVisualElement#getResultSetDataItems()
	 */
	public DataItemBean[] getResultSetDataItems() {
		SectionDataSelectionModel rdm = getDataModel();
		if (rdm != null) {
			return rdm.getResultSetDataItems();
		}

		// Without a model, an empty array is returned rather than null.
		return new DataItemBean[0];
	}

	/**
	 * Removes the data model of the section and synchronizes the section with
	 * the data. Stored process sections are left untouched.
	 * 
	 * @throws CitationReportException
	 *             when the section cannot be synchronized
	 */
	public void purgeData() throws CitationReportException {
		
		// stored process sections have no data model
		if (isStoredProcess()){
			return;
		}

		// set new data model to null
		setDataModel(null);
				
		// synchronize with data selection
		synchronizeWithData();
	}

	/**
	 * Remove process container, dynamic text elements from section.
	 * 
	 */
	public void removeProcessContainerAndDynamicText(){
		
		// clean sas process visual item
		for (int i = getVisualElementCount() - 1; i >= 0; i--){
			
			if  (getVisualElement(i) instanceof CitationProcessContainer){
				
				((CitationProcessContainer)getVisualElement(i)).setStoredProcess(null);
			} else if (getVisualElement(i) instanceof CitationText 
					&& TextUtil.containsVariables(((CitationText)getVisualElement(i)).getROMElement())){
				removeViewElement(getVisualElement(i));
			}
		}
	}
	
	/**
	 * Return a new ROM section
	 * 
	 * @return the new section
	 */
	protected static Section newROMSection() {

		Section section = new Section();
		section.setApplicationName("WebReportStudio");

		// always create a new style section ( with the page-break after
		// attribute )
		Style style = section.getInlineStyle();

		if (style == null) {
			style = new Style();
			section.setInlineStyle(style);
		}
		// Every new section forces a page break after it.
		style.putProperty("pageBreakAfter", "always");

		return section;
	}

	/**
	 * Returns a modeled report which represents the data results for this
	 * section. The modeled report has only one section which corresponds to
	 * this section. An implicit table is added to the section.
	 * 
	 * @return the new data modeled report
	 */
	public CitationReport getPreviewDataModel() throws CitationReportException {

		final CitationReport report = getReport();
		final CitationReport newReport = new CitationReport(getSessionScopeManager());
		final SASReport rom = newReport.getROM();
		newReport.setSchemeName(report.getSchemeName());

		newReport.setStyle(report.getStyleFromROM());

		rom.setModified(false);

		/*
		 * Setup a section to hold the table object. This section comes with its
		 * own data object
		 */
		final CitationSection section = newReport.addNewSection(getLabel());

		final RootDataSelectionModel sourceDataModel = getDataModel();

		// attach the sections dataModel to the newly created section
		if (sourceDataModel != null) {

			// The preview model wraps the source section's own selection and information map. It
			// is built in a separate report holding one section.
			final SectionDataSelectionModel newDataModel = new SectionDataSelectionModel( section);

			try {

				// use the original ones
				if (sourceDataModel.getDataSourceInformationMap() != null) {
					newDataModel.initialize(sourceDataModel
							.getDataSourceInformationMap(), sourceDataModel
							.getDataSelection(), getSessionScopeManager());
				} else {
					newDataModel.initialize(sourceDataModel.getDataSelection(), getSessionScopeManager());
				}

				section.setDataModel(newDataModel);
				section.synchronizeWithData();

			} catch (DataSelectionException ds) {
				throw new CitationReportException(ds, getResourceBundle()
						.getString("wrs.model.rom.section.excLoadSectionDataForDataPreview.txt"));
			}
		}

		// create a singular table
		final CitationTable vew = section.newTable();
		section.addViewElement(vew);
		// OLAP data previews as a crosstab, and everything else as a list.
		vew.setType(section.isOLAP() ? "CROSSTAB_TYPE" : "LIST_TYPE");
		vew.setGriddedConstraint(CitationTable.newAlignmentConstraint(
				1, 1, 1, 1, "left"));
		vew.complete(1, null);

		return newReport;
	}

	/**
	 * Returns the ROM corresponding to the result of a data preview.
	 * 
	 * @return a report ROM containing a sample data section
	 * @throws CitationReportException
	 *             if the preview cannot be produced
	 */
	public SASReport getPreviewDataRom() throws CitationReportException {
		return getPreviewDataModel().getROM();
	}

	/**
	 * Retrieve the filter manager associated with this section.
	 * 
	 * @return the filter handler
	 */
	public FilterManagerInterface getFilterManager() {
		
		// get the data model for this section
		SectionDataSelectionModel dataModel = getDataModel();
		
		// A data model must be set before filtering.
		if (dataModel == null)	
			throw new IllegalStateException(
					"A data model must be associated with the section before filtering is allowed.");
		
		// get the filter manager
		return dataModel.getFilterManager();
	}

	
	/**
	 * Instantiates (create as new instances) the ROM layout defined in a ROM
	 * file.
	 * 
	 * @param templateKey
	 *            the key of the template
	 * @param pos
	 *            the position of the section in the template to be applied (0
	 *            if the template is only one section)
	 * @return the ROM layout found in the document
	 * @throws CitationReportException
	 *             if the document cannot be located, read or instantiated
	 */
	protected Section instantiateTemplate(String templateKey, int pos, SASReport baseRom)
			throws CitationReportException {

		Section romSection = null;
		try {
		    SessionScopeManager sessionScopeManager = getSessionScopeManager();
			ReportElement romObj = XML.readReport(sessionScopeManager.getTemplateManager()
					.getTemplateByKey(sessionScopeManager, templateKey).getSource(getSessionScopeManager()));

			if (romObj instanceof Section) {
				
				// A single-section template only answers position 0. Any other position yields
				// null.
				if (pos > 0)
					romSection = null;
				else
					romSection = (Section) romObj;
			} else if (romObj instanceof SASReport) {
				
				SASReport romReport = (SASReport) romObj;
				
				// convert older version
				WRSVersionConverter v = new WRSVersionConverter();						
				// Report templates are converted before their sections are used.
				v.convertReport(romReport);
					
				View view = romReport.getView();
				
				if (view != null && !view.getSections().isEmpty()) {
					
					// A position past the last section yields null.
					if (pos >= view.getSections().size()){
						romSection = null;
					}
					else
						romSection = (Section) view.getSections().get(pos);
						
					// add the page setup
					baseRom.getView().setPageSetup(view.getPageSetup());
				}
			}

			return romSection;
			
		} catch (Exception ex) {
			throw new CitationReportException(
					ex,
					L10N.getL10N(getSessionScopeManager()).processFormat(
							"wrs.model.rom.failToInstantiateTemplate.fmt.txt",
							ex));
		}
	}

	/**
	 * Returns the number of ROMSections in a ROM file.
	 * 
	 * @param templateKey
	 *            the key of the template
	 * @return the number of section in the template
	 */
	public static int getNumberOfTemplateSections(String templateKey, SessionScopeManager sessionScopeManager) {

		int romCount = 0;

		try {
			ReportElement romObj = XML.readReport(sessionScopeManager.getTemplateManager()
					.getTemplateByKey(sessionScopeManager, templateKey).getSource(sessionScopeManager));
			if (romObj instanceof Section) {
				romCount = 1;
			} else if (romObj instanceof SASReport) {

				final View rom = ((SASReport) romObj).getView();
				if (rom != null) {
					romCount = rom.getSections().size();
				}
			}
		} catch (CitationRepositoryException rex) {
		} catch (IOException iex) {
		}

		return romCount;
	}
	
	/**
	 * Retrieves the report or section label of a ROM file.
	 * 
	 * @param templateKey
	 *            the key of the template
	 * @param position
	 *            the position in the template of the section whose label
	 *            should be returned
	 * @return the label of the section, empty if it cannot be read
	 */
	public static String getLabelOfTemplateSection(String templateKey,
			SessionScopeManager sessionScopeManager, int position) {

		String label = "";

		try {
			ReportElement romObj = XML.readReport(sessionScopeManager.getTemplateManager()
					.getTemplateByKey(sessionScopeManager, templateKey).getSource(sessionScopeManager));
			if (romObj instanceof Section) {
				Section sectionNode = (Section) romObj;
				label = sectionNode.getLabel();
			} else if (romObj instanceof SASReport) {

				View reportNode = ((SASReport) romObj).getView();
				if (reportNode != null) {
					label = ((Section) reportNode.getSections()
							.get(position)).getLabel();
				}
			}
		} catch (CitationRepositoryException rex) {
		} catch (IOException ex) {
		}

		return label;
	}

	/**
	 * according to sas process url , create a ROM sas process section
	 * 
	 * @param cu
	 * @return the new stored process section
	 */
	protected static  SASProcessSection newSASProcessSection(CitationUrl cu){

		// Only stored process URLs are accepted.
		if (!cu.isStoredProcess())
			throw new IllegalArgumentException("stdProcUrl parameter is not for a stored process");

		// create sas process section with given stored process url
		SASProcessSection s = new SASProcessSection();
		s.setFile(cu.toUrlStr());
		s.setName(cu.getFileNameWOExtension());

		return s;
	}


	
	/**
	 * @return Returns the queryDateData.
	 */
	public IQData getQueryDateData() {
		// lazy init if _queryDateData is null
		if (_queryDateData == null){
			// The query date data is created on first use and registered with the report at that
			// moment.
			_queryDateData = new IQData();
			_queryDateData.setName("Data4QueryDate");
			getReport().addDataElement(_queryDateData);
		}
		
		return _queryDateData;
	}

	/**
	 * @param queryDateData
	 *            The queryDateData to set.
	 */
	public void setQueryDateData(IQData queryDateData) {
		if (_queryDateData != queryDateData) {
			// The replaced data is removed from the report. A new non-null value is not added
			// here.
			if (_queryDateData != null) {
				getReport().removeDataElement(_queryDateData);
			}

			_queryDateData = queryDateData;
		}
	}
	
	// needSwitchToSyncedWarning
	public boolean needSwitchToSyncedWarning(){
		if (needSwitchWarning()
				|| totalModeWillChangeIfSynching())
			return true;
		return false;
	}

	// needSwitchToIndependentWarning
	public boolean needSwitchToIndependentWarning(){
		// Filters on the parent selection only matter when switching to independent.
		if (DataUtils.hasFilters(getParentDataSelectionForVisualElement()))
			return true;
		return needSwitchWarning();		
	}
	
	// true if a visual element has filters, sorts, percentage items or conditional highlighting
	private boolean needSwitchWarning(){
		for (Iterator iter = getVisualElements().iterator();iter.hasNext();){
			CitationVisualElement vew = (CitationVisualElement)iter.next();
			if (vew.hasFilters())
				return true;
			if (vew.hasSorts())
				return true;
			if (vew.hasPercentageItems())
				return true;
			if (vew.hasConditionalHighlighting())
				return true;
		}		
		return false;
	}
	
	// true if the tables of an OLAP section have different total modes
	private boolean totalModeWillChangeIfSynching() {
		if (!isOLAP())
			return false;
		BusinessQueryTotalModeType vt = null;
		for (Iterator iter = getVisualElements().iterator();iter.hasNext();){
			CitationVisualElement vew = (CitationVisualElement)iter.next();
			if (!(vew instanceof CitationTable))
				continue;
			DataSelection ds = vew.getDataSelection();
			if (ds == null)
				continue;
			BusinessQueryTotalModeType viewTotalMode = ds.getTotalMode();
			if (vt==null)
				vt = viewTotalMode;
			else {
				// Total modes are compared by identity across tables that have a selection. The
				// first such table sets the reference.
				if (vt != viewTotalMode)
					return true;
			}
		}
		return false;
	}
	
	private BusinessQueryTotalModeType totalModeForNewlySynchedSection(){
		BusinessQueryTotalModeType vt = null;
		for (Iterator iter = getVisualElements().iterator();iter.hasNext();){
			CitationVisualElement vew = (CitationVisualElement)iter.next();
			if (!(vew instanceof CitationTable))
				continue;
			DataSelection ds = vew.getDataSelection();
			if (ds == null)
				continue;
			BusinessQueryTotalModeType viewTotalMode = ds.getTotalMode();
			// For example, tables with modes X and X give X, while X and Y give VISUAL_VALUES. No
			// table with a selection also gives VISUAL_VALUES.
			if (vt==null)
				vt = viewTotalMode;
			else {
				if (vt != viewTotalMode)
					return BusinessQueryTotalModeType.VISUAL_VALUES;
			}
		}
		if (vt==null)
			return BusinessQueryTotalModeType.VISUAL_VALUES;
		return vt;
	}
	
	/**
	 * Indicates whether some sorting is defined on visual elements for this section.
	 */
	public boolean hasSomeSorting(){
		for (Iterator iter = getVisualElements().iterator();iter.hasNext();){
			CitationVisualElement vew = (CitationVisualElement)iter.next();
			if (vew.hasSorts())
				return true;
		}		
		return false;
	}
	
	/*
	 * Remove the sorting from the visual elements and the result items.
	 */
	public void removeAllSorting() throws CitationReportException {
		for (Iterator iter = getVisualElements().iterator();iter.hasNext();){
			CitationVisualElement vew = (CitationVisualElement)iter.next();
			vew.removeAllSorting();
		}
		final DataSelection ds = getParentDataSelectionForVisualElement();
		// Sorting is cleared on the elements first, then on the parent selection's result items. A
		// failure on a single item is ignored.
		final List items = ds.getResultItems();
		for (Iterator iter = items.iterator();iter.hasNext();){
			final DataItem item = (DataItem)iter.next();
			if (item.getSortDirection() == DataItemActionType.SORT_NONE)
				continue;
			try {
				item.setSortDirection(DataItemActionType.SORT_NONE);
			} catch (MetadataException e) {}
		}
	}

	/**
	 * Indicates if this section is synchronized, i.e. its body holds a linked
	 * container.
	 * 
	 * @return true if the section is synchronized
	 */
	public boolean isSynchronized() {
		// A stored process section is never reported as synchronized, even if its body holds a
		// linked container.
		return !isStoredProcess() && isSynchronized(getSection());
	}

	/**
	 * static form of isSynchronized()
	 */
	public static boolean isSynchronized(Section availableSection){
		return (getLinkedContainer(availableSection) != null);
	}
	
	public SectionLayoutManager getLayoutManager() {
		return _layoutManager;
	}
	/**
	 * @return container if the report is synchronized
	 */
	public LinkedContainer getLinkedContainer() {
		return getLinkedContainer(getSection());
	}

	/**
	 * @param section
	 *            the ROM section we are looking for
	 * @return container if section is synched
	 */
	public static LinkedContainer getLinkedContainer(Section section) {

		final Body body = getAuthoritativeBody(section);
		if (body == null)
			return null;

		final List c = body.getVisualElements();
		if (c == null)
			return null;

		// Only direct children of the innermost body are searched, and the first linked container
		// wins.
		for (int i = 0, n = c.size(); i < n; i++) {
			VisualElement element = (VisualElement) c.get(i);

			if ((Object) element instanceof LinkedContainer) {
				return (LinkedContainer) (Object) element;
			}
		}

		return null;
	}

	/**
	 * Returns the ROM body, potentially nested in several sections.
	 * 
	 * @param section
	 *            the top section
	 * @return the ROM body or <code>null</code> if none is found
	 */
	public static Body getAuthoritativeBody(Section section) {
		return getInnermostSection(section).getBody();
	}

	/**
	 * Identifies the innermost section from within the given section. This
	 * method follows the first child of each section until it finds one which
	 * has no further sections. This is the innermost child. Should the given
	 * section be the innermost, it will be returned by the method.
	 * 
	 * @param section
	 *            the outer section to be processed
	 * @return the innermost child found
	 */
	public static Section getInnermostSection(Section section) {
		Section newSection = section;
		// Only the first child is followed at each level, and siblings are ignored. For A with
		// children [B,C] and B with child [D], D is returned. The section must not be null.
		List children = section.getSections();
		
		while (!CommonUtils.isEmpty(children)) {
			newSection = (Section) children.get(0);
			children = newSection.getSections();
		}

		return newSection;
	}

	/**
	 * Returns the list of ROMElements representing the visual elements of this
	 * section, potentially nested in several sections.
	 * 
	 * @return the list of ROM Elements being visual elements
	 */
	List getAuthoritativeROMVisualElements() {
		return getAuthoritativeROMVisualElements(getSection());
	}

	/**
	 * Returns the list of ROMElements representing the visual elements of a ROM
	 * section, potentially nested in several sections. If a section is
	 * synchronized, then elements are looked up in the linked container,
	 * otherwise they are looked up in the body. If neither is found
	 * <code>null</code> is returned.
	 * 
	 * @param section
	 *            the top section
	 * @return the list of ROM Elements being visual elements
	 */
	static List getAuthoritativeROMVisualElements(Section section) {

		ViewElement parent;
		// A synchronized section keeps its elements inside the linked container, so that list is
		// returned instead of the body's. When neither exists, the result is null.
		if (isSynchronized(section)) {
			parent = getLinkedContainer(section);
		} else {
			parent = getAuthoritativeBody(section);
		}

		if (parent == null)
			return null;

		return ((VisualContainerInterface) parent).getVisualElements();
	}

	/**
	 * Synchronizes the section with data by moving the body content into a
	 * linked container holding its own data selection.
	 * <p/>
	 * 
	 * @throws CitationReportException
	 */
	public synchronized void synchronize() throws CitationReportException {

		if (isStoredProcess() || containsStoredProcess()) {
			throw new CitationReportException(getResourceBundle()
					.getString("wrs.model.rom2.citation.section.synchronize.not.supported.for.stored.process.section.txt"));
		}

		if (isSynchronized()) {
			return;
		}

		// retrieve the section body
		Body body = getBody();

		// get parent data selection for selection node
		final DataSelection parentDataSelection = getParentDataSelectionForVisualElement();

		// build a pristine section container
		LinkedContainer container = new LinkedContainer();
		container.setName(generateID());

		// apply the alignment of the section to the container constraint
		setLinkedContainerGriddedConstraint(container, getAlignment());

		// steal the visuals from old body
		List bodyVisuals = container.getVisualElements();
		// get the "flattened" visual elements
		List visualElements = body.getVisualElements();
		// move them up
		for (int i = visualElements.size()-1; i >= 0; i--) {
			// Moving from the last index down to zero, each element is removed from the body and
			// put at the front of the container, so the order is kept. For body [A,B,C], the
			// container becomes [C], then [B,C], then [A,B,C], and no index shifts under the loop.
			bodyVisuals.add(0, visualElements.remove(i));
		}

		// the outer logical section now connects to the linked container
		visualElements.add(container);

		// steal the layout "as is" of the top body
		LayoutElement layoutel = body.getLayout();

		// removing the layout from the body so that it can be attached to the
		// container
		body.setLayout(null);
		container.setLayout(layoutel);

		// parent for selection node
		if (parentDataSelection != null) {
			try {
				// graft new data selection to original data selection
				final List childReferences = parentDataSelection.getChildren();

				// insert a child as the new owner of the section data. adopt
				// the existing children of the parent.
				final DataSelection selectNode = parentDataSelection
						.insertNewChild(childReferences);
				// For OLAP the new node takes the total mode the tables share, or VISUAL_VALUES
				// when they differ or when there is no table with a selection.
				if(isOLAP())
					selectNode.setTotalMode(totalModeForNewlySynchedSection());

				// new data selection has been created, should create new unique
				// selection id for it.
				try {
					String sin = getDataModel().newAuxiliaryDataSelectionId(_ID_ROOT_DS_SYNC);
					selectNode.setID(sin);
				} catch (MetadataException ex) {
					getLog().log(Log.ERROR, getResourceBundle().processFormat(
									"wrs.model.rom.insertChildForParenting.fmt.txt", ex));
				}
				
				/*
				 * create IQData for DataSelection
				 */
				IQData iqData = BaseReport.assembleIQData(selectNode);
				// set IQData
				container.setData(iqData);

				// register the data in the report data list
				BaseReport.getReportDataList(getROM()).add(iqData);

				/*
				 * assign all the new data items to the newly created parent
				 */
				final Section section = getInnermostSection();

				// The body now holds only the container. Each data-bearing element in it gets the
				// innermost section data as parent and, recursively, its children get that
				// element's data as parent.
				updateIQDataParents(
						section.getBody(),
						(IQData) section.getData(), true);

				/*
				 * migrate all of the visual elements to this new parent.
				 */
				for (int i = 0, n = getVisualElementCount(); i < n; i++) {
					CitationVisualElement vew = getVisualElement(i);
					
					// total mode is only set at the root
					vew.removeTotalMode();
					
					vew.synchronize(selectNode);
				}

				// hook listener
				selectNode.addListener(this);
			} catch (MetadataException ex) {
				throw new CitationReportException(
						ex, null);
			}
		}

		noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}

	/**
	 * De-synchronize data of the section. All the visual
	 * elements attached to this section are moved back to the body.
	 * <p/>
	 * 
	 * @throws CitationReportException
	 *             
	 */
	public synchronized void unsynchronize()
			throws CitationReportException {

		if (isStoredProcess() || containsStoredProcess()) {
			final String message = getResourceBundle()
					.getString("wrs.model.rom2.citation.section.unsynchronize.request.ignored.for.stored.process.section.txt");
			getLog().log(Log.WARN, message);
			return;
		}

		// section is already not synchronized
		if (!isSynchronized()) {
			return;
		}

		// retrieve the section body and the linked container
		Body body = getBody();
		LinkedContainer container = getLinkedContainer();
		
		// replace visual elements
		List containerContent = container.getVisualElements();
		
		List content = body.getVisualElements();

		// empty body and take the container content.
		content.clear();
		content.addAll(containerContent);

		// pieces
		LayoutElement layoutEl = container.getLayout();
		// The layout is re-parented before the body takes it, so it does not keep pointing at the
		// container being dropped.
		layoutEl.setParent(body);
		body.setLayout(layoutEl);

		// container data
		DataElement orphanData = container.getData();
		
		// if there was no data, then there is nothing else to do as we replaced the visual elements	
		if (orphanData == null){
			noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
			return;
		}

		// it is a data element and not just a marker, so we need to get rid of
		// the data selection as well
		getReport().removeDataElement(orphanData);
				
		final Section innerMost = getInnermostSection();
		
		// The restored body elements point back at the innermost section data as their data
		// parent.
		updateIQDataParents(body, (IQData)innerMost.getData(),true);

		/*
		 * migrate all of the visual elements to this new parent.
		 */
		try {
			
			LookThroughDataSelection query = (LookThroughDataSelection) BaseReport
					.getBusinessQuery(orphanData);
			
			BusinessQueryTotalModeType totalMode = null;

			// if the query is NOT null, we need to remove the node in the tree.
			if (query != null) {

				// keep the total mode to set it on the visual elements after they are updated
				if (isOLAP()){
					totalMode = query.getTotalMode();
				}
				
				// parent that holds the temporary query
				query.getParentDataSelection().removeChildAndCollapse(query);

				// release listeners
				query.removeListener(this);
			}

			for (int i = 0, n = getVisualElementCount(); i < n; i++)
			{
				CitationVisualElement vew = getVisualElement(i);

				// migrate the visual item
				vew.unsynchronize(query);
				
				// set total mode after replacing the old query in the visual element
				if (isOLAP()){
					DataSelection vizElemDs = vew.getDataSelection();
					if (vizElemDs != null){
						// This runs after unsynchronize(query) has replaced the element's query,
						// otherwise the setting would land on the selection being discarded.
						// Outside OLAP nothing is set.
						vizElemDs.setTotalMode(totalMode);
					}
				}
			}

		} catch (MetadataException ex) {
			throw new CitationReportException(
					ex,
					null);
		}
		
		noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}

	
	/**
	 * Returns the status of whether the section is going to be prompted
	 */
	public boolean isPrompted(){
		return getPrompts().length > 0;
	}
	
	/**
	 * Retrieve prompts in this section.
	 * 
	 * @return array of PromptInterface object
	 */
	public PromptInterface[] getPrompts(){
		return RomBasedPromptServices.getPrompts(getSection(), getSessionScopeManager());
	}
	
	/**
	 * Return whether this section has by group section
	 * 
	 * @return true if the section has at least one by group
	 */
	public boolean hasByGroup(){
		return _byGroups.getByGroupCount() > 0;
	}

	public static void updateIQDataParents(VisualContainerInterface dve,
			IQData parentData, boolean recursive) {

		/*
		 * walk all of the elements contained in the subject and update them to
		 * point at the new parent
		 */
		final List visualElements = dve.getVisualElements();
		for (int i = 0, n = visualElements.size(); i < n; i++) {
			Object obj = visualElements.get(i);

			if (!(obj instanceof DataViewElement)) {
				continue;
			}

			DataViewElement element = (DataViewElement) obj;
			DataElement data = element.getData();

			if (data instanceof IQData) {
				((IQData) data).setDataParent(parentData.getName());

				if (recursive && element instanceof VisualContainerInterface) {
					// some elements are contained like tables so need to keep
					// walking that tree
					updateIQDataParents((VisualContainerInterface) element,
							(IQData) data, recursive);
				}
			}
		}
	}
		
	/**
	 * Forward the new value of the data model to all viewing elements.
	 * @param event
	 *            the event being fired on the model
	 */
	private void _fireDataModelChangeNotifications(PropertyChangeEvent event) {
		final int count = getVisualElementCount();
		for (int i = 0; i < count; i++) {
			final CitationVisualElement el = getVisualElement(i);

			el.onSectionDataChange(event);
		}
	}

	/**
	 * Notifies of any update to the run-time model.
	 * 
	 * @param event
	 *            the notification object
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		
		Object source = event.getSource();
		
		synchronized (this) {
			
			// Events from the section's own model are noted and forwarded to every element. Other
			// events matter only when they come from the linked container query, and the rest are
			// ignored.
			if (source == getDataModel()) {
				
				noteChange(CitationReportElementChangeHint.QUERY_REFRESH_NEEDED);
				
				_fireDataModelChangeNotifications(event);
				
				return;
			}

			// forward changes of the linked container query of a synchronized section
			else if (isSynchronized()) {
				
				BusinessQuery query = CitationReport.getBusinessQuery(getLinkedContainer());
				
				if (query == null || (query != source)) {
					return;
				}
			
				// process event
				_processSynchronizedDataChange(source);
			}
		}
	}

	private void _processSynchronizedDataChange(Object source) {
		
		synchronized (this) {
			final List<CitationVisualElement> elements = getVisualElements();

			for (int i = 0, n = elements.size(); i < n; i++) {
				
				CitationVisualElement element = elements.get(i);
				
				// Each element is locked while it handles the change.
				synchronized (element) {
					element.processSynchronizedDataChange();
				}
			}
		}
	}
	
	public static boolean hasSASProcessOrContainer(Section section){
		
		if(section == null)
			return false;
		
		boolean isSectionWithProcess = section instanceof SASProcessSection;
		
		if (!isSectionWithProcess){
			// A stored process section answers true at once. Otherwise a process container
			// anywhere in the authoritative list counts.
			List visualElementList = getAuthoritativeROMVisualElements(section);
			for (int i = 0; i < visualElementList.size(); i++){
				if (visualElementList.get(i) instanceof SASProcessContainer)
					return true;
			}
		}

		return isSectionWithProcess;
	}
	
	/**
	 * return section label, if label is empty then give it a default name
	 * @return the section label
	 */
	public String getLabel(){
		String label = getSection().getLabel();
		// A blank label is replaced by a default built from the report's section count and written
		// back into the ROM, so this getter can change the section.
		if (CommonUtils.isEmptyOrWhiteSpace(label)){
			
			label = L10N.getL10N(getSessionScopeManager()).processFormat(
					"builder.section.name.fmt.txt",
					getReport().getSectionCount() + "");
			getSection().setLabel(label);
		}
		return label;
	}
	
	public void setLabel(String label){
		final Section section = getSection();
		// The comparison goes through getLabel(), so a blank label gets its default before being
		// compared.
		final boolean different = !CommonUtils.equalsConsiderNull(getLabel(), label);
		if (different){
			section.setLabel(label);
			noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
		}
	}
	
	/**
	 * Returns true if both names correspond to (indirect) references of the same given
	 * base dataItem.
	 *  
	 * @param name1
	 *            the first dataItem name
	 * @param name2
	 *            the second dataItem name
	 * @return true if both names refer to the same base data item otherwise false
	 */
	public boolean hasSameBaseItem(String name1, String name2){
		
		boolean result = false;
		
		if (name1 != null && name2 != null){
			
			DataItemBean di1 = DataUtils.findDataItemBean(getResultSetDataItems(), name1);
			DataItemBean di2 = DataUtils.findDataItemBean(getResultSetDataItems(), name2);
			
			if (di1 != null && di2 != null){
				
				DataItem base1 = di1.getDataItem();
				DataItem base2 = di2.getDataItem();
				
				// References are resolved one level to their base item, and the bases are compared
				// by identity. Two references to the same base give true.
				if (base1 instanceof DataItemReference)
					base1 = ((DataItemReference)base1).getBaseDataItem();
				
				if (base2 instanceof DataItemReference)
					base2 = ((DataItemReference)base2).getBaseDataItem();
				
				result = (base1 == base2);
			}
		}
		
		return result;
	}
	
	/*
	 * Remove section data from the report.
	 */
	private void removeData(Section section){

		// remove data of nested sections
		List children = section.getSections();
		// Nested sections are handled before the section itself. Only direct body children have
		// their data removed.
		for (int i = 0; i < children.size(); i++){
			removeData((Section) children.get(i));
		}
		
		// remove data from section
		DataElement data = section.getData();
		if (data != null) {
			BaseReport report = getReport();
			if (report != null) {
				report.removeDataElement(data);
			}
		}
		
		// remove data from its visual elements
		Body body = section.getBody();
		if (body != null){
			List visualElements = body.getVisualElements();
			for (int i = 0; i < visualElements.size(); i++){
				DataElement element = ((VisualElement)visualElements.get(i)).getData();
				if (element != null) {
					BaseReport report = getReport();
					if (report != null) {
						report.removeDataElement(element);
					}
				}
			}
		}
	}

	/**
	 * get citationVisualElement from citationSection with its own name
	 */
	public CitationVisualElement lookupVisualElement(String name){
		CitationVisualElement expectedVisualElement = null;
		
		if (name == null)
			return expectedVisualElement;
		
		List visualElements = getVisualElements();
		
		// The first element with a matching name is returned. A null name returns null.
		for (int i=0; i<visualElements.size(); i++){
			if (name.equals(((CitationVisualElement)visualElements.get(i)).getName()))
				return (CitationVisualElement)visualElements.get(i);
		}
		
		return expectedVisualElement;
	}

	/**
	 * Sets the EXCLUDE_EMPTY_DATA query property of an OLAP section.
	 * @param exclude exclude empty data or not?
	 */
	public void excludeEmptyData(boolean exclude) {
		// Outside OLAP this is a no-op and no change is noted.
		if (isOLAP()) {
			try {
				getDataSelection().setQueryProperty(BusinessQueryProperty.EXCLUDE_EMPTY_DATA, exclude);
				
				noteChange(CitationReportElementChangeHint.QUERY_REFRESH_NEEDED);
		
			} catch (MetadataException e) {
				getLog().log(Log.ERROR, "Cannot set BusinessQueryProperty.EXCLUDE_EMPTY_DATA", e);
			}
		}
	}
	
	/**
	 * Return the status of the BusinessQueryProperty.EXCLUDE_EMPTY_DATA of section 
	 * data selection model
	 * @return true if EXCLUDE_EMPTY_DATA is on or false if it is off
	 */
	public boolean isEmptyDataExcluded(){
		boolean excludeFlag = false;
		if (isOLAP())
			excludeFlag = getDataSelection().getQueryProperty(BusinessQueryProperty.EXCLUDE_EMPTY_DATA);
		return excludeFlag;
	}

	// get the info whether this section is by group section with page breaks
	// turned off at some level
	public boolean isByGroupSectionWithPageBreaksTurnedOffAtSomeLevel() {
		
		// only applicable for by group sections 
		if ( hasByGroup() ) {
			CitationByGroups byGroups = getCitationByGroups();
			
			// check whether page break option is set to "no" at some level
			for ( int i = 0; i < byGroups.getByGroupCount(); i++ ) {
				// One level with page breaks set to "no", in any case, is enough.
				if ( "no".equalsIgnoreCase( byGroups.getPageBreakSetting(i) ) ) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * @return the _editorLayoutGrid
	 */
	public EditorSectionLayoutGrid getEditorLayoutGrid() {
		if (null == _editorLayoutGrid) {
			// The grid is created on first use and kept afterwards.
			setEditorLayoutGrid( new EditorSectionLayoutGrid(this) );
		}
		return _editorLayoutGrid;
	}

	/**
	 * @param layoutGrid the _editorLayoutGrid to set
	 */
	private void setEditorLayoutGrid(EditorSectionLayoutGrid layoutGrid) {
		_editorLayoutGrid = layoutGrid;
	}

	/**
	 * @return the _adjustments
	 */
	public Object getAdjustments() {
		return _adjustments;
	}

	/**
	 * @param adjustments the adjustments to set
	 */
	public void setAdjustments(Object adjustments) {
		_adjustments = adjustments;
	}
	
	/**
	 * Removes the unresolved data items from the section data selection and
	 * synchronizes the section with the resolved data.
	 * 
	 * @throws CitationReportException
	 * @throws DataSelectionException
	 */
	public void removeAllUnresovableDataItems() throws CitationReportException,
			DataSelectionException {

		// determine the list of resolved items
		final DataItemBean[] items = getDataModel().getResultSetDataItems();
		final List replacements = new ArrayList();

		for (int i = 0; i < items.length; i++) {
			final DataItemBean bean = items[i];
			// Only resolved items are kept in the request, so the unresolved ones drop out of the
			// selection.
			if (!DataItemBean.isUnresolved(bean.getDataItem())) {
				replacements.add(bean);
			}
		}

		final SectionDataRequest request = new SectionDataRequest();
		request.getSectionResultItems().addAll(replacements);

		/*
		 * proceed with the data request
		 */
		getDataModel().resolveDataSelection(request);

		/*
		 * replace the existing dataModel with the new one
		 */
		setDataModel(getDataModel());

		/*
		 * synchronize the data with the new model
		 */
		synchronizeWithData();
	}
	
	/**
	 * Removes the given data items from the section data selection and
	 * synchronizes the section with the resolved data.
	 * 
	 * @param dataItemsSelectedByUser : list of dataItems to remove
	 * @throws CitationReportException
	 * @throws DataSelectionException
	 */
	public void removeAllUnresovableDataItems(List<DataItemReference> dataItemsSelectedByUser)
			throws CitationReportException, DataSelectionException {

		// get all the result set items
		final DataItemBean[] allDataItemsInCitationReport = getDataModel()
				.getResultSetDataItems();
		final List rvdDataItems = new ArrayList();

		// Adding all the data items in the default data selection object
		rvdDataItems.addAll(Arrays.asList(allDataItemsInCitationReport));

		// Removing the items selected by the user
		rvdDataItems.removeAll(dataItemsSelectedByUser);

		final SectionDataRequest request = new SectionDataRequest();
		request.getSectionResultItems().addAll(rvdDataItems);

		/*
		 * proceed with the data request
		 */
		getDataModel().resolveDataSelection(request);

		/*
		 * replace the existing dataModel with the new one
		 */
		setDataModel(getDataModel());

		/*
		 * synchronize the data with the new model
		 */
		synchronizeWithData();
	}
	
	/**
	 * Return a set of unusable business items of the section data selection.
	 * @return the unusable business items, empty if there is no data selection
	 */
	public Set getUnusableBusinessItems(){
		// Without a selection, the shared empty set is returned.
		if (getDataSelection() != null)
			return PersistenceUtilities
					.getUnusableBusinessItems(getDataSelection(), true);
		
		return Collections.EMPTY_SET;
	}
}
