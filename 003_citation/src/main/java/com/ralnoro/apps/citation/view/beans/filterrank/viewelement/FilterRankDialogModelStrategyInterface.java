package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import org.apache.struts.action.ActionErrors;
import com.ralnoro.iquery.metadata.business.FilterItem;

import java.util.List;
import java.util.Map;

/**
 * The FilterRankDialogModelStrategyInterface defines the context-sensitive
 * methods a Model of a Filter/Rank dialog must offer to a Controller class
 * which is connected to the dialog Model.
 */
interface FilterRankDialogModelStrategyInterface {

    /**
     * Extracts all filters from the current dialog and combines them into
     * a QueryFilterSettings object, which is returned.
     *
     * @return A query filter settings object which was extracted from
     * this dialog's contents.
     */
    public QueryFilterSettings extractFilters() throws FilterRankException;

    /**
     * Processes a change of the condition type in categoryConditionEditor.
     *
     * @param id id indicating which combo has changed
     *
     * @param categoryConditionEditor The
     * CategoryBasedConditionOptions object to which the respective change
     * requests are made.
     *
     * @param errors The ActionErrors in which errors are being
     *        accumulated.
     */
    public void chargeConditionType(String id,
                                    CategoryBasedConditionOptions categoryConditionEditor,
                                    ActionErrors errors);

    /**
     * Processes a change of the isFormatted setting in categoryConditionEditor.
     *
     * @param id id indicating which isFormatted has changed
     *
     * @param categoryConditionEditor The
     * CategoryBasedConditionOptions object to which the respective change
     * requests are made.
     *
     * @param errors The error accumulation object with which location and nature of
     * reported error conditions can be communicated to a presentation layer.
     */
     public void processIsFormattedFilterChangeRequest(String id,
                                                       CategoryBasedConditionOptions categoryConditionEditor,
                                                       ActionErrors errors);

    /**
     * Creates a native category condition from the settings held by
     * categoryConditionEditor.
     *
     * @param categoryConditionEditor The
     * CategoryBasedConditionOptions object from which the condition is built.
     *
     * @throws FilterRankException Indicating an error.
     */
    public void toNativeCategoryCondition(CategoryBasedConditionOptions categoryConditionEditor)
        throws FilterRankException;

    /**
     * Reads the native category condition of bqSubqueryDataItemMapping
     * into categoryConditionEditor.
     *
     * @param categoryConditionEditor The
     * CategoryBasedConditionOptions object to which the respective
     * information is written.
     *
     * @param bqSubqueryDataItemMapping The business model aligned data item
     * whose category condition is maintained by categoryConditionEditor.
     *
     * @throws FilterRankException Indicating an unrecoverable error.
     */
    public void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryConditionEditor,
            DataItemStepMapping bqSubqueryDataItemMapping)
        throws FilterRankException;

    /**
     * Reads the native category condition of filterItem into
     * categoryConditionEditor.
     *
     * @param categoryConditionEditor The object to which the respective extacted
     * information is written.
     *
     * @param filterItem The FilterItem from which the properties of
     * categoryConditionEditor are retrieved.
     *
     * @throws FilterRankException Indicating an unrecoverable error.
     */
    public void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryConditionEditor,
                                                      FilterItem filterItem)
        throws FilterRankException;

    /**
     * Creates a native measure based filter condition from the current
     * dialog settings.
     *
     * @return An object representing the native filter condition.
     *
     * @throws FilterRankException Indicating an unrecoverable error.
     */
    public Object toNativeMeasureFilterCondition() throws FilterRankException;

    /**
     * Reads nativeMeasureBasedFilterCondition into
     * measureBasedConditionOptions.
     *
     * @param measureBasedConditionOptions The object into which
     * content is written.
     *
     * @param nativeMeasureBasedFilterCondition The native filter condition
     * which is read.
     *
     * @throws FilterRankException Indicating an unrecoverable error.
     */
    public void readNativeMeasureBasedFilterIntoEditor(MeasureBasedFilterConditionAbstraction measureBasedConditionOptions,
                                                       Object nativeMeasureBasedFilterCondition) throws FilterRankException;


    /**
     * Tells whether this strategy is able to create a data based filter
     * for the given value qualifier.
     *
     * @param valueId The value id of the value qualifier's value.
     *
     * @return True if a data based filter can be created for valueId,
     * false if not.
     */
    public boolean canCreateDataBasedFilter(String valueId);

    /**
     * Measure based rank creation method.
     *
     * @return An object representing the native rank condition.
     *
     * @throws FilterRankException An unrecoverable error.
     */
    public Object toNativeRankCondition() throws FilterRankException;

    /**
     * See {@link #readNativeMeasureBasedFilterIntoEditor}. Generic contract
     * binding applies to this method.
     *
     * @param measureBasedConditionOptions The option abstraction class
     * into which condition characteristics from nativeMeasureBasedRankCondition
     * are written.
     *
     * @param nativeMeasureBasedRankCondition The native rank condition which
     * is queried and written to measureBasedConditionOptions.
     *
     * @throws FilterRankException Indicating an unrecoverable error.
     */
    public void readNativeMeasureBasedRankIntoEditor(MeasureBasedRankConditionAbstraction measureBasedConditionOptions,
                                                     Object nativeMeasureBasedRankCondition) throws FilterRankException;

    /**
     * Tells whether this strategy is able to create a data based rank
     * for the given value qualifier.
     *
     * @param valueId The value id of the value qualifier's value.
     *
     * @return True if a data based rank can be created for valueId,
     * false if not.
     */
    public boolean canCreateDataBasedRank(String valueId);

    /**
     * Reads a native condition back into its associated editor abstraction.
     *
     * @param nativeCondition The condition to be charged to a presentation
     * abstraction.
     *
     * @param validConditionTypesRegister A register of the valid condition types.
     *
     * @param originalFilterSettings The original filter settings.
     */
    void mapConditionToEditorAbstraction(FilterItem nativeCondition,
                                         Map validConditionTypesRegister,
                                         QueryFilterSettings originalFilterSettings);

    /**
     * Reads a native condition back into its associated editor abstraction.
     *
     * @param nativeCondition The condition to be charged to a presentation
     * abstraction.
     *
     * @param validConditionTypesRegister A register of the valid condition types.
     *
     * @param originalFilterSettings The original filter settings.
     */
    public void mapConditionToEditorAbstraction(DataItemStepMapping nativeCondition,
                                                Map validConditionTypesRegister,
                                                QueryFilterSettings originalFilterSettings);

    /**
     * Abstraction method. Allows for searching categories model-specific way
     * and returns the result in the form of a list.
     *
     * @return A list of the filterable categories.
     */
    public List prepareFilterableCategories() throws Exception;

    /**
     * Called by Controller when model has been released from processing
     * state.
     */
    void postCloseDialog();

}
