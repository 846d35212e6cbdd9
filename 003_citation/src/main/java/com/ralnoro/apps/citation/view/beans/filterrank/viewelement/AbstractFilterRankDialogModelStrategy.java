package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.BusinessQueryStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettingsProcessor;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.LocaleProvider;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.storage.valueprovider.ValueProviderUtil;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.util.LabelValueBean;

/**
 * I hold some of the data and methods generic between the different strategies: preparing the "applicable categories"
 * and reading the existing conditions of the query into their editors.
 */
abstract class AbstractFilterRankDialogModelStrategy implements FilterRankDialogModelStrategyInterface
{
	/**
	 * I am the constructor.
	 *
	 * @param dialogModel My dialog model.
	 * @param smgr My session scope manager.
	 */
	AbstractFilterRankDialogModelStrategy(BaseFilterRankDialogModel_ViewElement dialogModel,
		SessionScopeManager smgr)
	{
		// The strategy holds these references without copying them; the session scope manager may
		// be null, and the log and locale helpers below fall back when it is.
		_dialogModel = dialogModel;
		_smgr = smgr;
	}

	/*
	**
	** PLUMBING
	**
	*/
	/**
	 * I provide to my subclasses the session scope manager used. I may return null.
	 *
	 * @return My SessionScopeManager.
	 */
	protected SessionScopeManager getSessionScopeManager()
	{
		return _smgr;
	}

	/**
	 * I provide to my subclasses a reference to my dialog model.
	 *
	 * @return My dialog model.
	 */
	protected BaseFilterRankDialogModel_ViewElement getDialogModel()
	{
		return _dialogModel;
	}

	/*
	**
	** APPLICABLE CATEGORIES
	**
	*/
	/**
	 * Called before the filter & rank dialog actually opens. I create condition options for every category
	 * of the query's result items.
	 *
	 * @return The list of categories (a list of {@link CategoryBasedConditionOptions} that can have conditions attached to them.
	 *
	 * @exception Exception If an error occurs when the preparations are being executed.
	 */
	public List prepareFilterableCategories()
		throws Exception
	{
		List retList;
		List result;
		Iterator it;
		DataItem dataItem;
		CategoryBasedConditionOptions cbco;

		// Categories come from getQueryDefinition(), while extractFilters() reads
		// getCategoryFilterQueryDefinition(); the two can be different queries.
		result = getDialogModel().getQueryDefinition().getResultItems();
		if (result != null)
		{
			// Straighforward algorithm: go through the result, and for each category create condition options and return them
			retList = ListFactory.newList(result.size());
			for (it = result.iterator(); it.hasNext(); )
			{
				dataItem = (DataItem) it.next();
				// Only categories can have conditions attached to them
				if (!DataItemBean.isCategory(dataItem))
				{
					continue;
				}

				// Category: create options specific to this category
				cbco = new CategoryBasedConditionOptions(dataItem);
				initialize(cbco);
				retList.add(cbco);
			}
		}
		else
		{
			// A query with no result items yields an empty list rather than null.
			retList = ListFactory.newList(0);
		}

		return retList;
	}

	/**
	 * I am called when a condition options is created, to perform initializations specific the the
	 * subclass.
	 *
	 * @param cbco The options to perform context specific initialization.
	 */
	protected void initialize(CategoryBasedConditionOptions cbco)
	{
		// The locale is read each time an option is initialized, so options carry the locale
		// current at preparation time.
		cbco.setLocaleProvider(LocaleProvider.getInstance(getLocale()));
	}

	/*
	**
	** COLLABORATION WITH THE ACTION
	**
	*/
	/**
	 * I define a way for the action to tell me to charge a certain condition type. I am a callback for the action:
	 * generally, to charge a condition type, it is only necessary to do: {@code cbco.setConditionTypeCharged(conditionType, true);}
	 * Which is what I do.
	 *
	 * @param conditionType One of the CONDITION_TYPE_XYZ'
	 * @param cbco The condition options corresponding to this condition type.
	 * @param afe ActionErrors to add error messages, if any.
	 */
	public void chargeConditionType(String conditionType, CategoryBasedConditionOptions cbco, ActionErrors afe)
	{
		getLog().log(Log.DEBUG, "Performing default condition type processing for condition type [",
			conditionType, "].");
		cbco.setConditionTypeCharged(conditionType, true);
	}

	/**
	 * I am a callback to process the request to mark a (measure-) based filter with the new value
	 * passed as a parameter. The default implementation only logs the request.
	 *
	 * @param newValue The new 'isFormatted' value.
	 * @param cbco The options corresponding to the affected condition/category.
	 * @param afe Errors to be reported to the user, if any.
	 */
	public void processIsFormattedFilterChangeRequest(String newValue,
		CategoryBasedConditionOptions cbco, ActionErrors afe)
	{
		getLog().log(Log.DEBUG, "PROCESSING REQUEST TO CHANGE FILTER \"IS FORMATTED\" ATTRIBUTE.");
	}
	/*
	**
	** ADMINISTRATIVE CONDTIONS
	**
	*/

	/**
	 * I extract the filter settings of the category (and, if separate, measure) filter query definitions, map each
	 * condition to the editor abstraction responsible for it and read the conditions into those editors.
	 *
	 * @return The extracted query filter settings.
	 * @exception FilterRankException If a condition cannot be read into its editor.
	 */
	public QueryFilterSettings extractFilters()
		throws FilterRankException
	{
		BusinessQuery bq;
		QueryFilterSettings qfs;

		// The category filter query is the base: its result items drive the category map, and it
		// is processed first with the last argument true.
		bq = getDialogModel().getCategoryFilterQueryDefinition();

		// Extract the filter settings of the query itself so we know what to do with it. At the same time, and this is important:
		// we'll be able to know which UI abstraction is responsible for each condition, after we process both
		//
		qfs = QueryFilterSettingsProcessor.extractFilterSettings(bq, new QueryFilterSettings(), true);

		// If the measure-based filters are defined in a separate query definition, process it as well and assign whatever you find to the same data
		//
		if (getDialogModel().getMeasureFilterQueryDefinition() != bq)
		{
			// The comparison is by reference, so a distinct query object is read a second time
			// into the same settings, with the last argument false.
			qfs = QueryFilterSettingsProcessor.extractFilterSettings(getDialogModel().getMeasureFilterQueryDefinition(), qfs, false);
		}

		// Based on the settings, process each category
		List categories;

		// The result items are used for their size without a null check, so this query must have
		// result items here.
		categories = bq.getResultItems();

		boolean acceptMultipleImprecisionRules;
		HashMap categoryConditions;

		// Measure-based conditions are only mapped to editors when their creation is enabled and there is at most one of them
		acceptMultipleImprecisionRules = getDialogModel().isMeasureBasedFilterCreationEnabled() && (qfs.getMeasureBasedConditions().size() <= 1);
		categoryConditions = new HashMap(categories.size());

		// The loop order matters: FilterItems, then data item steps, then row steps, then column
		// steps. For query steps the first one to claim an abstraction keeps it, so row steps win
		// over column steps.
		for (Iterator its = qfs.getQueryFilterItems().iterator(); its.hasNext(); )
		{
			FilterItem fi = (FilterItem) its.next();

			if (!acceptMultipleImprecisionRules && FilterRankUtil.isMeasureBased(fi))
			{
				continue;
			}

			mapConditionToEditorAbstraction(fi, categoryConditions, qfs);
		}

		for (Iterator its = qfs.getDataItemStepConditions().iterator(); its.hasNext(); )
		{
			DataItemStepMapping dism;

			dism = (DataItemStepMapping) its.next();

			// Be equally permissive as in the FilterItem case
			if (!acceptMultipleImprecisionRules && dism.isMeasureBased())
			{
				continue;
			}

			mapConditionToEditorAbstraction(dism, categoryConditions, qfs);
		}

		// Query level filter steps are mapped to the measure-based filter or rank abstractions
		//
		for (Iterator iterator = qfs.getQueryRowFilterSteps().iterator(); iterator.hasNext(); )
		{
			BusinessQueryStepMapping qfsm;

			qfsm = (BusinessQueryStepMapping) iterator.next();

			// Be equally permissive as in the FilterItem case
			if (!acceptMultipleImprecisionRules && qfsm.isMeasureBased())
			{
				continue;
			}

			mapQueryConditionToEditorAbstraction(qfsm, categoryConditions, qfs);
		}

		for (Iterator iterator = qfs.getQueryColumnFilterSteps().iterator(); iterator.hasNext(); )
		{
			BusinessQueryStepMapping qfsm;

			qfsm = (BusinessQueryStepMapping) iterator.next();

			// Be equally permissive as in the FilterItem case
			if (!acceptMultipleImprecisionRules && qfsm.isMeasureBased())
			{
				continue;
			}

			mapQueryConditionToEditorAbstraction(qfsm, categoryConditions, qfs);
		}

		// Reading happens only after every condition is mapped, so each abstraction is read once,
		// with the single condition it ended up with.
		_readNativeFiltersIntoEditors(categoryConditions);

		return qfs;
	}

	/**
	 * I read each individual condition into the editor for which it is responsible. For the conditions that are "native" to the
	 * individual editors, I set their properties and values from the data (native structure) that I receive. Each individual editor
	 * must know its own data structure.
	 */
	private void _readNativeFiltersIntoEditors(Map categoryConditions)
		throws FilterRankException
	{
		Map.Entry entry;

		// HashMap entries come in no defined order, so editors must not rely on being read in a
		// given sequence.
		for (Iterator ite = categoryConditions.entrySet().iterator(); ite.hasNext(); )
		{
			entry = (Map.Entry) ite.next();

			Object abstraction;
			Object nativeCondition;

			abstraction = entry.getKey();
			nativeCondition = entry.getValue();

			// Abstractions of other types, and category conditions that are neither FilterItem nor
			// DataItemStepMapping, are passed over without any effect.
			if (abstraction instanceof CategoryBasedConditionOptions)
			{
				CategoryBasedConditionOptions cbco;

				cbco = (CategoryBasedConditionOptions) abstraction;
				// Category abstraction: determine native or generic filter type

				if (nativeCondition instanceof FilterItem)
				{
					readNativeCategoryConditionIntoEditor(cbco, (FilterItem) nativeCondition);
				}
				else if (nativeCondition instanceof DataItemStepMapping)
				{
					readNativeCategoryConditionIntoEditor(cbco, (DataItemStepMapping) nativeCondition);
				}
			}
			else if (abstraction instanceof MeasureBasedFilterConditionAbstraction)
			{
				// Measure-based filter, delegate to subclass method
				readNativeMeasureBasedFilterIntoEditor((MeasureBasedFilterConditionAbstraction) abstraction, nativeCondition);
				// Signal where we found the condition
				getDialogModel().setMeasureBasedConditionType("CONDITION_TYPE_FILTER");
			}
			else if (abstraction instanceof MeasureBasedRankConditionAbstraction)
			{
				// Measure-based rank, delegate to subclass method
				readNativeMeasureBasedRankIntoEditor((MeasureBasedRankConditionAbstraction) abstraction, nativeCondition);
				// Signal where we found the condition
				getDialogModel().setMeasureBasedConditionType("CONDITION_TYPE_RANK");
			}
		}
	}

	/**
	 * I map a query level filter step to the measure-based filter or rank abstraction of the {@link #getDialogModel()},
	 * unless that abstraction already has a condition. Steps that stay unmapped are added to the unaccounted filters.
	 *
	 * @param mapping The query step mapping to process.
	 * @param filterMappings The map of editor abstractions to their native conditions.
	 * @param qfs The query filter settings, collecting the unaccounted filters.
	 */
	protected void mapQueryConditionToEditorAbstraction(BusinessQueryStepMapping mapping, Map filterMappings, QueryFilterSettings qfs)
	{
		StepInterface admin;

		admin = mapping.getStep();
		if (admin instanceof BusinessQueryDataBasedFilter)
		{
			// Route to data based filter
			if (!filterMappings.containsKey(getDialogModel().getMeasureBasedFilterAbstraction()))
			{
				filterMappings.put(getDialogModel().getMeasureBasedFilterAbstraction(), mapping);
			}
		}
		else if (admin instanceof BusinessQueryRankFilter)
		{
			if (!filterMappings.containsKey(getDialogModel().getMeasureBasedRankAbstraction()))
			{
				filterMappings.put(getDialogModel().getMeasureBasedRankAbstraction(), mapping);
			}
		}

		// This test finds any step that was not placed: its abstraction was already taken, or the
		// step is neither a data-based filter nor a rank filter. containsValue scans every map
		// value.
		if (!filterMappings.containsValue(mapping))
		{
			qfs.getUnaccountedFilters().add(mapping);
		}
	}

	/**
	 * I take the list representing the items put on an axis and select the matching entries of the abstraction's
	 * axis information.
	 *
	 * @param abstraction The measure-based condition abstraction.
	 * @param axisItems The axis items: constant expressions, string expressions or data items.
	 */
	protected void initAxisSelections(MeasureBasedConditionAbstraction abstraction, List axisItems)
	{
		if (axisItems == null)
		{
			return;
		}

		// Items of any other type are skipped
		//
		FilterAxisInfo axisInfo;

		axisInfo = abstraction.getAxisInfo();

		// Each item selects the first still unselected level that contains it, so the order of
		// axisItems decides which level each item lands in.
		for (Iterator it = axisItems.iterator(); it.hasNext(); )
		{
			Object sliceItem;
			String levelEntry;

			sliceItem = it.next();
			levelEntry = null;

			try
			{
				if (sliceItem instanceof ConstantExpressionInterface)
				{
					levelEntry = ((ConstantExpressionInterface) sliceItem).getValue();
				}
				else if (sliceItem instanceof StringExpression)
				{
					levelEntry = ((StringExpression) sliceItem).getText();
				}
				else if (sliceItem instanceof DataItem)
				{
					levelEntry = ((DataItem) sliceItem).getID();
				}
				else
				{
					continue;
				}
			}
			//
			// ERROR CASE : Some inputs may be of the wrong type. Skip them.
			//
			catch (Exception e)
			{
				// An item whose value cannot be read is skipped; the remaining items are still
				// processed.
				continue;
			}

			// Only string expressions that match no level get a synthetic entry; unmatched
			// constants and data items are dropped.
			if (!setMatchingLevelSelection(axisInfo, levelEntry) && (sliceItem instanceof StringExpression))
			{
				//
				// No match: add the non-existent entry as a member of a level, so that the UI can show it
				//
				addSelectedEntryKeyToAxisLevels(levelEntry, axisInfo);
			}
		}

	}

	/**
	 * I am responsible for checking an axis configuration to see if it matches the key passed as an argument. If a match occur,
	 * I set the selected entry of the first level without a selection that contains the key.
	 *
	 * @param axisInfo The axis information as it has been captured originally, for some previously existing filter.
	 * @param levelKey An entry to match against the different levels ; a match sets the selected entry to the entry's key.
	 * @return Whether a match was found.
	 */
	static boolean setMatchingLevelSelection(FilterAxisInfo axisInfo, String levelKey)
	{
		FilterAxisInfo.AxisLevel[] axisLevels;
		FilterAxisInfo.AxisLevel axisLevel;
		LabelValueBean[] entries;
		boolean result = false;

		axisLevels = axisInfo.getAxisLevels();
		for (int levelIndex = 0; levelIndex < axisLevels.length; levelIndex++)
		{
			axisLevel = axisLevels[levelIndex];

			// Skipping selected levels lets a repeated key fill the next level. Example: two
			// levels both containing "East", keys "East" then "East": the first call selects level
			// 0, the second level 1.
			if (axisLevel.getSelectedEntryValue() != null)
			{
				// Selection was already set, so this level is left alone
				continue;
			}

			entries = axisLevel.getEntries();

			for (int i = 0; i < entries.length; i++)
			{
				if (CommonUtils.equalsConsiderNull(levelKey, entries[i].getValue()))
				{
					axisLevel.setSelectedEntryValue(levelKey);
					result = true;
					break;
				}
			}

			// At most one level receives a selection per call; a key found in several levels only
			// goes to the first unselected one.
			if (axisLevel.getSelectedEntryValue() != null)
			{
				// Found: only one level gets the selection
				break;
			}
		}

		return result;
	}

	/**
	 * I am called to add an entry that is not in the current value set of an axis. If a level with the
	 * selection label exists, the entry is added in first position of its entries; otherwise a new level with
	 * the entry selected is added in first position of the axis levels.
	 *
	 * @param levelKey The entry key to add.
	 * @param axisInfo The axis information to change.
	 */
	protected void addSelectedEntryKeyToAxisLevels(String levelKey, FilterAxisInfo axisInfo)
	{
		FilterAxisInfo.AxisLevel[] axisLevels;
		String axisLabel;
		boolean foundLevel;

		// Levels are matched on this formatted text with an empty argument, so a level created
		// under another locale's wording is not recognized and a second level is made.
		axisLabel = getResourceBundle().processFormat("rankAndFilter.measure.based.condition.axis.item." +
			"selection.label.fmt.txt", "");
		foundLevel = false;

		axisLevels = axisInfo.getAxisLevels();
		for (int i = 0; i < axisLevels.length; i++)
		{
			FilterAxisInfo.AxisLevel axisLevel;
			LabelValueBean[] selEntries;
			String entryLabel;

			axisLevel = axisLevels[i];

			// Every level must have a non-null label, since equals is called on it.
			if (!axisLevel.getLabel().equals(axisLabel))
			{
				continue;
			}

			// With this approach we will always have the entry added at the beginning (no _ordering / ranking_)
			selEntries = axisLevel.getEntries();
			LabelValueBean[] newList;

			// The key is put first and the rest shift by one. Example: entries [a, b] become [key,
			// a, b]. In this branch only the entries change; the level's selection is left as it
			// was.
			newList = new LabelValueBean[selEntries.length + 1];
			entryLabel = ValueProviderUtil.getLabelFor(levelKey);
			newList[0] = new LabelValueBean(entryLabel, levelKey);
			for (int j = 1; j <= selEntries.length; j++)
			{
				newList[j] = selEntries[j - 1];
			}
			axisLevel.setEntries(newList);

			// Level with the selection label found
			foundLevel = true;
			break;
		}

		if (!foundLevel)
		{
			LabelValueBean[] levelEntries;
			FilterAxisInfo.AxisLevel newLevel;

			// There is no level with the selection label. Create a new level, in first position, and add it
			// to the list of known axes
			newLevel = new FilterAxisInfo.AxisLevel();
			newLevel.setLabel(axisLabel);
			// A new level starts with the key as both its only entry and its selection.
			newLevel.setSelectedEntryValue(levelKey);

			levelEntries = new LabelValueBean[1];
			levelEntries[0] = new LabelValueBean(ValueProviderUtil.getLabelFor(levelKey), levelKey);
			newLevel.setEntries(levelEntries);
			//
			// NOTE: this is completely not scalable.
			//
			addAxisLevel(axisInfo, newLevel);
		}

	}

	// Inserts the new level in first position of the axis levels
	private void addAxisLevel(FilterAxisInfo axisInfo, FilterAxisInfo.AxisLevel newLevel)
	{
		FilterAxisInfo.AxisLevel[] axisLevels;
		FilterAxisInfo.AxisLevel[] resizedList;

		axisLevels = axisInfo.getAxisLevels();

		// Every insertion copies the whole level array to put the new level at index 0.
		resizedList = new FilterAxisInfo.AxisLevel[axisLevels.length + 1];
		resizedList[0] = newLevel;
		for (int i = 1; i <= axisLevels.length; i++)
		{
			resizedList[i] = axisLevels[i - 1];
		}

		axisInfo.setAxisLevels(resizedList);
	}

	/**
	 * I process the {@link FilterAxisInfo.AxisLevel} selections to extract members that
	 * qualify / disqualify/ slice a measure.
	 *
	 * @param axisInfo The axis abstraction containing a representation of all the current selections.
	 * @return The list of qualifiers: the measure data item for the measures level, and a string expression
	 * for each other level with a selection.
	 * @see FilterAxisInfo.AxisLevel
	 */
	protected List extractMeasureQualifiers(FilterAxisInfo axisInfo)
	{
		FilterAxisInfo.AxisLevel[] axisLevels;
		List measureQualifiers;
		String dataItemId;
		DataItem dataItem;

		axisLevels = axisInfo.getAxisLevels();
		// Qualifiers follow level order. Example: levels measures, Region = "East", City
		// unselected give [measure data item, string expression "East"].
		measureQualifiers = new ArrayList(axisLevels.length);

		for (int j = 0; j < axisLevels.length; j++)
		{
			FilterAxisInfo.AxisLevel axisLevel;

			axisLevel = axisLevels[j];
			if (FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(axisLevel.getLevelUniqueName()))
			{
				// The measures level always adds one element, whatever the lookup returns.
				dataItemId = axisLevel.getSelectedEntryValue();

				// The measures level is resolved to its data item
				dataItem = (DataItem) DataUtils.findBusinessItemByInterModelId(dataItemId, getDialogModel().getMeasureDataItems());
				measureQualifiers.add(dataItem);
			}
			else
			{
				// Add the selected entry, if any, as a string expression
				String entry;

				entry = axisLevels[j].getSelectedEntryValue();
				// Null, empty or whitespace-only selections add nothing, so the list can be
				// shorter than the level count.
				if (!CommonUtils.isEmptyOrWhiteSpace(entry))
				{
					measureQualifiers.add(OlapFilterExpressionFactory.newStringExpression(entry));
				}
			}
		}

		return measureQualifiers;
	}

	/**
	 * I am similar to {@link #extractMeasureQualifiers(FilterAxisInfo)}, for _the_ measure case.
	 *
	 * @param axisInfo The axis info to extract the measure from.
	 * @return The measure selected in the measures level, or null if there is no measures level.
	 */
	protected DataItem extractMeasure(FilterAxisInfo axisInfo)
	{
		FilterAxisInfo.AxisLevel axisLevel;
		DataItem measure;

		// Only the first measures level is used if several exist.
		axisLevel = _findMeasureLevel(axisInfo);

		if (axisLevel == null)
		{
			//
			// Unfinished dialog state
			//
			return null;
		}

		measure = (DataItem) DataUtils.findBusinessItemByInterModelId(axisLevel.getSelectedEntryValue(), getDialogModel().getMeasureDataItems());

		return measure;
	}

	/**
	 * I am responsible for identifying the measures level, if any. I return null otherwise.
	 *
	 * @param axisInfo The axis information where measures are to be found
	 * @return The measures axis level; null otherwise.
	 */
	private FilterAxisInfo.AxisLevel _findMeasureLevel(FilterAxisInfo axisInfo)
	{
		FilterAxisInfo.AxisLevel axisLevels[];
		FilterAxisInfo.AxisLevel measuresLevel = null;
		FilterAxisInfo.AxisLevel oneAxisLevel;

		axisLevels = axisInfo.getAxisLevels();

		for (int i = 0; i < axisLevels.length; i++)
		{
			oneAxisLevel = axisLevels[i];

			if (FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(oneAxisLevel.getLevelUniqueName()))
			{
				measuresLevel = oneAxisLevel;
				break;
			}
		}

		return measuresLevel;
	}

	/*
	**
	** PLUMBING
	**
	*/
	/**
	 * I provide my log: the session scope one, or one without session if there is no session scope manager.
	 *
	 * @return My log.
	 */
	protected Log getLog()
	{
		return (getSessionScopeManager() != null) ? getSessionScopeManager().getLog(this) : SessionScopeManager.getLogWOSession(this);
	}

	/**
	 * I am a shortcut to get the current {@link Locale}. I return the current locale, or if it is
	 * not available (no session scope manager), the JVM's default locale.
	 *
	 * @return The current locale.
	 */
	protected Locale getLocale()
	{
		return (getSessionScopeManager() != null) ? getSessionScopeManager().getLocale() : Locale.getDefault();
	}

	/**
	 * I am a shortcut to get the L10N instance for the current locale.
	 *
	 * @return The L10N instance.
	 */
	protected L10N getResourceBundle()
	{
		return L10N.getL10N(getLocale());
	}

	/*
	**
	** STATIC HELPERS
	**
	*/
	/**
	 * I am called when a new set needs to have items arrayed into the OLAP expression notation.
	 * I return the corresponding array (NEVER NULL).
	 *
	 * @return The expression array that maps to the collection argument.
	 */
	static ExpressionInterface[] collectionToExpressionArray(Collection collection)
	{
		ExpressionInterface[] expressionArray;

		if (CommonUtils.isEmpty(collection))
		{
			expressionArray = new ExpressionInterface[0];
		}
		else
		{
			// Every element must be an ExpressionInterface, or toArray throws ArrayStoreException.
			expressionArray = (ExpressionInterface[]) collection.toArray(new ExpressionInterface[collection.size()]);
		}

		return expressionArray;
	}

	/**
	 * I am a shortcut to process a filter options abstraction to find its corresponding data item.
	 *
	 * @param cbco My parameter (the category options)
	 * @return The corresponding {@link DataItem}, or null.
	 *
	 */
	protected DataItem getDataItem(CategoryBasedConditionOptions cbco)
	{
		// The category ID is resolved against getQueryDefinition()'s result items, the same list
		// prepareFilterableCategories() drew the categories from.
		return (DataItem) DataUtils.findBusinessItemByInterModelId(
			cbco.getCategoryId(), getDialogModel().getQueryDefinition().getResultItems());
	}

	public void postCloseDialog()
	{
	}

	/*
	**
	** MEMBERS
	**
	*/
	private BaseFilterRankDialogModel_ViewElement _dialogModel;

	private SessionScopeManager _smgr;
}
