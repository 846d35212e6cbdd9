package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemReferenceBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.report.ImageProcessorFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationFooter;
import com.ralnoro.apps.citation.model.rom2.CitationHeader;
import com.ralnoro.apps.citation.model.rom2.CitationRepeatingBand;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.InformationMap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

/**
 * ReportBuilderFormBean represents the state of the Report Builder user interface that is not provided by any other
 * bean. More specifically, it is form model and all helper methods that are used by the Report Builder user interface.
 */
public final class ReportBuilderFormBean
    extends ActionForm
{

    static final long serialVersionUID = 420L;
    public static final String SYNCHRONIZED_TOGGLE = "synchronized";
    public static final String UNSYNCHRONIZED_TOGGLE = "independent";
    /**
     * Positions of the three header and footer content slots, used as indices 0 to 2.
     */
    public static int LEFT = 0;
    public static int MIDDLE = 1;
    public static int RIGHT = 2;
    public static final String ELLIPSIS_STRING = " ...";
    /**
     * Upper limit on header and footer text length before width scaling in
     * abbreviateHeaderFooterText.
     */
    public static final int MAX_HEADER_FOOTER_TEXT_CHARS = 80;

    // properties

    private OpenReport _openReport;

    private LabelValueBean[] _banners = null;

    private SessionScopeManager _sessionScopeManager;

    /**
     * Provides the object to synchronize on for this form's report.
     * 
     * @return the open report of this form.
     */
    public Object getLock()
    {

        // Forms built on the same open report share this lock.
        return (_openReport);

    } // getLock

    public ReportBuilderFormBean()
    {
        super();

    } // constructor

    /**
     * Constructs an object with an open report.
     * 
     * @param openReport
     *            Reference to the user's report currently being edited. This cannot be <code>null</code>.
     * @param sessionScopeManager
     *            The current user session scope manager. It can be <code>null</code>.
     * @throws Exception
     *             when the report of openReport can't be loaded.
     */
    public ReportBuilderFormBean(final OpenReport openReport,
                                 SessionScopeManager sessionScopeManager)
        throws Exception
    {

        super();

        // PRECONDITION(S)
        openReport.getCitationReportEvenIfBatch(); // throws exception if report not set

        // set reference
        _sessionScopeManager = sessionScopeManager;
        _openReport = openReport;

        // restore the data pane collapse state kept in the session
        if (_sessionScopeManager != null && _sessionScopeManager.getEditPageCollapseData()) {
            _isDataPaneCollapsed = "true";
        } else {
            _isDataPaneCollapsed = "false";
        }

    } // constructor

    public void noteUnsavedChange()
    {
        if (_openReport != null) {
            // With no open report this does nothing.
            _openReport.noteUnsavedChange();
        }

    } // noteUnsavedChange

    public void setNewReportDefaults()
    {

        // A form created with the default constructor has no open report or session manager, so
        // this is a no-op until it is initialized.
        if (!isInitialized()) {
            return;
        }

        // The data pane is expanded and that state is saved to the session before the report
        // defaults are applied.
        this.setDataPaneCollapsed("false");

        WRSReportUtil.setNewReportDefaults(_openReport, getSessionScopeManager());

    } // setNewReportDefaults

    public CitationReport getCitationReport()
    {
        // Unlike the setters, this does not quietly do nothing. A missing open report is an error
        // here. A failure to load the report is only logged, and null is returned to the caller.
        if (_openReport == null) {
            throw new IllegalStateException("OpenReport must be set before form can be used.");
        }

        try {
            return _openReport.getCitationReport();
        } catch (Exception e) {
            getLog().log(Log.ERROR,
                         L10N.getL10N(this.getSessionScopeManager()).getString("wrs.view.beans.reportbuilder.edit.report.model.access.failed.txt"),
                         e);
        }

        return (null);

    } // getCitationReport

    public String getDataPaneCollapsed()
    {

        return (_isDataPaneCollapsed);

    } // getDataPaneCollapsed

    public void setDataPaneCollapsed(String isCollapsed)
    {

        // The guard also ensures _sessionScopeManager is not null for the save below. Only "true",
        // ignoring case, is stored as collapsed. Any other value is stored as expanded, and a null
        // value throws.
        if (!isInitialized()) {
            return;
        }

        _isDataPaneCollapsed = isCollapsed;

        // Save to model session-scoped bean
        _sessionScopeManager.setEditPageCollapseData((isCollapsed.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE));

    } // setDataPaneCollapsed

    public String getHeaderPaneCollapsed()
    {
        return (_isHeaderPaneCollapsed);

    } // getHeaderPaneCollapsed

    public void setHeaderPaneCollapsed(String isCollapsed)
    {
        if (!isInitialized()) {
            return;
        }
        _isHeaderPaneCollapsed = isCollapsed;

    } // setHeaderPaneCollapsed

    public String getGroupBreakPaneCollapsed()
    {
        return (_isGroupBreakPaneCollapsed);

    } // getGroupBreakPaneCollapsed

    public void setGroupBreakPaneCollapsed(String isCollapsed)
    {
        if (!isInitialized()) {
            return;
        }
        _isGroupBreakPaneCollapsed = isCollapsed;

    } // setGroupBreakPaneCollapsed

    public String getFooterPaneCollapsed()
    {
        return (_isFooterPaneCollapsed);

    } // getFooterPaneCollapsed

    public void setFooterPaneCollapsed(String isCollapsed)
    {
        if (!isInitialized()) {
            return;
        }
        _isFooterPaneCollapsed = isCollapsed;

    } // setFooterPaneCollapsed

    /**
     * Returns true if the open report and the session scope manager are set.
     * 
     * @return true if this form can be used.
     */
    public boolean isInitialized()
    {
        // Both references must be set. Most setters check this and return silently otherwise, so
        // values submitted to an uninitialized form are dropped.
        return this._openReport != null && this._sessionScopeManager != null;
    } // isInitialized

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// REPORT BUILDER HELPER METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    public String getSchemeName()
    {
        return (getCitationReport().getSchemeName());

    } // getSchemeName

    public void setSchemeName(final String schemeName)
    {

        // PRECONDITION(S)
        if (!isInitialized()) {
            return;
        }

        // change value
        this.getCitationReport().setSchemeName(schemeName);

    } // setSchemeName

    /**
     * Returns true if some change has been made that makes the report "dirty" and thus requires saving.
     * 
     * @return true if the report has unsaved changes.
     */
    public boolean isDirty()
    {
        return getCitationReport().hasUnsavedChanges();

    } // isDirty

    public boolean isEnableOptions()
    {
        boolean enabled = true;
        CitationSection section = this.getCurrentSection();
        if (section != null) {
            // Options are enabled when there is no current section. With a section, they need at
            // least one selected item and a section that allows data selection.
            enabled = (this.getSelectedDataItemCount() >= 1 && section.isSelectDataAllowed());
        }
        return enabled;
    } // isEnableOptions

    /**
     * Indicates if the current report already exists. The retrieved report is an existing report and not a new one if
     * this report already has a report name.
     * 
     * @return true if the current report already exists, otherwise returns false.
     */
    public boolean isExistingReport()
    {

        boolean existingReport = false;
        String currentReportName = getCitationReport().getName();

        // A blank or whitespace-only name marks a new report.
        if (!CommonUtils.isEmptyOrWhiteSpace(currentReportName)) {
            existingReport = true;
        }

        return existingReport;

    } // isExistingReport

    public boolean isDetailData()
    {
        CitationSection section = this.getCurrentSection();
        return (section != null && section.isDetailData());

    } // isDetailData

    public boolean isElementInsertable()
    {
        CitationSection section = this.getCurrentSection();
        // Inserting is allowed when there is no section. It is refused for a section that is not
        // editable or that holds detail data.
        if (section == null) {
            return true;
        }

        if (!isSectionEditable()) {
            return false;
        }

        return (!section.isDetailData());

    } // isElementInsertable

    public boolean isSectionEditable()
    {
        CitationSection section = this.getCurrentSection();
        // With no current section this counts as editable.
        return (section == null || section.isEditable());

    } // isSectionEditable

    public String getReportName()
    {
        String returnValue = null;

        if (null != _openReport) {
            // If the stored name is blank, this getter has side effects. It writes the localized
            // default name into both the report model and the report description, so later calls
            // see a non-blank name. It returns null only when no open report is set.
            returnValue = _openReport.getReportDescription().getReportName();
            if (CommonUtils.isEmptyOrWhiteSpace(returnValue)) {
                returnValue = this.getL10N().getDefaultReportName();
                getCitationReport().setName(returnValue);
                ReportDescription ref = _openReport.getReportDescription();
                ref.setReportName(returnValue);
                // The description is written back after being changed so the open report holds the
                // renamed copy.
                _openReport.setReportDescription(ref);
            }
        }

        return (returnValue);

    } // getReportName

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// LAYOUT METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    public CitationSection getSection(int index)
    {
        return this.getCitationReport().getSection(index);

    } // getSection

    public boolean isLayoutInSection(int index)
    {
        CitationSection section = this.getSection(index);

        // The section counts as having layout if it has any visual element, a non-empty header or
        // footer, or any special drop zone in its editor grid.
        if (section.getVisualElementCount() > 0) {
            return true;
        } else if (!isBandEmpty(section.isStoredProcess() ? null : section.getHeader())) {
            return true;
        } else if (!isBandEmpty(section.isStoredProcess() ? null : section.getFooter())) {
            return true;
        } else if (section.getEditorLayoutGrid().getSpecialDropZones().size() > 0) {
            return true;
        }

        return (false);

    } // isLayoutInSection

    private boolean isBandEmpty(CitationRepeatingBand band)
    {
        if (null == band) {
            return true;
        }
        if (!CommonUtils.isEmptyOrWhiteSpace(band.getBannerValue()) || band.getDateChecked()) {
            return false;
        }
        for (int column = ReportBuilderFormBean.LEFT; column <= ReportBuilderFormBean.RIGHT; column++) {
            if (!"OPTION_NONE".equals(band.getType(column))) {
                return false;
            }
        }
        return true;
    } // isBandEmpty

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// GENERAL CURRENT SECTION METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    /**
     * Set the specified section as the current one. An index out of range is logged and ignored.
     * 
     * @param index
     *            index of the section to make current.
     */
    public void setCurrentSectionIndex(int index)
        throws IllegalArgumentException
    {

        // PRECONDITION(S)
        if (!isInitialized()) {
            return;
        }

        // Valid indices run from 0 to getSectionCount() - 1. An index outside that range is logged
        // at level 30000 and the current section does not change.
        if (index >= 0 && index < getSectionCount()) {
            _openReport.setCurrentSection(index);
        } else {
            Log log = getLog();
            log.log(Log.WARN,
                    "current section index must be between 0 and ",
                    log.toString(getSectionCount()),
                    ", but found ",
                    log.toString(index));
        }

    } // setCurrentSectionIndex

    public void setCurrentSectionIndex(String index)
    {

        if (!isInitialized()) {
            return;
        }

        // A non-numeric string throws NumberFormatException before any range check.
        setCurrentSectionIndex(Integer.parseInt(index));

    } // setCurrentSectionIndex

    public int getCurrentSectionIndex()
    {
        // Returns -1 when the report has no sections. Otherwise it returns the index kept by the
        // open report.
        return (getSectionCount() < 1 ? -1 : _openReport.getCurrentSection());

    } // getCurrentSectionIndex

    public CitationSection getCurrentSection()
    {
        return getSection(getCurrentSectionIndex());
    }

    public boolean isOLAP()
    {
        // There is no null check, so a current section must exist.
        return getCurrentSection().isOLAP();

    } // isOLAP

    /**
     * @return true if the current section allows geographic maps and is editable.
     */
    public boolean isSectionAllowsGeomaps()
    {
        final CitationSection section = getCurrentSection();
        // There is no null check, so a current section must exist.
        return section.allowGeomaps() && section.isEditable();

    } // isSectionAllowsGeomaps

    public boolean isSectionDataSelectionEmpty()
    {
        // Without a current section the selection is not reported as empty.
        return (getCurrentSection() != null && this.getSelectedDataItemCount() < 1);

    } // isSectionDataSelectionEmpty

    /**
     * Returns true when the current section can be synchronized.
     */
    public boolean isSectionCanBeSynchronized()
    {
        // PRECONDITION(S)
        if (_openReport == null) {
            // Unlike the setters, this throws instead of returning quietly when no open report is
            // set.
            throw new IllegalStateException("OpenReport must be set before form can be used.");
        }

        return _openReport.canCurrentSectionBeSynchronized();

    } // isSectionCanBeSynchronized

    /**
     * Returns true when the current section can be unsynchronized.
     */
    public boolean isSectionCanBeUnsynchronized()
    {
        // PRECONDITION(S)
        if (_openReport == null) {
            // Unlike the setters, this throws instead of returning quietly when no open report is
            // set.
            throw new IllegalStateException("OpenReport must be set before form can be used.");
        }

        return _openReport.canCurrentSectionBeUnsynchronized();

    } // isSectionCanBeUnsynchronized

    public String getSectionName()
    {
        return (this.getCurrentSection().getLabel());

    } // getSectionName

    private int indexOf(CitationSection section)
    {

        return (getCitationReport().indexOf(section));

    } // indexOf

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// CURRENT SECTION INFORMATION MAP METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    /**
     * Returns the name of the Information Map, not the full path, for the current section, or <b>null</b> if it is
     * not available.
     */
    public String getSectionInformationMapName()
    {

        String informationMapFullPath = null;
        CitationUrl citationUrl = null;
        String informationMapName = null;

        // Search only for Information Map from current section
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {

            SectionDataSelectionModel dsOpenReport = thisSection.getDataModel();
            if (dsOpenReport != null) {
                InformationMap informationMap = dsOpenReport.getDataSourceInformationMap();
                if (informationMap != null) {
                    try {
                        // Any failure while reading the map path or parsing it as a URL gives a
                        // null name rather than an exception.
                        informationMapFullPath = informationMap.getBriefMap().getPathUrl().toString();
                        try {
                            citationUrl = new CitationUrl(informationMapFullPath);
                            informationMapName = citationUrl.getFileName();
                        } catch (Exception connectionException) {
                        }
                    } catch (Exception connectionException) {
                    }
                }
            }
        }

        return (informationMapName);

    } // getSectionInformationMapName

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// CURRENT SECTION DATA ITEM METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    public static boolean hasCategory(CitationVisualElement citationElement)
    {

        // Returns on the first category found. Items after it are not examined.
        for (Iterator i = (Arrays.asList(citationElement.getResultSetDataItems())).iterator(); i.hasNext();) {
            final DataItemBean resultSetDataItem = (DataItemBean) i.next();
            if (resultSetDataItem.isCategory()) {
                return true;
            }
        }

        return false;

    } // hasCategory

    public static boolean hasMeasure(CitationVisualElement citationElement)
    {

        // Returns on the first measure found.
        for (Iterator i = (Arrays.asList(citationElement.getResultSetDataItems())).iterator(); i.hasNext();) {
            final DataItemBean resultSetDataItem = (DataItemBean) i.next();

            if (resultSetDataItem.isMeasure()) {
                return true;
            }
        }

        return false;

    } // hasMeasure

    public DataItemBean[] getSelectedDataItems()
    {

        DataItemBean[] report2DataItems = null;

        report2DataItems = this.getCurrentSection().getResultSetDataItems();

        return report2DataItems;

    } // getSelectedDataItems

    public int getSelectedDataItemCount()
    {

        int dataItemCount = 0;
        DataItemBean[] selectedDataItems = this.getSelectedDataItems();

        // A null item array counts as zero items.
        if (selectedDataItems != null) {
            dataItemCount = selectedDataItems.length;
        }

        return dataItemCount;

    } // getSelectedDataItemCount

    /**
     * Returns the number of category data items that are not HTML.
     * 
     * @return the number of category data items that are not HTML.
     */
    public int getNumberOfSelectedNonHTMLCategories()
    {
        return (DataUtils.countNonHTMLCategories(this.getSelectedDataItems()));
    } // getNumberOfSelectedNonHTMLCategories

    /**
     * Returns the number of measure data items that are selected.
     * 
     * @return the number of measure data items that are selected.
     */
    public int getNumberOfSelectedMeasures()
    {

        DataItemBean[] resultSetDataItems;
        int measureCount = 0;

        resultSetDataItems = this.getSelectedDataItems();
        // An empty selection gives zero measures.
        if (!CommonUtils.isEmpty(resultSetDataItems)) {
            for (int i = 0; i < resultSetDataItems.length; i++) {
                if (resultSetDataItems[i].isMeasure()) {
                    measureCount++;
                }
            }
        }

        return measureCount;

    } // getNumberOfSelectedMeasures

    public DataItemBean getSelectedDataItem(int index)
    {
        return this.getCurrentSection().getResultSetDataItem(index);
    }

    public String getSelectedDataItemLabelAt(int index)
    {
        return this.getSelectedDataItem(index).getLabel();
    } // getSelectedDataItemLabelAt

    public String getSelectedDataItemIDAt(int index)
    {

        return this.getSelectedDataItem(index).getInterModelId();

    } // getSelectedDataItemIDAt

    /**
     * Returns the DataSourceItemId of the selected data item in the current section.
     * 
     * @return DataSourceItemId of the selected data item, or <b>null</b> if it is not a data item reference.
     */
    public String getSelectedDataItemMapIDAt(int index)
    {
        String dataSourceItemId = null;

        // The data source id exists only for reference items. Any other item gives null.
        if (this.getSelectedDataItem(index) instanceof DataItemReferenceBean) {
            dataSourceItemId = ((DataItemReferenceBean) this.getSelectedDataItem(index)).getDataSourceItemId();
        }

        return dataSourceItemId;

    } // getSelectedDataItemMapIDAt

    /**
     * Returns the image pathname for the specified item in the selected data item collection for the current section,
     * or <b>null</b> if it cannot be determined.
     */
    public String getSelectedDataItemIconAt(int index)
    {

        String iconPathname = null;

        try {
            iconPathname = ViewUtils.getDataItemImage(this.getSelectedDataItem(index).getDataItem(),
                                                      this.getSessionScopeManager());
        } catch (CitationIQException iqe) {
            // Only CitationIQException is caught here. Other exceptions reach the caller.
            iconPathname = null; // display nothing if an exception happens
        }

        return iconPathname;

    } // getSelectedDataItemIconAt

    /**
     * Returns the format type of the selected data item.
     * 
     * @param index
     *            index of selected data item.
     * @return the format type of the selected data item.
     */
    public String getSelectedDataItemFormatAt(final int index)
    {
        return this.getSelectedDataItem(index).getFormatType();

    } // getSelectedDataItemFormatAt

    /**
     * Returns the sort direction of the selected data item.
     * 
     * @return the sort direction of the selected data item.
     */
    public String getSelectedDataItemSortAt(int index)
    {
        return this.getSelectedDataItem(index).getSortDirection();
    } // getSelectedDataItemSortAt

    /**
     * @return true if the user has defined this data item.
     */
    public boolean isSelectedDataItemUserDefinedAt(int index)
    {
        return (this.getSelectedDataItem(index).isUserDefined());
    } // isSelectedDataItemUserDefinedAt

    /**
     * @return true if the data item is a constant.
     */
    public boolean isSelectedDataItemConstantAt(int index)
    {
        return this.getSelectedDataItem(index).isConstant();
    } // isSelectedDataItemConstantAt

    /**
     * @return true if the data item is ROLAP aggregated.
     */
    public boolean isSelectedDataItemROLAPAggregatedAt(int index)
    {
        return this.getSelectedDataItem(index).isROLAPAggregated();
    } // isSelectedDataItemROLAPAggregatedAt

    /**
     * @return true if the specified aggregation type is enabled for this data item.
     */
    public boolean isSelectedDataItemAggregationEnabledAt(int index,
                                                          String aggregationType)
    {
        return this.getSelectedDataItem(index).isAggregationEnabled(aggregationType);
    } // isSelectedDataItemAggregationEnabledAt

    public boolean isSelectedDataItemMeasureAt(int index)
    {
        return this.getSelectedDataItem(index).isMeasure();

    } // isSelectedDataItemMeasureAt

    public boolean isSelectedDataItemRelativeTimeMeasureAt(int index)
    {
        return this.getSelectedDataItem(index).isRelativeTimeItem();

    } // isSelectedDataItemRelativeTimeMeasureAt

    public boolean isSelectedDataItemCategoryAt(int index)
    {

        return this.getSelectedDataItem(index).isCategory();

    } // isSelectedDataItemCategoryAt

    /**
     * @return true if the data item is numeric, or false if not.
     */
    public boolean isSelectedDataItemNumericAt(int index)
    {
        return this.getSelectedDataItem(index).isNumeric();

    } // isSelectedDataItemNumericAt

    /**
     * Returns true if the current section contains stored process.
     */
    public boolean isCurrentSectionStoredProcess()
    {
        boolean result = false;
        CitationSection section = this.getCurrentSection();
        if (section != null) {
            result = section.isStoredProcess();
        }
        return result;
    } // isCurrentSectionStoredProcess

    public boolean isListAllowed()
    {
        final CitationSection section = this.getCurrentSection();
        if (section != null && section.isEditable()) {
            // A list is allowed only for an editable, non-OLAP section.
            return !this.isOLAP();
        }
        return false;
    } // isListAllowed

    public boolean isScatterAllowed()
    {
        final CitationSection section = this.getCurrentSection();
        if (section == null) {
            return false;
        }
        return section.isEditable();
    } // isScatterAllowed

    public boolean isBubbleAllowed()
    {
        final CitationSection section = this.getCurrentSection();
        if (section == null) {
            return false;
        }
        return section.isEditable();
    } // isBubbleAllowed

    public boolean isStoredProcessAllowed()
    {
        final CitationSection section = this.getCurrentSection();
        if (section == null) {
            return false;
        }
        if (!section.isEditable()) {
            return false;
        }
        // Stored processes are refused for synchronized sections.
        return !isCurrentSectionSynchronized();
    } // isStoredProcessAllowed

    /**
     * @return true if the current section is synchronized, or otherwise false.
     */
    public boolean isCurrentSectionSynchronized()
    {
        final CitationSection section = this.getCurrentSection();
        return (section != null && section.isSynchronized());
    } // isCurrentSectionSynchronized

    /**
     * Returns the String identifier associated with the current section synchronized value.
     * 
     * @return <strong>synchronized</strong> if the current section is in synchronized mode, or
     *         <strong>independent</strong> if not in synchronized mode.
     */
    public String getSectionSynchronizedToggle()
    {
        if (this.isCurrentSectionSynchronized()) {
            return (SYNCHRONIZED_TOGGLE);
        } else {
            return (UNSYNCHRONIZED_TOGGLE);
        }

    } // getSectionSynchronizedToggle

    /**
     * Method is non-operational.
     * 
     * @param synchronizedToggle
     *            synchronized toggle value submitted by the form.
     */
    public void setSectionSynchronizedToggle(String synchronizedToggle)
    {
        if (synchronizedToggle.equals(SYNCHRONIZED_TOGGLE)) {
        }
        return;
    } // setSectionSynchronizedToggle

    /**
     * @return true if a user defined data item exists, or otherwise false.
     */
    public boolean isCalculatedDataItemExist()
    {

        boolean isExist = false;
        int dataItemsCount = this.getSelectedDataItemCount();

        for (int i = 0; i < dataItemsCount; i++) {
            // Returns on the first user-defined item.
            if (this.isSelectedDataItemUserDefinedAt(i) == true) {
                isExist = true;
                break;
            }
        }
        return isExist;
    } // isCalculatedDataItemExist

    /**
     * @param index
     *            index of selected data item.
     * @return sort direction, or <b>null</b> if there is no data item.
     */
    public String getSort(int index)
    {
        String sort = null;
        DataItemBean dataItem = this.getSelectedDataItem(index);
        if (dataItem != null) {
            sort = dataItem.getSortDirection();
        }
        return sort;

    } // getSort

    /**
     * @param index
     *            index of selected data item.
     * @param direction
     *            name associated to the new sort direction
     */
    public void setSort(int index,
                        String direction)
    {

        // PRECONDITION(S)
        if (!isInitialized()) {
            return;
        }

        // update
        DataItemBean dataItem = this.getSelectedDataItem(index);
        if (dataItem != null) {
            String oldSort = this.getSort(index);
            // The model is updated only when the direction really changes, compared without regard
            // to case.
            if (!oldSort.equalsIgnoreCase(direction)) {
                dataItem.setSortDirection(direction);
                try {
                    dataItem.updateModelItemSortDirection();
                } catch (DataSelectionException e) {
                    getLog().log(Log.WARN, e);
                    // revert to the previous sort direction
                    dataItem.setSortDirection(oldSort);
                }
            }
        }

    } // setSort

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// HEADER METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    /**
     * Returns the header banner value, or an empty string if there is no header.
     * 
     * @return report header banner value, or empty string if the header doesn't exist.
     */
    public String getHeaderBannerValue()
    {
        String header = null;
        CitationSection current = getCurrentSection();

        // A stored process section shows no header, so it gets the same empty string as a section
        // without a header.
        if (current != null && !current.isStoredProcess()) {
            if (current.getHeader() != null) {
                header = current.getHeader().getBannerValue();
            } else {
                header = "";
            }
        } else {
            header = "";
        }

        return header;

    } // getHeaderBannerValue

    /**
     * Returns this <code>CitationHeader</code> object.
     * 
     * @return this <code>CitationHeader</code> object, or <b>null</b> if there is no section, the section is a stored
     *         process or it has no header.
     */
    public CitationHeader getHeader()
    {
        CitationSection current = getCurrentSection();
        CitationHeader header = null;

        if (current != null && !current.isStoredProcess()) {
            header = current.getHeader();
        }

        return header;

    } // getHeader

    /**
     * Alter the text string to fit (not guarantee) header/footer content for the specified width.
     * 
     * @param text
     *            original string without limit on the string length.
     * @param percent
     *            width in percent without the suffix "%".
     * @return truncated string incl. "..." characters in the end if the string was truncated.
     */
    private String abbreviateHeaderFooterText(final String text,
                                              String percent)
    {
        String abbreviatedText = text;
        // Width is the third step. First the text is cut to MAX_HEADER_FOOTER_TEXT_CHARS, then to
        // a share of that limit given by the width percentage, and the ellipsis is added only if
        // the result is shorter than the input. For a 100-character text at "50": cut to 80, then
        // the limit is 80 * 50 / 100 = 40, so 39 characters are kept and " ..." is added, giving
        // 43 characters. A 30-character text at "50" is returned unchanged. A percent string that
        // is not an integer throws NumberFormatException.
        int realWidth = Integer.parseInt(percent);

        // first limit the text to MAX_HEADER_FOOTER_TEXT_CHARS
        int length = MAX_HEADER_FOOTER_TEXT_CHARS;
        if (abbreviatedText.length() > length) {
            abbreviatedText = abbreviatedText.substring(0, length);
        }

        // then limit it according to the width, keeping at least 2
        length = (MAX_HEADER_FOOTER_TEXT_CHARS * realWidth / 100);
        // Narrow widths still keep at least one character. At "1" the limit is 80 * 1 / 100 = 0,
        // which is raised to 2, so one character plus " ..." is shown.
        if (length < 2) {
            length = 2;
        }
        if (abbreviatedText.length() > length) {
            // The cut keeps length - 1 characters, so a text that is shortened ends up one
            // character under the limit before the ellipsis is added.
            abbreviatedText = abbreviatedText.substring(0, length - 1);
        }
        if (abbreviatedText.length() < text.length()) {
            abbreviatedText = abbreviatedText + ELLIPSIS_STRING;
        }
        return abbreviatedText;
    }

    /**
     * Returns the display value for the specified header content position: the HTML encoded, abbreviated text for
     * text content, the processed image source for other content, or an empty String.
     * 
     * @param index
     *            The index of the header content position.
     * @return The display value of the specified position or an empty String.
     */
    public String getHeaderContentAsTextFor(int index)
    {
        String result = "";
        // This requires the current section to have a header. getHeader() returns null for a
        // stored process section or a section without a header.
        String textValue = getHeader().getTextValue(index);
        if (!CommonUtils.isEmptyOrWhiteSpace(textValue)) {
            String type = getHeaderContentTypeFor(index);
            if (!"OPTION_NONE".equals(type)) {
                if ("OPTION_TEXT".equals(type)) {
                    // The text is abbreviated before it is HTML encoded. The character limit
                    // therefore counts raw characters, and an encoded entity is never split by the
                    // cut.
                    result = CommonUtils.htmlEncodeForDisplay(abbreviateHeaderFooterText(textValue, getHeaderContentWidthFor(index)));
                } else { // image option
                    result = ImageProcessorFactory.getImgProcessor(this.getSessionScopeManager()).processSrcAttribute(textValue);
                }
            }
        }

        return result;
    }

    public String getHeaderContentTypeFor(int index)
    {
        return getHeader().getType(index);

    } // getHeaderContentTypeFor

    public String getHeaderContentWidthFor(int index)
    {

        return getHeader().getWidth(index);

    } // getHeaderContentWidthFor

    public String getHeaderContentImageAlignmentFor(int index)
    {

        return getHeader().getAlignment(index);

    } // getHeaderContentImageAlignmentFor

    public String getHeaderContentImageTitleFor(int index)
    {
        String result = "";
        String textValue = getHeader().getTextValue(index);
        if (!CommonUtils.isEmptyOrWhiteSpace(textValue)) {
            String type = getHeaderContentTypeFor(index);
            // A title is produced only for image content. Text content and empty positions give an
            // empty string.
            if (!"OPTION_NONE".equals(type) && !"OPTION_TEXT".equals(type)) { // image option
                result = ImageProcessorFactory.getImgProcessor(this.getSessionScopeManager()).processTitleAttribute(textValue);
            }
        }

        return result;
    }

    /**
     * Returns the non-empty header text values joined with " + ".
     * 
     * @return String value of the concatenated header text values, or an empty String if there is no header.
     */
    public String getHeaderTextValue()
    {
        String text = "";
        CitationSection current = getCurrentSection();
        if (current != null && !current.isStoredProcess()) {
            if (current.getHeader() != null) {
                boolean concatenate = false;
                // This covers the three positions LEFT, MIDDLE and RIGHT. Empty positions are
                // skipped, so "A", "" and "C" give "A + C".
                for (int i = 0; i < 3; i++) {
                    String textValue = current.getHeader().getTextValue(i);
                    if (textValue != null && textValue.length() > 0) {
                        if (concatenate) {
                            text = text + " + ";
                        }
                        text = text.concat(textValue);
                        concatenate = true;
                    }
                }
            } // else no header
        }

        return text;
    } // getHeaderTextValue

    /**
     * Returns true when the header date is checked, or otherwise false.
     * 
     * @return <code>true</code> when date is checked. Returns false when date is unchecked or when there is no header.
     */
    public boolean getHeaderDateChecked()
    {
        boolean checked = false;
        CitationSection current = getCurrentSection();

        if (current != null && !current.isStoredProcess()) {
            if (current.getHeader() != null) {
                checked = current.getHeader().getDateChecked();
            }
        }

        return checked;
    } // getHeaderDateChecked

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// FOOTER METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    /**
     * Returns the footer banner value, or an empty string if there is no footer.
     * 
     * @return report footer banner value, or empty string if the footer doesn't exist.
     */
    public String getFooterBannerValue()
    {
        String footer = null;
        CitationSection current = getCurrentSection();

        if (current != null && !current.isStoredProcess()) {
            if (current.getFooter() != null) {
                footer = current.getFooter().getBannerValue();
            } else {
                footer = "";
            }
        } else {
            footer = "";
        }

        return footer;

    } // getFooterBannerValue

    /**
     * Returns this <code>CitationFooter</code> object.
     * 
     * @return this <code>CitationFooter</code> object, or <b>null</b> if there is no section, the section is a stored
     *         process or it has no footer.
     */
    public CitationFooter getFooter()
    {
        CitationSection current = getCurrentSection();
        CitationFooter footer = null;

        if (current != null && !current.isStoredProcess()) {
            footer = current.getFooter();
        }

        return footer;

    } // getFooter

    /**
     * Returns the display value for the specified footer content position: the HTML encoded, abbreviated text for
     * text content, the processed image source for other content, or an empty String.
     * 
     * @param index
     *            The index of the footer content position.
     * @return The display value of the specified position or an empty String.
     */
    public String getFooterContentAsTextFor(int index)
    {
        String result = "";
        // This requires the current section to have a footer. getFooter() returns null for a
        // stored process section or a section without a footer.
        String textValue = getFooter().getTextValue(index);
        if (!CommonUtils.isEmptyOrWhiteSpace(textValue)) {
            String type = getFooterContentTypeFor(index);
            if (!"OPTION_NONE".equals(type)) {
                if ("OPTION_TEXT".equals(type)) {
                    result = CommonUtils.htmlEncodeForDisplay(abbreviateHeaderFooterText(textValue, getFooterContentWidthFor(index)));
                } else { // image option
                    result = ImageProcessorFactory.getImgProcessor(this.getSessionScopeManager()).processSrcAttribute(textValue);
                }
            }
        }

        return result;
    }

    public String getFooterContentTypeFor(int index)
    {
        return getFooter().getType(index);

    } // getFooterContentTypeFor

    public String getFooterContentWidthFor(int index)
    {

        return getFooter().getWidth(index);

    } // getFooterContentWidthFor

    public String getFooterContentImageAlignmentFor(int index)
    {
        return getFooter().getAlignment(index);

    } // getFooterContentImageAlignmentFor

    public String getFooterContentImageTitleFor(int index)
    {
        String result = "";
        String textValue = getFooter().getTextValue(index);
        if (!CommonUtils.isEmptyOrWhiteSpace(textValue)) {
            String type = getFooterContentTypeFor(index);
            // A title is produced only for image content.
            if (!"OPTION_NONE".equals(type) && !"OPTION_TEXT".equals(type)) { // image option
                result = ImageProcessorFactory.getImgProcessor(this.getSessionScopeManager()).processTitleAttribute(textValue);
            }
        }

        return result;
    }

    /**
     * Returns the non-empty footer text values joined with " + ".
     * 
     * @return String value of the concatenated footer text values, or an empty String if there is no footer.
     */
    public String getFooterTextValue()
    {
        String text = "";
        CitationSection current = getCurrentSection();
        if (current != null && !current.isStoredProcess()) {
            if (current.getFooter() != null) {
                boolean concatenate = false;
                // This covers the three footer positions. Empty positions are skipped, so "A", ""
                // and "C" give "A + C".
                for (int i = 0; i < 3; i++) {
                    String textValue = current.getFooter().getTextValue(i);
                    if (textValue != null && textValue.length() > 0) {
                        if (concatenate) {
                            text = text + " + ";
                        }
                        text = text.concat(textValue);
                        concatenate = true;
                    }
                }
            } // else no footer
        }

        return text;
    } // getFooterTextValue

    /**
     * Returns true when the footer date is checked, or otherwise false.
     * 
     * @return <code>true</code> when date is checked. Returns false when date is unchecked or when there is no footer.
     */
    public boolean getFooterDateChecked()
    {
        boolean checked = false;
        CitationSection current = getCurrentSection();

        if (current != null && !current.isStoredProcess()) {
            if (current.getFooter() != null) {
                checked = current.getFooter().getDateChecked();
            }
        }

        return checked;
    } // getFooterDateChecked

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// VISUAL ELEMENTS IN SECTION METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    /**
     * @return the current section's number of tables.
     */
    public int getNumberOfTables()
    {
        int result = 0;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            result = thisSection.getNumberOfTables();
        }
        return result;
    } // getNumberOfTables

    /**
     * @return the title of the table at the specified visual element index, or <b>null</b> if there is no current
     *         section.
     */
    public String getTableTitle(final int index)
    {
        String result = null;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            // The element at this index must be a CitationTable, otherwise the cast throws
            // ClassCastException.
            result = ((CitationTable) (thisSection.getVisualElement(index))).getTitle();
        }
        return result;
    } // getTableTitle

    /**
     * @return true if there is a ROLAP table in the current section, or otherwise false.
     */
    public boolean isROLAPTableExist()
    {
        boolean result = false;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            int numberOfVisualElements = thisSection.getVisualElementCount();
            for (int index = 0; index < numberOfVisualElements; index++) {
                CitationVisualElement visualElement = thisSection.getVisualElement(index);
                if (visualElement instanceof CitationTable) {
                    final CitationTable table = (CitationTable) visualElement;
                    if (table.isROLAP()) {
                        // Returns on the first ROLAP table found.
                        return true;
                    }
                }
            }
        }
        return result;
    } // isROLAPTableExist

    /**
     * @return the current section's number of graphs.
     */
    public int getNumberOfGraphs()
    {
        int result = 0;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            result = thisSection.getNumberOfGraphs();
        }
        return result;
    } // getNumberOfGraphs

    /**
     * @return true if the current section has a tile or a graph whose chart type is not 4, 7 or 99, or otherwise
     *         false.
     */
    public boolean hasNonScatterGraph()
    {
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            int numberOfVisualElements = thisSection.getVisualElementCount();
            for (int index = 0; index < numberOfVisualElements; index++) {
                CitationVisualElement visualElement = thisSection.getVisualElement(index);
                if (visualElement instanceof CitationTile) {
                    // Any tile counts. A graph counts unless its chart type is 4, 7 or 99.
                    return true;
                } else if (visualElement instanceof CitationGraph) {
                    final CitationGraph graph = (CitationGraph) visualElement;
                    int type = graph.getGraph().getChartType();
                    if ((type != 4) &&
                        (type != 7) &&
                        (type != 99))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    } // hasNonScatterGraph

    /**
     * @return the title of the graph at the specified visual element index, or <b>null</b> if there is no current
     *         section.
     */
    public String getGraphTitle(final int index)
    {
        String result = null;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            // The element at this index must be a CitationGraph.
            result = ((CitationGraph) (thisSection.getVisualElement(index))).getTitle();
        }
        return result;
    } // getGraphTitle

    /**
     * @return the chart type, or "1" if there is no current section.
     */
    public String getGraphType(final int index)
    {
        // Without a current section the type reported is "1".
        int result = 1;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            result = ((CitationGraph) (thisSection.getVisualElement(index))).getGraph().getChartType();
        }
        return Integer.toString(result);
    } // getGraphType

    /**
     * @return the group setting of the graph at the specified visual element index.
     */
    public boolean isGraphGrouped(int graphIndex)
    {
        boolean result = false;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            // The element at this index must be a CitationGraph.
            result = ((CitationGraph) (thisSection.getVisualElement(graphIndex))).getGroup();
        }
        return result;
    } // isGraphGrouped

    /**
     * @return the current section's number of text elements.
     */
    public int getNumberOfTexts()
    {
        int result = 0;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            result = thisSection.getNumberOfTexts();
        }
        return result;
    } // getNumberOfTexts

    /**
     * @return the current section's number of visual elements.
     */
    public int getNumberOfVisualElements()
    {
        int result = 0;
        if (this.getCurrentSection() != null) {
            result = this.getCurrentSection().getVisualElementCount();
        }
        return result;
    } // getNumberOfVisualElements

    /**
     * @return the raw contents of the text element at the specified visual element index, or <b>null</b> if there is
     *         no current section.
     */
    public String getText(int index)
    {
        String result = null;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            // The element at this index must be a CitationText.
            result = ((CitationText) (thisSection.getVisualElement(index))).asRawString();
        }
        return result;
    } // getText

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// GROUPBREAK METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    /**
     * Returns a list of group break labels in the format data_item_label[.starting_level_name], or an empty array if
     * no group break exists in the section.
     * 
     * @return an array of group break labels.
     */
    public String[] getGroupBreakArray()
    {
        String[] result = null;
        CitationSection thisSection = this.getCurrentSection();
        if (thisSection != null) {
            CitationByGroups groupBreak = thisSection.getCitationByGroups();
            if (null != groupBreak) {
                int count = groupBreak.getByGroupCount();
                result = new String[count];
                for (int i = 0; i < count; i++) {
                    try {
                        // A label is written as the data item label, with ".starting level"
                        // appended when a starting level is set. For example, label Region with
                        // level Country gives "Region.Country".
                        String value = groupBreak.getByGroupDataItem(i).getStartingLevelName();
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(groupBreak.getByGroupLabel(i));
                        if (value != null && value.length() > 0) {
                            buffer.append(".").append(value);
                        }
                        result[i] = buffer.toString();
                    } catch (MetadataException me) {
                        // nothing to show for this group break item with error
                    } catch (CitationReportException cre) {
                        // nothing to show for this group break item with error
                    }
                }
            }
        }
        if (null == result) {
            // Callers always get an array back, never null.
            result = new String[0];
        }
        return result;
    } // getGroupBreakArray

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// SECTION SAVING AND CREATION METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    public CitationSection findSectionBeanByName(String name)
    {

        CitationSection result = null;
        CitationReport report = getCitationReport();

        if (report != null) {
            result = report.findSectionByLabel(name);
        }

        return (result);

    } // findSectionBeanByName

    public void newCurrentSection(final String name,
                                  boolean useOldSection)
    {
        CitationReport currentReport = getCitationReport();

        if (useOldSection == true) {
            final int oldIndex = getCurrentSectionIndex();
            // add the new section at the end, move it to the current section's place, then drop the end section
            currentReport.switchSection(currentReport.addNewSection(name), currentReport.getSection(oldIndex));
            currentReport.removeSection(currentReport.getSectionCount() - 1);
        } else {
            currentReport.addNewSection(name);
            // Sections are appended, so the new one is always at count - 1.
            setCurrentSectionIndex(currentReport.getSectionCount() - 1); // new section always added to an end index
        }
        // In both branches the current section is the new one at this point, so only the new
        // section gets the layout defaults.
        LayoutHelper.setNewSectionLayoutDefaults(this.getCurrentSection());
        return;
    } // newCurrentSection

    /**
     * Converts the specified section to a stored process section.
     * 
     * @param storedProcessURL
     *            the URL of the stored process.
     * @param contextSection
     *            the section to convert.
     */
    public CitationSection replaceWithStoredProcessSection(CitationUrl storedProcessURL,
                                                           CitationSection contextSection)
    {
        return getCitationReport().convertToStoredProcessSection(contextSection, storedProcessURL);

    } // replaceWithStoredProcessSection

    /**
     * Converts the current section to a normal section if it is a stored process section.
     * 
     * @throws CitationReportException
     */
    public void removeStoredProcessFromCurrentSection()
        throws CitationReportException
    {

        CitationSection thisSection = this.getCurrentSection();
        // Sections that are not stored process sections are left unchanged.
        if (thisSection.isStoredProcess()) {
            getCitationReport().convertToNonStoredProcessSection(thisSection);
        }
    }

    public void renameSection(String newName)
    {

        // A blank or whitespace-only name keeps the current label.
        if (!CommonUtils.isEmptyOrWhiteSpace(newName)) {
            this.getCurrentSection().setLabel(newName);
        }

    } // renameSection

    public void reorderSections(String orderedSectionIndices)
    {
        // This locks the form first and then the report. Any other code that holds both locks must
        // take them in the same order.
        synchronized (this) {
            CitationReport report = getCitationReport();
            synchronized (report) {
                // get the current section
                CitationSection section = getCurrentSection();
                // The current section is tracked by identity rather than by index, so it stays
                // current after the reorder.
                int index = indexOf(section);
                // The input is a comma separated list of section indices in their new order, for
                // example "2,0,1" for three sections. A token that is not a number throws
                // NumberFormatException. More tokens than sections overflow the array. If there
                // are fewer tokens, the remaining slots keep the value 0.
                int[] ordered = new int[getSectionCount()];

                // put sections in order
                StringTokenizer tokenizer = new StringTokenizer(orderedSectionIndices, ",");
                int position = 0;
                while (tokenizer.hasMoreTokens()) {
                    ordered[position++] = Integer.parseInt(tokenizer.nextToken());
                }
                report.reorderSections(ordered);

                // get updated position of current section
                int newIndex = indexOf(section);
                // The current index is moved only when the current section's position actually
                // changed.
                if (newIndex != index) {
                    setCurrentSectionIndex(newIndex);
                }
            } // sync CitationReport
        } // sync ReportBuilderFormBean

    } // reorderSections

    /**
     * Removes current section from report and selects the previous index, or index 0.
     */
    public void deleteSection()
    {

        int index = this.getCurrentSectionIndex();

        getCitationReport().removeSection(index);
        // The previous section becomes current. Deleting index 0 keeps index 0. If the last
        // section was removed, index 0 is out of range and setCurrentSectionIndex logs and ignores
        // it.
        index--;
        if (index < 0) {
            index = 0;
        }

        setCurrentSectionIndex(index);

    } // deleteSection

    /*
     * Returns a String representation of this ReportBuilderFormBean object, including a dump of the current section.
     * @return a String dump of the report content for debugging only.
     */
    public String toString()
    {

        final StringBuffer out = new StringBuffer(500);

        out.append(this.getClass().getName()).append(" Content dump:").append("\n");

        // getCurrentSection throws IllegalStateException when no open report is set. In that case
        // the dump has only the class name.
        try {
            out.append(getCurrentSection().toString());
        } catch (IllegalStateException ise) {
            // nothing when no report assigned
        }

        return out.toString();

    } // toString

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// REMAINING BEAN METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    public ActionErrors validate(ActionMapping mapping,
                                 final HttpServletRequest request)
    {

        // This always returns an empty ActionErrors, so Struts never rejects the submission at the
        // validation step.
        return (new ActionErrors());

    } // validate

    protected Log getLog()
    {

        // Without a session manager a log not bound to any session is used, so logging still works
        // on an uninitialized form.
        return _sessionScopeManager == null
                        ? SessionScopeManager.getLogWOSession(this)
                        : _sessionScopeManager.getLog(this);

    } // getLog

    private SessionScopeManager getSessionScopeManager()
    {
        return (_sessionScopeManager);
    }

    private L10N getL10N()
    {

        return (L10N.getL10N(this.getSessionScopeManager()));

    } // getL10N

    // ////////////////////////////////////////////////////////
    // ////////////////////
    // ///////////// GENERAL SECTION METHODS
    // ////////////////////////////////////////////////////////
    // ////////////////////

    public boolean hasGroupBreak()
    {

        return (getCitationReport().hasByGroup());

    } // hasGroupBreak

    public void setAlignment(String alignment)
    {
        // PRECONDITION(S)
        if (!isInitialized()) {
            return;
        }

        getCurrentSection().setAlignment(alignment);
    } // setAlignment

    public String getAlignment()
    {

        String alignment = getCurrentSection().getAlignment();

        // default to left alignment
        if (CommonUtils.isEmptyOrWhiteSpace(alignment)) {
            // An unset alignment is shown as "left".
            alignment = "left";
        }

        return alignment;
    } // getAlignment

    /**
     * @return the number of sections in this report.
     */
    public int getSectionCount()
    {
        return (getCitationReport().getSectionCount());
    } // getSectionCount

    /*
     * Returns whether the report can be saved; always true.
     */
    public boolean isReportSavable()
    {
        return true;
    } // isReportSavable

    /**
     * Sets the current section using a page number starting at 1.
     * 
     * @param page
     *            page number as an integer string
     */
    public void setCurrentSectionFromPageNumber(String page)
    {

        // PRECONDITION(S)
        if (!isInitialized()) {
            return;
        }

        // The page number is one-based, so page "1" selects index 0. A non-numeric page throws
        // NumberFormatException. An index that passes this check but is out of range is logged and
        // ignored by setCurrentSectionIndex.
        final int pageNumber = (new Integer(page)).intValue() - 1; // adjust for zero-based
        if (pageNumber <= getSectionCount()) {
            setCurrentSectionIndex(pageNumber);
        }

    } // setCurrentSectionFromPageNumber

    public String getReadableAggregationType(PageContext pageContext,
                                             String aggregationType)
    {
        String readableName;

        if (aggregationType == null || "".equals(aggregationType)) {
            readableName = PagePropertyBean.getLabel(pageContext, "none.txt");
        } else {
            // The key is built from the lower-cased type. For example "SUM" looks up
            // "dataItem.properties.aggregation.sum.txt".
            final String key = "dataItem.properties.aggregation." + aggregationType.toLowerCase() + ".txt";
            readableName = PagePropertyBean.getLabel(pageContext, key);
            // A lookup that returns the key itself or null means there is no translation, so the
            // raw type is shown instead.
            if (key.equals(readableName) || readableName == null) {
                readableName = aggregationType;
            }
        }

        return readableName;

    } // getReadableAggregationType

    public LabelValueBean[] getBannerImageURLs()
    {
        // The list is fetched once and cached. While no session manager is set it stays null, and
        // the fetch is tried again on the next call.
        if (_banners == null && this.getSessionScopeManager() != null) {
            _banners = ViewUtils.getBannerImageURLs(this.getSessionScopeManager());
        }
        return _banners;
    } // getBannerImageURLs

    /**
     * Retrieves the report name, or the specified default name if the report name is empty.
     * 
     * @param defaultName
     *            default name to return if the report name is empty
     * @return report name or default name
     */
    public String getDefaultReportName(final String defaultName)
    {

        final String returnValue = getReportName();
        if (CommonUtils.isEmptyOrWhiteSpace(returnValue)) {
            return defaultName;
        } else {
            return returnValue;
        }
    } // getDefaultReportName

    /**
     * Retrieves the HTML encoded current section name, or the specified default name if the report name is empty.
     * 
     * @param defaultName
     *            default name to return if the report name is empty
     * @return section name or default name
     */
    public String getDefaultSectionName(final String defaultName)
    {

        String returnValue;

        String sectionName = null;
        if (getCurrentSection() != null) {
            sectionName = getSectionName();
        }
        String reportName = getReportName();
        // Which value is returned depends on the report name, not the section name. Because
        // getReportName fills in a default, the section name is returned encoded whenever an open
        // report is set.
        if (CommonUtils.isEmptyOrWhiteSpace(reportName)) {
            returnValue = defaultName;
        } else {
            returnValue = CommonUtils.htmlEncode(sectionName);
        }

        return returnValue;
    } // getDefaultSectionName

    /**
     * Returns a stylized list of Group Break labels associated with the current section.
     * 
     * @param pageContext
     *            current request context.
     * @param messageKey
     *            the key used to represent a message, such as groupbreak.label.txt.
     * @return stylized string list of group break labels, or an empty string if no group break exists.
     */
    public String getGroupBreakLabel(PageContext pageContext,
                                     String messageKey)
    {
        StringBuffer buf = new StringBuffer();
        CitationSection section = this.getCurrentSection();
        if (section.isGroupBreakAllowed()) {
            StringBuffer items = new StringBuffer();
            int listLen = 0;
            // Group breaks are listed only when the section has selected data items.
            if (this.getSelectedDataItemCount() > 0) {
                String[] list = this.getGroupBreakArray();
                for (int i = 0, n = list.length; i < n; i++) {
                    if (CommonUtils.isEmptyOrWhiteSpace(list[i])) {
                        // Collection stops at the first empty label, such as a slot left null by
                        // an item error, so later labels are left out.
                        break; // stop at the first empty label
                    }
                    if (listLen > 0) {
                        items.append(", ");
                    }
                    items.append(list[i]);
                    listLen++;
                }
            }
            if (items.length() > 0) {
                buf.append("<span class=\"label\">");
                buf.append(PagePropertyBean.getMessage(pageContext,
                                                       messageKey,
                                                       new String[]{"<span class=\"measureLabel\">" +
                                                                    CommonUtils.htmlEncode(items.toString()) +
                                                                    "</span>"}));
                buf.append("</span>");
            }
        }
        return buf.toString();
    } // getGroupBreakLabel

    // ///////// BEGIN HEADER & FOOTER METHODS
    /**
     * Returns the header banner value processed as an image src attribute.
     * 
     * @return the processed value, or empty string if there is no header banner.
     */
    public String getHeaderImageSource()
    {
        // No null check is made on the section, so a current section must exist.
        final CitationHeader header = this.getCurrentSection().getHeader();
        String value = header == null ? "" : header.getBannerValue();
        if (!CommonUtils.isEmptyOrWhiteSpace(value)) {
            value = ImageProcessorFactory.getImgProcessor(this.getSessionScopeManager()).processSrcAttribute(value);
        }
        return value;
    }

    /**
     * Returns the header banner value processed as an image title attribute.
     * 
     * @return the processed value, or empty string if there is no header banner.
     */
    public String getHeaderImageTitle()
    {
        final CitationHeader header = this.getCurrentSection().getHeader();
        String value = header == null ? "" : header.getBannerValue();
        if (!CommonUtils.isEmptyOrWhiteSpace(value)) {
            value = ImageProcessorFactory.getImgProcessor(this.getSessionScopeManager()).processTitleAttribute(value);
        }
        return value;
    }

    /**
     * Returns the footer banner value processed as an image src attribute.
     * 
     * @return the processed value, or empty string if there is no footer banner.
     */
    public String getFooterImageSource()
    {
        final CitationFooter footer = this.getCurrentSection().getFooter();
        String value = footer == null ? "" : footer.getBannerValue();
        if (!CommonUtils.isEmptyOrWhiteSpace(value)) {
            value = ImageProcessorFactory.getImgProcessor(this.getSessionScopeManager()).processSrcAttribute(value);
        }
        return value;
    }

    /**
     * Returns the footer banner value processed as an image title attribute.
     * 
     * @return the processed value, or empty string if there is no footer banner.
     */
    public String getFooterImageTitle()
    {
        final CitationFooter footer = this.getCurrentSection().getFooter();
        String value = footer == null ? "" : footer.getBannerValue();
        if (!CommonUtils.isEmptyOrWhiteSpace(value)) {
            value = ImageProcessorFactory.getImgProcessor(this.getSessionScopeManager()).processTitleAttribute(value);
        }
        return value;
    }

    /**
     * Indicates if the current section supports a cross table visualization style.
     * 
     * @return true if cross table conversion is allowed for the current section, otherwise returns false.
     */
    public boolean isCrossTabAllowed()
    {
        final CitationSection current = getCurrentSection();
        if (current == null) {
            return true;
        }
        // Cross tables are allowed when there is no section. For a non-editable section they are
        // refused before the section's own rule is asked.
        if (!current.isEditable()) {
            return false;
        }
        return current.isCrossTabAllowed();

    } // isCrossTabAllowed

    /*
     * Returns true if the header is empty (all fields are unset).
     */
    public boolean isHeaderEmpty()
    {

        boolean isEmpty = true;

        // Checks run in order and the first one that finds content decides. A missing header
        // always counts as empty.
        if (null == getHeader()) {
            isEmpty = true;
        } else if (!CommonUtils.isEmptyOrWhiteSpace(this.getHeaderBannerValue())) {
            isEmpty = false;
        } else if (getHeaderDateChecked() == true) {
            isEmpty = false;
        } else if (!CommonUtils.isEmptyOrWhiteSpace(this.getHeaderImageSource())) {
            isEmpty = false;
        } else if (!CommonUtils.isEmptyOrWhiteSpace(this.getHeaderImageTitle())) {
            isEmpty = false;
        } else {
            for (int column = ReportBuilderFormBean.LEFT; column <= ReportBuilderFormBean.RIGHT; column++) {
                if (!"OPTION_NONE".equals(this.getHeaderContentTypeFor(column))) {
                    isEmpty = false;
                    break;
                }
            }
        }

        return (isEmpty);

    } // isHeaderEmpty

    /*
     * Returns true if the footer is empty (all fields are unset).
     */
    public boolean isFooterEmpty()
    {

        boolean isEmpty = true;

        // Checks run in order and the first one that finds content decides. A missing footer
        // always counts as empty.
        if (null == getFooter()) {
            isEmpty = true;
        } else if (!CommonUtils.isEmptyOrWhiteSpace(this.getFooterBannerValue())) {
            isEmpty = false;
        } else if (getFooterDateChecked() == true) {
            isEmpty = false;
        } else if (!CommonUtils.isEmptyOrWhiteSpace(this.getFooterImageSource())) {
            isEmpty = false;
        } else if (!CommonUtils.isEmptyOrWhiteSpace(this.getFooterImageTitle())) {
            isEmpty = false;
        } else {
            for (int column = ReportBuilderFormBean.LEFT; column <= ReportBuilderFormBean.RIGHT; column++) {
                if (!"OPTION_NONE".equals(this.getFooterContentTypeFor(column))) {
                    isEmpty = false;
                    break;
                }
            }
        }

        return (isEmpty);

    } // isFooterEmpty

    /**
     * Name of the requested layout action.
     */
    private String layoutActionName = "";

    /**
     * Comma separated indices of the selected layout cells.
     */
    private String layoutSelectedCells = "";

    public String getLayoutSelectedCells()
    {
        return layoutSelectedCells;
    } // getLayoutSelectedCells

    public int[] getLayoutSelectedCellIndices()
    {
        // The list is null until setLayoutSelectedCells has been called, so the setter must run
        // first. "3,5" gives {3, 5}. A non-numeric entry throws NumberFormatException.
        int[] selectedCells = new int[_selectedCellList.length];
        for (int i = 0; i < _selectedCellList.length; i++) {
            selectedCells[i] = Integer.parseInt(_selectedCellList[i]);
        }
        return selectedCells;
    } // getLayoutSelectedCellIndices

    public void setLayoutSelectedCells(final String cells)
    {
        layoutSelectedCells = cells;
        // An empty string needs its own branch. Splitting "" gives one empty element, which would
        // then fail to parse in getLayoutSelectedCellIndices.
        if (layoutSelectedCells.length() > 0) {
            _selectedCellList = layoutSelectedCells.split(",");
        } else {
            _selectedCellList = new String[0];
        }

    } // setLayoutSelectedCells

    /**
     * Comma separated indices of the selected visual elements.
     */
    private String layoutSelectedElements = "";

    public String getLayoutSelectedElements()
    {
        return layoutSelectedElements;
    } // getLayoutSelectedElements

    public int[] getLayoutSelectedElementIndices()
    {
        // The list is null until setLayoutSelectedElements has been called. Entries must be
        // integers, otherwise NumberFormatException is thrown.
        int[] selectedElements = new int[_selectedElementList.length];
        for (int i = 0; i < _selectedElementList.length; i++) {
            selectedElements[i] = Integer.parseInt(_selectedElementList[i]);
        }
        return selectedElements;
    } // getLayoutSelectedElementIndices

    public void setLayoutSelectedElements(final String elements)
    {
        layoutSelectedElements = elements;
        // An empty string maps to an empty list, not to a single empty token.
        if (layoutSelectedElements.length() > 0) {
            _selectedElementList = layoutSelectedElements.split(",");
        } else {
            _selectedElementList = new String[0];
        }

    } // setLayoutSelectedElements

    /**
     * Comma separated indices of the selected layout rows.
     */
    private String layoutSelectedRows = "";

    public String getLayoutSelectedRows()
    {
        return layoutSelectedRows;
    } // getLayoutSelectedRows

    public int[] getLayoutSelectedRowIndices()
    {
        // The list is null until setLayoutSelectedRows has been called. Entries must be integers.
        int[] selectedRows = new int[_selectedRowList.length];
        for (int i = 0; i < _selectedRowList.length; i++) {
            selectedRows[i] = Integer.parseInt(_selectedRowList[i]);
        }
        return selectedRows;
    } // getLayoutSelectedRowIndices

    public void setLayoutSelectedRows(final String rows)
    {
        layoutSelectedRows = rows;
        // An empty string maps to an empty list, not to a single empty token.
        if (layoutSelectedRows.length() > 0) {
            _selectedRowList = layoutSelectedRows.split(",");
        } else {
            _selectedRowList = new String[0];
        }

    } // setLayoutSelectedRows

    /**
     * Comma separated indices of the selected layout columns.
     */
    private String layoutSelectedColumns = "";

    public String getLayoutSelectedColumns()
    {
        return layoutSelectedColumns;
    } // getLayoutSelectedColumns

    public int[] getLayoutSelectedColumnIndices()
    {
        // The list is null until setLayoutSelectedColumns has been called. Entries must be
        // integers.
        int[] selectedColumns = new int[_selectedColumnList.length];
        for (int i = 0; i < _selectedColumnList.length; i++) {
            selectedColumns[i] = Integer.parseInt(_selectedColumnList[i]);
        }
        return selectedColumns;
    } // getLayoutSelectedColumnIndices

    public void setLayoutSelectedColumns(final String columns)
    {
        layoutSelectedColumns = columns;
        // An empty string maps to an empty list, not to a single empty token.
        if (layoutSelectedColumns.length() > 0) {
            _selectedColumnList = layoutSelectedColumns.split(",");
        } else {
            _selectedColumnList = new String[0];
        }

    } // setLayoutSelectedColumns

    /**
     * Source cell of the layout action.
     */
    private int layoutActionSourceCell = -1;

    /**
     * -1 means no source cell was submitted. The other layout action numbers use the same
     * convention.
     */
    public int getLayoutActionSourceCell()
    {
        return layoutActionSourceCell;
    } // getLayoutActionSourceCell

    public void setLayoutActionSourceCell(final int cell)
    {
        layoutActionSourceCell = cell;
    } // setLayoutActionSourceCell

    /**
     * Target cell of the layout action.
     */
    private int layoutActionTargetCell = -1;

    public int getLayoutActionTargetCell()
    {
        return layoutActionTargetCell;
    } // getLayoutActionTargetCell

    public void setLayoutActionTargetCell(final int cell)
    {
        layoutActionTargetCell = cell;
    } // setLayoutActionTargetCell

    /**
     * Row of the layout action.
     */
    private int layoutActionRow = -1;

    public int getLayoutActionRow()
    {
        return layoutActionRow;
    } // getLayoutActionRow

    public void setLayoutActionRow(final int row)
    {
        layoutActionRow = row;
    } // setLayoutActionRow

    /**
     * Column of the layout action.
     */
    private int layoutActionColumn = -1;

    public int getLayoutActionColumn()
    {
        return layoutActionColumn;
    } // getLayoutActionColumn

    public void setLayoutActionColumn(final int column)
    {
        layoutActionColumn = column;
    } // setLayoutActionColumn

    /**
     * Row span of the layout action.
     */
    private int layoutActionRowSpan = -1;

    public int getLayoutActionRowSpan()
    {
        return layoutActionRowSpan;
    } // getLayoutActionRowSpan

    public void setLayoutActionRowSpan(final int rowSpan)
    {
        layoutActionRowSpan = rowSpan;
    } // setLayoutActionRowSpan

    /**
     * Column span of the layout action.
     */
    private int layoutActionColumnSpan = -1;

    public int getLayoutActionColumnSpan()
    {
        return layoutActionColumnSpan;
    } // getLayoutActionColumnSpan

    public void setLayoutActionColumnSpan(final int columnSpan)
    {
        layoutActionColumnSpan = columnSpan;
    } // setLayoutActionColumnSpan

    public String getLayoutActionName()
    {
        return layoutActionName;
    } // getLayoutActionName

    public void setLayoutActionName(final String actionName)
    {
        layoutActionName = actionName;
    } // setLayoutActionName

    /**
     * Holds array of current selected cells in order.
     */
    private String[] _selectedCellList = null;

    /**
     * Holds array of current selected elements in order. element = visual element of Citation Report.
     */
    private String[] _selectedElementList = null;

    /**
     * Holds array of current selected rows in order.
     */
    private String[] _selectedRowList = null;

    /**
     * Holds array of current selected columns in order.
     */
    private String[] _selectedColumnList = null;

    /**
     * Index of a single element to remove from the layout.
     */
    private String layoutRemoveSingleElementIndex = "";

    public String getLayoutRemoveSingleElementIndex()
    {
        return layoutRemoveSingleElementIndex;
    } // getLayoutRemoveSingleElementIndex

    public void setLayoutRemoveSingleElementIndex(final String elementIndex)
    {
        layoutRemoveSingleElementIndex = elementIndex;
    } // setLayoutRemoveSingleElementIndex

    /**
     * Constant used to query the user's selected target section.
     */
    public static final String TARGET_SECTION_INDEX = "TARGET_SECTION_INDEX";

    // Pane collapse states
    private String _isDataPaneCollapsed = "false";
    /**
     * These three states live only on this form and are not saved to the session.
     */
    private String _isHeaderPaneCollapsed = "false";
    private String _isGroupBreakPaneCollapsed = "false";
    private String _isFooterPaneCollapsed = "false";

} // ReportBuilderFormBean
