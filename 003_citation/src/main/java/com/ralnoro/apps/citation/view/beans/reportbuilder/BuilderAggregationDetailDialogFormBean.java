/*
 * Holds the state of a Struts dialog that edits how a report section's query groups and aggregates
 * its result-set items. initialize(section) reads the section and fills three parallel arrays
 * indexed by result-set position: the current measure aggregation, the measure's original
 * aggregation and the category type of non-measures. The page reads and writes those arrays
 * through the indexed getters and setters, and getPossibleAggregations builds each measure's
 * choice list. commit() then writes the group mode, measure functions and category usages back to
 * the section, promoting crosstab items and pruning tables as needed. initialize must run before
 * getPossibleAggregations, findFunctionFromName or commit, because they use the section and server
 * properties it stores.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form bean for the aggregation dialog; validate always returns an empty ActionErrors, so
 * this form reports no validation errors of its own.
 */
public class BuilderAggregationDetailDialogFormBean extends ActionForm {
    //
    // group types selectable by a user
    //
    public final static String GROUP_SUMMARY =              "summary";
    /**
     * The GROUP_* strings are the group-type values exchanged with the page; the two private
     * mapping methods translate them to and from the section's integer codes.
     */
    public final static String GROUP_ALL =                  "all";
    public final static String GROUP_LIST =                 "list";
    public final static String ORDER_DELIMITER =            ",";
    //
    // other UI labels and controls
    //
    public final static String NO_AGGREGATION_TYPE =        "";
    /**
     * Shown for a measure whose own aggregation function is null.
     */
    public final static String UNKNOWN_AGGREGATION_TYPE =   "<unknown>";
    //
    public final static String NO_CATEGORY_TYPE =           "";
    /**
     * Shown for a non-hierarchy, non-measure item whose usage is neither category nor a
     * count-distinct aggregate.
     */
    public final static String UNKNOWN_CATEGORY_TYPE =      "<unknown>";
    //
    private CitationSection _section = null;
    /**
     * Set from isROLAPTableExist in initialize; when true, ROLAP-aggregated measures get a
     * restricted choice list and commit may promote items into crosstabs.
     */
    private boolean _sectionHasCrosstab = false;
    /**
     * Set in initialize and stays null if the metadata lookup there throws; findFunctionFromName
     * needs it set.
     */
    ServerProperties _serverProperties = null;

    /**
     * Each of the three arrays has one entry per result-set item, in the section's result-set
     * order, and is created anew by initialize.
     */
    private String[] _measureAggregationTypes =             null;
    /**
     * For a reference item this holds the base item's aggregation, so the user can switch back to
     * it.
     */
    private String[] _originalMeasureAggregationTypes =     null;
    private String[] _itemCategoryTypes =                   null;
    /**
     * Summary until initialize copies the section's own mode.
     */
    private String _queryAggregationType =                  GROUP_SUMMARY;
    //
    private String[] _aggregationTypes =                    null;
    private String[] _categoryTypes =                       null;
    //
    public String[] getAggregationTypes() {
        if (_aggregationTypes == null) {
            return DataUtils.getAggregationTypes();
        }
        return _aggregationTypes;
    }
    /**
     * Indexed and list forms of the same values, letting the page read the labels either one at a
     * time or as a whole list.
     */
    public String getAggregationTypeList(int index) {
        return getAggregationTypes()[index];
    }
    public List getAggregationTypeList() {
        // Arrays.asList gives a fixed-size view backed by the array.
        return Arrays.asList(getAggregationTypes());
    }

    public String[] getCategoryTypes() {
        if (_categoryTypes == null) {
            return DataUtils.getCategoryTypes();
        }
        return _categoryTypes;
    }
    public String getCategoryTypeList(int index) {
        return getCategoryTypes()[index];
    }
    public List getCategoryTypeList() {
        return Arrays.asList(getCategoryTypes());
    }
    /**
     * Any value other than the GROUP_LIST or GROUP_ALL strings is committed as summary.
     */
    public void setGroupType (String groupType) {
        _queryAggregationType = groupType;
    }
    //
    public String getGroupType() {
        return _queryAggregationType;
    }
    //
    public String[] getMeasureAggregationTypes() {
        return _measureAggregationTypes;
    }
    /**
     * Builds the drop-down for measure index. Example: a crosstab exists, the item is ROLAP
     * aggregated, Sum and Avg are enabled, and only Sum is a valid ROLAP aggregation; the list
     * starts as [Sum], gains the original aggregation only if that is also valid, and finally
     * gains the current selection unconditionally, so the current value can always be displayed.
     */
    public List getPossibleAggregations(int index) {
        DataItemBean bean = _section.getResultSetDataItems()[index];
        // Restrictions apply only when the section has a crosstab and this item is already ROLAP
        // aggregated.
        boolean crosstabRestricted = _sectionHasCrosstab && bean.isROLAPAggregated();
        //
        List list = new ArrayList(6);
        for (int e = 0; e < getAggregationTypes().length; e++) {
            String aggregationName = getAggregationTypes()[e];
            if (bean.isAggregationEnabled(aggregationName)) {
                if (! crosstabRestricted || okayForCrosstab(bean, aggregationName)) {
                    list.add(aggregationName);
                }
            }
        }
        // The original aggregation is offered even if it is not enabled, still subject to the
        // crosstab check.
        String originalAggregation = _originalMeasureAggregationTypes[index];
        if (! list.contains(originalAggregation)) {
            if (! crosstabRestricted || okayForCrosstab(bean, originalAggregation)) {
                list.add(originalAggregation);
            }
        }
        String measureAggregation = _measureAggregationTypes[index];
        if (! list.contains(measureAggregation)) {
            list.add(measureAggregation); // the current selection is always offered
        }
        return list;
    }
    /**
     * Converts the UI label to a server Function and asks DataRetrievalUtil whether it is a valid
     * ROLAP aggregation for the item.
     */
    boolean okayForCrosstab(DataItemBean bean, String aggregationName) {
        return DataRetrievalUtil.isValidROLAPAggregation(bean.getDataItem(), findFunctionFromName(aggregationName));
    }
    //
    public String getMeasureAggregationTypes(int index) {
        return _measureAggregationTypes[index];
    }
    public void setMeasureAggregationTypes(String[] aggregationTypes) {
        _measureAggregationTypes = aggregationTypes;
    }
    public void setMeasureAggregationTypes(int index, String aggregationType) {
        _measureAggregationTypes[index] = aggregationType;
    }
    public String[] getOriginalMeasureAggregationTypes() {
        return _originalMeasureAggregationTypes;
    }
    public String getOrginalMeasureAggregationTypes(int index) {
        return _originalMeasureAggregationTypes[index];
    }
    public void setOriginalMeasureAggregationTypes(String[] aggregationTypes) {
        _originalMeasureAggregationTypes = aggregationTypes;
    }
    public void setOriginalMeasureAggregationTypes(int index, String aggregationType) {
        _originalMeasureAggregationTypes[index] = aggregationType;
    }
    public String[] getItemCategoryTypes() {
        return _itemCategoryTypes;
    }
    public String getItemCategoryTypes(int index) {
        return _itemCategoryTypes[index];
    }
    public void setItemCategoryTypes(String[] categoryTypes) {
        _itemCategoryTypes = categoryTypes;
    }
    public void setItemCategoryTypes(int index, String categoryType) {
        _itemCategoryTypes[index] = categoryType;
    }
    //---------------------------------------------------------------------
    private static String _mapSectionAggregationToFormAggregation(int sectionAggregation) {
        String formName;
        switch(sectionAggregation) {
            case 0:
                formName = BuilderAggregationDetailDialogFormBean.GROUP_ALL;
                break;
            case 1:
                formName = BuilderAggregationDetailDialogFormBean.GROUP_LIST;
                break;
            default:
                formName = BuilderAggregationDetailDialogFormBean.GROUP_SUMMARY;
        }
        return formName;
    }
    /**
     * Inverse of the mapping above; null or unrecognised strings give 2, so summary round-trips as
     * 2 to summary to 2.
     */
    private static int _mapFormAggregationToSectionAggregation(String formAggregation) {
        int sectionAggregation;
        if (GROUP_LIST.equals(formAggregation)) {
            sectionAggregation = 1;
        } else if (GROUP_ALL.equals(formAggregation)) {
            sectionAggregation = 0;
        } else {
            sectionAggregation = 2;
        }
        return sectionAggregation;
    }
    //---------------------------------------------------------------------
    public void initialize(final CitationSection section) {
        this._section = section;
        // If the metadata lookup throws, the crosstab flag keeps its earlier value (false on a new
        // bean), server properties may stay null, and setup of the arrays still continues.
        try {
            _sectionHasCrosstab = _section.isROLAPTableExist();
            DataSelection dataSelection = section.getDataModel().getDataSelection();
            _serverProperties = dataSelection.getServerProperties();
        }
        catch (MetadataException e) {
            // ignored
        }
        // The group type reflects the section's current query aggregation code.
        _queryAggregationType = _mapSectionAggregationToFormAggregation(section.getQueryAggregation());
        //
        DataItemBean[] resultSetDataItems = section.getResultSetDataItems();
        Function function = null;
        if (resultSetDataItems != null) {

            // When the section has no result-set items, the arrays keep whatever they held before
            // (null on a new bean).
            _measureAggregationTypes = new String [resultSetDataItems.length];
            _originalMeasureAggregationTypes = new String [resultSetDataItems.length];
            _itemCategoryTypes = new String [resultSetDataItems.length];

            for (int sourceGroupIndex=0; sourceGroupIndex < resultSetDataItems.length; sourceGroupIndex++) {
                DataItem dataItem = resultSetDataItems[sourceGroupIndex].getDataItem();
                // For a reference item, the measure test and original function come from the base
                // item, while the current function comes from the reference itself.
                DataItem theItem = dataItem;
                if (theItem instanceof DataItemReference) {
                    theItem = ((DataItemReference)theItem).getBaseDataItem();
                }
                //
                if (DataItemBean.isMeasure(theItem)) {
                    // Both defaults are replaced only when the item has a function; if it has
                    // none, the category entry for this index is left unset.
                    _measureAggregationTypes[sourceGroupIndex] = UNKNOWN_AGGREGATION_TYPE;
                    _originalMeasureAggregationTypes[sourceGroupIndex] = UNKNOWN_AGGREGATION_TYPE;
                    //
                    function = dataItem.getAggregationType();
                    // Differs from function only when the item is a reference whose base carries
                    // another aggregation.
                    Function originalFunction = theItem.getAggregationType();
                    if (function != null) {
                        _measureAggregationTypes[sourceGroupIndex] = getAggregationStringFromFunction(function, resultSetDataItems[sourceGroupIndex]);
                        _originalMeasureAggregationTypes[sourceGroupIndex] = getAggregationStringFromFunction(originalFunction, resultSetDataItems[sourceGroupIndex]);
                        _itemCategoryTypes[sourceGroupIndex] = NO_CATEGORY_TYPE;
                    }
                } 
                else if (section.getResultSetDataItem(sourceGroupIndex).isHierarchy()) {
                    //
                    _itemCategoryTypes[sourceGroupIndex] = NO_CATEGORY_TYPE;
                    // Hierarchy items get blank category and aggregation values.
                    _measureAggregationTypes[sourceGroupIndex] = NO_AGGREGATION_TYPE;
                    _originalMeasureAggregationTypes[sourceGroupIndex] = NO_AGGREGATION_TYPE;     
                }
                else {     
               	 // Example: an item used as a category shows group; one aggregated with
               	 // COUNT_DISTINCT shows distinct; any other usage keeps the unknown label.
               	 _itemCategoryTypes[sourceGroupIndex] = UNKNOWN_CATEGORY_TYPE;
                    if (dataItem.getUsage() == DataItemActionType.USAGE_CATEGORY) {
                        _itemCategoryTypes[sourceGroupIndex] = "group";
                    } else if (dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                        FunctionNameID functionNameID = dataItem.getAggregationType().getFunctionNameID();
                        if (functionNameID == FunctionNameID.COUNT_DISTINCT) {
                            _itemCategoryTypes[sourceGroupIndex] = "distinct";
                        }
                    }
                    // Non-measures have no measure aggregation to edit.
                    _measureAggregationTypes[sourceGroupIndex] = NO_AGGREGATION_TYPE;  
                    _originalMeasureAggregationTypes[sourceGroupIndex] = NO_AGGREGATION_TYPE;
                }                
            }
        }
    }

    //---------------------------------------------------------------------

    private String getAggregationStringFromFunction (final Function argFunction, final DataItemBean dataItemBean) {
        // map function name to UI button name
        String aggregationString = argFunction.getNameID();
        // Only freq, freqdistinct, mean and meandistinct are renamed, ignoring case; any other
        // name ID is returned unchanged as the label.
        if ("freq".equalsIgnoreCase(aggregationString)) {
            aggregationString = "Count";
        } else if("freqdistinct".equalsIgnoreCase(aggregationString)) {
            aggregationString = "CountDistinct";
        } else if ("mean".equalsIgnoreCase(aggregationString)) {
            aggregationString = "Avg";
        } else if ("meandistinct".equalsIgnoreCase(aggregationString)) {
            aggregationString = "AvgDistinct";
        }
        return aggregationString;
    }
    //
    public void commit() throws Exception {
        // Requires initialize first; the index loop uses the section's current item count, which
        // must match the array lengths filled in initialize.
        if (_section == null) {
            throw new IllegalStateException("CODING ERROR: < _section must be non-null >");
        }
        // The group mode is written before items are processed.
        _section.updateQueryAggregation(_mapFormAggregationToSectionAggregation(_queryAggregationType));
        // Category choices are applied to non-measures only in summary mode; in list or all mode
        // they are left as they are.
        boolean summaryGroup = GROUP_SUMMARY.equals(_queryAggregationType);
        //
        DataSelection dataSelection = _section.getDataModel().getDataSelection();
        // Server properties are read again from the section here rather than taken from the field
        // cached in initialize.
        ServerProperties serverProperties = dataSelection.getServerProperties();
        int resultSetDataItemCount = _section.getResultSetDataItemCount();
        //
        boolean aggregationChanged = false;
        // Collects measures that DataRetrievalUtil reports should not be summarized; they are then
        // removed from tables that are not crosstabs via testRemoveReferencingPOTs.
        List notSummarizedPOTs = new ArrayList ();
        for (int sourceGroupIndex=0; sourceGroupIndex < resultSetDataItemCount; sourceGroupIndex++) {
            DataItemBean dataItemBean = _section.getResultSetDataItem(sourceGroupIndex);
            //
            if (dataItemBean.isMeasure()) {
                // True only when the new function newly makes the item valid for a crosstab, not
                // on every change.
                if (setAggregationType(dataItemBean, _measureAggregationTypes[sourceGroupIndex])) {
                    aggregationChanged = true;
                }
                if (DataRetrievalUtil.isItemToSummarize(dataItemBean.getDataItem()) == false) {
                    notSummarizedPOTs.add(dataItemBean);
                }
            } else if (summaryGroup) {
                String categoryType = this._itemCategoryTypes[sourceGroupIndex];
                setCategoryType(dataItemBean.getDataItem(), categoryType, serverProperties);
            }
            // This check sits inside the item loop, so once aggregationChanged is true, promotion
            // runs on this pass and on every later pass.
            if (_sectionHasCrosstab && aggregationChanged) {
                promoteItemsToCrosstabs();
            }
            // Also inside the item loop, so removal runs on each pass once the list holds at least
            // one item.
            if (! notSummarizedPOTs.isEmpty()) {
                CitationTable initialTable = null;
                for (int elementI=0; elementI < _section.getVisualElements().size(); elementI++) {
                    if (_section.getVisualElements().get(elementI) instanceof CitationTable) {
                        CitationTable childTable = (CitationTable)_section.getVisualElements().get(elementI);
                        if (childTable.isCrosstab() == false) {
                            childTable.testRemoveReferencingPOTs(notSummarizedPOTs, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * True for SUM, COUNT, FREQ, N and INTERNAL_AGGREGATION_ADDITIVE; a null ID gives false.
     */
    static boolean additiveStatistic(FunctionNameID functionNameID) {
        boolean additive = false;
        if (functionNameID != null)
            additive = functionNameID.equals(FunctionNameID.SUM) || functionNameID.equals(FunctionNameID.COUNT) || 
                       functionNameID.equals(FunctionNameID.FREQ)|| functionNameID.equals(FunctionNameID.N)     || 
                       functionNameID.equals(FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE);
        return additive;
    }
    //
    void promoteItemsToCrosstabs() {
        // Only crosstab tables are touched; a CitationReportException from one table is swallowed,
        // so the remaining tables are still processed.
        for (CitationVisualElement element : (List<CitationVisualElement>) _section.getVisualElements()) {
            if (element instanceof CitationTable) {
                CitationTable table = (CitationTable)element;
                if (table.isCrosstab()) {
                    try {
                        table.promoteUnusedItemsToHidden();
                    }
                    catch (CitationReportException unlikely) {
                        // ignored
                    }
                }
            }
        }
    }
    //
    public boolean isQueryValid() {
        // A missing data selection counts as not valid.
        DataSelection dataSelection = _section.getDataSelection();
        return dataSelection != null && dataSelection.isValid();
    }
    //
    public List getReasonsQueryNotValid() {
        // Unlike isQueryValid, this expects the section to have a data selection.
        return _section.getDataSelection().getReasonsNotValid();
    }
    //-----------------------------------------------------------
    private boolean setAggregationType(DataItemBean dataItemBean, String uiAggregationName)  throws MetadataException {
        // Returns whether the item becomes crosstab-eligible, not whether it changed; an unknown
        // label (null function) or the same Function instance leaves the item untouched and
        // returns false.
        DataItem dataItem = dataItemBean.getDataItem();
        Function newFunction = findFunctionFromName(uiAggregationName);
        Function oldFunction  = dataItem.getAggregationType();
        //
        if (newFunction == null || newFunction == oldFunction) {
            return false;
        }
        // Evaluated before the function changes. Example: an item not yet ROLAP aggregated that is
        // switched to a function valid for ROLAP returns true, so commit promotes items into
        // crosstabs.
        boolean beingPromoted = ! dataItemBean.isROLAPAggregated() && okayForCrosstab(dataItemBean, uiAggregationName);
        dataItem.setAggregationType(newFunction);
        // Rechecks the item's format after its function has changed.
        dataItemBean.verifyFormat();
        return beingPromoted;
    }
    //
    private Function findFunctionFromName(String name) {
        // Matching is case-sensitive on the exact UI labels, e.g. Sum becomes SUM and is resolved
        // via getFunctionByNameID; any other name, such as CountDistinct, is passed to
        // getFunctionByID as an ID.
        FunctionNameID functionNameID = null;
        if ("Avg".equals(name)) {
            functionNameID = FunctionNameID.AVG;
        } else if ("Sum".equals(name)) {
            functionNameID = FunctionNameID.SUM;
        } else if ("Min".equals(name)) {
            functionNameID = FunctionNameID.MIN;
        } else if ("Max".equals(name)) {
            functionNameID = FunctionNameID.MAX;
        } else if ("Count".equals(name)) {
            functionNameID = FunctionNameID.COUNT;
        } else if ("distinct".equals(name)) {
            functionNameID = FunctionNameID.COUNT_DISTINCT;
        } else if ("n".equals(name)) {
            functionNameID = FunctionNameID.N;
        } else if ("length".equals(name)) {
            functionNameID = FunctionNameID.LENGTH;
        } else if ("freq".equals(name)) {
            functionNameID = FunctionNameID.FREQ;
        } else if ("date".equals(name)) {
            functionNameID = FunctionNameID.DATE;
        } else if ("datepart".equals(name)) {
            functionNameID = FunctionNameID.DATE_PART;
        } else if ("datetime".equals(name)) {
            functionNameID = FunctionNameID.DATE_TIME;
        } else if ("day".equals(name)) {
            functionNameID = FunctionNameID.DAY;
        } else if ("time".equals(name)) {
            functionNameID = FunctionNameID.TIME;
        } else if ("timepart".equals(name)) {
            functionNameID = FunctionNameID.TIME_PART;
        } else if ("today".equals(name)) {
            functionNameID = FunctionNameID.TODAY;
        }
        if (functionNameID != null) {
            return _serverProperties.getFunctionByNameID(functionNameID);
        }
        return _serverProperties.getFunctionByID(name);
    }
    //
    private void setCategoryType(DataItem dataItem, String uiCategoryType, ServerProperties serverProperties)  throws MetadataException {
        // group only sets category usage and keeps the current function; distinct sets aggregate
        // usage with COUNT_DISTINCT; any other value, such as the unknown or blank label, leaves
        // the item unchanged.
        FunctionNameID functionNameID = null;
        if ("group".equals(uiCategoryType)) {
            dataItem.setUsage(DataItemActionType.USAGE_CATEGORY);
        } else if ("distinct".equals(uiCategoryType)) {
            dataItem.setUsage(DataItemActionType.USAGE_AGGREGATE);
            functionNameID = FunctionNameID.COUNT_DISTINCT;
        }
        if (functionNameID != null) {
            dataItem.setAggregationType(serverProperties.getFunctionByNameID(functionNameID));
            // A format that is invalid for the new count-distinct function is cleared instead of
            // kept.
            String format = dataItem.getFormat();
            if (format != null && ! dataItem.isValidFormat(format)) {
                dataItem.setFormat(null);
            }
        }
    }
    //-----------------------------------------------------------
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // No field checks are made here; validity is judged later through isQueryValid.
        return new ActionErrors();
    }
    @Override
    public String toString() {
        // Dumps the group type and then each measure and category entry on its own tab-indented
        // line; null arrays are skipped.
        StringBuffer bfr = new StringBuffer(500);
        bfr.append(getClass().getName()).append(" Content dump:").append("\n").append("\t");
        bfr.append("Group type" + "\t" + "\t" + "= ").append(_queryAggregationType).append("\n").append("\t");

        String[] measureAggregationTypes = getMeasureAggregationTypes();
        if (measureAggregationTypes != null) {
            for (int i = 0; i < measureAggregationTypes.length; i++) {
                bfr.append("\t").append("measure aggregation type[").append(i).append("]" +
                        "\t" + "= ").append(measureAggregationTypes[i]).append("\n").append("\t");
            }
        }
        String[] dataCategoryTypes = getItemCategoryTypes();
        if (dataCategoryTypes != null) {
            for (int i = 0; i < dataCategoryTypes.length; i++) {
                bfr.append("\t").append("data category type[").append(i).append("]" +
                        "\t" + "= ").append(dataCategoryTypes[i]).append("\n").append("\t");
            }
        }
        return bfr.toString();
    }
    /**
     * Null until initialize has been called.
     */
    public CitationSection getSection() {
        return _section;
    }

}
