package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.CalculatedItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.AbstractDataSelectionForm;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
* The form for selecting data.  It extends AbstractDataSelectionForm to inherit basic generic data
* selection functionality and applies the selection to a report section.
*/
public class BuilderSelectDataDialogFormBean extends AbstractDataSelectionForm implements DataSelectorInterface {

    private CitationSection _section;
    /**
     * Starts true in the constructor, so until initialize fails, isInitialized depends only on the
     * superclass.
     */
    private boolean _isInitializedFromSection;

    //form fields
    private String _calculatedItemName = null;
    private String _calculatedItemExpression = null;


    /**
     * Record if report-section started out with any reported view-data.
     */
    private boolean _startedOutEmpty = false;
    /**
     * Start-state flags set by initialize. Commit uses them to decide whether to synchronize or
     * unsynchronize the section.
     */
    private boolean _startedOutSelectionEmpty = false;
    private boolean _startedOutNonEmptyOLAP = false;
    private boolean _startedOutNonEmptyRelational = false;
    /**
     * Record if the selection is connected to the section's visual elements.
     */
    private boolean _connectedToVisualElements = false;


    //form fields -- HTML fragment
    private String _selectedMeasureName = null;
    private int _selectedFunctionIndex = 0;

    //form fields, not associated with HTML fragment-- communicates with HTML fragment
    private boolean _hiddenPersistedCheckBoxState = true;
    private boolean _completeVisualElementsChecked = true;

    //not a form field
    private TreeView _sourceTreeView = null;

    /**
     * CONSTRUCTOR
     */
    public BuilderSelectDataDialogFormBean() {
        super();
        _isInitializedFromSection = true;
    }


    /**
     * Returns the section this form was initialized from.
     * @see #isInitialized()
     */
    public CitationSection getSection() {
        return _section;
    }

    public String getCalculatedItemName() {
        return _calculatedItemName;
    }

    public void setCalculatedItemName(String name) {
        _calculatedItemName = name;
    }


    public String getCalculatedItemExpression() {
        return _calculatedItemExpression;
    }


    public void setCalculatedItemExpression(String s) {
        _calculatedItemExpression = s;
    }


    public int getSelectedFunctionIndex() {
        return _selectedFunctionIndex;
    }

    public void setSelectedFunctionIndex(int selectedFunction) {
        _selectedFunctionIndex = selectedFunction;
    }

    public String getSelectedMeasureName() {
        return _selectedMeasureName;
    }

    public void setSelectedMeasureName(String measure) {
        _selectedMeasureName = measure;
    }

    public boolean isCompleteVisualElementsChecked() {
        return _completeVisualElementsChecked;
    }

    public void setCompleteVisualElementsChecked(boolean modelSectionName) {
        this._completeVisualElementsChecked = modelSectionName;
    }

    public TreeView getSourceTreeView() {
        return _sourceTreeView;
    }

    public void setSourceTreeView(TreeView treeView) {
        _sourceTreeView = treeView;
    }

    /**
     * Initializes the form from the given section.
     * @throws DataSelectionException if the data selection could not be initialized
     */
    public void initialize(CitationSection section, SessionScopeManager sessionScopeManager) throws DataSelectionException, CitationIQException {
        getLog().log(Log.DEBUG, "ENTERING initialize(CitationSection, SessionScopeManager)...");
        try {
            // The section is assigned before the superclass call. If that call throws a
            // DataSelectionException, it is cleared again and the form reads as not initialized.
            // Other exceptions do not trigger this rollback.
            _section = section;
            super.initialize(section, sessionScopeManager);
        } catch (DataSelectionException e) {
            _section = null;
            _isInitializedFromSection = false;
            throw e;
        }
        _isInitializedFromSection = true;

        // isViewEmpty reads the section, so this must come after the assignment above.
        _startedOutEmpty = isViewEmpty();
        _connectedToVisualElements = ! _startedOutEmpty;
        this.setCompleteVisualElementsChecked(_hiddenPersistedCheckBoxState);

        // With no selection model, the selection counts as not empty. The OLAP flag is then false
        // and the relational flag true.
        _startedOutSelectionEmpty = ((getDataSelectionModel() == null) ? false : (getDataSelectionModel().getResultSetDataItemCount() < 1));
        if (!_startedOutSelectionEmpty) {
            // Set only when the selection starts non-empty, and then exactly one of the two flags
            // is true.
            _startedOutNonEmptyOLAP = (getDataSelectionModel() == null) ? false : getDataSelectionModel().isOLAP();
            _startedOutNonEmptyRelational = !_startedOutNonEmptyOLAP;
        }

        setCalculatedItemName(sessionScopeManager.getL10N().getString("calculate.data.item.custom.txt"));
    }


    public boolean isInitialized() {
        boolean result = super.isInitialized();
        if (result) {
            result =  _isInitializedFromSection;
        }
        return result;
    }


    /*Virtual getters - not actual members of this class*/
    public boolean isFunctionsEnabled() {
        boolean enabled = false;
        try {
            String dsLocation = getEffectiveDataSourceLocation();
            InformationMap theDataSource = (InformationMap)getDataSourceHelper().getDataSource(dsLocation);
            // Functions are enabled only for OLAP data whose information map has a time category.
            // Any failure leaves them disabled.
            enabled = super.isOLAP() && CitationSection.infoMapHasTimeCategory(theDataSource);
        }
        catch (Exception e) {
            // ignored; functions stay disabled
        }
        return enabled;
    }

    /**
     * @return true if the section has at least one table.
     */
    public boolean isHaveTable() {
        // Needs a section, that is, a successful initialize.
        return getSection().getNumberOfTables() > 0;
    }


    /**
     * Returns true if the section has no visual elements or none of them has data.
     */
    public boolean isViewEmpty() {
        CitationSection cs = getSection();
        int count = cs.getVisualElementCount();
        // Zero visual elements gives true. Two elements with no data also gives true.
        return (count < 1 || ! cs.isVisualElementsWithData()) ? true : false;
    }

    /**
     * Commits changes back to the model
     */
    public void commit() throws CitationReportException, DataSelectionException {
        // Commit requires a successful initialize(CitationSection, SessionScopeManager).
        if (!isInitialized()) {
            throw new IllegalStateException("CODING ERROR: " + "< Form has not been initialized successfully " + "-- See initialize(CitationSection, SessionScopeManager) >");
        }

        CitationSection theSection = getSection();
        // Taken before the selection is loaded into the section, so step 4 can tell which items
        // are new.
        List previouslyReportedDataItems = Arrays.asList(theSection.getResultSetDataItems());
        /*Transfer selection to section's model*/
                loadSelectedDataItems();

        // 1) Set the section's model, removing its conditions and reference lines if the model changed
        SectionDataSelectionModel sectionModelFromData = theSection.getDataModel();
        SectionDataSelectionModel sectionModelFromWizard = this.getDataSelectionModel();
        // The models are compared by identity. Conditions and reference lines are removed only
        // when the model object is replaced.
        if (sectionModelFromData != sectionModelFromWizard) {
            CitationReport theReport = theSection.getReport();
            theReport.removeAllConditionsInSection(theSection);
            theReport.removeAllReferenceLinesInSection(theSection);
        }
        boolean wizardModelChange = sectionModelFromData != sectionModelFromWizard;
        if (wizardModelChange) {
            // A replaced model is validated before it is set, and every model is validated again
            // after synchronizeWithData.
            sectionModelFromWizard.validateDataSelectionModel();
        }
        theSection.setDataModel(sectionModelFromWizard);

        // 2) Bring the section in line with its new data model
        theSection.synchronizeWithData();

        // 3) Validate the new model
        sectionModelFromWizard.validateDataSelectionModel();

        // Counted after synchronizeWithData, so this is the section's new result set.
        int resultsetDataItemsFromWizardCount = theSection.getResultSetDataItemCount();

        // Synchronize or unsynchronize the section depending on how its data changed
        if ((_startedOutSelectionEmpty || _startedOutNonEmptyRelational) &&
                getDataSelectionModel().isOLAP() &&
                (!theSection.containsStoredProcess() && resultsetDataItemsFromWizardCount > 0) &&
                (!theSection.isSynchronized())) {
            // Runs when the section goes from empty or relational data to a non-empty OLAP
            // selection, has no stored process, and is not yet synchronized.
            theSection.synchronize();
        }
        if ((_startedOutSelectionEmpty || _startedOutNonEmptyOLAP) &&
                !getDataSelectionModel().isOLAP() &&
                resultsetDataItemsFromWizardCount > 0 &&
                ( theSection.isSynchronized() )) {
            // Runs when the section goes from empty or OLAP data to a non-empty relational
            // selection while it is synchronized.
            theSection.unsynchronize();
        }
        if (!_startedOutSelectionEmpty && (resultsetDataItemsFromWizardCount < 1)) {
            // A selection that started non-empty and now has no items is always unsynchronized.
            theSection.unsynchronize();
        }


        //4) Keep only the data items that were not reported before
        List currentDataItems = CommonUtils.getSizeVariantList(theSection.getResultSetDataItems());
        // Walks backwards so that removing by index does not skip the following element. Matching
        // uses contains, that is, equals.
        for (int i = currentDataItems.size() - 1; i >= 0; i--) {
            DataItemBean currentDataItem = (DataItemBean)currentDataItems.get(i);
            if (previouslyReportedDataItems.contains(currentDataItem)) {
                currentDataItems.remove(i);
            }
        }

        /* For each new measure, verify its format under every valid aggregation type,
         * then restore the original aggregation type and verify again. */
        for (int j = 0; j < currentDataItems.size(); j++) {
            DataItemBean measureDataItem = (DataItemBean)currentDataItems.get(j);
            //Only measure data items are adjusted
            if (measureDataItem.isMeasure()) {
                DataItem callerDef = measureDataItem.getDataItem();
                // Saved first so the measure can be put back on its own aggregation type after the
                // trial loop.
                Function originalAggregationType = callerDef.getAggregationType();
                try {
                    List statModels = callerDef.getValidAggregationTypes();
                    if (statModels != null) {
                        for (int i = 0; i < statModels.size(); i++) {
                            // The format is verified under each valid aggregation type in turn.
                            // The first exception ends the loop.
                            callerDef.setAggregationType((Function)statModels.get(i));
                            measureDataItem.verifyFormat();
                        }
                    }
                }
                catch (Exception e){
                    // ignored
                }
                // This is a separate try, so the original aggregation type is restored and
                // verified even when the loop above failed.
                try {
                    callerDef.setAggregationType(originalAggregationType);
                    measureDataItem.verifyFormat();
                }
                catch (Exception e) {
                    // ignored
                }
            }
        }

        if (isHaveTable()) {
            // The visible checkbox is read only when the section has a table. Otherwise the
            // persisted choice from earlier is reused.
            _hiddenPersistedCheckBoxState = isCompleteVisualElementsChecked();
        }
        //...finalize plugging the new data items:
        int policyIndex = (_hiddenPersistedCheckBoxState) ? 2 : 3;
        // Only items that were not reported before are passed. Policy is 2 when the box is
        // checked, 3 otherwise.
        theSection.completeVisualElements( policyIndex, currentDataItems );

        if ((sectionModelFromData != null) && (sectionModelFromData != sectionModelFromWizard)) {
            // The previous model is closed last, and only when it was replaced and not null, after
            // the section already holds the new one.
            sectionModelFromData.close();
        }
    }


    /**
     * Returns this instance.
     */
    public AbstractDataSelectionForm getDataSelectionForm() {
        return this;
    }


    /**
     * Clears the user-provided data selection info, if initialized, and unchecks
     * the complete-visual-elements box.
     */
    public void reset(ActionMapping mapping, HttpServletRequest req) {
        // Selection info is cleared only on an initialized form. The visible checkbox is always
        // unchecked, and initialize restores it from the persisted state.
        if (! isInitialized()) {
            ;//PASS
        }
        else {
            clearUserProvidedDataSelectionInfo();
        }
        this.setCompleteVisualElementsChecked(false);

    }

    /**
     * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest req) {
        // This form never reports validation errors.
        return new ActionErrors();
    }


    public String toString() {
        StringBuffer sb = new StringBuffer(500);
        sb.append(getClass().getName())
            .append(" Content dump:").append("\n\t");

        String[] selectedMapItemIds =     getSelectedMapItemIds();
        String[] selectedResultItemIds =  getSelectedResultItemIds();
        String[] selectedDataItemNames =  getSelectedDataItemDisplayNames(); //names

        if ((selectedMapItemIds != null) && (selectedDataItemNames != null)) {
            int dumpCount = selectedMapItemIds.length;
            sb.append("Standard: selected items").append("\t=");
            for (int i = 0; i < dumpCount; i++) {
                sb.append("\n\t\t")
                    .append("[").append(i).append("]=")
                    .append(selectedDataItemNames[i])
                    .append(", map item ID=").append(selectedMapItemIds[i])
                    .append(", result set item ID=").append(selectedResultItemIds[i]);
            }
            sb.append("\n\t");
        }

        sb.append("Custom Items: ");

        int dumpCount = getCalculatedItemCount();
        for (int i = 0; i < dumpCount; i++) {
            CalculatedItemBean cib = getCalculatedItem(i);
            sb.append("\n\t\t")
                    .append("[").append(i).append("]")
                    .append(" = name -> ").append(cib.getLabel())
                    .append(", expression -> ").append(cib.getExpression());
        }

        sb.append("\n");

        return sb.toString();
    }

    public void setDefaults(int flags) {
        getLog().log(Log.DEBUG, "ENTERING BuilderSelectDataDialogFormBean SET DEFAULTS....");
        super.setDefaults(flags);
        // Only when flag 2 is set are the calculated item name and expression emptied, after the
        // superclass defaults.
        if (isFlagSet(DEFAULTS_DATA_SOURCE, flags)) {
            this.setCalculatedItemName("");
            this.setCalculatedItemExpression("");
        }
        getLog().log(Log.DEBUG, "EXITING BuilderSelectDataDialogFormBean SET DEFAULTS....");
    }


    public ActionMessage transformDataSelectionException(com.ralnoro.apps.citation.model.iq.data2.DataSelectionException ise) {
        ActionMessage wrapper;
        switch (ise.getReasonCode()) {
            // Reason code 13 becomes the illegal-expression message, with the context as argument
            // when it is a String. Other codes use the superclass mapping.
            case DataSelectionException.LOAD_USER_DEFINED_ITEM_FAILED:
                if ((ise.getContextOrOtherInfo()) instanceof String) {
                    String s = (String)ise.getContextOrOtherInfo();
                    wrapper = new ActionMessage("error.builder.illegal.expression.fmt.txt", s) ;
                } else {
                    wrapper = new ActionMessage("error.builder.illegal.expression.fmt.txt") ;
                }
                break;
            default:
                wrapper = super.transformDataSelectionException(ise);
        }

        return wrapper;
    }


  /**
   * Given a data item, returns true if the user is currently using the data item in some part
   * of a section's configuration.
   *
   * @param bean  Data item to query.
   * @return true if the data item is currently in use, false if not in use.
   */
  public boolean isDataItemInUse(DataItemBean bean) {
    return getSection().isDataItemInUse(bean);
  }


  public boolean isSelectedDataItemInUseAt(int index) {
    return isDataItemInUse(getSelectedDataItem(index));
  }


  /**
   * This method set the data selection model to a new
   * "data selection model" back to this form.
   * <br> CAUTION: NO clearing is done to dispose or clean up previous one.
   */
  protected
   void setDataSelectionModel(SectionDataSelectionModel newModel) {
    // This only delegates. The previous model is neither closed nor cleared here.
    super.setDataSelectionModel ( newModel );
  }


  /**
   * Returns true if the section had no visual elements with data when the form was initialized.
   */
  public boolean is_startedOutEmpty() {
    return _startedOutEmpty;
  }


  public void set_startedOutEmpty(boolean newValue) {
    _startedOutEmpty = newValue;
  }


  /**
   * Returns true if the selection is connected to the section's visual elements.
   */
  public boolean isConnectedToVisualElements() {
   return _connectedToVisualElements;
  }

  public void setConnectedToVisualElements(boolean connectedToVisualElements) {
    _connectedToVisualElements = connectedToVisualElements;
  }

  /**
   * True if the data selection model holds detail data.
   */
  public boolean isDetailData() {
    SectionDataSelectionModel dataModel = getDataSelectionModel();
    // A missing model counts as not detail data.
    return (dataModel != null) && dataModel.isDetailData();
  }

  public boolean isDataSourceInfoMap() {
      // Requires a data selection model to be set.
      return getDataSelectionModel().getBusinessModelResource() instanceof InformationMap;
  }

  public ActionMessage validateCalculatedItem() {
      return validateCalculatedItem(_calculatedItemName
,
                             _calculatedItemExpression);
  }
}
