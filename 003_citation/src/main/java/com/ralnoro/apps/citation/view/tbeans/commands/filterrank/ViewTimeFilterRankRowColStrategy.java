/*
 * Decides whether the cross-tab row or column rank/filter menu action is offered for a clicked
 * report element, and sets that action up to open the rank/filter dialog. The constructor fixes
 * the action type and the axis. initialize registers dynamic value providers for axisIndex and
 * tupleIndex. initializeAction then marks those attributes visible, dynamic, unencoded and
 * external, and adds the label and dialog attributes. getActionStatus goes from the filter to the
 * visual adapter and its business query. For multidimensional tables it goes on to the clicked
 * tuple's measure, using _findMeasure and findDataItem to find the matching data item.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.filterrank;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.strategies.BaseActionStrategy;
import com.ralnoro.actionprovider.util.olap.OLAPActionUtil;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * ViewTimeFilterRankRowColStrategy:  this strategy is for enabling/disabling the cross tab row rank/filter
 *                                    and cross tab column rank/filter menu items depending on whether the 
 *                                    row or column data item that the menu item is raised on is rankable
 *
 */
public class ViewTimeFilterRankRowColStrategy extends BaseActionStrategy
{
	
	
	
	/**
	 * Only the rank constant is tested in initializeAction. Any other action type, including the
	 * filter one, gets the filter label and condition.
	 */
	public static final String RS_CONTEXTUAL_FILTER_ACTION = "RS_CONTEXTUAL_FILTER_ACTION";
    public static final String RS_CONTEXTUAL_RANK_ACTION = "RS_CONTEXTUAL_RANK_ACTION";
	
    // true if called for row, false if called for col
	private boolean _forRows;
	
	// filter or rank
	private String _actionType;
	
	/**
	 * actionType chooses between the rank and filter variants, and forRows chooses between the row
	 * and column label text.
	 */
	public ViewTimeFilterRankRowColStrategy(String actionType, boolean forRows)
	{
		super(false, new OLAPActionUtil());
		_actionType = actionType;
		_forRows = forRows;
	}

	/**
	 * @see com.ralnoro.actionprovider.strategies.BaseActionStrategy#initialize()
	 */
	protected void initialize()
	{
		super.initialize();
		
		// These names match the attributes made dynamic in initializeAction, so their values come
		// from the util object at run time rather than being fixed at setup.
		addDynamicValueInfo("axisIndex", "getStringAxisIndexFromTupleElement", getUtilObject(), null);
		addDynamicValueInfo("tupleIndex", "getStringTupleIndex", getUtilObject(), null);
	}

	public void initializeAction(BaseAction action, String id, Locale l)
	{
		super.initializeAction(action, id, l);
		String actionType = _actionType;
		action.setActionType(actionType);
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		
		L10N l10nEnv = L10N.getL10N( l );
		
		
		String resourceKey = null;
		String xtIvCondition = null;
		
		// Example: RS_CONTEXTUAL_RANK_ACTION with forRows false yields the crosstab column rank
		// label and the condition mr. A null or unknown type falls to the filter branch.
		if (RS_CONTEXTUAL_RANK_ACTION.equals(actionType))
		{
			// rank factory
			if (_forRows)
			{
				resourceKey = "rankAndFilter.dialog.rank.crosstab.row.txt";
			}
			else
			{
				resourceKey = "rankAndFilter.dialog.rank.crosstab.column.txt";
			}
			xtIvCondition = "mr";
		}
		else
		{
			// filter factory
			if (_forRows)
			{
				resourceKey = "rankAndFilter.dialog.filter.crosstab.row.txt";
			}
			else
			{
				resourceKey = "rankAndFilter.dialog.filter.crosstab.column.txt";
			}
			xtIvCondition = "mf";
		}
		
		
		// mark this as an external action
		((HttpAction)action).setExternal( true );
		
		// The label is resolved through L10N for the locale passed in, once, when the action is
		// set up.
		ActionUtil.assignConstantAttribute(action, "Label", l10nEnv.getString( resourceKey ) );
		ActionUtil.assignConstantCustomAttribute(action, "xtIvCondition", xtIvCondition);
		ActionUtil.makeAttributeVisible(action, "xtIvCondition", true);
		// the tuple index is a visible, dynamic attribute
		action.putValue("tupleIndex", null);
		// Each attribute is put with a null value before its descriptor is fetched. The ad
		// variable is later reused for axisIndex, so each pair of setSupplementalProperty calls
		// applies to the descriptor fetched just above it.
		AttributeDescriptorInterface ad = action.getAttributeDescriptor("tupleIndex");
		ActionUtil.makeAttributeVisible(action, "tupleIndex", true);
		ActionUtil.makeAttributeDynamic(action, "tupleIndex", true);
		
		// do not encode the value and mark it as external
		ad.setSupplementalProperty("ENCODE", false);
		ad.setSupplementalProperty("EXTERNAL", true);
		// the axis index is a visible, dynamic attribute
		action.putValue("axisIndex", null);
		ad = action.getAttributeDescriptor("axisIndex");
		ActionUtil.makeAttributeVisible(action, "axisIndex", true);
		ActionUtil.makeAttributeDynamic(action, "axisIndex", true);
		
		// do not encode the value and mark it as external
		ad.setSupplementalProperty("ENCODE", false);
		ad.setSupplementalProperty("EXTERNAL", true);
		
		
		// Set up the necessary attributes that will be used for the filter/rank dialog

		// set the dialog command 
		ActionUtil.assignCustomAttribute(action, "dialogCommand", "openDialog");
		
		//The following will make the generated attribute hidden
		ActionUtil.assignConstantHiddenAttribute(action, "Target", null);

		// The hidden cwDlg attributes carry the dialog URL, the dialog name and the features key
		// that together identify the rank/filter dialog.
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl", "launchFilterRank.do");

		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", "cwDialogManager.RANK_FILTER");
		
		// key of the dialog features
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.RANK_FILTER");
	}

    /**
     * Returns 0 when the action is enabled, 16 otherwise.
     */
    public int getActionStatus(BaseAction action, ActionSupportFilter filter)
    {
        // The status starts disabled and becomes 0 only once a DataSelection is found. Every early
        // return keeps 16.
        int status = 16;

        VisualAdapterInterface vai = null;
        try
        {
            // A lookup failure is logged and then treated like a missing adapter.
            vai = ReportElementActionManager.findReportElementAdapter(filter);
        }
        catch(Exception ex)
        {
            _getLog().log(Log.ERROR, ex);
        }


        if (vai == null)
        {
            return status;
        }


        // If the view element is not a DataViewElement, ds stays null and the check below disables
        // the action. A business query that is not a DataSelection disables it immediately.
        ViewElement myViewElement = vai.getViewElement();
        DataSelection ds  = null;

        // Attempt to retrieve the Data Selection from the ViewElement, and ensure that
        // the ViewElement is a DataViewElement.

        if (myViewElement instanceof  DataViewElement )
        {
            DataViewElement dataViewElement = (DataViewElement)myViewElement;
            BusinessQuery bq = CitationReport.getBusinessQuery(dataViewElement);

            if ( bq instanceof DataSelection )
                ds = (DataSelection)bq;
            else
                return status;
        }


        // Exit if we can't retrieve the Data Selection...
        //
        if (ds == null)
        {
            return status;
        }


        // Adapters other than MDTableAdapter stay enabled here. So does an MDTableAdapter whose
        // filter has no tupleElement attribute.
        status = 0;
        if (vai instanceof MDTableAdapter)
        {
            MDTableAdapter mdTableAdapter = (MDTableAdapter) vai;
            if (filter.containsAttributeNamed("tupleElement"))
            {
                // When a tuple element was clicked, the action is disabled again. It is re-enabled
                // only if the tuple holds a measure that maps to a measure data item that is not a
                // percent of total. Any exception during that search leaves the status at 16.
                status = 16;

                TupleElementInterface myTupleElement = (TupleElementInterface)filter.getAttribute("tupleElement");

                try
                {
                    TupleElementInterface[]  tupleElements = null;
                    TupleElementInterface  measureTupleElement = null;

                    // The search covers the elements that getElements(0, -1) returns for the
                    // clicked element's tuple, not just the clicked element itself.
                    tupleElements = myTupleElement.getTuple().getElements ( 0, -1 );

                    // Now retrieve the Tuple Element that is the Measure.
                    measureTupleElement = _findMeasure (tupleElements);

                    if (measureTupleElement != null)
                    {
                        DataItem measureDataItem = findDataItem( measureTupleElement, ds, mdTableAdapter.getTableModelAdapter() );

                        if (measureDataItem != null)
                        {
                            if ( (DataItemWrapper.isMeasure ( measureDataItem )) &&
                                    ((DataItemWrapper.isPercentOfTotal(measureDataItem)) == false))
                            {
                                status = 0;
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }
        return status;
    }


    // Utility function to retrieve the Measure Tuple Element from the set of Tuple Elements.
    //
    private static TupleElementInterface _findMeasure (TupleElementInterface[] pTupleElements )
    {
        // Types are compared by their string forms, and the first measure element found is
        // returned. An element whose type lookup throws OLAPException is skipped. Null comes back
        // when no element qualifies or when isNotEmpty rejects the array.
        TupleElementInterface returnValue = null;

        if (CommonUtils.isNotEmpty(pTupleElements))
        {
            for (TupleElementInterface tupleElement : pTupleElements)
            {
                try
                {
                    if (  (TupleElementType.MEASURE.toString()).equals( (tupleElement.getType()).toString() )  )
                    {
                        returnValue = tupleElement;
                        break;
                    }
                }
                catch (OLAPException olapException)
                {
                }
            }
        }
        return returnValue;
    }


    // Utility function to retrieve the Data Item that matches the given Tuple Element.
    //
    private static DataItem findDataItem( TupleElementInterface tupleElement, DataSelection dataSelection, OLAPDataSetInterface olapdsi )
    {
        // OLAP structures are resolved by the adapter call, and relational ones by searching the
        // result items for the tuple's role. Any exception, or a structure that is neither OLAP
        // nor relational, returns null.
        DataItem returnValue = null;
        try
        {
            StructureOfData structure = dataSelection.getStructure();
            if ( structure.isOLAP() )
            {
                returnValue = BusinessQueryToOLAPDataSetAdapter.findDataItem( dataSelection, olapdsi, tupleElement, 1);
            }
            else if ( structure.isRelational() )
            {
                AxisInterface axisInterface = tupleElement.getTuple().getAxis();

                Role role = Role.COLUMN;
                // Axis number 1 maps to the ROW result items, and every other axis number maps to
                // COLUMN.
                if (axisInterface.getAxisNumber() == 1)
                {
                    role = Role.ROW;
                }

                List results = dataSelection.getResultItems(role);
                if (results == null)
                {
                    return null;
                }

                // A measure element is matched by label, and only against result items that are
                // measures. equalsConsiderNull decides equality, and the first match is returned.
                if ( (TupleElementType.MEASURE.toString()).equals( (tupleElement.getType()).toString() ) )
                {
                    String measureLabel = tupleElement.getLabel();
                    Iterator iterator = results.iterator();

                    while ( iterator.hasNext() )
                    {
                        DataItem dataItem = (DataItem)iterator.next();
                        if ( DataItemWrapper.isMeasure(dataItem) )
                        {
                            String dataItemLabel = dataItem.getLabel();
                            if ( CommonUtils.equalsConsiderNull(dataItemLabel, measureLabel) )
                            {
                                returnValue = dataItem;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    int ordinal = axisInterface.getDimensionNames().length;
                    TupleElementInterface[] tupleElements = tupleElement.getTuple().getElements(0, -1);

                    // resultsIndex starts at -1 and adds each element's span. Example: spans 1, 1,
                    // 1 give 2. With three dimension names and at least three result items,
                    // results.get(2) is returned. An index below 0, or one not below both the
                    // dimension count and the result count, returns null.
                    int resultsIndex = -1;
                    int len = tupleElements.length;

                    for (int i = 0; i < len; i++)
                    {
                        resultsIndex += tupleElements[i].getSpan();
                    }


                    if (resultsIndex >= 0 && resultsIndex < ordinal)
                    {
                        if (resultsIndex < results.size())
                        {
                            returnValue = (DataItem)results.get(resultsIndex);
                        }
                    }
                }
            }
        }
        catch( Exception e )
        {
        }

        return returnValue;
    }


    /**
     * Returns the log.
     */
    protected Log _getLog()
    {
        // Always logs without a session; no request is consulted.
        return SessionScopeManager.getLogWOSession(this);
    }
}
