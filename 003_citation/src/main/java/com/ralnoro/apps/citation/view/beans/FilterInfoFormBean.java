package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.DataInfoHandler;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.filters.FilterValueFormatter;
import com.ralnoro.dataselectors.filters.RB;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.data.DataItemRoleProviderFactory;
import com.ralnoro.report.render.data.DefaultDataItemRoleProviderFactory;
import com.ralnoro.report.render.data.DefaultDataUtil;
import com.ralnoro.swing.models.AppliedFiltersUtil;
import com.ralnoro.swing.models.DataItemRoleProvider;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form bean for the Filter Info page. It builds the HTML text of the filters that apply to one
 * visual element.
 */
public final class FilterInfoFormBean extends ActionForm
{
    public static final long serialVersionUID = 420L;

    /**
     * The selected VisualElement for this form.
     */
    private VisualElement _element;

    /**
     * Whether the data is in view mode (true) or edit mode (false).
     */
    private boolean _isViewMode;

    /**
     * The Locale for which values in this form bean should be localized.
     */
    private Locale _locale;

    /**
     * For a given VisualElement, this returns the appropriate data description string.
     */
    private String _dataDescription;
    
    /**
     * The text for "AND" operators that will be inserted in the list of filters.
     */
    private String _ANDText;
    
    /**
     * Internal constant for line break.
     */
    private static final String LINE_BREAK = "<br>";
    
    /**
     * The list of filters that will shown on the Filter Info page.
     */
    List filterList = ListFactory.newList();
    
    /*
     * The role provider factory for applied filters.
     */
    private DataItemRoleProviderFactory _appliedFiltersRoleProviderFactory = null;

    /**
     * Populate the form for the supplied VisualElement.
     * 
     * @param setAllModes - true if the form is shown in view mode
     * @param ssm - session scope manager used to access data
     * @return ActionMessage an optional message to show the user
     */
    public ActionMessage populateFilterInfo( boolean setAllModes, SessionScopeManager ssm )
    {
        // setVisualElement must be called first; a null element fails at the report check below.
        // The returned message is always null.
        ActionMessage msg = null;
        
        
        // ensure that SASReport is set for the form
        if ( _element.getSASReport() == null )
        {
            // this might be an SDW user's fault for not setting the report in this form
            // before attempting accessing data
            throw new IllegalStateException( "No SASReport has been set for this form" );
        }

        _isViewMode = setAllModes;

        _locale = ssm.getLocale();
        // The description is computed once here and cached for getDataDescription.
        // getDataSourceName, by contrast, is recomputed on every call.
        _dataDescription = getDataSourceDescription(); 
        // The localized AND label serves both as the separator between filter groups and as the
        // marker getFilterList matches with equals. Until this runs it is null, and so is the
        // locale.
        _ANDText = RB.getStringResource("Util.", "Boolean.AND.Label.txt", _locale);
     

        return msg;
    }

    /**
     * Left empty so the values set by populateFilterInfo survive across requests.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // for performance reasons, we may not populate all relevant fields (e.g., edit) for the form
    }

    /**
     * Always returns an empty error list.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors(); // should not have any errors
        return errors;
    }

    public void setVisualElement(VisualElement element)
    {
        _element = element;
    }

    public boolean isTable()
    {
        return (_element instanceof Table);
    }

    /**
     * Return whether or not the VisualElement is associated with an OLAP data source.
     *
     */
    public boolean isOLAP()
    {
    	// Returns false for a null element or an element with no business query.
    	if (_element != null)
    	{
    		BusinessQuery bQuery = CitationReport.getBusinessQuery(_element);
    		if (bQuery != null)
    		{
    			return DataUtils.isOLAP(bQuery.getBusinessModel());
    		}
    	}

    	return false;
    }

    public boolean isViewMode()
    {
        return _isViewMode;
    }

     
    /**
     * Return the role provider factory for applied filters.
     * 
     * @return the role provider factory for applied filter
     */
    private DataItemRoleProviderFactory _getAppliedFiltersDataItemRoleProviderFactory()
    {
        // Created lazily, once per bean.
        if ( _appliedFiltersRoleProviderFactory == null )
        {
            _appliedFiltersRoleProviderFactory = new DefaultDataItemRoleProviderFactory();
        }
        return _appliedFiltersRoleProviderFactory;
    }
    
    /**
     * Transform filter string name into form that makes sense for WRS Web Studio
     *
     * @param mainBQ
     * @param sectionBQ
     * @param filterL
     * @param newFilterL
     */
    private void transformFilterText(BusinessQuery mainBQ, BusinessQuery sectionBQ, List filterL, List newFilterL)
    {
		// Parentheses are added only when the section query differs from the main one and the
		// output already holds filters. For example, ["A", "AND", "B"] becomes ["(A", "AND",
		// "B)"], and a single ["A"] becomes ["(A)"].
		boolean addParens = sectionBQ != mainBQ && !newFilterL.isEmpty();
        WRSAppliedFiltersTransform transform = new WRSAppliedFiltersTransform(1);
        transform.setBusinessModel(sectionBQ.getBusinessModel());
        List newList = new ArrayList();
        for (int i = 0; i < filterL.size(); i++)
        {
            String filterS = transform.transform((String)filterL.get(i)).toString();
            if(addParens) {
	            if(i == 0)
	                filterS = "(" + filterS;
	        	if(i == (filterL.size()-1))
	                filterS = filterS + ")" ;
            }
            newList.add(filterS);
        }
        // New filters go to the front of the list, so later calls come first in the result.
        newFilterL.addAll(0, newList);     
    }
    /**
     * Filters are extracted again on every call. The AND label is padded with one space on each
     * side. A String[] adds parts[0] and parts[1] followed by <br>; an array with fewer than two
     * parts adds only <br>. Empty strings and other types are skipped.
     */
    public String getFilterList()
    {        
        List myfilterlist = extractFilters();    	
    	StringBuffer filters = new StringBuffer();
    	if ( myfilterlist != null  && myfilterlist.size() > 0 )
		{
			int size = myfilterlist.size();
			for ( int i = 0; i < size; i++ )
			{
				Object o = myfilterlist.get(i);
				if ( o instanceof String && ((String)o).length() > 0 )
				{
					String filter = (String)o;
					if(filter.equals(getANDText()))
					  filters.append(" ");
					filters.append(filter);
					if(filter.equals(getANDText()))
					  filters.append(" ");
				}
				else if ( o instanceof String[] )
				{
					String[] parts = (String[])o;
					if ( parts.length > 1 )
					{
						filters.append(parts[0]);
						filters.append(parts[1]);
					}

					// each filter group ends with a line break
					filters.append(LINE_BREAK);
				}
			}
		}
        
        String result = filters.toString();
    	// An empty or whitespace-only result is replaced by the localized "no filters applied"
    	// text.
    	if ( result.trim().length() == 0 )
		{
			result = com.ralnoro.swing.models.RB.getStringResource( "AppliedFiltersUtil.", "noFiltersApplied.txt", _locale );
		}        
    	return result;
    }
    
    
    /**
     * Retrieve the filter data for the selected visual element.  
     * @return the filter lists
     */
    private List extractFilters()
    {
        List filterList = new LinkedList();

        BusinessQuery mainBQ = CitationReport.getBusinessQuery(_element);
        DataItemRoleProvider dataItemRoleProvider = _getAppliedFiltersDataItemRoleProviderFactory().newDataItemRoleProvider( _element );

        BusinessQuery sectionBQ = CitationReport.getBusinessQuery(_element.getSection());
        
        // For OLAP, only the current Section Query is considered
        //
        // For relational, also need to get filters from parent section query
        // and table
        
        extractFiltersFromQuery(mainBQ, mainBQ, dataItemRoleProvider, filterList);

        // for OLAP, we don't have hierarchical sections, so no need to consider parent queries
        if (!isOLAP())
        {
            // Because each group is inserted at the front, the final order is slicers, section,
            // parent, then main, with the AND label between non-empty groups.
            BusinessQuery parentBQ = mainBQ.getParentQuery();

            // if the parent BQ hasn't showed up in the section list, then it must be a parent table BQ
            if(parentBQ != null && parentBQ != sectionBQ)
            {
                // The parent query is skipped when it is the section query, which is added below;
                // this avoids listing the same filters twice.
                extractFiltersFromQuery(parentBQ, parentBQ, dataItemRoleProvider, filterList);
            }
        }
        
        // A null role provider lets hidden filters through. Passing mainBQ as the main query makes
        // the section group parenthesized when it differs.
        extractFiltersFromQuery(mainBQ, sectionBQ, null, filterList);
        
        // All slicer filters consolidated into single filter part for table
        Map map = AppliedFiltersUtil.getFormatMap(_locale, "CONDITION_FORMAT_TEXT", "outputTypeHTML");    
        List slicerFilters = AppliedFiltersUtil.getSecuredSlicerMembersFilters(mainBQ, null, Collections.EMPTY_MAP, map, "");
        // AND is added before the slicer group only when both that group and the existing list are
        // non-empty.
        if(!filterList.isEmpty() && !slicerFilters.isEmpty()){
        	filterList.add(0, getANDText());
        }
        DefaultDataUtil.insertDelimiterBetweenElements( slicerFilters, getANDText());    

        // Using mainBQ for both queries means slicer filters are never parenthesized.
        transformFilterText(mainBQ, mainBQ, slicerFilters, filterList);

        return filterList;
    }
    
    //Get value of ANDLabel
    private String getANDText()
    {
    	return _ANDText;
    }
    
	private void extractFiltersFromQuery( BusinessQuery aMainBQ, BusinessQuery aSectionBQ, DataItemRoleProvider provider, List filterList)
	{
		// For relational, also need to get filters from parent section query
		// and section query

		List presectionFilters = extractFilter(aSectionBQ, provider, _locale);
		// AND goes in at the front before the new group, so it ends up between the new group and
		// the filters already present.
		if(filterList.size() > 0 && !presectionFilters.isEmpty()){
			filterList.add(0, getANDText());
		}        
		transformFilterText(aMainBQ, aSectionBQ, presectionFilters, filterList);
	}       
    
    /**
     * This function returns filters strings from given query
     * .
     * 
     * @param query
     *            the query for which table or graph visual element
     * @param roleProvider
     *            The role provider to be used. If the role provider is null
     *            then the filter list will include hidden filters
     *            (conditional/nullable/and compound filters applied to hidden
     *            items in the query)
     * @param loc
     *            Locale to get the filter strings
     */
    private List extractFilter(BusinessQuery query, DataItemRoleProvider roleProvider, Locale loc)
    {
    	Map map = AppliedFiltersUtil.getFormatMap(loc, "CONDITION_FORMAT_TEXT", "outputTypeHTML");
    	FilterValueFormatter filterValueFormatter = FilterValueFormatter.getInstance(_locale,false); 
    	
    	//The format to be used for hierarchy, dimension and measure prompts differ 
        //depending on where the filter text is used. It could differ inside and outside
        //compound filters or view mode, for example. The business query is needed for
        //these methods so that maximum lengths could be determined.
    	if (filterValueFormatter instanceof FilterValueFormatter)
    	{ 		 
           FilterValueFormatter basicFilterValueFormatter = filterValueFormatter;
		   basicFilterValueFormatter.setBusinessQuery(query);
           // View mode uses prompt format "{2}", edit mode uses "{0}".
           basicFilterValueFormatter.setPromptFormatString(isViewMode() ? "{2}" : "{0}");
    	}    	
    	boolean allowApplicationOfHiddenFilters = ReportUtil.isAllowApplicationOfHiddenFilters();
        List filterText = AppliedFiltersUtil.getAppliedFiltersAndOperatorsList(query, false, roleProvider,  loc, null, map, 
                filterValueFormatter, "", true, !ReportUtil.isOnlyDisplayLowestLeafOfOLAPTuple(),
                !allowApplicationOfHiddenFilters, "olapFiltersAll");

        return filterText;
    }
    
    /**
     * Return the list of SelectedDataItems.
     */
    public List getDataItems()
    {
        return DataInfoHandler.getDataItemList(_element);
    }

    /**
     * Return a spiffy name for the underlying data source, specific for SDW.
     */
    public String getDataSourceName()
    {
        // A MetadataException yields an empty string instead of an error.
        String retval = "";

        try
        {
            retval = DataUtils.getDataSourceLabel(_element);
        }
        catch (MetadataException me)
        {
            // Fine ... skip showing the data source information
        }
        return retval;
    }

    /**
     *  This method handles getting a spiffy name for the data source if available
     */
    public String getDataSourceDescription()
    {
        // A MetadataException yields an empty string instead of an error.
        String retval = "";
                
        try
        {
            retval = DataUtils.getDataSourceDescription(_element);
        }
        catch (MetadataException me)
        {
            // Fine ... skip showing the data description
        }
        return retval;
    }    
    
    public String getDataDescription()
    {
        return _dataDescription;
    }
}
