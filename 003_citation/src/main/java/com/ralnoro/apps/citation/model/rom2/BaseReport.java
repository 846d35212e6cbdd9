/*
 * Common base for a report wrapper around a SASReport object model. It holds the session manager,
 * a checked refresh policy, a lazily built ReportDataUtil and a lazily built OLAP metadata
 * manager. Instance methods read or edit the wrapped ROM and raise change hints only when a value
 * really changes. Most of the logic is in static helpers that walk the ROM directly: View
 * sections, named properties, and the Data list of IQData entries with the business queries they
 * hold. Data selections are found by taking an IQData's first business query and matching its ID.
 * Instance methods expect a ROM already set through setROM, and close releases the metadata
 * manager before the superclass close runs.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManager;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.Properties;
import com.ralnoro.report.models.Property;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.services.ReportDataUtil;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

abstract class
BaseReport extends
	CitationReportElement
{
	public static final Length	DEFAULT_ROW_GUTTER			= new Length(10.0, "px");
	public static final Length	DEFAULT_COLUMN_GUTTER		= new Length(15.0, "px");
	public static final String	DEFAULT_ALIGNMENT			= "left";
	private SessionScopeManager _sessionScopeManager		= null;
	private MetadataManagerInterface _olapMetadataManager	= null;
	/**
	 * Starts at 0 and changes only through setRefreshPolicy, which rejects any value ReportUtil
	 * does not accept.
	 */
	private int _refreshPolicy								= 0;
	/**
	 * Built on the first call to getReportDataUtil and reused after that.
	 */
	private ReportDataUtil _reportDataUtil					= null;
	
	protected
	BaseReport(SessionScopeManager sessionScopeManager)
	{
		super();
		setSessionScopeManager(sessionScopeManager);		
	}
	
	protected void
	setROM(SASReport sasReport)
	{
		// A ROM with no session gets this report's session context before it is stored. A ROM that
		// already has a session keeps it. With no session manager, the session stays as it was.
		if (sasReport.getSession() == null && getSessionScopeManager() != null)
		{
			sasReport.setSession(getSessionScopeManager().getSessionContext());
		}
		setROMElement(sasReport);
	}
	
	@Override
	public SASReport
	getROM()
	{
		return (SASReport)super.getROMElement();
	}
	
	public void
	noteModifyingApplication(String appName, String version)
	{
		// Does nothing while no ROM is set. The static overload below needs a non-null rom.
		SASReport rom = getROM();
		if ( null != rom )
			noteModifyingApplication(rom, appName, version);
	}
	
	public static void
	noteModifyingApplication(SASReport rom, String appName, String version)
	{
		rom.registerApplication(appName, version);
	}
	
	/**
	 * Return the refresh policy for this Report.
	 *  
	 * @return the value of the refresh policy.
	 * 
	 * @see #setRefreshPolicy(int)
	 */
	public int
	getRefreshPolicy()
	{
		return _refreshPolicy;
	}
	
	/**
	 * Specifies the refresh policy for this Report.
	 *  
	 * @param refreshPolicy a policy value accepted by
	 * {@link ReportUtil#isValidRefreshPolicy(int)}.
	 * 
	 * @throws IllegalArgumentException if the specified value is invalid.
	 * 
	 * @see #getRefreshPolicy()
	 */
	public void
	setRefreshPolicy(int refreshPolicy)
	{
		if ( ReportUtil.isValidRefreshPolicy(refreshPolicy) )
			_refreshPolicy = refreshPolicy;
		else
			throw new IllegalArgumentException("Illegal policy value ["+refreshPolicy+"].");
	}
	
	public void
	setStyle(Style style)
	{
		// A missing View is created and attached first, so the style always has a place to go.
		// STYLE_CHANGE fires only when CommonUtils.equalsConsiderNull finds the old and new styles
		// different.
		SASReport rom = getROM();
		View romView = rom.getView();
		if (romView == null)
		{
			romView = new View();
			rom.setView(romView);
		}
		Style oldValue = romView.getStyle();
		romView.setStyle(style);
		
		if ( !CommonUtils.equalsConsiderNull(oldValue, style) )
			noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
	}
	
	public Style
	getStyleFromROM()
	{
		// Read-only: unlike setStyle, this creates no View and returns null when the ROM has none.
		Style         result  = null;    
		SASReport     sasreport;
		View romView = null;
	
		sasreport = getROM();

		romView = sasreport.getView();
		if (romView != null)
			result = romView.getStyle();

		return result;
	}
	

	/**
	 * Allow subclasses to register their own SessionScopeManager.
	 * 
	 * @param sessionScopeManager
	 */
	protected void
	setSessionScopeManager(SessionScopeManager sessionScopeManager)
	{
		_sessionScopeManager = sessionScopeManager;
	}
	
	/**
	 * @return the SessionScopeManager in which this CitationReport is being used,
	 * or null if none was set.
	 */
	@Override
	protected final SessionScopeManager
	getSessionScopeManager()
	{
		return _sessionScopeManager;
	}

	/**
	 * @return a logger for this report, tied to the session when one is present.
	 */
	@Override
	protected Log
	getLog()
	{
		// A logger is looked up on every call, not cached, and it is session-bound only when a
		// manager is present.
		SessionScopeManager ssm = getSessionScopeManager();
		if ( null == ssm )
			return SessionScopeManager.getLogWOSession(this);
		else
			return ssm.getLog(this);
	}
	
	@Override
	protected L10N
	getResourceBundle()
	{
		return ( (getSessionScopeManager() != null)
						? L10N.getL10N(getSessionScopeManager())
						: L10N.getThreadL10N() );
	}
	
	public void
	previewReport(OutputStream out)
		throws CitationReportException
	{
		ReportUtil.writeReport(getROM(), out, getSessionScopeManager());
	}
	
	public boolean
	hasEmbeddedData()
	{
		// A missing ROM is an error here. A MetadataException during detection is only logged and
		// turned into false, so false covers both "no embedded data" and "detection failed".
		SASReport rom = getROM();
		if ( null == rom )
			throw new IllegalStateException("No SASReport [rom] is set.");
		
		boolean hasEmbeddedData;
		try
		{
			hasEmbeddedData = getReportDataUtil().hasReportEmbeddedData(rom);
		}
		catch (MetadataException e)
		{
			Log log = getLog();
			log.log(Log.ERROR, L10N.getL10N(getSessionScopeManager()).processFormat("wrs.model.rom.embeddedDataDetection.fmt.txt", e));
			hasEmbeddedData = false;
		}
		
		return hasEmbeddedData;
	}
	
	public boolean
	hasLiveData()
	{
		// Same contract as hasEmbeddedData: no ROM throws, and a detection failure is logged and
		// reported as false.
		SASReport rom = getROM();
		if ( null == rom )
			throw new IllegalStateException("No SASReport [rom] is set.");
		
		boolean hasLiveData;
		try
		{
			hasLiveData = getReportDataUtil().hasReportLiveData(rom);
		}
		catch (MetadataException e)
		{
			Log log = getLog();
			log.log(Log.ERROR, L10N.getL10N(getSessionScopeManager()).processFormat("wrs.model.rom.liveDataDetection.fmt.txt", e));
			hasLiveData = false;
		}
		
		return hasLiveData;
	}
	
	protected ReportDataUtil
	getReportDataUtil()
	{
		// Created on first use; each later call returns the same instance.
		if ( null == _reportDataUtil )
			_reportDataUtil = new ReportDataUtil();
		
		return _reportDataUtil;
	}
	
	public void
	addDataElement(DataElement de)
	{
		// Goes through getReportDataList, which creates the ROM's Data block if it is missing.
		// Adding therefore works on a report with no data yet, and removing on such a report
		// leaves an empty block behind.
		getReportDataList(getROM()).add(de);
	}
	
	public void
	removeDataElement(DataElement de)
	{
		getReportDataList(getROM()).remove(de);
	}
	
	protected VisualElement
	findVisualElement(String name, Body body)
	{
		// Returns null for a null body or an empty one. A null name picks the first element.
		// Otherwise the first element whose name matches under the session locale is returned,
		// which needs a session manager. No match gives null.
		if ( null == body )
			return null;
		
		java.util.List items = body.getVisualElements();
		if ( items.size() <= 0 )
			return null;
		
		VisualElement result = null;
		if ( null == name )
		{
			result = (VisualElement)items.get(0);
		}
		else
		{
			for ( int ii = 0; ii < items.size(); ii++ )
			{
				VisualElement ve = (VisualElement)items.get(ii);
				if ( CommonUtils.equals(ve.getName(), name, getSessionScopeManager().getLocale()) )
				{
					result = ve;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * @return the description of the image whose URL matches the desired one,
	 * or an empty string if there is no match
	 */
	protected String
	getImageDescription(String desiredURLStr,
						CitationUrl[] availableImageUrls)
	{
		// Linear scan that compares each URL's string form exactly. The first match wins, and its
		// description is resolved through the session manager. A miss is logged at INFO and gives
		// "".
		for (int ii = 0; ii < availableImageUrls.length; ++ii)
		{
			if (availableImageUrls[ii].toUrlStr().equals(desiredURLStr))
			{
				return availableImageUrls[ii].getDescription(getSessionScopeManager());
			}
		}
		getLog().log( Log.INFO,
        				"Cannot find matching description for give image file ",
            desiredURLStr);
		
		return "";
	}

	public static boolean
	isInSynchronizedContainer(VisualElement ve)
	{
		return null != getLinkedContainer(ve);
	}
	
	public static LinkedContainer
	getLinkedContainer(VisualElement visual)
	{
		LinkedContainer result = null;
		
		// The walk starts at the parent, not at the element, so a LinkedContainer passed in is not
		// its own container. The nearest LinkedContainer ancestor wins, and reaching the root
		// gives null.
		ReportElement parent = visual.getParent();
		while ( null != parent )
		{
			if ( isSynchronizedContainer(parent) )
			{
				result = (LinkedContainer) parent;
				break;
			}
			parent = parent.getParent();
		}
		
		return result;
	}
	
	public static DataSelection
	getLinkedDataSelection(VisualElement visual)
	{
		DataSelection result = null;
	
		LinkedContainer linkedContainer = null;
		
		// Unlike getLinkedContainer, here the element itself counts when it is a LinkedContainer.
		// Only when it is not does the ancestor walk run.
		if ( (Object)visual instanceof LinkedContainer)
		{
			linkedContainer = (LinkedContainer)(Object)visual;
		}
		else
		{
			ReportElement parent = visual.getParent();
			while ( null != parent )
			{
				if ( isSynchronizedContainer(parent) )
				{
					linkedContainer = (LinkedContainer) parent;
					break;
				}
				parent = parent.getParent();
			}
		}
	
		// With no container found, the result stays null. Otherwise the selection comes from the
		// container's own data.
		if ( null != linkedContainer)
		{
			result = getDataSelection(linkedContainer);
		}
		
		return result;
	}
	
	public static boolean
	isSynchronizedContainer(ReportElement re)
	{
		return (re instanceof LinkedContainer);
	}

	public static Section
	getSection(SASReport rom,
		       int sectionIdx)
	{
		// With no View the result is null for any index. With a View, an out-of-range index throws
		// IndexOutOfBoundsException from the section list.
		Section result = null;
		View romView = rom.getView();
		if ( null != romView )
			result = (Section)romView.getSections().get(sectionIdx);
		
		return result;
	}
	
	public static int
	getSectionCount(SASReport rom)
	{
		// 0 when the ROM has no View; otherwise the size of the View's section list.
		int result = 0;
		View romView = rom.getView();
		if ( null != romView )
			result = romView.getSections().size();
		
		return result;
	}
	
	public static int
	indexof(Section section)
	{
		// Stays -1 when the section has no report, the report has no View, or the section is not
		// in the list.
		int result = -1;
		
		SASReport rom = section.getSASReport();
		if ( null != rom )
		{
			View romView = rom.getView();
			if ( null != romView )
			{
				result = romView.getSections().indexOf(section);
			}
		}
		
		return result;
	}
	
	public static Section
	getSection(SASReport rom,
		       String name)
	{
		// Exact, case-sensitive match, and the first section with the name wins. A null name
		// throws NullPointerException as soon as any section is examined.
		Section result = null;
		
		View romView = rom.getView();
		if ( null != romView )
		{
			List sections = romView.getSections();
			int sectionCt = sections.size();
			for ( int ii = 0; ii < sectionCt; ++ii )
			{
				Section next = (Section)sections.get(ii);
				if ( name.equals(next.getName()) )
				{
					result = next;
					break;
				}
			}
		}
		
		return result;
	}
	
	public static void
	updateSASReportProperty(SASReport rom,
							String name,
							String value)
	{
		// Works as an upsert: it creates the Properties block and the named Property when needed,
		// then sets the value. Repeated calls with the same name update one entry instead of
		// adding more.
		Properties properties = rom.getProperties();
		if ( properties == null )
		{
			properties = new Properties();
			rom.setProperties(properties);
		}
		
		Property property = _getSASReportProperty(name, properties);
		if ( property == null)
		{
			property = new Property();
			property.setName(name);
			properties.getPropertyList().add(property);
		}
		
		property.setValue(value);
	}
	
	public static Property
	getSASReportProperty(SASReport rom,
	        			 String name)
	{
		// Null when the ROM has no Properties block or no property with that name.
		return _getSASReportProperty(name, rom.getProperties());
	}
	
	private static Property
	_getSASReportProperty(String name, Properties properties)
	{
		if ( properties == null )
			return null;
		
		Property result = null;
		List propertyEntries = properties.getPropertyList();
		// The list's own monitor is held while iterating, which is the locking convention for
		// synchronized list wrappers.
		synchronized ( propertyEntries )
		{
			for ( Iterator pi = propertyEntries.iterator(); pi.hasNext(); )
			{
				Property candidate = (Property)pi.next();
				// Null-aware comparison, so a null name matches a property whose name is null.
				if ( CommonUtils.equalsConsiderNull(name, candidate.getName()) )
				{
					result = candidate;
					break;
				}
			}
		}
		
		return result;
	}
	
	public static List
	getReportDataList(SASReport rom)
	{
		// Creates and attaches an empty Data block when none exists. The returned list is the one
		// that addDataElement and removeDataElement edit.
		Data reportData = rom.getData();
		if (reportData == null)
		{
			reportData = new Data();
			rom.setData(reportData);
		}
		return reportData.getIQDataList();
	}
	
	public static DataElement
	findOwningDataElement(BusinessQuery bq, List iqDataList)
	{
		// Matches by identity (!=), not equals, so only the DataElement holding that exact
		// BusinessQuery instance is returned. Entries that are not DataElements are skipped. A
		// MetadataException on one entry is logged as a warning and the scan moves on.
		if (null == iqDataList)
			return null;
		
		Iterator iqDatas = iqDataList.iterator();
		while (iqDatas.hasNext())
		{
			Object candidateElement = iqDatas.next();
			if (candidateElement instanceof DataElement)
			{
				DataElement potentialIQData = (DataElement)candidateElement;
				try
				{
					if (getBusinessQuery(potentialIQData) != bq)
						continue;
					else
						return potentialIQData;
				}
				catch (MetadataException metadataException)
				{
					SessionScopeManager.getLogWOSession(BaseReport.class).log(Log.WARN,
						metadataException);
				}
			}
		}
		
		return null;
	}
	
	public static BusinessQuery
	getBusinessQuery(DataElement dataElement)
		throws MetadataException
	{
		BusinessQuery businessQuery = null;

		// Only IQData carries queries here. Any other DataElement, or an IQData with no queries,
		// gives null. When an IQData holds several queries, only the one at index 0 is used.
		if (dataElement instanceof IQData)
		{
			IQData iqData = (IQData)dataElement;

			if (0 < iqData.getBusinessQueryCount())
			{
				businessQuery = iqData.getBusinessQuery(0);
			}
		}

		return businessQuery;
	}
	
	public static DataSelection
	getDataSelection(DataElement dataElement)
		throws MetadataException
	{
		// Null passes through the cast. A first query that is not a DataSelection throws
		// ClassCastException.
		return (DataSelection)getBusinessQuery(dataElement);
	}
	
	public static LookThroughDataSelection
    getLookThroughDataSelection(DataViewElement viewItem)
    {
        // Same cast rule, but for LookThroughDataSelection. A lookup failure has already become
        // null in getBusinessQuery(DataViewElement).
        return (LookThroughDataSelection)getBusinessQuery(viewItem);
    }

    public static DataSelection
    getDataSelection(DataViewElement viewItem)
    {
        return (DataSelection)getBusinessQuery(viewItem);
    }

    public static BusinessQuery
    getBusinessQuery(DataViewElement dataViewElement)
    {
        try
        {
            // Unlike the DataElement overloads, a MetadataException here is logged with a message
            // localized for no specific locale and turned into null. That is why these
            // DataViewElement overloads declare no checked exception.
            return getBusinessQuery(dataViewElement.getData());
        }
        catch (MetadataException metadataException)
        {
            Log log = SessionScopeManager.getLogWOSession(BaseReport.class);
            log.log(Log.ERROR, L10N.getL10N(
                    (Locale)null).processFormat(
                            "wrs.model.rom.IQBGFailure.fmt.txt", //$NON-NLS-1$
                            metadataException));
            return null;
        }
    }
	
	protected static void
	setStylePropertyValue(ViewElement element,
	                      String property,
	                      String value)
	{
		if ( null == element )
			return;
		
		Style currentStyle = element.getInlineStyle();
		if ( null == currentStyle )
		{
			if ( CommonUtils.isEmptyOrWhiteSpace(property) || (value == null) )
				return;
			
			Style newStyle = new Style();
			element.setInlineStyle(newStyle);
            newStyle.putProperty(property, value);
		}
		else if (value == null || "inherit".equals(value))
		{
			currentStyle.removeProperty(property);
		}
		else
		{
            currentStyle.putProperty(property, value);
		}
	}
	
	 /*
     * Assemble an IQData from a DataSelection.
     */
    public static IQData
    assembleIQData(DataSelection dataSelection)
    {
        // The IQData is built from the selection even when the selection is null. Name and data
        // parent are set only for a non-null selection. For a LookThroughDataSelection, the parent
        // query's ID becomes the data parent, which requires a non-null parent query.
        IQData iqData = new IQData(dataSelection);
        String itemID = null;

        if (null != dataSelection)
        {
            itemID = dataSelection.getID();
            iqData.setName(itemID);

            if (dataSelection instanceof LookThroughDataSelection)
            {
                DataSelection parentQuery =
                    ((LookThroughDataSelection)dataSelection).getParentQuery();
                String parentQueryID = parentQuery.getID();
                iqData.setDataParent(parentQueryID);
            }
        }
        return iqData;
    }

    /*
     * Assemble an IQData from a DataSelection.
     */
    protected static IQData
    assembleIQData(IQData iqData, DataSelection dataSelection, int index)
    {
        String itemID = null;

        // A negative index stores the selection at slot 0; any other index is passed on unchanged.
        // For example, index -1 goes to slot 0 and index 2 to slot 2. The IQData's name is then
        // replaced with this selection's ID, so the last call decides the name.
        if (index < 0)
            iqData.setBusinessQuery(dataSelection, 0);
        else
            iqData.setBusinessQuery(dataSelection, index);
        itemID = dataSelection.getID();
        iqData.setName(itemID);

        if (dataSelection instanceof LookThroughDataSelection)
        {
            DataSelection parentQuery =
                ((LookThroughDataSelection)dataSelection).getParentQuery();
            String parentQueryID = parentQuery.getID();
            iqData.setDataParent(parentQueryID);
        }
        return iqData;
    }
	
    public static boolean
    containsDataSelectionWithId(String id, SASReport rom)
    {
        return null != getDataSelectionWithId(id, rom);
    }
    
	public static DataSelection
	getDataSelectionWithId(String bgID, SASReport rom)
	{
		// Null when the ROM has no Data or no DataSelection with that ID. Entries whose query
		// lookup throws are skipped. bgID must be non-null once any DataSelection is compared.
		Data reportData = rom.getData();
		if ( reportData == null )
			return null;
		
		DataSelection result = null;
		List dataList = reportData.getIQDataList();
		if ( dataList != null )
		{
			Iterator di = dataList.iterator();
			while ( di.hasNext() )
			{
				DataElement de = (DataElement)di.next();
				try
				{
					BusinessQuery candidate = getBusinessQuery(de);
					// instanceof also rejects null, so entries with no query are passed over.
					if ( !(candidate instanceof DataSelection) )
						continue;
					
					if ( bgID.equals(candidate.getID()) )
					{
						result = (DataSelection)candidate;
						break;
					}
				}
				catch (MetadataException e)
				{
					// ignore the element.
				}
			}
		}
		
		return result;
	}
	
	public boolean
	containsDataSelectionWithId(String id)
	{
		return containsDataSelectionWithId(id, getROM());
	}
	
	/**
	 * Lazily creates a MetadataManager for this report and registers it as a secondary manager
	 * of the {@link SessionScopeManager}'s OLAP metadata manager, so that its metadata interfaces
	 * can be released on {@link #close()}.
	 * @return the report's OLAP metadata manager
	 */
	public MetadataManagerInterface
	getOLAPMetadataManager()
	{
		// After the first call the cached manager is returned, and it is not registered again.
		if ( null != _olapMetadataManager )
			return _olapMetadataManager;
		
		_olapMetadataManager = new MetadataManager();
		getSessionScopeManager().getOLAPMetadataManager().addSecondaryManager(_olapMetadataManager);
		
		return _olapMetadataManager;
	}
	
	@Override
	public void close()
	{
		try
		{
			// If no manager exists yet, this call creates and registers one just to release it and
			// remove it. Any RuntimeException, such as the NullPointerException from a missing
			// session manager, is swallowed. The finally block ensures super.close always runs.
			MetadataManagerInterface mi = getOLAPMetadataManager();
			mi.releaseActiveMetadataInterfacesRecursively();
			getSessionScopeManager().getOLAPMetadataManager().removeSecondaryManager(mi);
		}
		catch (RuntimeException e) 
		{
			// no session scope manager was present.
		}
		finally
		{
			super.close();			
		}
	}

	@Override
	public CitationReport 
	getReport() 
	{
		// At this level no owning CitationReport is reported; the method returns null.
		return null;
	}
}
